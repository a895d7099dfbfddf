/*
 * Provides a custom row view for one daily timer: a title, an on/off switch, and start and end
 * times each split into two-digit hour and minute fields. The init block wires the four fields so
 * that focusing or tapping one selects its text, filling a field moves focus to the next, and
 * every edit or switch change calls the OnTimerValueChangedListener. updateItemUi greys the row
 * and makes the fields non-focusable when the switch is off. Callers push values in through
 * setStartTime, setEndTime and updateToggleState, and read them back through startTime, endTime
 * and toggleStatus.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.setMaxValue
import com.draroria.smartfarmerapp.databinding.ItemDailyTimerBinding

class DailyTimerItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The two-argument inflate attaches the inflated views directly under this LinearLayout.
     */
    private val binding = ItemDailyTimerBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Invoked only from uiListener; the onChange handler set in init does not call it.
     */
    private var toggleListener: ((Boolean) -> Unit)? = null

    interface OnTimerValueChangedListener {
        fun onTimerValueChanged()
    }

    /**
     * Called after every text change in the four fields and on switch changes, including the
     * changes made by setStartTime and setEndTime; when null, nobody is notified.
     */
    private var valueChangedListener: OnTimerValueChangedListener? = null

    fun setToggleListener(listener: (Boolean) -> Unit) {
        toggleListener = listener
    }

    fun setOnTimerValueChangedListener(listener: OnTimerValueChangedListener?) {
        this.valueChangedListener = listener
    }

    /**
     * Runs after binding is inflated because binding is declared above it; uiListener, declared
     * below, is not yet initialized here and must not be used in this block.
     */
    init {
        // Set max value for each time field
        binding.editTextStartHour.setMaxValue(23)
        binding.editTextStartMin.setMaxValue(59)
        binding.editTextEndHour.setMaxValue(23)
        binding.editTextEndMin.setMaxValue(59)

        binding.switchToggle.enableToggling()

        // On focus, an empty field gets its caret at 0 and a filled one has all its text selected,
        // so typing replaces the old value instead of appending to it.
        binding.editTextStartHour.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (binding.editTextStartHour.text.isNullOrEmpty()) {
                    binding.editTextStartHour.setSelection(0)
                } else {
                    binding.editTextStartHour.selectAll()
                }
            }
        }

        binding.editTextStartMin.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (binding.editTextStartMin.text.isNullOrEmpty()) {
                    binding.editTextStartMin.setSelection(0)
                } else {
                    binding.editTextStartMin.selectAll()
                }
            }
        }

        binding.editTextEndHour.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (binding.editTextEndHour.text.isNullOrEmpty()) {
                    binding.editTextEndHour.setSelection(0)
                } else {
                    binding.editTextEndHour.selectAll()
                }
            }
        }

        binding.editTextEndMin.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (binding.editTextEndMin.text.isNullOrEmpty()) {
                    binding.editTextEndMin.setSelection(0)
                } else {
                    binding.editTextEndMin.selectAll()
                }
            }
        }

        // Each touch listener consumes the event, so the selection and the keyboard come from the
        // listener rather than from the EditText's own touch handling.
        setTouchListerToSelectAllText(binding.editTextStartHour)
        setTouchListerToSelectAllText(binding.editTextStartMin)
        setTouchListerToSelectAllText(binding.editTextEndHour)
        setTouchListerToSelectAllText(binding.editTextEndMin)

        // Fires on every change, including deletions and programmatic setText. For example, typing
        // 1 then 2 gives "12", which has length 2, so focus jumps to start minute. The focus chain
        // runs start hour, start minute, end hour, end minute.
        binding.editTextStartHour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Check length to move to the next field
                valueChangedListener?.onTimerValueChanged()
                if (binding.editTextStartHour.text?.length == 2) {
                    // Request focus on the next field
                    binding.editTextStartMin.requestFocus()
                }
            }
        })

        binding.editTextStartMin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Check length to move to the next field
                valueChangedListener?.onTimerValueChanged()
                if (binding.editTextStartMin.text?.length == 2) {
                    // Request focus on the next field
                    binding.editTextEndHour.requestFocus()
                }
            }
        })

        binding.editTextEndHour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Check length to move to the next field
                valueChangedListener?.onTimerValueChanged()
                if (binding.editTextEndHour.text?.length == 2) {
                    // Request focus on the next field
                    binding.editTextEndMin.requestFocus()
                }
            }
        })

        // This is the last field in the chain, so it only reports the change and moves focus
        // nowhere.
        binding.editTextEndMin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                valueChangedListener?.onTimerValueChanged()
            }
        })


        // Switch changes handled here notify the value listener and restyle the row, but they do
        // not reach toggleListener.
        binding.switchToggle.onChange { isOn ->
            valueChangedListener?.onTimerValueChanged()
            updateItemUi(isOn)
        }
    }

    /**
     * Switches the row between the enabled look (main text colour, editable fields) and the
     * disabled look (grey everywhere, fields not focusable).
     */
    private fun updateItemUi(isCheck: Boolean) {
        if (isCheck) {
            binding.timerTitle.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_main_color
                )
            )
            // Both flags are set because setFocusable(false) in the off branch also clears
            // focusable-in-touch-mode; without restoring that flag, a touch could not focus the
            // field again.
            binding.editTextStartHour.setFocusable(true)
            binding.editTextStartHour.setFocusableInTouchMode(true)
            binding.editTextStartHour.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_main_color
                )
            )
            binding.editTextStartMin.setFocusable(true)
            binding.editTextStartMin.setFocusableInTouchMode(true)
            binding.editTextStartMin.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_main_color
                )
            )
            binding.editTextEndHour.setFocusable(true)
            binding.editTextEndHour.setFocusableInTouchMode(true)
            binding.editTextEndHour.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_main_color
                )
            )
            binding.editTextEndMin.setFocusable(true)
            binding.editTextEndMin.setFocusableInTouchMode(true)
            binding.editTextEndMin.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_main_color
                )
            )
            binding.tvStartTimeDivider.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_main_color
                )
            )
            binding.tvEndTimeDivider.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_main_color
                )
            )

            // When enabled, these two labels use the secondary colour rather than the main one.
            binding.tvStartTime.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_secondary_color
                )
            )
            binding.tvDuration.setTextColor(
                ContextCompat.getColor(
                    context, R.color.text_secondary_color
                )
            )
        } else {
            binding.timerTitle.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            // Without focusability, a disabled field cannot take focus for typing.
            binding.editTextStartHour.setFocusable(false)
            binding.editTextStartHour.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            binding.editTextStartMin.setFocusable(false)
            binding.editTextStartMin.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            binding.editTextEndHour.setFocusable(false)
            binding.editTextEndHour.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            binding.editTextEndMin.setFocusable(false)
            binding.editTextEndMin.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            binding.tvStartTimeDivider.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            binding.tvEndTimeDivider.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            binding.tvStartTime.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
            binding.tvDuration.setTextColor(
                ContextCompat.getColor(
                    context, R.color.gray_a5aebc
                )
            )
        }
    }

    /**
     * Replaces normal touch handling. On ACTION_DOWN it focuses the field, selects all text,
     * reports a click for accessibility and asks for the soft keyboard. Returning true for every
     * event consumes it, so the EditText never places the caret or starts its own selection from
     * the touch. While the field is non-focusable, requestFocus returns false, but the keyboard
     * request is still made.
     */
    private fun setTouchListerToSelectAllText(editText: AppCompatEditText) {
        editText.setOnTouchListener { v: View, event ->
            val editTextView = (v as EditText)
            if (event.action == MotionEvent.ACTION_DOWN) {
                editTextView.requestFocus()
                editTextView.selectAll()
                editTextView.performClick()

                val imm: InputMethodManager =
                    editTextView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Reports a value change, refreshes the row for the new state, then forwards the state to the
     * external toggle listener.
     */
    private val uiListener = CompoundButton.OnCheckedChangeListener { _, isCheck ->
        valueChangedListener?.onTimerValueChanged()
        // Handle listener internally
        updateItemUi(isCheck)
        // Optionally notify external listener
        toggleListener?.invoke(isCheck)
    }

    /**
     * Reads the state from the switch on every access; this view keeps no copy of it.
     */
    val toggleStatus: Boolean get() {
        return binding.switchToggle.getStatus()
    }

    /**
     * The programmatic counterpart of a user tap: it passes uiListener along with newState to the
     * switch's updateStatusWithoutListener.
     */
    fun updateToggleState(newState: Boolean) {
        binding.switchToggle.updateStatusWithoutListener(newState, uiListener)
        // Call updateItemUi explicitly after setting the state programmatically
        updateItemUi(newState)
    }

    fun setTitle(title: String) {
        binding.timerTitle.text = title
    }

    /**
     * Pads each part to two digits, so "7" and "5" become "07" and "05", while longer input such
     * as "123" is kept as is. Each setText runs that field's TextWatcher, so this call notifies
     * the value listener twice. Because both texts reach length 2, focus moves to the start-minute
     * field and then to the end-hour field.
     */
    fun setStartTime(hour: String, minute: String) {
        binding.editTextStartHour.setText(hour.padStart(2, '0'))
        binding.editTextStartMin.setText(minute.padStart(2, '0'))
    }

    /**
     * Uses the same padding as setStartTime. Setting a two-character end hour moves focus to the
     * end-minute field, and each setText notifies the value listener.
     */
    fun setEndTime(hour: String, minute: String) {
        binding.editTextEndHour.setText(hour.padStart(2, '0'))
        binding.editTextEndMin.setText(minute.padStart(2, '0'))
    }

    /**
     * Green borders mark both cards as changed and grey borders as unchanged; both cards always
     * get the same drawable.
     */
    fun setBorderChanged(hasChanged: Boolean) {
        val startBg = if (hasChanged) R.drawable.bg_card_light_green_border else R.drawable.bg_card_light_gray_border
        val durBg = if (hasChanged) R.drawable.bg_card_light_green_border else R.drawable.bg_card_light_gray_border

        binding.cdStartTime.setBackgroundResource(startBg)
        binding.cdDuration.setBackgroundResource(durBg)
    }

    /**
     * Pads the field text to two digits, so "5" reads as "05" and an empty field pads to "00"; the
     * "00" fallback covers a null text. The values are not range-checked here, and the pair is
     * (hour, minute).
     */
    val startTime: Pair<String, String> get() {
        val hour = binding.editTextStartHour.text?.toString()?.padStart(2, '0')?.takeIf { it.isNotBlank() } ?: "00"
        val minute = binding.editTextStartMin.text?.toString()?.padStart(2, '0')?.takeIf { it.isNotBlank() } ?: "00"
        return Pair(hour, minute)
    }

    /**
     * Built the same way as startTime, but from the two end fields.
     */
    val endTime: Pair<String, String> get() {
        val hour = binding.editTextEndHour.text?.toString()?.padStart(2, '0')?.takeIf { it.isNotBlank() } ?: "00"
        val minute = binding.editTextEndMin.text?.toString()?.padStart(2, '0')?.takeIf { it.isNotBlank() } ?: "00"
        return Pair(hour, minute)
    }
}
