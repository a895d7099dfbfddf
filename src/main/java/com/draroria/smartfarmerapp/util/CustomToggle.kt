/*
 * Wraps the inflated toggle view in a LinearLayout and exposes its checked state, enabled flag and
 * track drawable. While the internal listener is attached, a tap reports the new state through
 * onChange and is then undone, so the shown state moves only through the update methods. With no
 * listener attached, taps change the state and report nothing.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.draroria.smartfarmerapp.databinding.ToggleViewBinding

class CustomToggle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? =null, defStyleAttr: Int =0
):LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ToggleViewBinding = ToggleViewBinding.inflate(LayoutInflater.from(context),this)

    private var onSelectionChanged: ((Boolean) -> Unit)? = null

    private val listener:CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            onSelectionChanged?.invoke(isChecked)
            // Detaching first keeps the revert on the next line from calling this listener again
            // and reporting the opposite state.
            binding.toggle.setOnCheckedChangeListener(null)
            binding.toggle.isChecked = !isChecked
            binding.toggle.setOnCheckedChangeListener(this)
        }
    }

    private var isEnable = true

    fun onChange(onSelectionChanged: ((Boolean) -> Unit)?) {
        this@CustomToggle.onSelectionChanged = onSelectionChanged
    }

    /**
     * Sets the state silently and leaves the internal listener attached, which turns on the
     * tap-reverting behaviour.
     */
    fun updateStatus(isChecked: Boolean) {
        binding.toggle.setOnCheckedChangeListener(null)
        binding.toggle.isChecked = isChecked
        binding.toggle.setOnCheckedChangeListener(listener)
    }

    /**
     * Unlike updateStatus, this fires uiListener when the state changes, and uiListener replaces
     * the internal listener until updateStatus or disableToggling puts it back.
     */
    fun updateStatusWithoutListener(isChecked: Boolean,uiListener: CompoundButton.OnCheckedChangeListener) {
        binding.toggle.setOnCheckedChangeListener(uiListener)
        binding.toggle.isChecked = isChecked
    }

    fun getStatus():Boolean {
        return  binding.toggle.isChecked
    }
    /**
     * Attaching the listener is what stops taps from changing the state; enableToggling removes
     * it, after which taps change the state and onChange is not called.
     */
    fun disableToggling() {
        binding.toggle.setOnCheckedChangeListener(listener)
    }
    fun enableToggling() {
        binding.toggle.setOnCheckedChangeListener(null)
    }

    fun isEnable() = isEnable

    fun setEnable(value:Boolean) {
        binding.toggle.isEnabled = value
        isEnable = value
    }

    fun isChecked() = binding.toggle.isChecked

    fun setTrackResource(resId:Int) {
        binding.toggle.setTrackResource(resId)
    }
}
