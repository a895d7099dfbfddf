/*
 * Shows part of a long list of numbers in a RecyclerView dropdown, starting centred on the
 * selected value and growing at either end when prependWindow or appendWindow is called. items
 * holds the slice of allItems from windowStart up to windowEnd, exclusive, so adding windowStart
 * to an adapter position gives the allItems index. Binding colours and highlights the selected
 * value and, when showOffButton is set, labels the last value OFF. A click passes the raw Double
 * to onItemSelected.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.removeTrailingZeros
import com.draroria.smartfarmerapp.databinding.ItemSpinnerDropdownBinding

class SpinnerDropdownAdapter(
    val allItems: List<Double>,
    private var selectedDisplayValue: Double?,
    private val onItemSelected: (Double) -> Unit,
    private val windowSize: Int = 20,
    private val showOffButton: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items = mutableListOf<Double>()
    var loading = false

    private var windowStart = 0
    private var windowEnd = 0

    init {
        setInitialWindow()
    }

    inner class ViewHolder(val binding: ItemSpinnerDropdownBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSpinnerDropdownBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val item = items[position]
        // The OFF entry is the last of allItems (the max), wherever the loaded window ends.
        val isOffButton = showOffButton && windowStart + position == allItems.lastIndex

        holder.binding.tvDropdownValue.text = if (isOffButton) {
            holder.binding.tvDropdownValue.context.getString(R.string.OFF)
        } else {
            item.removeTrailingZeros()
        }

        // Both a selected and an unselected OFF entry are red, and only a selected non-OFF value
        // turns green.
        val colorRes = when {
            (isOffButton && item == selectedDisplayValue) -> holder.itemView.context.getColor(R.color.selected_red)
            (item == selectedDisplayValue) -> holder.itemView.context.getColor(R.color.green)
            (isOffButton) -> holder.itemView.context.getColor(R.color.selected_red)
            else -> holder.itemView.context.getColor(R.color.black)
        }
        holder.binding.tvDropdownValue.setTextColor(colorRes)

        holder.itemView.setBackgroundResource(
            if (item == selectedDisplayValue) R.drawable.bg_spinner_highlighted
            else android.R.color.transparent
        )

        holder.itemView.setOnClickListener {
            onItemSelected(item)
        }
    }

    private fun setInitialWindow() {
        // A value missing from allItems gives index -1, which the coercion below turns into a
        // start of 0. For example, with windowSize 20 and centre 5, half is 10, so the window
        // covers indices 0 until 15.
        val centerIndex = selectedDisplayValue?.let { allItems.indexOf(it) } ?: 0
        val half = windowSize / 2
        windowStart = (centerIndex - half).coerceAtLeast(0)
        windowEnd = (centerIndex + half).coerceAtMost(allItems.size)
        items.clear()
        items.addAll(allItems.subList(windowStart, windowEnd))
        notifyDataSetChanged()
    }

    fun prependWindow() {
        if (windowStart == 0 ) return
        loading = true
        // Loads up to one more windowSize of values before the current start. For example, start
        // 30 with size 20 adds indices 10 to 29.
        val newStart = (windowStart - windowSize).coerceAtLeast(0)
        val newItems = allItems.subList(newStart, windowStart)
        items.addAll(0, newItems)
        windowStart = newStart
        loading = false
        notifyDataSetChanged()
    }

    fun appendWindow() {
        // This stops once the end reaches allItems.size; otherwise up to windowSize more values
        // are appended.
        if (windowEnd == allItems.size) return
        loading = true
        val newEnd = (windowEnd + windowSize).coerceAtMost(allItems.size)
        val newItems = allItems.subList(windowEnd, newEnd)
        items.addAll(newItems)
        windowEnd = newEnd
        loading = false
        notifyDataSetChanged()
    }

    fun updateSelectedValue(newValue: Double?) {
        selectedDisplayValue = newValue
        notifyDataSetChanged()
    }

    /**
     * Add this to an adapter position to get the matching allItems index, since a prepend shifts
     * every position.
     */
    fun getWindowStartIndex() = windowStart
}
