/*
 * Shows a Material bottom sheet that asks for a time in minutes and returns the typed text through
 * a listener. showSheet writes the title, button text, label, refresh flag, initial value and user
 * mode into the arguments bundle, and onCreate reads them back before the view is built. A text
 * watcher allows at most two decimal places, caps the value at MAX_TIME, and keeps the submit
 * button in step with the field. Submit hands the raw text to the callback and closes the sheet,
 * and refresh spins the icon and notifies the callback. A caller can push a new value into an open
 * sheet with updateEditTextValue.
 */
package com.draroria.smartfarmerapp.ui.settings.bottomSheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.databinding.BottomSheetEnterTimeBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EnterTimeBottomSheet : BottomSheetDialogFragment() {

    /**
     * These fields keep their defaults when the fragment has no arguments; otherwise onCreate
     * fills them.
     */
    private var sheetTitle: String? = null
    private var buttonText: String? = null
    private var editTextLabelResId: Int? = null
    private var isRefreshingEnable = true
    private var initialValue: String? = null
    private var isUserMode: Boolean = false

    private var _binding: BottomSheetEnterTimeBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws.
     */
    val binding get() = _binding!!

    var callBack: EnterTimeCallBackListener? = null

    companion object {
        const val TITLE = "BOTTOM_SHEET_TITLE"
        const val BUTTON_TEXT = "BUTTON_TEXT"
        const val EDIT_TEXT_LABEL = "EXIT_TEXT_LABEL"
        const val REFRESHING_STATE = "REFRESHING_STATE"
        const val INITIAL_VALUE = "INITIAL_VALUE"
        const val IS_USER_MODE = "IS_USER_MODE"
        const val TAG = "ENTER_TIME_BOTTOM_SHEET"
        /**
         * The limit is in minutes, the unit shown beside the field; the watcher replaces any
         * larger entry with it.
         */
        const val MAX_TIME = 15

        fun showSheet(
            fragmentManager: FragmentManager,
            title: String,
            buttonText: String,
            editTextLabelId: Int,
            isRefreshingEnable: Boolean,
            initialValue:String?= null,
            isUserMode: Boolean= false,
            callBackListener: EnterTimeCallBackListener
        ): EnterTimeBottomSheet {
            val existingFragment = fragmentManager.findFragmentByTag(TAG)
            // When a sheet with this tag is already visible, it is returned unchanged, and the new
            // title, values and listener are ignored.
            return if (existingFragment != null && existingFragment.isVisible) {
                (existingFragment as EnterTimeBottomSheet)
            } else {
                val newInstance = EnterTimeBottomSheet()
                val args = Bundle().apply {
                    putString(TITLE, title)
                    putString(BUTTON_TEXT, buttonText)
                    putInt(EDIT_TEXT_LABEL, editTextLabelId)
                    putBoolean(REFRESHING_STATE, isRefreshingEnable)
                    putString(INITIAL_VALUE, initialValue)
                    putBoolean(IS_USER_MODE, isUserMode)
                }
                newInstance.apply {
                    arguments = args
                    // The callback is a plain field, not an argument, so a sheet recreated by the
                    // system starts with callBack set to null and closes itself in onCreate.
                    callBack = callBackListener
                }.also { it.show(fragmentManager, TAG) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            sheetTitle = args.getString(TITLE)
            buttonText = args.getString(BUTTON_TEXT)
            editTextLabelResId = args.getInt(EDIT_TEXT_LABEL)
            // getBoolean returns false when the key is absent, which overrides the true default;
            // showSheet always writes the key.
            isRefreshingEnable = args.getBoolean(REFRESHING_STATE)
            initialValue = args.getString(INITIAL_VALUE)
            isUserMode = args.getBoolean(IS_USER_MODE)
        }
        // A sheet that the system recreates has lost its callback, so it closes instead of taking
        // input that would go nowhere.
        if (callBack == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        isCancelable = true
        dialog.setCanceledOnTouchOutside(true)

        // Once the dialog is shown, the Material sheet container gets the app background and is
        // forced to the expanded state, so it opens fully instead of at its peek height.
        dialog.setOnShowListener { di ->
            val sheetDialog = di as? BottomSheetDialog
            val bottomSheet = sheetDialog
                ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(R.drawable.bg_bottom_sheet)
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = BottomSheetEnterTimeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After dismissal, submit and refresh clicks no longer reach the caller.
        callBack = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views, which the fragment may outlive.
        _binding = null
    }

    private fun initView() {
        binding.apply {
            title.text = sheetTitle ?: ""
            btnSubmit.text = buttonText ?: ""
            // In user mode the button starts enabled and the field is disabled; otherwise the
            // button is enabled only while the field holds text.
            btnSubmit.isEnabled = isUserMode
            tvEditHint.text = editTextLabelResId?.let {
                // fromHtml lets the label string resource carry markup.
                Html.fromHtml(getString(it))
            } ?: ""
            with(inEditText) {
                setTextUnit(getString(R.string.label_minutes))
                setHint(getString(R.string.label_enter_time))
                // No signed flag is set, so a minus sign cannot be typed.
                setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }
            ivRefreshIc.isEnabled = isRefreshingEnable
            if (!initialValue.isNullOrEmpty()) {
                inEditText.setEditText(initialValue!!)
                // For example, initial value "5" in normal mode enables the button; in user mode
                // it is enabled whatever the value.
                btnSubmit.isEnabled = isUserMode || !inEditText.getEditText().isBlank()
            }
            if (isUserMode) binding.inEditText.disableEditText() else binding.inEditText.enableEditText()


            binding.inEditText.addTextChangeWatcher(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val inputText = s.toString()
                    // Allow at most two digits after the decimal point
                    if(inputText.contains(".")) {
                        val dotSplit = inputText.split(".")
                        // For "1.234", the split gives ["1","234"]; the fraction has 3 digits, so
                        // the last character is deleted, leaving "1.23", and the rest of the check
                        // is skipped.
                        if(dotSplit.size > 1 && dotSplit[1].length>2) {
                            s?.delete(s.length-1, s.length)
                            return
                        }
                    }
                    // Clamp the entered time to the maximum
                    val value = inputText.toDoubleOrNull()
                    // For example, "20" or "15.5" parses above 15.0 and becomes "15" with the
                    // cursor moved to the end; exactly "15" is kept.
                    if (inputText.isNotEmpty() && value != null && value > MAX_TIME.toDouble()) {
                        binding.inEditText.setEditText("15")
                        binding.inEditText.setSelection(binding.inEditText.getEditText().length)
                    }
                    // Unlike initView, this check ignores user mode.
                    binding.btnSubmit.isEnabled =
                        !binding.inEditText.getEditText().isBlank()
                }
            })
        }
    }

    private fun initListener() {
        binding.btnSubmit.setOnClickListener {
            // The text is passed unparsed, so the listener must handle decimals such as "7.5".
            callBack?.onCLickSubmit(binding.inEditText.getEditText())
            dismiss()
        }
        binding.ivRefreshIc.setOnClickListener {
            // Each click adds another full turn over 500 ms. When isRefreshingEnable disabled the
            // icon, Android does not deliver the click.
            it.animate()
                .rotationBy(360f)
                .setDuration(500)
                .start()
            // The callback runs at once and does not wait for the animation.
            callBack?.onClickRefresh()
        }
    }

    interface EnterTimeCallBackListener {
        /**
         * Receives the field text exactly as shown, already capped at MAX_TIME.
         */
        fun onCLickSubmit(no: String)
        fun onClickRefresh()
    }

    fun updateEditTextValue(newValue: String) {
        // Does nothing while the sheet has no view, either before onCreateView or after
        // onDestroyView.
        _binding?.inEditText?.setEditText(newValue)
    }
}
