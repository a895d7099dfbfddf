/*
 * Shows a bottom sheet with a title, a tap-to-open dropdown of strings, a refresh icon and a
 * submit button, and reports the chosen string or a refresh tap to a listener. showSheet packs the
 * texts, the items and the starting index into the fragment arguments. onCreate copies them into
 * fields, and initView and initListener bind those fields once the view exists. The starting index
 * is kept as a baseline, and submit is enabled only after the user picks an item that differs from
 * it and is not index 0. updateSpinnerItems can replace the list while the sheet is open, and
 * doing so also resets that baseline.
 */
package com.draroria.smartfarmerapp.ui.settings.bottomSheet

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.SpinnerAdapter
import com.draroria.smartfarmerapp.databinding.BottomSheetEnterTimeSpinnerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EnterTimeSpinnerBottomSheet : BottomSheetDialogFragment() {
    private var _binding: BottomSheetEnterTimeSpinnerBinding? = null
    /**
     * Non-null view binding that throws if read before onCreateView or after onDestroyView,
     * because _binding is null then.
     */
    val binding get() = _binding!!

    private var sheetTitle: String? = null
    private var buttonText: String? = null
    private var spinnerLabelId: Int? = null

    private var isRefreshingEnable: Boolean = true

    private var spinnerItems: List<String> = listOf()
    private var selectedPosition = 0
    /**
     * Baseline index taken from the arguments or from the last updateSpinnerItems call; picking
     * this same index again counts as no change.
     */
    private var initialSelectedPosition = 0  // Tracks the initial selection
    /**
     * Holds only the most recently opened dropdown, so onDestroyView can close it together with
     * the view.
     */
    private var dropdownPopup: PopupWindow? = null


    var callBack: EnterTimeSpinnerCallBackListener? = null

    companion object {
        const val TAG = "ENTER_TIME_SPINNER_BOTTOM_SHEET"
        const val TITLE = "BOTTOM_SHEET_TITLE"
        const val BUTTON_TEXT = "BUTTON_TEXT"
        const val SPINNER_LABEL = "SPINNER_LABEL"
        const val REFRESHING_STATE = "REFRESHING_STATE"

        const val SPINNER_ITEMS = "SPINNER_ITEMS"
        const val SELECTED_POSITION = "SELECTED_POSITION"

        fun showSheet(
            fragmentManager: FragmentManager,
            title: String,
            buttonText: String,
            spinnerLabelId: Int,
            spinnerItems: List<String>,
            selectedPosition: Int = 0,
            isRefreshingEnable: Boolean,
            callBackListener: EnterTimeSpinnerCallBackListener,

            ): EnterTimeSpinnerBottomSheet {
            // If a sheet is already visible under TAG, it is returned as it is: the given title,
            // items and listener are not applied to it.
            val existingSheet =
                fragmentManager.findFragmentByTag(TAG)
            return if (existingSheet != null && existingSheet.isVisible) {
                existingSheet as EnterTimeSpinnerBottomSheet
            } else {
                val newSheet = EnterTimeSpinnerBottomSheet()
                val bundle = Bundle().apply {
                    putString(TITLE, title)
                    putString(BUTTON_TEXT, buttonText)
                    putInt(SPINNER_LABEL, spinnerLabelId)

                    // Copied into an ArrayList because the bundle stores string lists only as an
                    // ArrayList.
                    putStringArrayList(SPINNER_ITEMS, ArrayList(spinnerItems))
                    putInt(SELECTED_POSITION, selectedPosition)
                    putBoolean(REFRESHING_STATE, isRefreshingEnable)

                }
                newSheet.arguments = bundle
                // The listener is not stored in the bundle, so a sheet that Android recreates from
                // its arguments has a null callBack and closes itself in onCreate.
                newSheet.callBack = callBackListener
                newSheet.show(fragmentManager, TAG)
                newSheet
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sheetTitle = it.getString(TITLE)
            buttonText = it.getString(BUTTON_TEXT)
            spinnerLabelId = it.getInt(SPINNER_LABEL)
            isRefreshingEnable = it.getBoolean(REFRESHING_STATE)
            spinnerItems = it.getStringArrayList(SPINNER_ITEMS) ?: emptyList()
            // A missing key falls back to 0, which is the index treated as the hint.
            selectedPosition = it.getInt(SELECTED_POSITION, 0)
            initialSelectedPosition = selectedPosition

        }
        // A sheet that the system recreates has lost its callback, so it closes instead of taking
        // input that would go nowhere.
        if (callBack == null) dismiss()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        isCancelable = true
        dialog.setCanceledOnTouchOutside(true)

        // The sheet container exists only once the dialog is shown, so the custom background and
        // the fully expanded state are applied in the show listener.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as? BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.drawable.bg_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetEnterTimeSpinnerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the listener so that nothing is reported after the sheet has closed.
        callBack = null
    }

    override fun onDestroyView() {
        // The popup is anchored to a view in this layout, so it is closed before the binding is
        // released.
        dropdownPopup?.dismiss()
        dropdownPopup = null
        super.onDestroyView()
        _binding = null
    }

    private fun initView() {
        binding.title.text = sheetTitle ?: ""
        binding.btnSubmit.text = buttonText ?: ""

        // The label string is parsed as HTML, so any markup in it is shown as styled text.
        binding.tvSpinnerHint.text = spinnerLabelId?.let { labelId ->
            Html.fromHtml(getString(labelId))
        } ?: ""

        // A disabled view does not deliver clicks, so onClickRefresh fires only when the caller
        // enabled refreshing.
        binding.ivRefreshIc.isEnabled = isRefreshingEnable

        // Set initial spinner value and appearance
        if (spinnerItems.isNotEmpty()) {
            updateSpinnerValue(selectedPosition)
        }
    }

    private fun setHighlightState(highlight: Boolean) {
        val backgroundRes = if (highlight) {
            R.drawable.bg_spinner_highlighted
        } else {
            R.drawable.bg_spinner_normal
        }

        binding.spTimeSelection.background = ContextCompat.getDrawable(
            requireContext(),
            backgroundRes
        )
    }

    /**
     * Positions outside the list are ignored, so the text, the highlight and the button all stay
     * unchanged. Example with initialSelectedPosition 2: picking 3 highlights the field and
     * enables submit. Picking 2 again, or picking 0, restores the normal background and disables
     * submit.
     */
    private fun updateSpinnerValue(position: Int) {
        if (position >= 0 && position < spinnerItems.size) {
            binding.tvSpinnerValue.text = spinnerItems[position]
            selectedPosition = position

            // Update spinner appearance based on selection
            val isSelectedDifferentFromInitial = position != initialSelectedPosition &&
                    position != 0 // Position 0 is treated as the hint

            setHighlightState(isSelectedDifferentFromInitial)

            // Enable/disable button based on whether a different item is selected
            binding.btnSubmit.isEnabled = position != 0 && // Not the hint
                    selectedPosition != initialSelectedPosition
        }
    }

    private fun showDropdown() {
        if (spinnerItems.isEmpty()) return  // Check if items exist

        // Each call builds a new popup and replaces the stored reference to the previous one.
        val popupWindow = PopupWindow(context).also { dropdownPopup = it }
        // Tapping a row makes it the selection through updateSpinnerValue, and then the popup
        // closes.
        val adapter = SpinnerAdapter(
            context = requireContext(),
            items = spinnerItems,
            onItemClick = { position ->
                updateSpinnerValue(position)
                popupWindow.dismiss()
            },
            itemLayoutRes = R.layout.spinner_item_small,
        )

        val listView = ListView(context).apply {
            this.adapter = adapter
            divider = ContextCompat.getDrawable(
                context,
                R.drawable.spinner_divider
            )


            // Set precise divider height
            dividerHeight = 1
            background = ContextCompat.getDrawable(context, R.drawable.spinner_popup_background)
            // Deferred until the list has been laid out, so that it opens scrolled to the current
            // selection.
            post {
                if (selectedPosition >= 0 && selectedPosition < spinnerItems.size) {
                    setSelection(selectedPosition)
                }
            }
        }

        popupWindow.apply {
            contentView = listView
            // The popup matches the width of the field it drops from and opens 8 pixels below it.
            width = binding.spTimeSelection.width
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            // Being focusable and outside-touchable, the popup closes when the user taps outside
            // it.
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = 8f

            showAsDropDown(binding.spTimeSelection, 0, 8)
        }
    }

    private fun initListener() {
        binding.btnSubmit.setOnClickListener {
            // Sends an empty string if the index is out of range, for example after the list was
            // replaced with an empty one.
            val value = if (selectedPosition >= 0 && selectedPosition < spinnerItems.size) {
                spinnerItems[selectedPosition]
            } else ""

            callBack?.onClickSubmit(value)
            dismiss()
        }

        binding.ivRefreshIc.setOnClickListener {
            // Turns the icon one full rotation over 500 ms as feedback; what a refresh does is
            // left to the listener.
            it.animate().rotationBy(360f).setDuration(500).start()
            callBack?.onClickRefresh()
        }

        binding.spTimeSelection.setOnClickListener {
            showDropdown()
        }
    }

    /**
     * Replaces the items and makes newSelectedPosition both the current and the baseline
     * selection, so submit stays disabled until the user picks another item. The arguments are
     * rewritten to match the new list. The views are updated only while the binding exists; before
     * the view is created, initView reads the fields instead. Any exception is caught and only
     * printed.
     */
    fun updateSpinnerItems(newItems: List<String>, newSelectedPosition: Int = 0) {
        try {
            spinnerItems = newItems
            selectedPosition = newSelectedPosition
            initialSelectedPosition = newSelectedPosition  // Update initial selection
            arguments?.putStringArrayList(SPINNER_ITEMS, ArrayList(newItems))
            arguments?.putInt(SELECTED_POSITION, newSelectedPosition)

            if (_binding != null) {
                updateSpinnerValue(newSelectedPosition)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Implemented by the caller: onClickSubmit receives the text of the chosen item, and
     * onClickRefresh is called on each enabled refresh tap.
     */
    interface EnterTimeSpinnerCallBackListener {
        fun onClickSubmit(selectedItem: String)
        fun onClickRefresh()

    }

}
