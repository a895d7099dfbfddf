/*
 * A row view that shows a label, an info line, an optional timer card and either a switch with an
 * edit control or an arrow icon. The switch's visibility acts as the mode flag. INVISIBLE means
 * the toggle was removed, and VISIBLE means toggle mode. The editing methods and updateValue check
 * this flag before touching the edit control. Touch listeners that return true block interaction:
 * removeToggle sets them on the switch and edit control, and disableEditingMode sets one on the
 * root until unableEditingMode clears it. While the root listener is in place, the listener from
 * onToggleClickListener cannot fire.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.databinding.ItemToggleActionBinding

class ToggleActionItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ItemToggleActionBinding.inflate(LayoutInflater.from(context), this)

    init {
        binding.switchToggle.disableToggling()
    }

    fun onChange(listener: (checked: Boolean) -> Unit) {
        binding.switchToggle.onChange(listener)
    }

    fun updateStatue(isOn: Boolean){
        binding.switchToggle.updateStatus(isOn)
    }
    fun removeToggle(){
        binding.switchToggle.visibility = INVISIBLE
        binding.itemEdit.visibility = GONE
        binding.arrowIcon.visibility = VISIBLE

        // Returning true consumes each touch, so the hidden switch and edit control stay inert
        // even if made visible again.
        binding.switchToggle.setOnTouchListener { _, _ ->
            true
        }
        binding.itemEdit.setOnTouchListener { _, _ ->
            true
        }
    }

    fun setArrowIconVisibility(shouldVisible: Boolean){
        // The arrow is shown only after removeToggle has run and the caller asks for it, and it is
        // hidden in every other case.
        binding.arrowIcon.visibility = if(binding.switchToggle.visibility == INVISIBLE && shouldVisible) VISIBLE else GONE
    }
    fun onToggleClickListener(listener: OnClickListener) {
        binding.root.setOnClickListener(listener)
    }

    fun setText(text: String) {
        binding.textToggle.setText(text)
    }

    fun updateTimerList(list: List<TimerData>){
        binding.cardTimer.visibility = VISIBLE
        binding.cardTimer.updateTimer(list)
    }


    fun disableEditingMode(){
        if(binding.switchToggle.visibility == VISIBLE) {
            binding.itemEdit.visibility = GONE
            // Touches on the root are consumed, which also stops its click listener.
            binding.root.setOnTouchListener { _, _ -> true }
        }
    }

    fun disableToggling(){
    }
    fun enableToggling(){}

    fun unableEditingMode(){
        if(binding.switchToggle.visibility == VISIBLE){
            binding.itemEdit.visibility = VISIBLE
            // Clearing the listener lets root touches reach normal click handling again.
            binding.root.setOnTouchListener(null)
        }

    }


    fun updateValue(
        info: String? = "",
        isOn: Boolean =  true,
        isEditVisible: Boolean = true,
        timerList : List<TimerData>? = null
    ){
        binding.tvInfo.visibility = if(!info.isNullOrBlank()) VISIBLE else GONE
        binding.tvInfo.text = info
        binding.switchToggle.updateStatus(isOn)
        // The edit control is left alone once the toggle has been removed.
        if(binding.switchToggle.visibility == VISIBLE) {
            binding.itemEdit.visibility = if (isEditVisible) VISIBLE else GONE
        }
        if(timerList != null){
            binding.cardTimer.visibility = VISIBLE
            binding.cardTimer.updateTimer(timerList)
        }
        // Any empty list equals listOf(), so emptyList() first shows the card, then clears and
        // hides it. Null leaves the card as it was, and a non-empty list shows it.
        if(timerList == listOf<TimerData>()){
            binding.cardTimer.updateTimer(listOf())
            binding.cardTimer.visibility = GONE
        }
    }
}
