/*
 * Describes one protection setting whose raw integer runs from min to max and is shown as raw
 * times mul divided by div. The list of shown values and the reverse map from shown value to raw
 * are built on first access and kept until clearCache. getRawValueFromDisplayValue inverts the
 * formula by arithmetic.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import com.draroria.smartfarmerapp.util.UiText

// MARK: - Comprehensive Protection Setting Item Data Model
data class ProtectionSettingItem(
    val command: String,
    val label: UiText,
    val unit: UiText,
    val min: Int,
    val max: Int,
    val mul: Int,
    val div: Int,
    var selectedRawValue: Int? = null,
    val showOffButton: Boolean = false
) {
    // Cached computed properties
    private var _displayValues: List<Double>? = null
    /**
     * Declared in the body, so these caches are not part of equals, hashCode or copy, and a copy
     * starts with empty caches.
     */
    private var _displayToRawMap: Map<Double, Int>? = null
    private val TAG = "ProtectionSettingItem"


    // Lazy computed properties with caching
    val displayValues: List<Double>
        get() {
            if (_displayValues == null) {
                val values = mutableListOf<Double>()
                for (i in 0..(max - min)) {
                    val rawValue = min + i
                    // For example min 0, max 3, mul 1, div 2 gives 0.0, 0.5, 1.0 and 1.5, and only
                    // a repeat of the previous value is dropped.
                    val displayValue = (rawValue * mul).toDouble() / div.toDouble()

                    // Avoid duplicates based on numeric value (important for floating-point)
                    if (values.isEmpty() || values.last() != displayValue) {
                        values.add(displayValue)
                    }
                }
                _displayValues = values
            }
            return _displayValues!!
        }

    val displayToRawMap: Map<Double, Int>
        get() {
            if (_displayToRawMap == null) {
                val startTime = System.currentTimeMillis()
                val map = mutableMapOf<Double, Int>()

                val scaleFactor = if (mul == div) {
                    1
                } else if (mul < div) {
                    div / mul
                } else {
                    1
                }

                for (i in 0..(max - min)) {
                    val rawValue = min + i
                    val displayValue = (rawValue * mul).toDouble() / div.toDouble()
                    // Lookups need keys equal to these computed doubles exactly; if two raw values
                    // give the same shown value, the later, larger raw value wins.
                    map[displayValue] = rawValue
                }

                _displayToRawMap = map
            }
            return _displayToRawMap!!
        }


    // MARK: - Cache Management
    fun clearCache() {
        _displayValues = null
        _displayToRawMap = null
    }

    /**
     * Convert display value back to raw value
     */
    fun getRawValueFromDisplayValue(displayValue: Double): Int {
        // Uses the formula rather than the map, truncates toward zero and does not clamp to
        // min..max; with mul 1 and div 2, 1.5 becomes 3.
        return ((displayValue * div) / mul).toInt()
    }
}
