/*
 * Shows a bottom sheet with two selectors, one for user type and one for variant, pre-selected
 * from the values given to showSheet. When save is tapped, it sends the two current selections to
 * a callback. showSheet stores the starting values in the fragment arguments and keeps the
 * callback on the instance. onCreate then reads the arguments, and onViewCreated fills the
 * selectors before wiring the save button. The callback is cleared when the sheet is dismissed, so
 * only a save tap made while the sheet is open can reach it.
 */
package com.draroria.smartfarmerapp.ui.settings.bottomSheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.databinding.BottomSheetRegistrationBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RegistrationBottomSheet : BottomSheetDialogFragment() {
    private var _binding: BottomSheetRegistrationBinding? = null
    /**
     * Throws if read outside the view lifecycle, because _binding is null then.
     */
    val binding get() = _binding!!

    // Fields to hold arguments
    private var userType: String? = null
    private var variantType: String? = null

    /**
     * Set only by showSheet and never restored from the arguments.
     */
    private var registrationCallBack: RegistrationCallBack? = null

    companion object {
        const val TAG = "REGISTRATION_BOTTOM_SHEET"
        const val USER_TYPE = "USER_TYPE"
        const val VARIANT_TYPE = "VARIANT_TYPE"

        fun showSheet(
            fragmentManager: FragmentManager,
            userType: String,
            variantType: String,
            registrationCallBack: RegistrationCallBack
        ): RegistrationBottomSheet {
            // If a sheet is already visible under TAG, it is returned as it is, without the new
            // starting values or the new callback.
            val existingSheet = fragmentManager.findFragmentByTag(TAG)
            return if (existingSheet != null && existingSheet.isVisible) {
                existingSheet as RegistrationBottomSheet
            } else {
                val newSheet = RegistrationBottomSheet()
                val bundle = Bundle().apply {
                    putString(USER_TYPE, userType)
                    putString(VARIANT_TYPE, variantType)
                }
                newSheet.arguments = bundle
                // The callback is not part of the bundle, so a recreated sheet has no callback and
                // closes itself in onCreate.
                newSheet.registrationCallBack = registrationCallBack

                newSheet.show(fragmentManager, TAG)

                newSheet
            }
        }

        interface RegistrationCallBack {
            fun onCallBack(userType: String, variantType: String)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retrieve arguments in onCreate
        arguments?.let {
            userType = it.getString(USER_TYPE)
            variantType = it.getString(VARIANT_TYPE)
        }
        // A sheet that the system recreates has lost its callback, so it closes instead of taking
        // input that would go nowhere.
        if (registrationCallBack == null) dismiss()
    }

    /**
     * Cancelable, and a touch outside closes the sheet without saving. The sheet container exists
     * only once the dialog is shown, so its background and expanded state are set in the show
     * listener.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        isCancelable = true
        dialog.setCanceledOnTouchOutside(true)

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
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetRegistrationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSpinners()
        initListener()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After this point no callback fires, even if a click is still being handled.
        registrationCallBack = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initListener() {

        binding.btnSaveDetails.setOnClickListener {
            // Values are read from the selectors at the time of the tap, not from the starting
            // arguments.
            val userSelectedType = binding.spUserType.getSelectedItem()
            val variantSelectedType = binding.spVariantType.getSelectedItem()


            // A null selection is passed on as an empty string.
            registrationCallBack?.onCallBack(userSelectedType ?: "", variantSelectedType ?: "")

            this@RegistrationBottomSheet.dismiss()
        }
    }

    private fun setupSpinners() {

        // Fixed option lists; a starting value must equal one of these strings exactly to be
        // pre-selected.
        val userTypeItems = listOf("Master", "User")
        val variantTypeItems = listOf("BCHMC", "BCHMC+", "BCH SMART PRO")

        // Set the items to the custom spinner
        binding.spUserType.setItems(userTypeItems)
        binding.spVariantType.setItems(variantTypeItems)

        // Set pre-selected values from arguments
        userType?.let { type ->
            val index = userTypeItems.indexOf(type)
            if (index != -1) {
                binding.spUserType.setSelection(index)
            }
        }

        variantType?.let { variant ->
            val index = variantTypeItems.indexOf(variant)
            if (index != -1) {
                binding.spVariantType.setSelection(index)
            }
        }
    }
}
