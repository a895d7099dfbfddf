/*
 * Shows a bottom sheet for editing up to four daily timers, each in a fixed slot of the layout.
 * The timers arrive as a parcelable in the arguments and are copied in onCreateView into a working
 * list and a second list that keeps the loaded values. Slots are filled from the working list, and
 * a slot's border is lit when its values differ from the loaded timer at the same index. Adding a
 * timer appends to the working list and reveals the next slot. Saving first reads each slot back
 * into the working list, checks durations, then passes the list to the callback given to showSheet
 * and closes.
 */
package com.draroria.smartfarmerapp.ui.settings.bottomSheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.data.DailyTimerSheetData
import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.databinding.BottomSheetDailyTimerBinding
import com.draroria.smartfarmerapp.util.DailyTimerItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DailyTimerBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetDailyTimerBinding? = null
    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window throws
     * a NullPointerException through the !! operator.
     */
    val binding get() = _binding!!

    /**
     * Working copy that add and save change; its size decides how many slots are visible, and
     * index i belongs to slot i + 1.
     */
    private val dailyTimerList: MutableList<TimerData> = mutableListOf()
    /**
     * Loaded values that the highlight checks compare against by index; only onCreateView and
     * updateTimerList replace them.
     */
    private val originalTimerList: MutableList<TimerData> = mutableListOf()
    /**
     * This is set only by showSheet and never stored in the arguments. A sheet recreated by the
     * framework therefore has no listener and closes itself in onCreate.
     */
    private var callBackListener: DailyTimerCallBack? = null
    /**
     * Comes from the sheet data and caps the add button. With no data it stays 0, so the add
     * button is hidden because a size of 0 is already at the cap, and setUpTimerViews visits no
     * slot.
     */
    private var maxLimit = 0
    /**
     * Cloned from clParent in onCreateView, before any clear or applyTo, so that applyTo writes
     * back the layout's own constraints with only ll_container's bottom edge removed.
     */
    private val constraintSet = ConstraintSet()

    // Sheet data passed in through the arguments
    private var data: DailyTimerSheetData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retrieve arguments in onCreate
        arguments?.let { args ->
            data = args.getParcelable(DATA)
        }
        // A sheet that the system recreates has lost its callback, so it closes instead of taking
        // input that would go nowhere.
        if (callBackListener == null) dismiss()
    }

    /**
     * Styling is done in the show listener, when the dialog's sheet container can be looked up by
     * the Material id. Cancelling by back or by an outside touch ends in onDismiss, which drops
     * the callback.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = true
        dialog.setCanceledOnTouchOutside(true)

        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as? BottomSheetDialog
            val sheet = d?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.setBackgroundResource(R.drawable.bg_bottom_sheet)
            sheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // Expanded state together with MATCH_PARENT height opens the sheet at full height
                // rather than at a peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                it.layoutParams.height =
                    ViewGroup.LayoutParams.MATCH_PARENT
                it.requestLayout()
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Initialize data from saved arguments
        data?.let {
            // Both lists are rebuilt from the arguments whenever the view is created, so
            // working-list edits that were never saved are replaced by the argument data if the
            // view is created again.
            dailyTimerList.clear()
            originalTimerList.clear()
            dailyTimerList.addAll(it.timerList)
            originalTimerList.addAll(it.timerList) // Store the original timer list
            maxLimit = it.maxLimit
        }

        _binding = BottomSheetDailyTimerBinding.inflate(inflater, container, false)
        // The note shows the cap by formatting maxLimit into the string resource.
        binding.tvNote.text = getString(R.string.note_add_timer, maxLimit)
        constraintSet.clone(binding.clParent)

        // Update constraints if dailyTimerList is not empty
        if (dailyTimerList.isNotEmpty()) {
            // The add button's click handler applies the same clear when the first timer is added
            // to an empty list.
            constraintSet.clear(R.id.ll_container, ConstraintSet.BOTTOM)
            constraintSet.applyTo(binding.clParent)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Slots are filled before any listener below is attached.
        setUpTimerViews()

        binding.timer1.setOnTimerValueChangedListener(object :
            DailyTimerItem.OnTimerValueChangedListener {
            override fun onTimerValueChanged() {
                // Slot 1's values are rebuilt from the view and compared with the loaded timer at
                // index 0. A slot with no loaded timer counts as changed, so a timer added in this
                // sheet stays highlighted while it is edited.
                val currentTimerData = getCurrentTimerData(binding.timer1)
                val originalTimer = originalTimerList.getOrNull(0)
                val hasChanged = originalTimer?.let {
                    hasTimerChanged(it, currentTimerData)
                } ?: true
                binding.timer1.setBorderChanged(hasChanged)
            }
        })

        binding.timer1.setToggleListener {
            // The circle indicator follows the slot's toggle through its selected state.
            binding.vCircleTimer1.isSelected = it
        }

        binding.timer2.setOnTimerValueChangedListener(object :
            DailyTimerItem.OnTimerValueChangedListener {
            override fun onTimerValueChanged() {
                val currentTimerData = getCurrentTimerData(binding.timer2)
                val originalTimer = originalTimerList.getOrNull(1)
                val hasChanged = originalTimer?.let {
                    hasTimerChanged(it, currentTimerData)
                } ?: true
                binding.timer2.setBorderChanged(hasChanged)
            }
        })
        binding.timer2.setToggleListener {
            binding.vCircleTimer2.isSelected = it
        }
        binding.timer3.setOnTimerValueChangedListener(object :
            DailyTimerItem.OnTimerValueChangedListener {
            override fun onTimerValueChanged() {
                val currentTimerData = getCurrentTimerData(binding.timer3)
                val originalTimer = originalTimerList.getOrNull(2)
                val hasChanged = originalTimer?.let {
                    hasTimerChanged(it, currentTimerData)
                } ?: true
                binding.timer3.setBorderChanged(hasChanged)
            }
        })
        binding.timer3.setToggleListener {
            binding.vCircleTimer3.isSelected = it
        }
        binding.timer4.setOnTimerValueChangedListener(object :
            DailyTimerItem.OnTimerValueChangedListener {
            override fun onTimerValueChanged() {
                val currentTimerData = getCurrentTimerData(binding.timer4)
                val originalTimer = originalTimerList.getOrNull(3)
                val hasChanged = originalTimer?.let {
                    hasTimerChanged(it, currentTimerData)
                } ?: true
                binding.timer4.setBorderChanged(hasChanged)
            }
        })
        binding.timer4.setToggleListener {
            binding.vCircleTimer4.isSelected = it
        }
        initListener()
        // Save is enabled only when at least one timer exists; adding a timer enables it later.
        binding.btnSaveTimer.isEnabled = dailyTimerList.isNotEmpty()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dropping the callback lets a dismissed sheet keep no reference to its caller; later
        // refresh or save clicks then reach nothing through the ?. calls.
        callBackListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any call to updateTimerList after this point hits the null binding; the exception is
        // caught there.
        _binding = null
    }

    private fun initListener() {
        binding.btnAddTimer.apply {
            // For example, with maxLimit 4 and four timers the button is hidden from the start.
            visibility = if (dailyTimerList.size >= maxLimit) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener {
                // Applied on every add, because onCreateView only cleared the constraint when the
                // list started non-empty.
                constraintSet.clear(R.id.ll_container, ConstraintSet.BOTTOM)
                constraintSet.applyTo(binding.clParent)
                if (dailyTimerList.size < maxLimit) {
                    // The next slot is the one after the last timer in dailyTimerList, active or
                    // not.
                    val size = dailyTimerList.size
                    if (size < maxLimit) {
                        // The new timer is appended before setTimer runs because each slot's
                        // visibility is decided by dailyTimerList.size. The outer check keeps size
                        // below maxLimit, so this append always happens and dailyTimerList[size]
                        // always exists. For example, with maxLimit 4 and two timers, size is 2,
                        // the list grows to 3, and slot 2 is shown.
                        dailyTimerList.add(TimerData(isTimeActive = true))
                    }
                    // setTimer finds no loaded timer at this index and so clears the border;
                    // highLightItem must run after it to light the new slot.
                    setTimer(size, dailyTimerList[size])
                    highLightItem(size)
                    binding.btnSaveTimer.isEnabled = true
                    // Checked again after the append; with maxLimit 4 and a third timer just
                    // added, the size reaches 3 and the button stays visible, while a fourth hides
                    // it.
                    binding.btnAddTimer.visibility =
                        if (dailyTimerList.size >= maxLimit) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                } else {
                    binding.btnAddTimer.visibility = View.GONE
                }
            }
        }
        binding.btnSaveTimer.setOnClickListener {
            // The working list must be refreshed from the views first, or the duration check would
            // see stale values.
            getUpdatedData()
            val errorMessage = durationCheck(dailyTimerList)
            if (errorMessage != null) {
                // On an error the sheet stays open, and the working list keeps the values just
                // read from the views.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
            } else {
                // The callback receives the working list object itself.
                callBackListener?.onClickSaveTimer(dailyTimerList)
                dismiss()
            }
        }
        binding.ivRefreshIc.setOnClickListener {
            // The icon turns once in 500 ms. The sheet changes no timer data here; the lists
            // change only if updateTimerList is then called.
            it.animate()
                .rotationBy(360f)
                .setDuration(500)
                .start()
            callBackListener?.onClickRefresh()
        }
    }

    /**
     * Only entries of the working list are visited, so loaded timers beyond its size are never
     * reported. For example, loaded [A, B] and working [A, B', C] give [B', C].
     */
    private fun getChangedItems(): List<TimerData> {
        val changedTimers = mutableListOf<TimerData>()

        // Compare each timer in dailyTimerList with its corresponding item in originalTimerList
        dailyTimerList.forEachIndexed { index, currentTimer ->
            val originalTimer = originalTimerList.getOrNull(index)

            // Check if the timer has changed
            val hasChanged = originalTimer?.let {
                hasTimerChanged(it, currentTimer)
            } ?: true

            if (hasChanged) {
                // Add the changed item to the list of changed items
                changedTimers.add(currentTimer)
            }
        }

        return changedTimers
    }

    private fun hasTimerChanged(original: TimerData, current: TimerData): Boolean {
        // Only these five fields are compared, so differences in any other TimerData property do
        // not count as a change.
        return original.startTimeHour != current.startTimeHour ||
                original.startTimeMin != current.startTimeMin ||
                original.endTimeHour != current.endTimeHour ||
                original.endTimeMin != current.endTimeMin ||
                original.isTimeActive != current.isTimeActive
    }

    private fun getUpdatedData() {
        // Each index present in the working list is read from its slot; indexes of 4 and above
        // match no branch in getData and stay untouched.
        repeat(dailyTimerList.size) { index ->
            getData(index)
        }
    }

    private fun getData(position: Int) {
        // With no else branch, any position outside 0 to 3 does nothing.
        when (position) {
            0 -> getDataFromTimer1()
            1 -> getDataFromTimer2()
            2 -> getDataFromTimer3()
            3 -> getDataFromTimer4()
        }
    }

    /**
     * The view gives hours and minutes as string pairs; empty or non-numeric text becomes 0. The
     * whole entry at index 0 is replaced by a new object, so nothing from the previous entry is
     * carried over.
     */
    private fun getDataFromTimer1() {
        val toggleStatus = binding.timer1.toggleStatus
        val startTime = binding.timer1.startTime
        val endTime = binding.timer1.endTime

        val timerData = TimerData(
            startTimeHour = startTime.first.toIntOrNull() ?: 0,
            startTimeMin = startTime.second.toIntOrNull() ?: 0,
            endTimeHour = endTime.first.toIntOrNull() ?: 0,
            endTimeMin = endTime.second.toIntOrNull() ?: 0,
            isTimeActive = toggleStatus
        )

        dailyTimerList[0] = timerData
    }

    /**
     * Same read as getDataFromTimer1, for slot 2 into index 1.
     */
    private fun getDataFromTimer2() {
        val toggleStatus = binding.timer2.toggleStatus
        val startTime = binding.timer2.startTime
        val endTime = binding.timer2.endTime

        val timerData = TimerData(
            startTimeHour = startTime.first.toIntOrNull() ?: 0,
            startTimeMin = startTime.second.toIntOrNull() ?: 0,
            endTimeHour = endTime.first.toIntOrNull() ?: 0,
            endTimeMin = endTime.second.toIntOrNull() ?: 0,
            isTimeActive = toggleStatus
        )

        dailyTimerList[1] = timerData
    }

    /**
     * Same read as getDataFromTimer1, for slot 3 into index 2.
     */
    private fun getDataFromTimer3() {
        val toggleStatus = binding.timer3.toggleStatus
        val startTime = binding.timer3.startTime
        val endTime = binding.timer3.endTime

        val timerData = TimerData(
            startTimeHour = startTime.first.toIntOrNull() ?: 0,
            startTimeMin = startTime.second.toIntOrNull() ?: 0,
            endTimeHour = endTime.first.toIntOrNull() ?: 0,
            endTimeMin = endTime.second.toIntOrNull() ?: 0,
            isTimeActive = toggleStatus
        )

        dailyTimerList[2] = timerData
    }

    /**
     * Same read as getDataFromTimer1, for slot 4 into index 3; the index must already exist in the
     * working list.
     */
    private fun getDataFromTimer4() {
        val toggleStatus = binding.timer4.toggleStatus
        val startTime = binding.timer4.startTime
        val endTime = binding.timer4.endTime

        val timerData = TimerData(
            startTimeHour = startTime.first.toIntOrNull() ?: 0,
            startTimeMin = startTime.second.toIntOrNull() ?: 0,
            endTimeHour = endTime.first.toIntOrNull() ?: 0,
            endTimeMin = endTime.second.toIntOrNull() ?: 0,
            isTimeActive = toggleStatus
        )

        dailyTimerList[3] = timerData
    }

    private fun setUpTimerViews() {
        // (0 until maxLimit).count() equals maxLimit when it is positive and 0 otherwise. Slots
        // with no timer get a default TimerData and are hidden by the size checks. For example,
        // with maxLimit 4 and two timers, slots 1 and 2 show their data and slots 3 and 4 stay
        // hidden.
        repeat((0 until maxLimit).count()) {
            val timerData = dailyTimerList.getOrNull(it) ?: TimerData()
            setTimer(it, timerData)
        }
    }

    /**
     * Positions outside 0 to 3 are ignored. Passing false clears a slot's border.
     */
    private fun highLightItem(position: Int, shouldHighLight: Boolean = true) {
        when (position) {
            0 -> binding.timer1.setBorderChanged(shouldHighLight)
            1 -> binding.timer2.setBorderChanged(shouldHighLight)
            2 -> binding.timer3.setBorderChanged(shouldHighLight)
            3 -> binding.timer4.setBorderChanged(shouldHighLight)
        }
    }

    private fun setTimer(position: Int, data: TimerData) {
        // Positions above 3 fall through, so at most four slots are ever drawn whatever maxLimit
        // is.
        when (position) {
            0 -> setUpTimer1(data)
            1 -> setUpTimer2(data)
            2 -> setUpTimer3(data)
            3 -> setUpTimer4(data)
        }
    }

    private fun setUpTimer1(data: TimerData) {
        // Visibility depends on the working list's size, not on the data passed in, so the list
        // must already hold the entry before this runs.
        binding.vCircleTimer1.visibility = if (dailyTimerList.size >= 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vCircleTimer1.isSelected = data.isTimeActive
        binding.timer1.apply {
            visibility = if (dailyTimerList.size >= 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setTitle(getString(R.string.timer_no, 1))
            updateToggleState(data.isTimeActive)
            setStartTime(
                data.startTimeHour.toString(),
                data.startTimeMin.toString()
            )
            setEndTime(
                data.endTimeHour.toString(),
                data.endTimeMin.toString()
            )

            // Check if this timer has changed
            val originalTimer = originalTimerList.getOrNull(0)
            // A missing loaded timer gives false here, unlike the change listener, which gives
            // true. Drawing a slot alone therefore never lights a new slot.
            val hasChanged = originalTimer?.let {
                hasTimerChanged(it, data)
            } ?: false

            // Apply the border highlight if changed
            setBorderChanged(hasChanged)
        }
    }

    private fun setUpTimer2(data: TimerData) {
        // Same as setUpTimer1 with a threshold of 2; iLineTimer2 follows the same visibility rule
        // as the slot.
        binding.iLineTimer2.visibility = if (dailyTimerList.size >= 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vCircleTimer2.visibility = if (dailyTimerList.size >= 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vCircleTimer2.isSelected = data.isTimeActive
        binding.timer2.apply {
            visibility = if (dailyTimerList.size >= 2) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setTitle(getString(R.string.timer_no, 2))
            updateToggleState(data.isTimeActive)
            setStartTime(
                data.startTimeHour.toString(),
                data.startTimeMin.toString()
            )
            setEndTime(
                data.endTimeHour.toString(),
                data.endTimeMin.toString()
            )

            // Check if this timer has changed
            val originalTimer = originalTimerList.getOrNull(1)
            val hasChanged = originalTimer?.let {
                hasTimerChanged(it, data)
            } ?: false

            // Apply the border highlight if changed
            setBorderChanged(hasChanged)
        }
    }

    private fun setUpTimer3(data: TimerData) {
        // Same as setUpTimer2 with a threshold of 3, for iLineTimer3, the circle and slot 3.
        binding.iLineTimer3.visibility = if (dailyTimerList.size >= 3) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vCircleTimer3.visibility = if (dailyTimerList.size >= 3) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vCircleTimer3.isSelected = data.isTimeActive
        binding.timer3.apply {
            visibility = if (dailyTimerList.size >= 3) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setTitle(getString(R.string.timer_no, 3))
            updateToggleState(data.isTimeActive)
            setStartTime(
                data.startTimeHour.toString(),
                data.startTimeMin.toString()
            )
            setEndTime(
                data.endTimeHour.toString(),
                data.endTimeMin.toString()
            )

            // Check if this timer has changed
            val originalTimer = originalTimerList.getOrNull(2)
            val hasChanged = originalTimer?.let {
                hasTimerChanged(it, data)
            } ?: false

            // Apply the border highlight if changed
            setBorderChanged(hasChanged)
        }
    }

    private fun setUpTimer4(data: TimerData) {
        // Same as setUpTimer2 with a threshold of 4, for iLineTimer4, the circle and slot 4.
        binding.iLineTimer4.visibility = if (dailyTimerList.size >= 4) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vCircleTimer4.visibility = if (dailyTimerList.size >= 4) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vCircleTimer4.isSelected = data.isTimeActive
        binding.timer4.apply {
            visibility = if (dailyTimerList.size >= 4) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setTitle(getString(R.string.timer_no, 4))
            updateToggleState(data.isTimeActive)
            setStartTime(
                data.startTimeHour.toString(),
                data.startTimeMin.toString()
            )
            setEndTime(
                data.endTimeHour.toString(),
                data.endTimeMin.toString()
            )

            // Check if this timer has changed
            val originalTimer = originalTimerList.getOrNull(3)
            val hasChanged = originalTimer?.let {
                hasTimerChanged(it, data)
            } ?: false

            // Apply the border highlight if changed
            setBorderChanged(hasChanged)
        }
    }

    /**
     * Replaces both lists with the new timers, so every drawn slot compares equal to its loaded
     * value and loses its highlight. Values edited in the views but not saved are overwritten.
     * maxLimit and the arguments stay as they were, so onCreateView would bring back the argument
     * data if the view were created again. If the view is gone, the binding access throws after
     * the lists are replaced, and the exception is only printed.
     */
    fun updateTimerList(newList: List<TimerData>) {
        try {
            dailyTimerList.clear()
            originalTimerList.clear()
            dailyTimerList.addAll(newList)
            originalTimerList.addAll(newList)
            setUpTimerViews()
            binding.btnSaveTimer.isEnabled = dailyTimerList.isNotEmpty()
            binding.btnAddTimer.visibility =
                if (dailyTimerList.size >= maxLimit) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun durationCheck(timerList: List<TimerData>): String? {
        // The return inside forEachIndexed leaves durationCheck, so only the first failing timer
        // is reported, numbered from 1. Inactive timers are skipped. For example, [inactive with
        // 0, active with 800] gives the over-720 message for timer 2.
        timerList.forEachIndexed { index, timerData ->
            if (timerData.isTimeActive && timerData.commandDurationInMinutes == 0) {
                return getString(R.string.error_duration_is_zero, index + 1)
            } else if (timerData.isTimeActive && timerData.commandDurationInMinutes > 720) {
                return getString(R.string.duration_cannot_be_more_then_720, index + 1)
            }
        }
        return null
    }

    // Helper function to retrieve current timer data
    private fun getCurrentTimerData(item: DailyTimerItem): TimerData {
        // Same parsing as the getDataFromTimer methods, but the result goes back to the caller and
        // the working list is left untouched.
        val toggleStatus = item.toggleStatus
        val startTime = item.startTime
        val endTime = item.endTime

        return TimerData(
            startTimeHour = startTime.first.toIntOrNull() ?: 0,
            startTimeMin = startTime.second.toIntOrNull() ?: 0,
            endTimeHour = endTime.first.toIntOrNull() ?: 0,
            endTimeMin = endTime.second.toIntOrNull() ?: 0,
            isTimeActive = toggleStatus
        )
    }

    companion object {
        /**
         * Used both to show the sheet and to look up an existing one in showSheet.
         */
        const val TAG = "DAILY_TIMER_BOTTOM_SHEET"
        const val DATA = "DATA"

        fun showSheet(
            fragmentManager: FragmentManager,
            data: DailyTimerSheetData,
            callBackListener: DailyTimerCallBack
        ): DailyTimerBottomSheet {
            // If a sheet with this tag is already visible, it is returned as it is, and the data
            // and callback passed here are ignored. A sheet that exists but is not visible is
            // replaced by a new one under the same tag.
            var bottomSheet = fragmentManager.findFragmentByTag(TAG)
            bottomSheet?.let {
                if (it.isVisible) return it as DailyTimerBottomSheet
            }
            bottomSheet = DailyTimerBottomSheet()
            // The callback is set on the instance before show, so it is present when onCreate
            // checks for it.
            bottomSheet.callBackListener = callBackListener
            bottomSheet.arguments = Bundle().apply {
                putParcelable(DATA, data)
            }
            bottomSheet.show(fragmentManager, TAG)
            return bottomSheet
        }

        /**
         * onClickRefresh comes from the refresh icon. onClickSaveTimer gets the working list only
         * after every active timer passes the duration check.
         */
        interface DailyTimerCallBack {
            fun onClickRefresh()
            fun onClickSaveTimer(timerList: List<TimerData>)
        }

    }
}
