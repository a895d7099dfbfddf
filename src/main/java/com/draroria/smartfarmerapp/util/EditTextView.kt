/*
 * A ConstraintLayout that inflates LayoutEditTextBinding into itself and wraps the inner edit text
 * in a small API. That API covers hint, input type, text, cursor, unit label, text watchers and
 * turning input on or off. The container is marked selected while the field has focus or holds
 * non-blank text, so its look can follow that state.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.draroria.smartfarmerapp.databinding.LayoutEditTextBinding

class EditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this view as the parent puts the inflated layout directly inside this
     * ConstraintLayout.
     */
    private val binding = LayoutEditTextBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.apply {
            // Selection is recomputed only when focus changes, so setEditText("5") on an unfocused
            // field leaves the container unselected until focus next moves.
            editText.setOnFocusChangeListener { _, hasFocus ->
                editTextContainer.isSelected = hasFocus || editText.text.isNullOrBlank().not()
            }

        }
    }

    fun addTextChangeWatcher(watcher: TextWatcher) {
        binding.editText.addTextChangedListener(watcher)
    }

    fun setHint(hint: String) {
        binding.editText.hint = hint
    }

    fun setInputType(type: Int) {
        binding.editText.inputType = type
    }

    /**
     * Returns an empty string rather than null when the field has no text.
     */
    fun getEditText(): String {
        return binding.editText.text?.toString() ?: ""
    }

    fun setEditText(text: String) {
        binding.editText.setText(text)
    }

    fun setSelection(index: Int) {
        binding.editText.setSelection(index)
    }

    fun setTextUnit(unit: String) {
        binding.tvEditTextUnit.setText(unit)
    }

    /**
     * Only focus and clicks are blocked: the view stays enabled, and setEditText can still change
     * its text.
     */
    fun disableEditText() {
        binding.editText.apply {
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
        }
    }

    /**
     * Restores exactly the three flags that disableEditText cleared.
     */
    fun enableEditText() {
        binding.editText.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            isClickable = true
        }
    }
}
