/*
 * Builds a spinner-like row in code from a label TextView and a drop-down arrow, and on click
 * opens a PopupWindow holding a ListView of the current items. Choosing a row stores its index,
 * updates the label, calls the registered listener and dismisses the popup. The arrow turns to 180
 * degrees when the popup opens and back to 0 on selection or any other dismissal. The selected
 * index survives calls to setItems, so the label shows whichever item now sits at that index.
 */
package com.draroria.smartfarmerapp.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.draroria.smartfarmerapp.R

class CustomSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var selectedTextView: TextView
    private lateinit var arrowImageView: ImageView

    private var items: List<String> = emptyList()
    /**
     * Defaults to 0 and setItems leaves it unchanged, so after a switch to a shorter list it may
     * exceed the last index, which getSelectedItem answers with null.
     */
    private var selectedPosition = 0
    private var onItemSelectedListener: ((Int, String) -> Unit)? = null

    init {
        // Setup main container
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // Make it look clickable
        isClickable = true
        isFocusable = true

        // Set background with rounded corners
        background = ContextCompat.getDrawable(context, R.drawable.spinner_background)

        // Create selected item TextView
        selectedTextView = TextView(context).apply {
            // Zero width with weight 1 lets the label take all the space left after the fixed
            // 48-pixel arrow and its margins.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                setMargins(24, 16, 16, 16)
            }
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            text = "Select an option"
        }

        // Create arrow ImageView
        arrowImageView = ImageView(context).apply {
            layoutParams = LayoutParams(48, 48).apply {
                setMargins(0, 0, 24, 0)
            }
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down))
            setColorFilter(ContextCompat.getColor(context, R.color.text_secondary))
        }

        // Add views
        addView(selectedTextView)
        addView(arrowImageView)

        // Set click listener to show dropdown
        setOnClickListener {
            showDropdown()
        }
    }

    fun setItems(items: List<String>) {
        this.items = items
        // With selection 2 and a new list of two items, the label keeps its old text because index
        // 2 is out of range.
        if (items.isNotEmpty() && selectedPosition < items.size) {
            selectedTextView.text = items[selectedPosition]
        }
    }

    fun setSelection(position: Int) {
        // Out-of-range positions are ignored, and a valid one updates the label without notifying
        // the selection listener.
        if (position >= 0 && position < items.size) {
            selectedPosition = position
            selectedTextView.text = items[position]
        }
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun getSelectedItem(): String? {
        return if (selectedPosition < items.size) items[selectedPosition] else null
    }

    fun setOnItemSelectedListener(listener: (Int, String) -> Unit) {
        this.onItemSelectedListener = listener
    }

    private fun showDropdown() {
        // With no items nothing opens and the arrow stays where it is.
        if (items.isEmpty()) return

        // Animate arrow
        animateArrow(true)

        // Create popup window
        val popupWindow = PopupWindow(context).apply {
            val adapter = SpinnerAdapter(context, items, { position: Int ->
                selectedPosition = position
                selectedTextView.text = items[position]
                onItemSelectedListener?.invoke(position, items[position])
                // Dismissing also fires the dismiss listener below, so the arrow is rotated back
                // twice and still ends at 0 degrees.
                dismiss()
                animateArrow(false)
            })

            contentView = ListView(context).apply {
                this.adapter = adapter
                divider = ContextCompat.getDrawable(context, R.drawable.spinner_divider)
                dividerHeight = 1
                background =
                    ContextCompat.getDrawable(context, R.drawable.spinner_popup_background)
            }

            // Matches the popup width to the spinner's measured width at the moment it is opened.
            width = this@CustomSpinner.width
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            // Focusable plus outside-touchable lets a tap outside or the back key close the popup,
            // which triggers the dismiss listener.
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = 8f

            setOnDismissListener {
                animateArrow(false)
            }
        }

        // Show popup below the spinner
        popupWindow.showAsDropDown(this, 0, 8)
    }

    private fun animateArrow(isOpen: Boolean) {
        val rotation = if (isOpen) 180f else 0f
        arrowImageView.animate()
            .rotation(rotation)
            .setDuration(200)
            .start()
    }
}
