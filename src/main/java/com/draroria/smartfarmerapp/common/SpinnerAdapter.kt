/*
 * Supplies rows for a list-based widget from a fixed list of strings. Each row is inflated from
 * itemLayoutRes or reused from convertView, and taps are reported to onItemClick by position.
 */
package com.draroria.smartfarmerapp.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.draroria.smartfarmerapp.R

class SpinnerAdapter(
    private val context: Context,
    private val items: List<String>,
    private val onItemClick: (Int) -> Unit,
    private val itemLayoutRes: Int = R.layout.spinner_item // Default item layout
) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): String = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A reused view may hold another row's text and listener, so both are set again below.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(itemLayoutRes, parent, false)

        // Set text (the layout has a TextView with ID 'spinner_item_text')
        view.findViewById<TextView>(R.id.spinner_item_text).text = items[position]

        // Handle item click
        view.setOnClickListener {
            // Captures this call's position, so a recycled view reports the row it now shows.
            onItemClick(position)
        }
        return view
    }
}
