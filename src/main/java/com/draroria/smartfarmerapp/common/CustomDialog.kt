/*
 * Shows a modal dialog with an optional icon or progress spinner, a title, a body and up to three
 * buttons. Each button reports to a listener and then dismisses the dialog. Settings come from the
 * constructor, but onCreateView replaces them with a CustomDialogArgs parcelable stored in the
 * arguments under ARG_KEY, when one is present. It then replaces empty content with error text and
 * binds everything to CustomModalBinding. The security flag must be set before onResume to have
 * any effect.
 */
package com.draroria.smartfarmerapp.common

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.application.SmartFarmerApplication
import com.draroria.smartfarmerapp.databinding.CustomModalBinding

/**
 * Resource parameters are ids: the backgrounds are drawable resources and the text colors are
 * color resources, which are resolved later through ContextCompat.
 */
class CustomDialog(
    private var modalType: ModalType = ModalType.STANDARD,
    private var iconType: IconType = IconType.NONE,
    private var titleText: String = "",
    private var bodyText: String = "",
    private var bodyGravity: Int = Gravity.CENTER,
    private var positiveBackgroundRes: Int = R.drawable.standard_modal_corner_bg,
    private var positiveTextColor: Int = R.color.kardia_sec,
    private var negativeBackgroundRes: Int = R.drawable.standard_modal_corner_bg_grey,
    private var negativeTextColor: Int = R.color.kardia_sec,
    private var positiveText: String = "",
    private var negativeText: String = "",
    private var neutralText: String = "",
    private var dialogFinishedListener: DialogFinishedListener? = null,
) : DialogFragment() {

    /**
     * Assigned only in onCreateView, so setIcon and every view access must run after inflation.
     */
    private lateinit var binding: CustomModalBinding
    /**
     * Held only in memory; nothing writes it to the arguments or to savedInstanceState.
     */
    private var isSecurityFlag = false

    /**
     * The empty-state fallbacks in onCreateView force this back to STANDARD.
     */
    enum class ModalType {
        STANDARD,
    }

    private fun setIcon() {
        binding.dialogIcon.visibility = VISIBLE // reset before applying the icon type
        when(iconType) {
            IconType.NONE -> binding.dialogIcon.visibility = GONE
            IconType.TRIANGLE_BANG -> binding.dialogIcon.setBackgroundResource(R.drawable.modal_bang)
            IconType.TRIANGLE_BANG_BLACK -> binding.dialogIcon.setBackgroundResource(R.drawable.modal_bang_black)
            IconType.TRIANGLE_BANG_GREY -> binding.dialogIcon.setBackgroundResource(R.drawable.modal_bang_grey)
            IconType.TRIANGLE_BANG_YELLOW -> binding.dialogIcon.setBackgroundResource(R.drawable.modal_bang_yellow)
            IconType.CHECKMARK -> binding.dialogIcon.setBackgroundResource(R.drawable.modal_check)
            // The icon is made INVISIBLE rather than GONE, so it still takes up its layout space
            // while the spinner shows.
            IconType.PROGRESS -> {
                binding.progressBar.visibility = VISIBLE
                binding.dialogIcon.visibility = INVISIBLE
            }
            // INFO has no drawable of its own and reuses the grey triangle.
            IconType.INFO -> binding.dialogIcon.setBackgroundResource(R.drawable.modal_bang_grey)
        }
    }

    /**
     * The listener runs before dismiss, and a null listener only dismisses; the negative and
     * neutral handlers below follow the same pattern.
     */
    private val onPositive = { view: View ->
        dialogFinishedListener?.onPositive(view)
        dismiss()
    }

    private val onNegative = { view: View ->
        dialogFinishedListener?.onNegative(view)
        dismiss()
    }

    private val onNeutral = { view: View ->
        dialogFinishedListener?.onNeutral(view)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater and attaches nothing to container; the
        // returned root becomes the dialog content.
        binding = CustomModalBinding.inflate(layoutInflater)
        // API 33 and above use the typed getParcelable; older versions fall back to the deprecated
        // untyped call.
        val args = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(CustomDialogArgs.ARG_KEY, CustomDialogArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(CustomDialogArgs.ARG_KEY)
        }
        // When args exist, every field is overwritten, including the listener, so a listener
        // passed to the constructor is replaced even by a null one from args.
        if(args != null) {
            modalType = args.modalType
            iconType = args.iconType
            titleText = args.titleText
            bodyText = args.bodyText
            bodyGravity = args.bodyGravity
            positiveBackgroundRes = args.positiveBackgroundRes
            positiveTextColor = args.positiveTextColor
            negativeBackgroundRes = args.negativeBackgroundRes
            negativeTextColor = args.negativeTextColor
            positiveText = args.positiveText
            negativeText = args.negativeText
            neutralText = args.neutralText
            dialogFinishedListener = args.dialogFinishedListener
        }

        // 'bandaid' for empty states
        if (bodyText.isEmpty() && titleText.isEmpty()) {
            // Example: if both title and body are empty, the title becomes the error string and
            // the body stays empty, so the body and spacer are hidden. A positive button is shown
            // only if positiveText was set.
            modalType = ModalType.STANDARD
            iconType = IconType.NONE
            titleText = SmartFarmerApplication.appContext.resources.getString(R.string.error_body_title_empty)
            binding.dialogTitle.visibility = VISIBLE
        } else if (positiveText.isEmpty()) {
            // Example: title "Sync", body "Done", positiveText "" gives an error title, a cleared
            // body and an error label on the positive button, so the user can still dismiss the
            // dialog.
            modalType = ModalType.STANDARD
            iconType = IconType.NONE
            titleText = SmartFarmerApplication.appContext.resources.getString(R.string.error_positive_text_empty)
            bodyText = ""
            positiveText = SmartFarmerApplication.appContext.resources.getString(R.string.error_btn_text_empty)
            binding.dialogTitle.visibility = VISIBLE
        }

        // Runs after the fallbacks so that a forced IconType.NONE hides the icon.
        setIcon()

        binding.dialogTitle.text = titleText
        binding.dialogTitle.visibility = if(titleText.isEmpty()) GONE else VISIBLE

        // The spacer appears only when both the title and the body are visible.
        binding.subTitleSpacer.visibility = if(titleText.isEmpty() || bodyText.isEmpty()) GONE else VISIBLE

        binding.dialogBody.text = bodyText
        binding.dialogBody.gravity = bodyGravity
        binding.dialogBody.visibility = if(bodyText.isEmpty()) GONE else VISIBLE

        binding.subBodySpacer.visibility = GONE

        binding.dialogPositive.text = positiveText
        binding.dialogPositive.visibility = if(positiveText.isEmpty()) GONE else VISIBLE
        binding.dialogPositive.setBackgroundResource(positiveBackgroundRes)
        // positiveTextColor is looked up as a color resource id, so a raw ARGB value cannot be
        // passed here.
        binding.dialogPositive.setTextColor(ContextCompat.getColor(requireContext(), positiveTextColor))
        binding.dialogPositive.setOnClickListener(onPositive)

        binding.dialogNegative.text = negativeText
        binding.dialogNegative.visibility = if(negativeText.isEmpty()) GONE else VISIBLE
        binding.dialogNegative.setBackgroundResource(negativeBackgroundRes)
        binding.dialogNegative.setTextColor(ContextCompat.getColor(requireContext(), negativeTextColor))
        binding.dialogNegative.setOnClickListener(onNegative)

        binding.dialogNeutral.text = neutralText
        binding.dialogNeutral.visibility = if(neutralText.isEmpty()) GONE else VISIBLE
        // The neutral button's background and text color are fixed and cannot be set through the
        // constructor or args.
        binding.dialogNeutral.setBackgroundResource(R.drawable.standard_modal_corner_bg)
        binding.dialogNeutral.setTextColor(resources.getColor(R.color.kardia_sec, null))
        binding.dialogNeutral.setOnClickListener(onNeutral)

        return binding.root
    }

    /**
     * Takes effect only if called before onResume. Passing false later does not clear a
     * FLAG_SECURE already set on the window.
     */
    fun setSecurityFlag(flag : Boolean){
        isSecurityFlag = flag
    }

    override fun onResume() {
        super.onResume()
        // The double-bang calls assume the fragment is showing as a dialog with a window;
        // otherwise they throw.
        if(isSecurityFlag){
            //secures the dialog only if it was true
            //otherwise kept false
            dialog!!.window!!.setFlags(
                LayoutParams.FLAG_SECURE,
                LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * Carries every setting except the listener through a Bundle. writeToParcel and CREATOR must
     * keep the same field order.
     */
    data class CustomDialogArgs(
        val modalType: ModalType = ModalType.STANDARD,
        val iconType: IconType = IconType.NONE,
        val titleText: String = "",
        var bodyText: String = "",
        val bodyGravity: Int = Gravity.CENTER,
        val positiveBackgroundRes: Int = R.drawable.standard_modal_corner_bg,
        val positiveTextColor: Int = R.color.kardia_sec,
        val negativeBackgroundRes: Int = R.drawable.standard_modal_corner_bg_grey,
        val negativeTextColor: Int = R.color.kardia_sec,
        val positiveText: String = "",
        val negativeText: String = "",
        val neutralText: String = "",
    ) : Parcelable {
        companion object {
            const val ARG_KEY = "CustomDialogArgs"
            /**
             * Enums are restored with valueOf on their names, so renaming a constant makes older
             * parcels fail to load. The strings are never null because writeToParcel writes only
             * non-null fields.
             */
            @JvmField val CREATOR = object : Parcelable.Creator<CustomDialogArgs> {
                override fun createFromParcel(parcel: Parcel) = CustomDialogArgs(
                    ModalType.valueOf(parcel.readString()!!),
                    IconType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )

                override fun newArray(size: Int) = arrayOfNulls<CustomDialogArgs?>(size)
            }
        }
        /**
         * Declared outside the primary constructor, so it is left out of equals, hashCode, copy
         * and the parcel. An args object rebuilt by CREATOR has no listener.
         */
        var dialogFinishedListener: DialogFinishedListener? = null
        fun setDialogListener(dialogFinishedListener: DialogFinishedListener?) {
            this.dialogFinishedListener = dialogFinishedListener
        }
        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(modalType.name)
            dest.writeString(iconType.name)
            dest.writeString(titleText)
            dest.writeString(bodyText)
            dest.writeInt(bodyGravity)
            dest.writeInt(positiveBackgroundRes)
            dest.writeInt(positiveTextColor)
            dest.writeInt(negativeBackgroundRes)
            dest.writeInt(negativeTextColor)
            dest.writeString(positiveText)
            dest.writeString(negativeText)
            dest.writeString(neutralText)
        }
    }

    /**
     * Every callback has an empty default, so subclasses override only the buttons they care
     * about.
     */
    abstract class DialogFinishedListener {
        open fun onPositive(view: View) {}
        open fun onNegative(view: View) {}
        open fun onNeutral(view: View) {}
        open fun onBackPressed() {}
    }

    /**
     * Maps to the drawables and progress handling in setIcon.
     */
    enum class IconType {
        NONE,
        TRIANGLE_BANG,
        TRIANGLE_BANG_BLACK,
        TRIANGLE_BANG_GREY,
        TRIANGLE_BANG_YELLOW,
        CHECKMARK,
        PROGRESS,
        INFO,
    }

}
