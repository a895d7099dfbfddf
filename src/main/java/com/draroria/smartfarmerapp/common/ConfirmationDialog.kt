/*
 * Builds a fullscreen, dimmed confirmation dialog from a bound layout and fills in its title,
 * description and two button labels. Cancel only closes the dialog, while confirm runs the
 * caller's callback and then closes it. The factory-reset variant just passes string resources to
 * the general builder. Neither method shows the dialog, so callers must call show() on the
 * returned Dialog.
 */
package com.draroria.smartfarmerapp.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.databinding.LayoutConfirmationDialogBinding

class ConfirmationDialog(
    val context: Context
) {


    fun showFactoryResetDialog(onDone: () -> Unit): Dialog {
        return showConfirmationDialog(
            title = context.getString(R.string.label_are_you_sure),
            description = context.getString(R.string.describtion_factory_reset),
            btnDone = context.getString(R.string.label_yes_continue),
            btnCancel = context.getString(R.string.cancel_lower),
            onDone = onDone
        )
    }


    fun showConfirmationDialog(
        title: String,
        description: String,
        btnDone: String,
        btnCancel: String,
        onDone: () -> Unit
    ): Dialog {
        val dialog = Dialog(context, R.style.FullscreenDialogFrag_Dimmed)
        val binding = LayoutConfirmationDialogBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        binding.apply {
            txtTitle.text = title
            txtDesc.text = description
            btnYes.text = btnDone
            btnNo.text = btnCancel

            btnNo.setOnClickListener {
                dialog.dismiss()
            }
            btnYes.setOnClickListener {
                // The callback runs before dismissal, so it executes while the dialog is still on
                // screen.
                onDone()
                dialog.dismiss()
            }
        }

        return dialog
    }
}
