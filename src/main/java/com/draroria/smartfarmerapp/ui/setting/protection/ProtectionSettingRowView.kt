/*
 * A row that shows a protection setting's label and unit beside a spinner view, inflating its
 * binding into itself. setup resolves the UiText label and unit against the view's context, then
 * passes the item, highlight flag, initial raw value and user mode on to the spinner. The value
 * listener is also handed straight to the spinner.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.draroria.smartfarmerapp.databinding.ViewProtectionSettingRowBinding

class ProtectionSettingRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewProtectionSettingRowBinding =
        ViewProtectionSettingRowBinding.inflate(LayoutInflater.from(context), this, true)

    fun setup(
        settingItem: ProtectionSettingItem,
        highlight: Boolean,
        initialRawValue: Int? = null,
        isUserMode: Boolean = false
    ) {
        // Text label and unit
        binding.tvLabel.text = settingItem.label.asString(context)
        binding.tvUnit.text = settingItem.unit.asString(context)

        binding.spinnerView.setup(settingItem, highlight, initialRawValue, isUserMode)
    }

    fun setOnValueChangedListener(listener: (Int) -> Unit) {
        binding.spinnerView.setOnValueChangedListener(listener)
    }
}
