/*
 * Runs the pump dashboard screen: it draws health, power, mode and pump state from the view
 * model's master data, sends pump commands as SMS through the host DashboardActivity, and shows an
 * elapsed run timer, daily timer slots and recent fault SMS. Work starts in initObj and again in
 * onResume, which re-publish master data, rebuild the persisted run timer and refresh the fault
 * list. Master responses, command replies and notifications all feed pumpOnStates, setFaultyUI,
 * setHealthyUI and the running/stopped helpers. These share pumpRunningState, isTimerRunning and
 * the view model's loading state. The timer's start time is persisted in preferences so a later
 * launch can resume the count.
 */
package com.draroria.smartfarmerapp.ui.register.view

import android.Manifest
import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.provider.Telephony
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.common.data.TimerState
import com.draroria.smartfarmerapp.common.data.setTimerState
import com.draroria.smartfarmerapp.databinding.FragmentHomeBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.dashboard.view.FaultAdapter
import com.draroria.smartfarmerapp.ui.dashboard.view.FaultMessage
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardLoadingSource
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardLoadingState
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.register.view.scheduleFaultMessageUpdate as updateFaultMessagesAfterDelays
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.setting.SettingDetailActivity
import com.draroria.smartfarmerapp.ui.settings.view.data.MasterSmsResponse
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import com.draroria.smartfarmerapp.util.TimeUtils
import com.draroria.smartfarmerapp.util.defaultTimerFormater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The host must be DashboardActivity: setupViewModels, sendSmsCommand and resetToDefaultUI cast
 * requireActivity() to it, so any other host throws ClassCastException.
 */
class DashboardFragment : BaseFragment<FragmentHomeBinding>() {


    /**
     * Obtained from the host activity rather than created here; its smsStatus drives
     * updateUIForSmsSuccess and updateUIForSmsError.
     */
    private lateinit var sendMessageViewModel: SendMessageViewModel
    /**
     * Assigned first thing in initObj; every other method reads it, so reading it before initObj
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var preference: PreferencesHelperImpl
    /**
     * Supplies master data through getMasterData to nearly every UI method and holds the loading
     * state that the 30 second spinner timeouts check.
     */
    private lateinit var dashboardViewModel: DashboardViewmodel
    /**
     * Built lazily by updateFaultList, either on first use or when the RecyclerView no longer has
     * an adapter.
     */
    private lateinit var faultsadapter: FaultAdapter
    /**
     * While true, a tap on ON does nothing, as it does while the pump is running;
     * resetToDefaultUI, resetSmsStates and resetPowerButtonState clear it.
     */
    private var isSmsReceived = false
    /**
     * Set true by updatePumpStoppedUI and false by updatePumpRunningUI; while true, an OFF tap
     * shows the power_disable_pump_off toast instead of sending a command.
     */
    private var isPumpOffReceived = false
    /**
     * The screen's own belief that the pump runs: it blocks ON taps and permits OFF taps. Master
     * data, command replies and notifications update it, and resetToDefaultUI reloads it from
     * preferences.
     */
    private var pumpRunningState = false

    // Animation handlers
    private var rotationAnimator: ObjectAnimator? = null
    /**
     * Spins the OFF icon while an OFF command waits for a reply; rotationAnimator does the same
     * for the ON icon.
     */
    private var offRotationAnimator: ObjectAnimator? = null
    /**
     * Fires once per TIMER_UPDATE_INTERVAL to redraw the elapsed time; replaced by
     * startForwardCountingTimer and nulled by stopForwardTimer.
     */
    private var forwardTimer: CountDownTimer? = null

    // Forward timer state
    private var isTimerRunning = false
    /**
     * Wall-clock start of the current run, in ms. Each tick measures against it, so a missed tick
     * never makes the count drift: a start at 10:00:00.000 and a tick at 10:01:05.400 give 65400
     * ms, shown as 00 : 01 : 05.
     */
    private var timerStartTime = 0L
    /**
     * Recomputed on every tick from timerStartTime; stopForwardTimer logs it.
     */
    private var currentElapsedTime = 0L
    /**
     * One second, so the seconds field changes on each tick.
     */
    private val TIMER_UPDATE_INTERVAL = 1000L
    /**
     * Used as the CountDownTimer's total length, so the timer keeps ticking and onFinish is not
     * expected to run.
     */
    private val MAX_TIMER_DURATION = Long.MAX_VALUE

    /**
     * Pending redraw of the daily timer card at the next slot boundary; updateTimer cancels it and
     * may start a new one.
     */
    private var dailyTimerJob: Job? = null
    /**
     * Pending fault-list refresh; scheduleFaultMessageUpdate cancels it before launching another,
     * so only one sequence runs at a time.
     */
    private var faultUpdateJob: Job? = null

    companion object {
        private const val SMS_PERMISSION_REQUEST_CODE = 1001
    }


    /**
     * Number of daily timer slots passed to cardTimer: 4 when variantType is exactly "BCH SMART
     * PRO", otherwise 1, so any other spelling or case also gives 1.
     */
    val maxTimerLimit: Int
        get() = if (preference.variantType == "BCH SMART PRO") 4 else 1



    override fun getViewBinding(): FragmentHomeBinding = FragmentHomeBinding.inflate(layoutInflater)
    /**
     * Order matters here. preference must exist before setupViewModels and the Guest check, and
     * the view models before observers register. For Guest (an exact, case-sensitive match) no
     * observers are attached, so master data, replies and notifications never reach this view.
     * restoreTimerState runs last because it ends in updateUIBasedOnCurrentState, which needs
     * bindings, listeners and view models ready.
     */
    override fun initObj() {

        preference = PreferencesHelperImpl(requireContext())

        setupViewModels()
        if (!preference.userType.equals("Guest")){
        setupObservers()
        observeResponse()
        observeSmsResponse()
        }
        setupUI()
        restoreTimerState()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // lifecycleScope belongs to the fragment, not its view, so these jobs would outlive the
        // view and write to its bindings without this. isTimerRunning is cleared, but the
        // persisted start time is left alone so restoreTimerState can rebuild the count for the
        // next view.
        dailyTimerJob?.cancel()
        faultUpdateJob?.cancel()
        forwardTimer?.cancel()
        isTimerRunning = false

        // Both animators hold their icon views and repeat forever, so they are cancelled with the
        // view.
        rotationAnimator?.cancel()
        offRotationAnimator?.cancel()
    }
    /**
     * Replaces any pending refresh sequence with a single refresh after 100 ms.
     */
    fun forceRefreshFaultMessages() {
        Log.d("DASHBOARD_FRAGMENT", "Force refresh fault messages requested")

        // Cancel existing job and start fresh with immediate updates
        faultUpdateJob?.cancel()
        scheduleFaultMessageUpdate(100)
    }

    /**
     * Both view models are the activity's own instances, so state set here, such as the loading
     * flag, is seen by the activity and by a recreated view of this fragment.
     */
    private fun setupViewModels() {

        val activity = requireActivity() as DashboardActivity
        sendMessageViewModel = activity.getSendMessageViewModel()

        dashboardViewModel = activity.getDashboardViewModel()
    }


    // ============= SMS MANAGEMENT FUNCTIONS =============

    /// Fetch received SMS messages from the pump number only
    private fun getSmsMessages(pumpNumber: String?): List<SmsInfo> {
        val smsList = mutableListOf<SmsInfo>()

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_SMS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("DASHBOARD_FRAGMENT", "SMS read permission not granted")
            return smsList
        }

        try {
            val contentResolver: ContentResolver = requireContext().contentResolver

            // Query for inbox messages only (type = 1) from specific pump number
            val cursor = contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                arrayOf("_id", "address", "body", "date", "read", "type"),
                "address = ? AND type = ?",  // type=1 is inbox (received messages from pump)
                arrayOf(pumpNumber, "1"),
                "date DESC"
            )
            cursor?.use {
                if (it.count == 0) {
                    Log.d(
                        "DASHBOARD_FRAGMENT",
                        "No SMS messages found for pump number: $pumpNumber"
                    )
                } else {
                    Log.d(
                        "DASHBOARD_FRAGMENT",
                        "Found ${it.count} SMS messages for pump number: $pumpNumber"
                    )
                }
                val addressIndex = it.getColumnIndex("address")
                val bodyIndex = it.getColumnIndex("body")
                val dateIndex = it.getColumnIndex("date")
                val readIndex = it.getColumnIndex("read")

                while (it.moveToNext()) {
                    val address = it.getString(addressIndex) ?: ""
                    val message = it.getString(bodyIndex) ?: ""
                    val timestamp = it.getLong(dateIndex)
                    val isRead = it.getInt(readIndex) == 1

                    val timeFormatted = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(Date(timestamp))

                    smsList.add(SmsInfo(address, message, timeFormatted, isRead))
                }
            }

            Log.d("DASHBOARD_FRAGMENT", "Fetched ${smsList.size} SMS messages from $pumpNumber")

        } catch (e: Exception) {
            Log.e("DASHBOARD_FRAGMENT", "Error fetching SMS messages: ${e.message}")
        }

        return smsList
    }

    /**
     * Reads the whole inbox newest first, then filters in memory: the pumpNumber argument is used
     * only in that final filter. Without READ_SMS it returns an empty list. If the query throws,
     * the error is logged and whatever rows were read are still filtered and returned.
     */
    private fun getAllInboxSmsMessages(pumpNumber: String?): List<SmsInfo> {
        val smsList = mutableListOf<SmsInfo>()

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_SMS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("DASHBOARD_FRAGMENT", "SMS read permission not granted")
            return smsList
        }

        try {
            val contentResolver: ContentResolver = requireContext().contentResolver

            // Query for inbox messages only (type = 1)
            val cursor = contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                arrayOf("_id", "address", "body", "date", "read", "type"),
                "type = ?",
                arrayOf("1"), // 1 = inbox (received messages)
                "date DESC"
            )

            cursor?.use {
                // Column indexes are looked up once per cursor and reused for every row.
                val addressIndex = it.getColumnIndex("address")
                val bodyIndex = it.getColumnIndex("body")
                val dateIndex = it.getColumnIndex("date")
                val readIndex = it.getColumnIndex("read")

                val messagesProcessedIndex = it.getColumnIndex("_id")

                while (it.moveToNext()) {
                    val messageId = it.getLong(messagesProcessedIndex)

                    val address = it.getString(addressIndex) ?: ""
                    val message = it.getString(bodyIndex) ?: ""
                    val timestamp = it.getLong(dateIndex)
                    val isRead = it.getInt(readIndex) == 1

                    // This pattern must match the one formatSmsTime parses, because SmsInfo.time
                    // is stored as this string and parsed back there.
                    val timeFormatted = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(Date(timestamp))

                    smsList.add(SmsInfo(address, message, timeFormatted, isRead))
                }
            }

            Log.d("DASHBOARD_FRAGMENT", "Fetched ${smsList.size} total inbox SMS messages")

        } catch (e: Exception) {
            Log.e("DASHBOARD_FRAGMENT", "Error fetching SMS messages: ${e.message}")
        }

        // Keeps only unread messages whose sender is exactly "+91" followed by the stored pump
        // number. A sender stored without the prefix, or with spaces, is dropped.
        return smsList.filter { it.sender == "+91$pumpNumber" && it.isRead == false }

    }

    /**
     * Checks READ_SMS and the pump number on the calling thread, showing a message in the fault
     * header for each missing one. It then reads the inbox on Dispatchers.IO, keeps messages
     * matching containsFaultKeywords and hands at most five to updateFaultListUI on the main
     * thread. The inbox list is newest first, so the five kept are the five latest matches.
     */
    internal fun fetchFaultMessages() {

        Log.d("DASHBOARD_FRAGMENT", "fetchFaultMessages() called")

        if (!checkSmsPermission()) {
            Log.w("DASHBOARD_FRAGMENT", "SMS permission not granted")
            handleNoSmsPermission()
            return
        }

        val pumpNumber = preference.pumpNumber
        if (pumpNumber.isNullOrEmpty()) {
            Log.w("DASHBOARD_FRAGMENT", "Pump number is empty, cannot fetch SMS messages")
            handleNoPumpNumber()
            return
        }

        // Read the SMS inbox off the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val faultMessages = mutableListOf<FaultMessage>()
                var hasFaultMessages = false


                val inboxSmsList = getAllInboxSmsMessages(pumpNumber)
                Log.d("DASHBOARD_FRAGMENT", "Fetched ${inboxSmsList.size} SMS messages for fault processing")

                for (sms in inboxSmsList) {
                    if (containsFaultKeywords(sms.message)) {

                        hasFaultMessages = true
                        // formatSmsTime returns "" when the stored time cannot be parsed, so the
                        // fault is still listed, just without a time.
                        val formattedTime = formatSmsTime(sms.time)
                        faultMessages.add(FaultMessage(sms.message, formattedTime))
                        Log.d("DASHBOARD_FRAGMENT", "Added fault message: ${sms.message}")
                    }
                }

                // Limit to maximum 5 messages
                val limitedFaultMessages = faultMessages.take(5).toMutableList()



                // Switch to Main dispatcher for UI updates
                withContext(Dispatchers.Main) {
                    // View updates must run on the main thread, so the result is switched back
                    // before touching bindings.
                    updateFaultListUI(limitedFaultMessages, hasFaultMessages)
                }

            } catch (e: Exception) {
                Log.e("DASHBOARD_FRAGMENT", "Error in fetchFaultMessages: ${e.message}", e)

                // Handle error on main thread
                withContext(Dispatchers.Main) {
                    // handleFaultFetchError touches bindings too, so it also runs on Main.
                    handleFaultFetchError()
                }
            }
        }
    }
    /**
     * When faults were found, the header and time are hidden and the list alone shows them. When
     * none were found, the header reads no_fault_detected, stamped with the current local time.
     * Any exception, for example from a binding no longer available, is logged and swallowed.
     */
    internal fun updateFaultListUI(faultMessages: List<FaultMessage>, hasFaultMessages: Boolean) {


        try {

            // Update fault header - Only show if no fault messages
            if (hasFaultMessages) {
                binding.pumpRoutine.faultHeaderTxv.visibility=View.GONE
                binding.pumpRoutine.faultTimeTxv.visibility=View.GONE
            } else {
                binding.pumpRoutine.faultHeaderTxv.visibility=View.VISIBLE
                binding.pumpRoutine.faultHeaderTxv?.text = getString(R.string.no_fault_detected)
                binding.pumpRoutine.faultTimeTxv.visibility=View.VISIBLE
                binding.pumpRoutine.faultTimeTxv?.text = getFormattedDateTime()

                Log.d("DASHBOARD_FRAGMENT", "No fault messages found, showing 'no fault detected'")
            }

            // Update RecyclerView adapter
            updateFaultList(faultMessages)

            Log.d("DASHBOARD_FRAGMENT", "Fault RecyclerView updated with ${faultMessages.size} messages")

        } catch (e: Exception) {
            Log.e("DASHBOARD_FRAGMENT", "Error updating fault list UI: ${e.message}", e)
        }
    }
    /**
     * Builds an adapter when none is attached; otherwise passes the new list into the existing
     * one. An empty list clears the displayed faults.
     */
    private fun updateFaultList(faultMessages: List<FaultMessage>,) {
        try {
            // Use existing adapter or create new one
            if (!::faultsadapter.isInitialized || binding.pumpRoutine.faultRecyclerView?.adapter == null) {
                faultsadapter = FaultAdapter(faultMessages.toMutableList())
                binding.pumpRoutine.faultRecyclerView?.adapter = faultsadapter
                binding.pumpRoutine.faultRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
                Log.d("DASHBOARD_FRAGMENT", "FaultAdapter initialized with ${faultMessages.size} messages")
            } else {
                faultsadapter.updateData(faultMessages)
                Log.d("DASHBOARD_FRAGMENT", "FaultAdapter data updated with ${faultMessages.size} messages")
            }

            binding.pumpRoutine.faultRecyclerView?.requestLayout()

        } catch (e: Exception) {
            Log.e("DASHBOARD_FRAGMENT", "Error in updateFaultList: ${e.message}", e)
        }
    }
    /**
     * Case-insensitive substring match against fixed phrases. Because "FAULT" is itself a keyword,
     * any message containing that word counts. The two "PROBLEM, CONTACT ELECTRICIAN" phrases
     * match only through their own entries. Example: "fault cleared" matches, and so does "Pump
     * start problem, contact electrician".
     */
    private fun containsFaultKeywords(message: String): Boolean {
        val faultKeywords = listOf(

            "FAULT",
            "PUMP STOPPED\nUNDER VOLT FAULT",
            "PUMP STOPPED\nOVER VOLT FAULT",
            "PUMP STOPPED\nPHASE LOSS FAULT",
            "PUMP STOPPED\nUNBALANCE FAULT",
            "PUMP STOPPED\nPHASE REVERSAL FAULT",
            "PUMP STOPPED\nPHASE REVERSAL  FAULT",
            "PUMP STOPPED\nDRY RUN FAULT",
            "PUMP STOPPED\nTHERMAL OVERLOAD FAULT",
            "FAULT CLEARED,ON DELAY IN PROGRESS",
            "PUMP START PROBLEM, CONTACT ELECTRICIAN",
            "PUMP STOP PROBLEM, CONTACT ELECTRICIAN",
            "FAULT CLEARED"
        )

        return faultKeywords.any { keyword ->
            message.contains(keyword, ignoreCase = true)
        }
    }

    private fun checkSmsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Turns the stored "yyyy-MM-dd HH:mm:ss" string into the same display pattern
     * getFormattedDateTime uses, so list times and the header look alike. Any parse or format
     * failure yields "".
     */
    private fun formatSmsTime(timestamp: String): String {
        return try {
            val smsDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timestamp)
            SimpleDateFormat("dd MMMM yyyy | hh:mm a", Locale.getDefault()).format(smsDate) ?: ""
        } catch (e: Exception) {
            ""
        }
    }


    // ============= END FAULT MANAGEMENT =============

    private fun setupObservers() {

        // Observe SMS sending status
        sendMessageViewModel.smsStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                is SendMessageViewModel.SmsStatus.Success -> {
                    // A successful send only triggers a redraw from cached master data; the pump's
                    // reply arrives later through observeSmsResponse.
                    Log.d("DASHBOARD_FRAGMENT", "SMS sent successfully: ${status.message}")
                    updateUIForSmsSuccess()
                }

                is SendMessageViewModel.SmsStatus.Error -> {
                    Log.e("DASHBOARD_FRAGMENT", "SMS sending failed: ${status.error}")
                    updateUIForSmsError(status.error)
                }
            }
        }
        // The refresh flag is set elsewhere on the shared view model. It is reset after
        // scheduling, because LiveData hands its last value to a newly attached observer; a
        // lingering true would otherwise fire again when the view is recreated.
        dashboardViewModel.shouldRefreshFaultList.observe(viewLifecycleOwner) { shouldRefresh ->
            if (shouldRefresh) {

                scheduleFaultMessageUpdateImmediately()

                // Reset the flag
                dashboardViewModel.resetShouldRefreshFaultFlag()
            }
        }
    }


    /**
     * updateDashboardInfo draws state before the listeners are attached, so the first taps already
     * see the enabled or disabled buttons.
     */
    private fun setupUI() {
        updateDashboardInfo()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // ON tap: Guest users get a toast. While running, or while isSmsReceived is set, the tap
        // is ignored silently. Otherwise the start command is sent.
        binding.pumpRoutine.onCv.setOnClickListener {
            if (preference.userType.equals("Guest")) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.guest_msg_tost),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (pumpRunningState || isSmsReceived) {
            } else {
                sendPumpOnCommand()
            }
        }

        binding.pumpRoutine.offCv.setOnClickListener {
            // OFF sends only while running and before any stop has been seen. isPumpOffReceived is
            // checked before !pumpRunningState, so after a stop the toast is
            // power_disable_pump_off rather than pump_not_running.
            if (pumpRunningState && !isPumpOffReceived) {
                sendPumpOffCommand()
            } else if (isPumpOffReceived) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.power_disable_pump_off),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (!pumpRunningState) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.pump_not_running),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Opens the system settings screen; there is no Guest check on this button.
        binding.pumpRoutine.llEdit?.setOnClickListener {
            SettingDetailActivity.startActivity(
                requireActivity(),
                SettingDetailActivity.Companion.SettingDestination.SYSTEM
            )
        }
    }

    /**
     * Replaces any pending refresh sequence with one using the delays 200, 1000 and 1800 ms.
     */
    fun scheduleFaultMessageUpdateImmediately() {

        scheduleFaultMessageUpdate(listOf(200L, 1000L, 1800L))
    }


    /**
     * Cancelling first keeps only one sequence alive. The receiver is named explicitly so the call
     * goes to the imported top-level helper rather than to this class's private overloads of the
     * same original name.
     */
    private fun scheduleFaultMessageUpdate(delays: List<Long>) {
        // Cancel any existing job first
        faultUpdateJob?.cancel()

        // Start a new job with the coroutine scope
        faultUpdateJob = lifecycleScope.launch {
            this@DashboardFragment.updateFaultMessagesAfterDelays(delays)
        }
    }
    // Show the missing-permission state in the fault section
    private fun handleNoSmsPermission() {
        // Launched on Main with an isAdded check, so if the fragment has detached before the
        // coroutine runs, the views are left alone.
        lifecycleScope.launch(Dispatchers.Main) {
            if (isAdded) {
                binding.pumpRoutine.faultHeaderTxv.visibility=View.VISIBLE
                binding.pumpRoutine.faultHeaderTxv?.text = resources.getText(R.string.sms_required)
                binding.pumpRoutine.faultTimeTxv.visibility=View.VISIBLE
                updateFaultList(ArrayList())
            }
        }
    }

    /**
     * Same pattern as handleNoSmsPermission, with the no_pump_conf text and an emptied list.
     */
    private fun handleNoPumpNumber() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (isAdded) {
                binding.pumpRoutine.faultHeaderTxv.visibility=View.VISIBLE
                binding.pumpRoutine.faultHeaderTxv?.text = resources.getText(R.string.no_pump_conf)
                binding.pumpRoutine.faultTimeTxv.visibility=View.VISIBLE
                updateFaultList(ArrayList())
            }
        }
    }





    /**
     * Marks the pump as running, starts the count (a no-op if already counting) and redraws the
     * daily timer card with the running flag. The button states are set after startForwardTimer
     * because its stopCircularAnimation call re-enables ON; this method then disables it again.
     */
    private fun updatePumpRunningUI() {
        Log.d("DASHBOARD_FRAGMENT", "updatePumpRunningUI called")

        pumpRunningState = true

        isPumpOffReceived=false

        // ✅ ALWAYS start the forward timer when pump is running
        startForwardTimer()

        updateTimer()

        // Pump ON button
        binding.pumpRoutine.onCv.isEnabled = false
        binding.pumpRoutine.onCv.isClickable = false
        binding.pumpRoutine.onImv?.setImageResource(R.drawable.ic_power_disable_on)
        binding.pumpRoutine.pumpOnTxv?.setTextColor(resources.getColor(R.color.cADD7BD))

        // Pump OFF button
        binding.pumpRoutine.offCv.isEnabled = true
        binding.pumpRoutine.offCv.isClickable = true
        binding.pumpRoutine.offImv?.setImageResource(R.drawable.ic_pump_enable_off)
        binding.pumpRoutine.pumpOffTxv?.setTextColor(resources.getColor(R.color.white))
    }

    /**
     * Marks the pump as stopped and ends the count. stopForwardTimer always leaves isTimerRunning
     * false, so the later timer reset depends only on the fault state being "HEALTHY". With
     * "UNKNOWN" the last elapsed time stays on screen.
     */
    private fun updatePumpStoppedUI() {

        Log.d("DASHBOARD_FRAGMENT_update_pump_stop", "updatePumpStoppedUI called")

        pumpRunningState = false

        isPumpOffReceived=true

        // ✅ ALWAYS stop forward timer
        stopForwardTimer()

        updateTimer()

        // Guest users keep whatever disabled buttons they already had; only the flags and timer
        // change.
        if (!preference.userType.equals("Guest")) {

            // Pump ON button
            binding.pumpRoutine.onCv.isEnabled = true
            binding.pumpRoutine.onCv.isClickable = true
            binding.pumpRoutine.onImv?.setImageResource(R.drawable.ic_pump_enable_on)
            binding.pumpRoutine.pumpOnTxv?.setTextColor(resources.getColor(R.color.white))

            // Pump OFF button
            binding.pumpRoutine.offCv.isEnabled = false
            binding.pumpRoutine.offCv.isClickable = false
            binding.pumpRoutine.offImv?.setImageResource(R.drawable.ic_pump_disable_off)
            binding.pumpRoutine.pumpOffTxv?.setTextColor(resources.getColor(R.color.cF4C4C3))

            // Reset timer display only when health is healthy and timer not running
            val currentMasterData = dashboardViewModel.getMasterData()
            // A null master record gives a null name, and null.equals("HEALTHY") is false, so the
            // timer text is left as is.
            val currentFaultState = currentMasterData?.faultState?.name
            if (currentFaultState.equals("HEALTHY") && !isTimerRunning) {
                binding.pumpRoutine.timer.text = defaultTimerFormater()
            }
        }
    }

    /**
     * Public full reset of the screen. Order matters: pumpRunningState takes the persisted running
     * flag before clearTimerState erases it, so it keeps that value afterwards. timerStartTime,
     * also read here, ends at 0 once clearTimerState runs.
     */
    fun resetToDefaultUI() {
        Log.d("DASHBOARD_FRAGMENT", "Resetting UI to default state")

        if (isTimerRunning) {
            stopForwardTimer()
        }

        stopCircularAnimation()
        stopOffCircularAnimation()

        timerStartTime = preference.getPumpTimerStartTime()
        currentElapsedTime = 0L
        pumpRunningState = preference.isPumpTimerRunning()
        isSmsReceived = false
        isPumpOffReceived = false

        clearTimerState()
        setDefaultUI()
        updateFaultList(ArrayList())

        // Clear the network indicator in the activity toolbar
        val activity = requireActivity() as DashboardActivity
        // Posted to the root view's queue, so the activity's toolbar text is cleared on a later
        // main-thread pass rather than inside this call.
        binding.root.post {
            activity.binding.toolbar.networkPercentage.text = ""
        }

        Log.d("DASHBOARD_FRAGMENT", "UI successfully reset to default state")
    }

    /**
     * Changes only views: flags, the run timer and the animators are untouched, so callers that
     * also need the pump treated as stopped set pumpRunningState themselves.
     */
    private fun disableAllButtons() {
        binding.pumpRoutine.onCv.isEnabled = false
        binding.pumpRoutine.offCv.isEnabled = false
        binding.pumpRoutine.onCv.isClickable = false
        binding.pumpRoutine.offCv.isClickable = false
        binding.pumpRoutine.onImv?.setImageResource(R.drawable.ic_power_disable_on)
        binding.pumpRoutine.offImv?.setImageResource(R.drawable.ic_pump_disable_off)
        binding.pumpRoutine.pumpOnTxv?.setTextColor(resources.getColor(R.color.cADD7BD))
        binding.pumpRoutine.pumpOffTxv?.setTextColor(resources.getColor(R.color.cF4C4C3))
    }

    /**
     * Picks one branch in priority order: Guest, "FAULTY", power "NO", running, then not running,
     * with a fallback. Each branch also schedules a fault refresh. Example: fault "HEALTHY" with
     * power "YES" matches none of the first four, and the fallback's UNKNOWN check also fails, so
     * only a 500 ms refresh is scheduled and the buttons keep the state updateDashboardInfo gave
     * them. With no master data, every name is null and the same fallback applies.
     */
    private fun updateUIBasedOnCurrentState() {
        val masterData = dashboardViewModel.getMasterData()
        val currentPumpState = masterData?.pumpState?.name
        val currentFaultState = masterData?.faultState?.name
        val currentPowerState = masterData?.powerPresent?.name
        val userType= preference.userType

        Log.d("DASHBOARD_FRAGMENT", "Updating UI - State: $currentPumpState, Health: $currentFaultState, Power: $currentPowerState")

        if (userType=="Guest"){
            disableAllButtons()
            scheduleFaultMessageUpdate(200)
        }
        else {
            when {
                // ✅ Priority 1: FAULTY state - highest priority
                currentFaultState == "FAULTY" -> {
                    // pumpRunningState is cleared here because disableAllButtons does not touch
                    // it.
                    pumpRunningState = false
                    disableAllButtons()
                    val faultMessage = resources.getString(R.string.fault_detected)
                    setFaultyUI(faultMessage)
                    scheduleFaultMessageUpdate(500)
                }
                // Priority 2: Power not present
                currentPowerState == DashboardViewmodel.POWERPRESENT.NO.name -> {
                    pumpRunningState = false
                    binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_off)
                    scheduleFaultMessageUpdate(500)
                    disableAllButtons()
                }

                // ✅ Priority 3: Running state
                currentPumpState == DashboardViewmodel.PUMPSTATE.RUNNING.name && currentFaultState == "UNKNOWN" && currentPowerState == "YES" -> {
                    // The running branch needs fault "UNKNOWN" and power "YES". A running pump
                    // with any other fault name falls through to the fallback.
                    pumpRunningState = true
                    updatePumpRunningUI()
                    scheduleFaultMessageUpdate(300)
                }
                // ✅ Priority 4: Stopped state (not running)
                currentPumpState != DashboardViewmodel.PUMPSTATE.RUNNING.name && currentFaultState == "UNKNOWN" && currentPowerState == "YES" -> {
                    pumpRunningState = false
                    updatePumpStoppedUI()
                    scheduleFaultMessageUpdate(300)
                }

                // ✅ Default case
                else -> {
                    // Only change state if no other condition met

                        // Normal state handling
                        if (currentFaultState == "UNKNOWN" && currentPowerState == "YES") {
                            pumpRunningState = currentPumpState == DashboardViewmodel.PUMPSTATE.RUNNING.name
                            if (pumpRunningState) updatePumpRunningUI() else updatePumpStoppedUI()
                            scheduleFaultMessageUpdate(300)
                        } else {
                            scheduleFaultMessageUpdate(500)
                        }

                }
            }
        }
    }
    /**
     * Single-delay form of the list overload, used wherever only one refresh is wanted.
     */
    private fun scheduleFaultMessageUpdate(delay: Long) {
        scheduleFaultMessageUpdate(listOf(delay));

    }

    /**
     * ON is disabled before anything else to block a second tap. The spinner records a PUMP_ON
     * loading state that either a reply (through pumpOnStates) or the 30 second timeout in
     * startCircularAnimation clears.
     */
    private fun sendPumpOnCommand() {
        binding.pumpRoutine.onCv.isEnabled = false
        binding.pumpRoutine.onCv.isClickable = false

        startCircularAnimation()

        startPump()

        Log.d("DASHBOARD_FRAGMENT", "Pump ON command sent, waiting for SMS response...")

    }

    /**
     * Mirror of sendPumpOnCommand for OFF, with a PUMP_OFF loading state and the stop command.
     */
    private fun sendPumpOffCommand() {
        binding.pumpRoutine.offCv.isEnabled = false
        binding.pumpRoutine.offCv.isClickable = false

        startOffCircularAnimation()

        stopPump()

        Log.d("DASHBOARD_FRAGMENT", "Pump OFF command sent, waiting for SMS response...")
    }

    // ✅ SIMPLIFIED: Clean timer logic
    private fun startForwardTimer() {
        // A second call while counting returns at once, leaving the start time unchanged.
        if (isTimerRunning) {
            Log.d("DASHBOARD_FRAGMENT", "Timer is already running")
            return
        }

        // The persisted start time wins over any timerStartTime a caller set just before this
        // call, so a resumed run keeps its original start. Only when nothing is saved (0) does the
        // count begin at the current time, showing 00 : 00 : 00.
        val savedStartTime = preference.getPumpTimerStartTime()
        timerStartTime=savedStartTime;
        // Set timer state
        isTimerRunning = true

        if (savedStartTime != 0L){
            timerStartTime=savedStartTime;
        } else {
            timerStartTime = System.currentTimeMillis()
            currentElapsedTime = 0L // Start fresh
        }

        Log.d("DASHBOARD_FRAGMENT","Timer running stop animation");

        // The ON spinner ends once counting starts. This also re-enables ON, so callers that want
        // it disabled must set that afterwards.
        stopCircularAnimation()


        // ✅ Save timer state immediately
        saveTimerState(true, timerStartTime)

        // ✅ Start forward counting timer
        startForwardCountingTimer()

        Log.d("DASHBOARD_FRAGMENT", "Forward timer started - start time: $timerStartTime, current elapsed: $currentElapsedTime")
    }

    /**
     * Cancelling the previous timer ensures only one CountDownTimer writes the display.
     */
    private fun startForwardCountingTimer() {
                forwardTimer?.cancel()

        // CountDownTimer posts its callbacks to the looper of the thread that started it, here the
        // main thread, so onTick may touch views directly. The first onTick comes right after
        // start().
        forwardTimer = object : CountDownTimer(MAX_TIMER_DURATION, TIMER_UPDATE_INTERVAL) {

            override fun onTick(millisUntilFinished: Long) {
                // Ticks that arrive after isTimerRunning was cleared, including from a timer that
                // was never cancelled, draw nothing.
                if (isTimerRunning) {
                    // Calculate elapsed time from saved start time
                    val currentTime = System.currentTimeMillis()
                    currentElapsedTime=currentTime-timerStartTime;
                    Log.d("DASHBOARD_FRAGMENT","Timer elapsed time: "+"step1 $currentElapsedTime");
                    updateTimerDisplay(currentElapsedTime)
                }
            }

            override fun onFinish() {
                // This will never be called as we're using max duration
                Log.d("DASHBOARD_FRAGMENT", "Forward timer unexpectedly finished")
            }
        }.start()
    }

    /**
     * Splits ms into whole hours, minutes and seconds; fractions of a second are dropped. Example:
     * 3725400 ms → 3725 s → 1 h, 2 min, 5 s → "01 : 02 : 05". Hours are not capped, so 100 hours
     * prints as "100 : 00 : 00".
     */
    private fun updateTimerDisplay(elapsedTimeMs: Long) {
        val totalSeconds = elapsedTimeMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        Log.d("DASHBOARD_FRAGMENT","Timer elapsed time: "+totalSeconds);

        val timeString = String.format("%02d : %02d : %02d", hours, minutes, seconds)
        Log.d("DASHBOARD_FRAGMENT","Timer elapsed time: "+timeString);
        binding.pumpRoutine.timer.text = timeString
    }

    private fun stopForwardTimer() {
        // When no count is running, only the persisted state is cleared. clearTimerState clears
        // it unconditionally.
        if (!isTimerRunning) {
            Log.d("DASHBOARD_FRAGMENT", "Timer is not running")
            saveTimerState(false, 0L)
            return
        }

        // The flag is cleared before the cancel so that a tick already queued draws nothing.
        isTimerRunning = false
        forwardTimer?.cancel()
        forwardTimer = null

        // ✅ Clear saved timer state completely
        saveTimerState(false, 0L)

        Log.d("DASHBOARD_FRAGMENT", "Forward timer stopped. Total time: ${formatElapsedTime(currentElapsedTime)}")
    }



    // ✅ Format elapsed time for display
    private fun formatElapsedTime(elapsedTimeMs: Long): String {
        // Same split as updateTimerDisplay but without spaces, e.g. "01:02:05"; used only in log
        // lines. Int holds the seconds of runs far longer than the 24 hour restore window.
        val totalSeconds = (elapsedTimeMs / 1000).toInt()
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Marks PUMP_ON loading in the shared view model, then spins the ON icon one full turn per
     * second until stopped.
     */
    private fun startCircularAnimation() {

        dashboardViewModel.setLoading(
            DashboardLoadingState(
                isLoading = true,
                source = DashboardLoadingSource.PUMP_ON
            )
        )

        // The animator is kept in a field so stopCircularAnimation, onDestroyView and onDestroy
        // can cancel it; it repeats forever otherwise.
        rotationAnimator = ObjectAnimator.ofFloat(binding.pumpRoutine.onImv, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
            start()
        }



        // ✅ Change UI when start animation
        binding.pumpRoutine.pumpOnTxv?.apply {
            text = getString(R.string.ON)
            isEnabled = false
            setTextColor(ContextCompat.getColor(context, R.color.cADD7BD))
        }

        binding.pumpRoutine.onImv?.setImageResource(R.drawable.ic_loading_circle)

        // Timeout after 30 seconds
        binding.root.postDelayed({
            val loadingState = dashboardViewModel.getLoading()
            if (isAdded && loadingState.isLoading && loadingState.source == DashboardLoadingSource.PUMP_ON) {
                stopCircularAnimation()
            }
        }, 30000)

    }

    /**
     * Clears the shared loading flag, including one set by an OFF command, and re-enables ON
     * whatever the pump state is. Callers that need ON disabled, such as updatePumpRunningUI, set
     * it afterwards.
     */
    private fun stopCircularAnimation() {

        Log.d("DASHBOARD_FRAGMENT", "stopCircularAnimation called")

        dashboardViewModel.setLoading(false)

        rotationAnimator?.cancel()
        rotationAnimator = null

        // Rotation is reset to 0 so the static icon is not left tilted at the angle where the spin
        // was cancelled.
        binding.pumpRoutine.onImv?.rotation = 0f


        binding.pumpRoutine.pumpOnTxv?.apply {
            text = getString(R.string.ON)
            isEnabled = true
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }


        // Reset buttons to default state
        binding.pumpRoutine.onCv.isEnabled = true
        binding.pumpRoutine.onCv.isClickable = true

        binding.pumpRoutine.onImv?.setImageResource(R.drawable.ic_pump_on)

    }

    /**
     * Mirror of startCircularAnimation for the OFF icon with a PUMP_OFF loading source. The
     * Throwable only adds a stack trace to the log line; nothing is thrown.
     */
    private fun startOffCircularAnimation() {

        Log.e("DASHBOARD_FRAGMENT", "startOffCircularAnimation called",Throwable("Issue - high"))

        dashboardViewModel.setLoading(
            DashboardLoadingState(
                isLoading = true,
                source = DashboardLoadingSource.PUMP_OFF
            )
        )

        offRotationAnimator = ObjectAnimator.ofFloat(binding.pumpRoutine.offImv, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
            start()
        }


        binding.pumpRoutine.pumpOffTxv?.apply {
            text = getString(R.string.OFF)
            isEnabled = false
            setTextColor(ContextCompat.getColor(context, R.color.cF4C4C3))
        }

        binding.pumpRoutine.offImv?.setImageResource(R.drawable.ic_loader_red)

        // Timeout after 30 seconds
        binding.root.postDelayed({
            val loadingState = dashboardViewModel.getLoading()
            if (isAdded && loadingState.isLoading && loadingState.source == DashboardLoadingSource.PUMP_OFF) {
                stopOffCircularAnimation()
            }
        }, 30000)
    }

    /**
     * Like stopCircularAnimation, this clears the shared loading flag whichever command set it and
     * re-enables OFF unconditionally.
     */
    private fun stopOffCircularAnimation() {

        Log.e("DASHBOARD_FRAGMENT", "stopOffCircularAnimation called",Throwable("Issue"))

        dashboardViewModel.setLoading(false)

        offRotationAnimator?.cancel()
        offRotationAnimator = null

        binding.pumpRoutine.offImv?.rotation = 0f

        // Reset buttons to default state
        binding.pumpRoutine.offCv.isEnabled = true
        binding.pumpRoutine.offCv.isClickable = true
        binding.pumpRoutine.pumpOffTxv?.apply {
            text = getString(R.string.OFF)
            isEnabled = true
            setTextColor(ContextCompat.getColor(context, R.color.white))
        }

        binding.pumpRoutine.offImv?.setImageResource(R.drawable.ic_pump_off)
    }


    /**
     * Redraws everything from cached master data. Guest users get placeholders and disabled
     * buttons. For other users the fault state picks healthy, faulty or default styling, and the
     * power and pump state then pick the button set. Example: "HEALTHY", power "YES", pump RUNNING
     * → updatePumpRunningUI, which also starts the count. A null fault state runs setDefaultUI,
     * after which ivrs, mode and delay are written again below.
     */
    private fun updateDashboardInfo() {
        val userType=preference.userType
        val pumpNumber = preference.pumpNumber
        val variantType = preference.variantType

        if (userType.equals("Guest")){
            disableAllButtons()
            binding.pumpRoutine.healthStatus.text = "-"
            binding.pumpRoutine.healthLl.setBackgroundResource(R.drawable.ic_health_green)
            binding.pumpRoutine.bgLl.setBackgroundResource(R.drawable.bg_grey)
            binding.pumpRoutine.ivrsState.text = "-"
            binding.pumpRoutine.modeState.text = "-"
            binding.pumpRoutine.delayTime.text = "-"
            val formattedDateTime = getFormattedDateTime()
            binding.pumpRoutine.faultTimeTxv?.text = formattedDateTime

        }
        else {
            val currentMasterData = dashboardViewModel.getMasterData()
            val faultState = currentMasterData?.faultState?.name
            val powerState = currentMasterData?.powerPresent?.name
            val pumpState = currentMasterData?.pumpState?.name

            when (faultState) {
                "HEALTHY" -> {
                    binding.pumpRoutine.healthStatus.text = getString(R.string.healthy)
                    binding.pumpRoutine.healthStatus.setTextColor(resources.getColor(R.color.healthy_txv))
                    binding.pumpRoutine.healthLl.setBackgroundResource(R.drawable.ic_health_green)
                    binding.pumpRoutine.bgLl.setBackgroundResource(R.drawable.bg_grey)
                    // The timer text is reset only when neither counting nor reported running, so
                    // a live count is not overwritten.
                    if (!isTimerRunning && pumpState != DashboardViewmodel.PUMPSTATE.RUNNING.name) {
                        binding.pumpRoutine.timer.text = defaultTimerFormater()
                    }
                    binding.pumpRoutine.timer.setTextColor(resources.getColor(R.color.cB0BEC5))
                    binding.pumpRoutine.faultTimeTxv?.text = ""

                    if (powerState == "YES") {
                        if (pumpState == DashboardViewmodel.PUMPSTATE.RUNNING.name) {
                            pumpRunningState = true
                            updatePumpRunningUI()
                        } else {
                            pumpRunningState = false
                            updatePumpStoppedUI()
                        }
                    } else {
                        // Healthy but without power "YES": both buttons are disabled and
                        // pumpRunningState keeps its old value.
                        disableAllButtons()
                    }
                }

                DashboardViewmodel.FAULT.PHASE_FAIL.name,
                DashboardViewmodel.FAULT.ERROR.name -> {
                    // Faulty styling here matches setFaultyUI, but the run timer is not stopped by
                    // this branch.
                    binding.pumpRoutine.healthStatus.text = getString(R.string.faulty)
                    binding.pumpRoutine.healthStatus.setTextColor(resources.getColor(R.color.faulty_txv))
                    binding.pumpRoutine.healthLl.setBackgroundResource(R.drawable.ic_health_red)
                    binding.pumpRoutine.bgLl.setBackgroundResource(R.drawable.bg_red)
                    binding.pumpRoutine.timer.text = "-"
                    binding.pumpRoutine.timer.setTextColor(resources.getColor(R.color.faulty_txv))
                    disableAllButtons()
                }

                "UNKNOWN" -> {
                    // Same as the HEALTHY branch, except that without power "YES" the buttons are
                    // left as they were.
                    binding.pumpRoutine.healthStatus.text = getString(R.string.healthy)
                    binding.pumpRoutine.healthStatus.setTextColor(resources.getColor(R.color.healthy_txv))
                    binding.pumpRoutine.healthLl.setBackgroundResource(R.drawable.ic_health_green)
                    binding.pumpRoutine.bgLl.setBackgroundResource(R.drawable.bg_grey)
                    if (!isTimerRunning && pumpState != DashboardViewmodel.PUMPSTATE.RUNNING.name) {
                        binding.pumpRoutine.timer.text = defaultTimerFormater()
                    }
                    binding.pumpRoutine.timer.setTextColor(resources.getColor(R.color.cB0BEC5))
                    binding.pumpRoutine.faultTimeTxv?.text = ""

                    if (powerState == "YES") {
                        if (pumpState == DashboardViewmodel.PUMPSTATE.RUNNING.name) {
                            pumpRunningState = true
                            updatePumpRunningUI()
                        } else {
                            pumpRunningState = false
                            updatePumpStoppedUI()
                        }
                    }
                }

                else -> setDefaultUI()
            }

            val ivrs = currentMasterData?.ivrs?.name
            if (!ivrs.isNullOrEmpty()) {
                // Any non-empty name other than ENABLED shows "disabled", including UNKNOWN;
                // updateOtherUIElements instead shows "-" for UNKNOWN.
                binding.pumpRoutine.ivrsState.text = if (ivrs == DashboardViewmodel.IVRS.ENABLED.name)
                    getString(R.string.enabled)
                else
                    getString(R.string.disabled)
            } else binding.pumpRoutine.ivrsState.text = "-"

            val mode = currentMasterData?.mode?.name
            if (!mode.isNullOrEmpty()) {
                // Likewise, any name other than MANUAL shows "auto" here.
                binding.pumpRoutine.modeState.text = if (mode == DashboardViewmodel.MODE.MANUAL.name)
                    getString(R.string.manual)
                else
                    getString(R.string.auto)
            } else binding.pumpRoutine.modeState.text = "-"

            val onDelayTime = currentMasterData?.onDelay?.time
            if (!onDelayTime.isNullOrEmpty()) binding.pumpRoutine.delayTime.text = onDelayTime else binding.pumpRoutine.delayTime.text = "-"

            // Runs after the fault branches, so the power badge always reflects the current power
            // state, even after setDefaultUI reset it.
            updatePowerState(powerState)
            updateTimer()

            Log.d("DASHBOARD_FRAGMENT", "Dashboard updated - User: $userType, Pump: $pumpNumber, Variant: $variantType, " +
                    "FaultState: $faultState, PowerState: $powerState, PumpState: $pumpState, TimerRunning: $isTimerRunning")
        }
    }

    /**
     * "YES" shows the on badge, NO's name the off badge, and anything else, including null and
     * UNKNOWN, the disabled badge.
     */
    private fun updatePowerState(powerState: String?) {
        when {
            powerState == "YES" -> binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_on)
            powerState == DashboardViewmodel.POWERPRESENT.NO.name -> binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_off)
            else -> binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_disable)
        }
    }

   /**
    * Current local time in the default locale, in the same pattern formatSmsTime produces.
    */
   fun getFormattedDateTime(): String {
        val currentCalendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("dd MMMM yyyy | hh:mm a", Locale.getDefault())
        return dateFormat.format(currentCalendar.time)
    }

    /**
     * The only place the run timer is persisted. Start, stop, clear and onDestroy all go through
     * it.
     */
    private fun saveTimerState(isRunning: Boolean, startTime: Long) {
        // Save directly to preferences for immediate access
        preference.savePumpTimerState(isRunning, startTime)
    }


private fun observeSmsResponse() {

    // Pump command responses go through pumpOnStates, the same path as master RUNNING and STOPPED
    // states. The pump_state observer is replaced, not added again, on each reply.
    dashboardViewModel.isReceivedPumpState.observe(viewLifecycleOwner) { isReceived ->
        dashboardViewModel.pump_state.removeObservers(viewLifecycleOwner)
        dashboardViewModel.pump_state.observe(viewLifecycleOwner) { pumpCommandResponse ->
            pumpOnStates(pumpCommandResponse.status)
        }
    }


    // Each notification is matched by exact text, including its embedded newlines and the doubled
    // space in one variant. Unlisted text changes nothing here but still triggers the refresh
    // sequence at the end.
    dashboardViewModel.notificationMessage.observe(viewLifecycleOwner) { notification ->
        val msg = notification.status

        Log.d("DASHBOARD_FRAGMENT", "Notification received: $msg")

        // Handle fault status (UI-related)
        when (msg) {

            "PUMP STOPPED\nUNDER VOLT FAULT",
            "PUMP STOPPED\nOVER VOLT FAULT",
            "PUMP STOPPED\nPHASE LOSS FAULT",
            "PUMP STOPPED\nUNBALANCE FAULT",
            "PUMP STOPPED\nPHASE REVERSAL FAULT",
            "PUMP STOPPED\nPHASE REVERSAL  FAULT",
            "PUMP STOPPED\nDRY RUN FAULT",
            "PUMP STOPPED\nTHERMAL OVERLOAD FAULT",
            "POWER NOT AVAILABLE \n CAN'T START PUMP",
            "PUMP STOP PROBLEM, CONTACT ELECTRICIAN" -> {
                // Faulty styling disables the buttons; stopForwardTimer then ends the count and
                // erases the persisted start time.
                setFaultyUI(msg)
                stopForwardTimer()
            }



            "FAULT CLEARED,ON DELAY IN PROGRESS",
            "FAULT CLEARED" -> {
                // setHealthyUI chooses the button set from master data only when that data says
                // "HEALTHY"; otherwise the buttons stay as they were.
                setHealthyUI()

            }


            "POWER RESTORED" -> {
                setHealthyUI()

                binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_on)

            }

            "POWER GONE",
            "PUMP STOPPED POWER GONE" -> {
                // updatePumpStoppedUI enables ON for non-Guest users, and disableAllButtons right
                // after overrides it, so both buttons end disabled while the power badge shows
                // off.
                updatePumpStoppedUI()
                disableAllButtons()

                binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_off)

            }
            "PUMP STARTED MANUALLY",
            "PUMP IS ALLREADY ON" -> {
                // updatePumpRunningUI already starts the count, so this startForwardTimer call
                // returns early.
                updatePumpRunningUI()
                startForwardTimer()

            }

            "PUMP STOPPED MANUALLY",
            "PUMP IS ALLREADY OFF" -> {
                // stopForwardTimer finds the count already stopped by updatePumpStoppedUI and only
                // saves the cleared state again.
                updatePumpStoppedUI()
                stopForwardTimer()
            }

        }

        // Every notification, matched or not, replaces pending fault refreshes with the
        // 200/1000/1800 ms sequence.
        scheduleFaultMessageUpdateImmediately()

    }
}
    /**
     * Called on Main from fetchFaultMessages when reading or filtering the inbox throws: the
     * header becomes blank and the list is emptied.
     */
    internal fun handleFaultFetchError() {
        binding.pumpRoutine.faultHeaderTxv.visibility=View.VISIBLE
        binding.pumpRoutine.faultHeaderTxv?.text = ""
        binding.pumpRoutine.faultTimeTxv.visibility=View.VISIBLE
        updateFaultList(ArrayList())
    }

    fun observeResponse() {
        // Nothing is drawn until SystemSettingCache reports a refresh time. Since LiveData keeps
        // only its latest value, earlier responses are simply skipped.
        dashboardViewModel.isMasterResponse.observe(viewLifecycleOwner) { masterResponse ->

            if (SystemSettingCache.hasRefreshTime()) {
                // Power check first
                if (masterResponse.powerPresent == DashboardViewmodel.POWERPRESENT.NO ||
                    masterResponse.powerPresent == DashboardViewmodel.POWERPRESENT.UNKNOWN ||
                    masterResponse.faultState == DashboardViewmodel.FAULT.ERROR ||
                    masterResponse.faultState == DashboardViewmodel.FAULT.PHASE_FAIL
                ) {

                    // No power, unknown power, ERROR or PHASE_FAIL all stop both spinners, end any
                    // count and disable the buttons.
                    stopCircularAnimation()
                    stopOffCircularAnimation()
                    if (isTimerRunning) {
                        stopForwardTimer()
                    }

                    pumpRunningState = false

                    disableAllButtons()

                    // NO maps to the off badge and UNKNOWN to the disabled badge.
                    updatePowerState(masterResponse.powerPresent.name)

                    if (masterResponse.faultState == DashboardViewmodel.FAULT.ERROR || masterResponse.faultState == DashboardViewmodel.FAULT.PHASE_FAIL) {
                        // Faulty styling is added only for the two fault states; a power-only
                        // problem keeps the current health styling.
                        setFaultyUI(masterResponse.faultState.name)
                    }

                } else {
                    binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_on)
                    // setHealthyUI runs before pumpOnStates, so the health panel is reset before
                    // the pump state picks the buttons.
                    setHealthyUI()
                    // Only RUNNING and STOPPED are passed on as pump states; any other state
                    // disables the buttons.
                    when (masterResponse.pumpState) {
                        DashboardViewmodel.PUMPSTATE.RUNNING, DashboardViewmodel.PUMPSTATE.STOPPED -> pumpOnStates(
                            masterResponse.pumpState.name
                        )

                        else -> disableAllButtons()
                    }
                }

                // Runs in both branches, so ivrs, mode, delay and the daily timer card update even
                // while faulty or without power.
                updateOtherUIElements(masterResponse)
                updateTimer()
            }
        }
    }

    private fun updateOtherUIElements(masterResponse: MasterSmsResponse) {

        // These whens are expressions over the enums, so adding an enum constant stops this from
        // compiling until the constant is handled here.
        binding.pumpRoutine.ivrsState.text = when (masterResponse.ivrs){
            DashboardViewmodel.IVRS.ENABLED -> getString(R.string.enabled)
            DashboardViewmodel.IVRS.DISABLED -> getString( R.string.disabled)
            DashboardViewmodel.IVRS.UNKNOWN-> "-"
        }

        binding.pumpRoutine.modeState.text =
            when (masterResponse.mode){
                DashboardViewmodel.MODE.MANUAL -> getString(R.string.manual)
                DashboardViewmodel.MODE.AUTO  -> getString(R.string.auto)
                DashboardViewmodel.MODE.UNKNOWN-> "-"
            }

        binding.pumpRoutine.delayTime.text = masterResponse.onDelay?.time ?: "-"
    }

    internal fun updateTimer() {
        // Builds the daily timer card and schedules its next redraw. The card is told the pump is
        // active only when it reports RUNNING, power is "YES", and the fault state is null,
        // "UNKNOWN" or "HEALTHY" (any case).
        val currentMasterData = dashboardViewModel.getMasterData()
        val pumpState = currentMasterData?.pumpState?.name
        val faultState = currentMasterData?.faultState?.name
        val powerState = currentMasterData?.powerPresent?.name

        val dailyTimerList = currentMasterData?.dailyTimer?.setTimerState(
            pumpState == DashboardViewmodel.PUMPSTATE.RUNNING.name &&
                    (faultState == null || faultState == "UNKNOWN" || faultState.equals("HEALTHY", ignoreCase = true)) &&
                    powerState == "YES",
        )

        // Only the first maxTimerLimit slots are shown, but the delay loop below considers every
        // slot.
        binding.pumpRoutine.cardTimer?.updateTimer(dailyTimerList?.take(maxTimerLimit) ?: emptyList())

        // Finds the soonest slot boundary, in ms from now; -1 means nothing to wait for. Example:
        // an ongoing slot ending in 600000 ms gives 660000 (one minute after its end). An upcoming
        // slot starting in 300000 ms then wins as the smaller value. Upcoming slots with a
        // duration of 0 or less are skipped.
        val delayTimerCallback = run {
            var delay = -1L
            dailyTimerList?.forEach {
                delay = when (it.timerState) {
                    TimerState.ONGOING, TimerState.BLOCKONGOING -> {
                        val duration = TimeUtils.getDurationWithCurrentTimeInTimeMS(it.endTimeHour, it.endTimeMin)
                        // Refresh one minute after the ongoing slot ends
                        if (delay < 0 || duration < delay) duration + 60000 else delay
                    }

                    TimerState.UPCOMING -> {
                        val duration = TimeUtils.getDurationWithCurrentTimeInTimeMS(it.startTimeHour, it.startTimeMin)
                        if (duration > 0 && (delay < 0 || duration < delay)) duration else delay
                    }

                    else -> delay
                }
            }
            delay
        }

        Log.d("dailyTimer", "daily timer list updated, list -> $currentMasterData")
        Log.d("dailyTimer", "delay time -> $delayTimerCallback")
        // The previous wait is always cancelled, so only the latest schedule survives; with -1 no
        // new job is started.
        dailyTimerJob?.cancel()
        if (delayTimerCallback >= 0) {
            dailyTimerJob = lifecycleScope.launch {
                runTimerUpdate(this, kotlin.jvm.internal.Ref.LongRef().apply { element = delayTimerCallback })
            }
        }

        // Hidden when there is no master data or no slots, so an empty card is never shown.
        binding.pumpRoutine.cardTimer?.visibility = if (dailyTimerList.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Styles the panel as faulty, blanks the timer and disables both buttons. It does not stop the
     * count or touch pumpRunningState; callers such as observeSmsResponse do that.
     */
    fun setFaultyUI(fault: String) {
        binding.pumpRoutine.healthStatus.text = getString(R.string.faulty)
        binding.pumpRoutine.healthStatus.setTextColor(resources.getColor(R.color.faulty_txv))
        binding.pumpRoutine.healthLl.setBackgroundResource(R.drawable.ic_health_red)
        binding.pumpRoutine.bgLl.setBackgroundResource(R.drawable.bg_red)

        binding.pumpRoutine.timer.text = "-"
        binding.pumpRoutine.timer.setTextColor(resources.getColor(R.color.faulty_txv))


        disableAllButtons()
    }




    /**
     * Styles the panel as healthy and resets the timer text unless counting. Only when master data
     * says "HEALTHY" with power "YES" does it pick running or stopped buttons; with "UNKNOWN" the
     * buttons stay as they were.
     */
    fun setHealthyUI() {
        binding.pumpRoutine.healthStatus.text = getString(R.string.healthy)
        binding.pumpRoutine.healthStatus.setTextColor(resources.getColor(R.color.healthy_txv))
        binding.pumpRoutine.healthLl.setBackgroundResource(R.drawable.ic_health_green)
        binding.pumpRoutine.bgLl.setBackgroundResource(R.drawable.bg_grey)

        if (!isTimerRunning) {
            binding.pumpRoutine.timer.text = defaultTimerFormater()
        }

        binding.pumpRoutine.timer.setTextColor(resources.getColor(R.color.cB0BEC5))

        binding.pumpRoutine.faultTimeTxv?.text=""

        val currentMasterData = dashboardViewModel.getMasterData()
        val faultState = currentMasterData?.faultState?.name
        if (faultState.equals("HEALTHY")) {
            val powerState = dashboardViewModel.getMasterData()?.powerPresent?.name
            if (powerState.equals("YES")) {
                // Check actual pump state from data
                val actualPumpState = dashboardViewModel.getMasterData()?.pumpState?.name
                if (actualPumpState.equals("RUNNING")) {
                    updatePumpRunningUI()
                } else {
                    updatePumpStoppedUI()
                }
            }
        }
    }

    /**
     * Puts every panel field back to placeholders. resetButtonStates then also restores labels and
     * rotation, beyond what disableAllButtons does. The daily timer card stays hidden until
     * updateTimer finds slots again.
     */
    fun setDefaultUI() {

        Log.d("DASHBOARD_FRAGMENT", "Setting default UI")

        binding.pumpRoutine.healthStatus.text = "-"
        binding.pumpRoutine.healthStatus.setTextColor(resources.getColor(R.color.healthy_txv))
        binding.pumpRoutine.healthLl.setBackgroundResource(R.drawable.ic_health_green)
        binding.pumpRoutine.bgLl.setBackgroundResource(R.drawable.bg_grey)

        // Default timer display
        binding.pumpRoutine.timer.text = defaultTimerFormater()
        binding.pumpRoutine.timer.setTextColor(resources.getColor(R.color.cB0BEC5))

        binding.pumpRoutine.ivrsState.text = "-"
        binding.pumpRoutine.modeState.text = "-"
        binding.pumpRoutine.delayTime.text = "-"

        // Reset power status background
        binding.pumpRoutine.pumpStatus.setBackgroundResource(R.drawable.ic_txt_disable)


        // Clear fault section
        binding.pumpRoutine.faultTimeTxv?.text=""

        binding.pumpRoutine.faultHeaderTxv.visibility=View.VISIBLE
        binding.pumpRoutine.faultHeaderTxv?.text = getString(R.string.no_fault_detected)
        binding.pumpRoutine.faultTimeTxv.visibility=View.VISIBLE

        // Disable all buttons
        disableAllButtons()

        // Reset button states
        resetButtonStates()


        // HIDE the daily timer card in default state
        binding.pumpRoutine.cardTimer?.visibility = View.GONE

    }

    // Reset all button states in one place

    private fun resetButtonStates() {
        // Reset ON button
        binding.pumpRoutine.onCv.isEnabled = false
        binding.pumpRoutine.onCv.isClickable = false
        binding.pumpRoutine.onImv?.setImageResource(R.drawable.ic_power_disable_on)
        binding.pumpRoutine.onImv?.rotation = 0f
        binding.pumpRoutine.pumpOnTxv?.text = getString(R.string.ON)
        binding.pumpRoutine.pumpOnTxv?.setTextColor(resources.getColor(R.color.cADD7BD))

        // Reset OFF button
        binding.pumpRoutine.offCv.isEnabled = false
        binding.pumpRoutine.offCv.isClickable = false
        binding.pumpRoutine.offImv?.setImageResource(R.drawable.ic_pump_disable_off)
        binding.pumpRoutine.offImv?.rotation = 0f
        binding.pumpRoutine.pumpOffTxv?.text = getString(R.string.OFF)
        binding.pumpRoutine.pumpOffTxv?.setTextColor(resources.getColor(R.color.cF4C4C3))
    }


    /**
     * Public resets for the reply flags that gate the ON and OFF taps; each one clears only the
     * flags it names.
     */
    fun resetSmsStates() {
        isSmsReceived = false
        isPumpOffReceived = false
        Log.d("DASHBOARD_FRAGMENT", "SMS states reset")
    }

    fun resetPowerButtonState() {
        isSmsReceived = false
        Log.d("DASHBOARD_FRAGMENT", "Power button state reset")
    }

    fun resetPumpOffState() {
        isPumpOffReceived = false
        Log.d("DASHBOARD_FRAGMENT", "Pump off state reset")
    }

    /**
     * Rebuilds the count from preferences. A run saved as running less than 24 hours ago resumes
     * counting when the pump still runs (per master data or the local flag), health is "UNKNOWN"
     * or "HEALTHY" and power is "YES". Example: a start saved 2 h ago resumes at 02 : 00 : 00. If
     * the pump has stopped, the elapsed time is shown but not counted. Runs outside the window are
     * cleared.
     */
    private fun restoreTimerState() {
        val wasRunning = preference.isPumpTimerRunning()
        val savedStartTime = preference.getPumpTimerStartTime()
        val pumpState = dashboardViewModel.getMasterData()?.pumpState?.name
        val healthState = dashboardViewModel.getMasterData()?.faultState?.name
        val powerState = dashboardViewModel.getMasterData()?.powerPresent?.name

        Log.d("DASHBOARD_FRAGMENT", "Restoring state - wasRunning: $wasRunning, savedStartTime: $savedStartTime, " +
                "pumpState: $pumpState, health: $healthState, power: $powerState")

        when {
            wasRunning && savedStartTime > 0 &&
                    (pumpState == DashboardViewmodel.PUMPSTATE.RUNNING.name || pumpRunningState) &&
                    (healthState == "UNKNOWN" || healthState == "HEALTHY") &&
                    powerState == "YES" -> {

                val currentTime = System.currentTimeMillis()
                val serviceElapsedTime = currentTime - savedStartTime
                Log.d("DASHBOARD_FRAGMENT","Timer elapsed time step 0.1:"+"current time $currentTime"+"+ elapsetime $serviceElapsedTime");


                // Only restore a run that started within the last 24 hours
                if (serviceElapsedTime < 86400000L && serviceElapsedTime > 0) {


                    // startForwardTimer reads the same saved start, so these values survive its
                    // call.
                    timerStartTime = savedStartTime
                    currentElapsedTime = serviceElapsedTime
                    pumpRunningState = true

                    startForwardTimer()
                    Log.d("DASHBOARD_FRAGMENT","Timer elapsed time step 2: "+serviceElapsedTime);
                    // Draws the restored value straight away instead of waiting for the first
                    // tick.
                    updateTimerDisplay(serviceElapsedTime)

                    Log.d("DASHBOARD_FRAGMENT", "Timer state restored - elapsed time: $serviceElapsedTime")
                } else {
                    Log.d("DASHBOARD_FRAGMENT", "Timer state cleared - invalid elapsed time: $serviceElapsedTime")
                    clearTimerState()
                }
            }
            // Timer was saved as running but the pump is not running now
            wasRunning && savedStartTime > 0 -> {
                val serviceElapsedTime = System.currentTimeMillis() - savedStartTime
                // Same 24 hour window; a start time in the future (elapsed 0 or less) is treated
                // as invalid and cleared.
                if (serviceElapsedTime < 86400000L && serviceElapsedTime > 0) {
                    Log.d("DASHBOARD_FRAGMENT","Timer elapsed time: step3" + serviceElapsedTime);
                    updateTimerDisplay(serviceElapsedTime)
                    Log.d("DASHBOARD_FRAGMENT", "Timer time preserved but stopped - elapsed time: ${formatElapsedTime(serviceElapsedTime)}")
                } else {

                    clearTimerState()
                }
            }
            // Otherwise the default display is left to updateUIBasedOnCurrentState
        }

        // Update UI based on current states
        updateUIBasedOnCurrentState()
    }

    /**
     * Clears the count in memory and in preferences and shows the default text. forwardTimer is
     * not cancelled here, but its ticks draw nothing once isTimerRunning is false.
     */
    private fun clearTimerState() {
        isTimerRunning = false
        timerStartTime = 0L
        currentElapsedTime = 0L

        saveTimerState(false, 0L)

        // Default display with timer format
        binding.pumpRoutine.timer.text = defaultTimerFormater()
        binding.pumpRoutine.timer.setTextColor(resources.getColor(R.color.cB0BEC5))
        Log.d("DASHBOARD_FRAGMENT", "Timer state cleared completely")
    }
    /**
     * Redraws from cached master data as soon as the send succeeds, without waiting for the pump's
     * reply.
     */
    private fun updateUIForSmsSuccess() {
        refreshDashboardData()
    }

    private fun updateUIForSmsError(error: String) {
        // The error text from the view model is appended after the localized communication_error
        // message.
        Toast.makeText(requireContext(), "${resources.getString(R.string.communication_error)} $error", Toast.LENGTH_SHORT).show()
    }

    private fun refreshDashboardData() {
        updateDashboardInfo()
    }

    private fun requestStatusUpdate(command: String) {
        val pumpNumber = preference.pumpNumber
        if (!pumpNumber.isNullOrEmpty()) {
            sendSmsCommand(pumpNumber, command)
        }
    }

    /**
     * The host activity does the actual sending; this method only forwards the number and command.
     */
    private fun sendSmsCommand(phoneNumber: String, command: String) {
        val activity = requireActivity() as DashboardActivity
        activity.sendSmsFromFragment(phoneNumber, command)
        Log.d("DASHBOARD_FRAGMENT", "Sending SMS command: $command to $phoneNumber")
    }

    fun refreshData() {
        refreshDashboardData()
    }

    /**
     * Without a configured pump number nothing is sent and a toast explains why. Callers that
     * already started a spinner keep it until its 30 second timeout.
     */
    fun sendPumpCommand(command: String) {
        val pumpNumber = preference.pumpNumber
        if (!pumpNumber.isNullOrEmpty()) {
            sendSmsCommand(pumpNumber, command)
        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.no_pump_conf), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fixed command string for starting; stopPump sends its own fixed string the same way.
     */
    fun startPump() {
        sendPumpCommand("1#")
    }

    fun stopPump() {
        sendPumpCommand("2#")
    }

    /**
     * Order: re-publish master data first, then rebuild the timer, which also picks the button
     * set, then redraw the panel. After that come an immediate fault read and a fresh refresh
     * sequence replacing any pending one.
     */
    override fun onResume() {
        super.onResume()
        Log.d("DASHBOARD_FRAGMENT", "onResume called - restoring state")
        updateLiveDataState()
        restoreTimerState()
        updateDashboardInfo()
        fetchFaultMessages()
        faultUpdateJob?.cancel();
        scheduleFaultMessageUpdateImmediately()
    }


    /**
     * Only logs: the start time is already persisted whenever the count starts or stops, so
     * nothing needs saving here.
     */
    override fun onPause() {
        super.onPause()
        Log.d("DASHBOARD_FRAGMENT", "onPause called - saving timer state")

        if (isTimerRunning) {
            val startTime = timerStartTime
            if (startTime > 0) {
                Log.d("DASHBOARD_FRAGMENT", "Timer state saved - start time: $startTime, elapsed: $currentElapsedTime")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.d("DASHBOARD_FRAGMENT", "onDestroy called - cleaning up")

        // Clean up timers
        forwardTimer?.cancel()


        // Clean up animations
        rotationAnimator?.cancel()
        offRotationAnimator?.cancel()

        // Save final timer state if running
        if (isTimerRunning) {
            // Saves the running start time again so the next restoreTimerState can resume the
            // count.
            saveTimerState(true, timerStartTime)
        }
    }


    /**
     * Re-publish the current master data, or initialize defaults when there is none
     */


    private fun updateLiveDataState() {
        // Get current master data
        val currentMasterResponse = dashboardViewModel.getMasterData()


        // With data present it is handed back to the view model to publish again; with none, the
        // view model initializes its defaults.
        currentMasterResponse?.let { response ->
            dashboardViewModel.updateMasterResponse(response)
        } ?: run {

        dashboardViewModel.initializeDefaultValues()
        }

    }

    /**
     * Handles RUNNING/STOPPED from master data and reply texts from the pump. Start texts match
     * anywhere in the string, ignoring case, and are acted on only when master data says
     * "HEALTHY". For example, "PUMP STARTED IN AUTO MODE" with fault "UNKNOWN" changes nothing.
     * Stop texts match by prefix, so fault texts beginning "PUMP STOPPED" take the stop path.
     * Faulty texts are checked last.
     */
    fun pumpOnStates(state: String) {
        // ✅ Handle RUNNING status
        if (DashboardViewmodel.PUMPSTATE.RUNNING.name == state ||
            state.contains("PUMP STARTED IN AUTO MODE", true) ||
            state.contains("PUMP STARTED MANUALLY", true) ||
            state.contains("PUMP STARTED", true) ||
            state.contains("PUMP IS ALLREADY ON", true)) {

            val currentMasterData = dashboardViewModel.getMasterData()
            val faultState = currentMasterData?.faultState?.name

            if (faultState.equals("HEALTHY")) {
                pumpRunningState=true;

                stopCircularAnimation();

                // These values are kept only when no start time is persisted; startForwardTimer
                // prefers a saved one.
                if (!isTimerRunning) {

                    timerStartTime = System.currentTimeMillis()
                    currentElapsedTime = 0L // Start fresh
                }

                startForwardTimer()

                val powerState = dashboardViewModel.getMasterData()?.powerPresent?.name
                // Without power "YES", the count still starts but the button set is left
                // unchanged.
                if (powerState == "YES") {
                    updatePumpRunningUI()
                }
            }

        }
        // ✅ Handle STOPPED status - Always stop timer
        else if ("STOPPED" == state ||
            state.startsWith("PUMP IS ALLREADY OFF", true) ||
            state.startsWith("PUMP IS ALREADY OFF", true) ||
            state.startsWith("PUMP STOPPED", true) ||
            state.startsWith("PUMP STOPPED MANUALLY", true)) {

            Log.d("DASHBOARD_FRAGMENT", "PUMP_STOPPED_MANUALLY - Stopping timer")
            pumpRunningState=false;


            // The OFF spinner ends and OFF is re-enabled even before the stopped button set is
            // applied below.
            stopOffCircularAnimation()

            // ✅ ALWAYS stop timer when STOPPED status received
            if (isTimerRunning) {
                stopForwardTimer()
            }

            val currentMasterData = dashboardViewModel.getMasterData()
            val actualPowerState = currentMasterData?.powerPresent?.name
            val actualFaultState = currentMasterData?.faultState?.name

                // Update UI only if conditions are met
                if (actualPowerState == "YES" &&
                    (actualFaultState == "UNKNOWN" ||
                            actualFaultState == "HEALTHY")) {
                    updatePumpStoppedUI()
            }
        }
        // ✅ Handle FAULTY status - stop all timers and reset states
        else if (state.startsWith("PUMP IN FAULTY STATE", true) ||
            state.startsWith("PUMP START PROBLEM, CONTACT ELECTRICIAN", true)) {

            Log.d("DASHBOARD_FRAGMENT", "PUMP_FAULTY - Stopping timer and disabling buttons")

            pumpRunningState=false;

            // ✅ Stop ALL timers and circular animations immediately
            if (isTimerRunning) {
                stopForwardTimer()
            }

            // Both spinners stop, then disableAllButtons overrides the buttons they re-enabled.
            stopCircularAnimation()

            stopOffCircularAnimation()



            disableAllButtons()

            scheduleFaultMessageUpdateImmediately()

        }
    }

}
