/*
 * Shows a full-screen translucent dialog that reuses the variant dialog layout as a one-button
 * error message: a fixed not-master title, the given text, and an OK button that dismisses it.
 */
package com.draroria.smartfarmerapp.util

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.draroria.smartfarmerapp.R

object DialogUtils {

    fun showMasterError(errorMessage: String, context: Context) {
        // The context must be able to host a window, such as an Activity, for show to succeed.
        val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(R.layout.variant_dialog)

        val header = dialog.findViewById<TextView>(R.id.variant_dialog_header)
        val message = dialog.findViewById<TextView>(R.id.variant_dialog_message)
        val btnContinue = dialog.findViewById<AppCompatButton>(R.id.btn_continue)
        val btnSkip = dialog.findViewById<AppCompatButton>(R.id.btn_skip)

        header?.text = context.getString(R.string.not_master_user_dialog_title)
        message?.text = errorMessage

        // Hiding the skip button leaves OK as the only action; the safe calls skip any view the
        // layout lacks.
        btnSkip?.visibility = View.GONE

        btnContinue?.text = context.getString(R.string.ok)
        btnContinue?.setOnClickListener { dialog.dismiss() }

        dialog.setCancelable(true)
        dialog.show()
    }
}
