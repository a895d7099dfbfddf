/*
 * Collects small UI and formatting helpers. These include toast and snackbar messages whose text
 * passes through toUiTextError, zero-related number and string formatting, and a watcher that
 * clamps typed integers to a maximum.
 */
package com.draroria.smartfarmerapp.common

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.draroria.smartfarmerapp.util.toUiTextError
import com.google.android.material.snackbar.Snackbar

fun Context.showMessage(message: String) {
    Toast.makeText(this, message.toUiTextError().asString(this), Toast.LENGTH_SHORT).show()
}

@JvmName("showMessageIn")
fun showMessage(context: Context, message: String) = context.showMessage(message)

fun View.showSnackbar(
    message: String,
    duration: Int = Snackbar.LENGTH_SHORT,
    buttonText: String? = null,
    buttonClickListener: ((View) -> Unit)? = null
) {
    val snackbar =
        Snackbar.make(this, message.toUiTextError().asString(this.context), duration)


    // The action is attached only when both a non-empty label and a listener are given.
    if (!buttonText.isNullOrEmpty() && buttonClickListener != null) {
        snackbar.setAction(buttonText) { buttonClickListener.invoke(it) }
    }

    snackbar.show()
}

fun Double.removeTrailingZeros(): String {
    // 3.0 has no fractional part and becomes "3", while 2.5 keeps its default text "2.5".
    return if (this % 1.0 == 0.0) toInt().toString() else toString()
}

fun String.padStartingZeros(length: Int = 2): String {
    // "7" becomes "07", and strings already at least length long are returned unchanged.
    return this.padStart(length, '0')
}

fun EditText.setMaxValue(max: Int) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val inputText = s.toString()
            val inputValue = inputText.toIntOrNull()

            // Empty or non-numeric text is left alone, and with max 59, typing 75 becomes "59".
            // setText fires this watcher again, but the new value equals max and is not greater,
            // so it stops there.
            if (inputText.isNotEmpty() && inputValue != null && inputValue > max) {
                setText(max.toString().padStart(2, '0'))
                // Move the cursor to the end
                setSelection(text.length)
            }
        }
    })
}
