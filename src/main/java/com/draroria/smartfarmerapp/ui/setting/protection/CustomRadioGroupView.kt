/*
 * A vertical two-option radio control with a label, inflated into itself from a layout. The two
 * buttons are not in a RadioGroup, so their own change listeners keep only one checked and report
 * the chosen index, 0 or 1, through one callback.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.draroria.smartfarmerapp.R

class CustomRadioGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 1. Inflate the layout from XML
    private val root: View = LayoutInflater.from(context)
        .inflate(R.layout.view_custom_radio_group, this, true)

    // 2. Find All Subviews (Grouped)
    private val label: TextView = root.findViewById(R.id.tvLabel)
    private val radio1: RadioButton = root.findViewById(R.id.radio_left)
    private val radio2: RadioButton = root.findViewById(R.id.radio_right)

    /// Selection Callback: 0 = first radio, 1 = second radio
    private var onSelectionChanged: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL

        // Mutual exclusivity
        radio1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Unchecking the other button fires its listener with isChecked false, which does
                // nothing, so the listeners do not loop.
                radio2.isChecked = false
                onSelectionChanged?.invoke(0)
            }
        }
        radio2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                radio1.isChecked = false
                onSelectionChanged?.invoke(1)
            }
        }
    }

    // Public setup function
    fun setup(
        labelText: String,
        option1: String,
        option2: String,
        selected: Int = 0,  // 0 = first, 1 = second
        isUserMode: Boolean = false
    ) {
        label.text = labelText
        radio1.text = option1
        radio2.text = option2
        // A selected value other than 0 or 1 leaves both buttons unchecked. If a listener is
        // already set, these assignments can fire it for the newly checked button.
        radio1.isChecked = (selected == 0)
        radio2.isChecked = (selected == 1)
        // In user mode both buttons are disabled, so the choice is shown but cannot be changed by
        // touch.
        radio1.isEnabled = !isUserMode
        radio2.isEnabled = !isUserMode
    }

    // Public getter/setter for value
    var selectedIndex: Int
        get() = if (radio1.isChecked) 0 else 1
        set(index) {
            // The getter returns 1 whenever the first button is unchecked, even if neither is
            // checked. Setting index 1 checks the second button, whose listener then reports 1.
            radio1.isChecked = (index == 0)
            radio2.isChecked = (index == 1)
        }

    // Set selection change callback
    fun setOnSelectionChangedListener(listener: (Int) -> Unit) {
        onSelectionChanged = listener
    }
}
