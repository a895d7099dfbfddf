/*
 * Custom LinearLayout that inflates an icon-and-text card into itself. Callers fill it with
 * intView and attach a click handler with onClick.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.draroria.smartfarmerapp.databinding.CustomCardWithIconTextViewBinding

class CardViewWithIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = CustomCardWithIconTextViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * resId is passed to setImageResource, so it must be an image resource id, and the text
     * replaces any previous label.
     */
    fun intView(resId: Int, text: String) {
        with(binding) {
            settingIcon.setImageResource(resId)
            iconTextView.text = text
        }
    }

    fun onClick(onClickListener: View.OnClickListener) {
        binding.root.setOnClickListener(onClickListener)
    }
}
