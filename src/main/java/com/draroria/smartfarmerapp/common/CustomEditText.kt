/*
 * Styles an AppCompat edit text with padding, colors and a Done IME action, and swaps its
 * background between focused and unfocused drawables. After every edit it reports whether the text
 * holds any non-blank character. The three setup steps run once from the initializer, and
 * onTextFilled can be assigned at any time because it is read fresh on each change.
 */
package com.draroria.smartfarmerapp.common

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.draroria.smartfarmerapp.R

class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var onTextFilled: ((Boolean) -> Unit)? = null

    init {
        setupView()
        setupTextWatcher()
        setupFocusChange()
    }

    private fun setupView() {
        // Padding values are raw pixels, not density-scaled units.
        setPadding(32, 24, 32, 24)

        setBackgroundResource(R.drawable.bg_edittext_unfocused)


        setHintTextColor(Color.GRAY)
        setTextColor(Color.BLACK)

        imeOptions = EditorInfo.IME_ACTION_DONE

        // Align text to start
        gravity = Gravity.START
    }

    private fun setupTextWatcher() {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Whitespace counts as empty, so "  " reports false while " a" reports true.
                val isNotEmpty = !s.isNullOrBlank()
                onTextFilled?.invoke(isNotEmpty)
            }
        })
    }

    private fun setupFocusChange() {
        // This replaces any focus listener set earlier, and a later setOnFocusChangeListener call
        // would drop the background swap.
        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                this.setBackgroundResource(R.drawable.bg_edittext_focused)
            } else {
                this.setBackgroundResource(R.drawable.bg_edittext_unfocused)
            }
        }
    }
}
