/*
 * A FrameLayout control that shows one protection setting's value and lets the user pick another
 * value from a popup list. setup stores the setting item, converts the initial raw value to a
 * display value and shows it. The display list and the display-to-raw map are read lazily from
 * that item and cached in fields. Tapping the view opens a PopupWindow backed by a windowed
 * dropdown adapter, unless it is in user mode; a pick updates the shown text and passes the
 * matching raw value to the listener set by setOnValueChangedListener.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.removeTrailingZeros
import com.draroria.smartfarmerapp.databinding.DialogSpinnerDropdownBinding
import com.draroria.smartfarmerapp.databinding.ViewProtectionSettingSpinnerBinding

class ProtectionSettingSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewProtectionSettingSpinnerBinding.inflate(LayoutInflater.from(context), this, true)

    private var settingItem: ProtectionSettingItem? = null
    private var values: List<Double>? = null
    private var valueMap: Map<Double, Int>? = null // Cache display to raw mapping
    private var onValueChanged: ((Int) -> Unit)? = null

    var selectedDisplayValue: Double? = null
        private set

    private var highlight = false

    private val TAG = "ProtectionSettingSpinnerView"

    /**
     * settingItem must be assigned before setInitialValue, since both the conversion and the
     * fallback list read it. In user mode the click listener is still installed, but a tap opens
     * nothing.
     */
    fun setup(settingItem: ProtectionSettingItem, highlight: Boolean, initialRawValue: Int? = null, isUserMode: Boolean = false) {
        this.settingItem = settingItem
        this.highlight = highlight
        setHighlightState(highlight)
        setInitialValue(initialRawValue)

        binding.root.setOnClickListener {
            if (!isUserMode) {
                showDropdownPopup()
            }
        }
    }

    private fun setHighlightState(highlight: Boolean) {
        val background = if (highlight) {
            R.drawable.bg_spinner_highlighted
        } else {
            R.drawable.bg_spinner_normal
        }
        binding.root.background = ContextCompat.getDrawable(context, background)
    }

    /**
     * Raw-to-display conversion multiplies by mul and then divides by div, e.g. raw 25 with mul 1
     * and div 10 gives 2.5. With no raw value or no setting item, the first display value is used,
     * or null if the list is empty.
     */
    private fun setInitialValue(rawValue: Int?) {
        val initialDisplayValue = rawValue?.let {
            settingItem?.let { setting -> (it * setting.mul).toDouble() / setting.div }
        }
        setValue(initialDisplayValue ?: getValues().firstOrNull())
    }

    /**
     * The label follows the raw value of the new selection. It shows OFF when the off button is
     * enabled and the raw value equals max, the invalid text when it lies outside min..max, and
     * otherwise the number without trailing zeros. A missing raw value counts as Int.MIN_VALUE, so
     * it shows as invalid unless min is also Int.MIN_VALUE.
     */
    private fun setValue(displayValue: Double?) {
        selectedDisplayValue = displayValue
        // Handle OFF case when showOffButton is true
        // Use actual MAX for comparison
        if (settingItem?.showOffButton == true && (selectedRawValue ?: Int.MIN_VALUE) == (settingItem?.max ?: Int.MAX_VALUE)) {
            binding.tvSpinnerValue.text = context.getString(R.string.OFF)
        } else if (selectedRawValue ?: Int.MIN_VALUE > (settingItem?.max ?: Int.MAX_VALUE) || (selectedRawValue
                ?: Int.MIN_VALUE) < (settingItem?.min ?: Int.MIN_VALUE)
        ) {
            binding.tvSpinnerValue.text = context.getString(R.string.invalid_value)
        } else {
            // strip trailing zeros
            binding.tvSpinnerValue.text = displayValue?.let { it.removeTrailingZeros() } ?: ""
        }
    }

    /**
     * Looks the display value up in the cached map first and falls back to the setting item's own
     * conversion for values missing from it.
     */
    val selectedRawValue: Int?
        get() = selectedDisplayValue?.let { getValueMap()[it] ?: settingItem?.getRawValueFromDisplayValue(it) }

    /**
     * Caches the list only once a setting item exists; without one it returns an empty list and
     * stores nothing, so a later call can still fill the cache.
     */
    private fun getValues(): List<Double> {
        return values ?: run {
            val vals = settingItem?.displayValues ?: return emptyList()
            values = vals
            vals
        }
    }

    /**
     * Same lazy caching as getValues, returning an empty map while no setting item is set.
     */
    private fun getValueMap(): Map<Double, Int> {
        return valueMap ?: run {
            val map = settingItem?.displayToRawMap ?: return emptyMap()
            valueMap = map
            map
        }
    }

    private fun showDropdownPopup() {
        val dialogBinding = DialogSpinnerDropdownBinding.inflate(LayoutInflater.from(context))
        val values = getValues()
        // The popup reuses these cached values. A picked row updates the label and passes the
        // mapped raw value to the listener, or -1 if that value has no map entry, and then the
        // popup is dismissed.
        val valueMap = getValueMap()

        // Calculate dynamic height based on cell height (48dp per item) up to max 7 items visible
        val displayMetrics = resources.displayMetrics
        // Example: at density 2.0 a row is 96 px, and 10 values show 7 rows, so calculatedHeight
        // is 672.
        val cellHeightPx = (48 * displayMetrics.density).toInt()
        val maxVisibleItems = 7
        val visibleItemCount = minOf(values.size, maxVisibleItems)
        val calculatedHeight = visibleItemCount * cellHeightPx

        // Calculate available space below spinner
        val location = IntArray(2)
        this.getLocationOnScreen(location)
        val spinnerBottomY = location[1] + this.height
        val screenHeight = displayMetrics.heightPixels
        // availableHeight is the room below the spinner and spaceAbove is its top edge in screen
        // coordinates. The popup is placed above the spinner only when the room below is smaller
        // than the popup and the room above is larger, e.g. 420 below and 1400 above for a 672 px
        // popup.
        val availableHeight = screenHeight - spinnerBottomY
        val spaceAbove = location[1]
        val maxHeightBelow = (screenHeight * 0.5).toInt()
        val minHeight = 200

        // Choose best height for dropdown
        val finalHeight = minOf(calculatedHeight, maxOf(availableHeight, spaceAbove, minHeight), maxHeightBelow)

        // Create popup window
        val popupWindow = PopupWindow(
            dialogBinding.root,
            this.width,
            finalHeight,
            true
        ).apply {
            // The popup is focusable and outside touch is enabled, so a tap outside it closes it.
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            isOutsideTouchable = true
            elevation = 8f
        }

        // Setup adapter
        val dropdownAdapter = SpinnerDropdownAdapter(
            allItems = values,
            selectedDisplayValue = selectedDisplayValue,
            onItemSelected = { selectedValue ->
                setValue(selectedValue)
                val rawValue = valueMap[selectedValue]
                onValueChanged?.invoke(rawValue ?: -1)
                popupWindow.dismiss()
            },
            showOffButton = settingItem?.showOffButton ?: false
        )

        // Setup RecyclerView
        dialogBinding.rvDropdown.apply {
            layoutManager = LinearLayoutManager(this@ProtectionSettingSpinnerView.context)
            adapter = dropdownAdapter
        }

        // Scroll to selected item
        val selectedIndex = values.indexOf(selectedDisplayValue)
        // indexOf matches doubles exactly, so a selection that is not exactly in the list finds
        // nothing and no scroll happens. The adapter holds only a window of allItems, so the index
        // is shifted by the window start and used only if it falls inside the loaded items.
        if (selectedIndex >= 0) {
            val adjustedIndex = selectedIndex - dropdownAdapter.getWindowStartIndex()
            if (adjustedIndex >= 0 && adjustedIndex < dropdownAdapter.items.size) {
                dialogBinding.rvDropdown.scrollToPosition(adjustedIndex)
            }
        }

        // Infinite scroll: load more items as the list nears either end
        dialogBinding.rvDropdown.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Near the top (first visible row at position 5 or less) with earlier items left,
                // the previous window is prepended and the scroll position moves down by the
                // number of added rows, keeping the same row in view. Near the bottom with later
                // items left, the next window is appended. Neither runs while the adapter's
                // loading flag is set.
                if (!dropdownAdapter.loading && firstVisible <= 5 && dropdownAdapter.getWindowStartIndex() > 0) {
                    // Load previous window
                    val prevSize = dropdownAdapter.items.size
                    dropdownAdapter.prependWindow()
                    recyclerView.scrollToPosition(firstVisible + (dropdownAdapter.items.size - prevSize))
                } else if (!dropdownAdapter.loading && lastVisible >= dropdownAdapter.items.size - 5 &&
                    dropdownAdapter.getWindowStartIndex() + dropdownAdapter.items.size < dropdownAdapter.allItems.size) {
                    // Load next window
                    dropdownAdapter.appendWindow()
                }
            }
        })

        // Position the popup above or below the spinner
        if (availableHeight < finalHeight && spaceAbove > availableHeight) {
            // Show above
            popupWindow.showAsDropDown(this, 0, -this.height - finalHeight)
        } else {
            // Show below (default)
            popupWindow.showAsDropDown(this)
        }
    }

    /**
     * Changes only the background; the stored highlight field keeps the value given to setup.
     */
    fun setHighlight(highlight: Boolean) {
        setHighlightState(highlight)
    }

    /**
     * Receives raw values from popup picks only; setup does not call it.
     */
    fun setOnValueChangedListener(listener: (Int) -> Unit) {
        onValueChanged = listener
    }
}
