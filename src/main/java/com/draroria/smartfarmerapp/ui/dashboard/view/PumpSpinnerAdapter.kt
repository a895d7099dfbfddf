package com.draroria.smartfarmerapp.ui.dashboard.view

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.draroria.smartfarmerapp.preference.PumpInfo

// Spinner adapter that bolds the current pump in the dropdown list
class PumpSpinnerAdapter(
    context: Context,
    private val pumpInfoList: List<PumpInfo>,
    private val currentPumpNumberForStyling: String?
) : ArrayAdapter<PumpInfo>(context, 0, pumpInfoList) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, convertView, parent, false) // For the closed Spinner
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, convertView, parent, true) // For the dropdown list
    }

    /**
     * Shared by the closed spinner and its dropdown; bolding applies only in the dropdown, never
     * to the closed selection.
     */
    private fun createView(position: Int, convertView: View?, parent: ViewGroup, isDropDownView: Boolean): View {
        val item = getItem(position)
        // A missing item yields an empty plain View rather than a crash.
        if (item == null) {
            return View(context) // Return empty view
        }

        val view: View = convertView ?: inflater.inflate(
            if (isDropDownView) android.R.layout.simple_spinner_dropdown_item else android.R.layout.simple_spinner_item,
            parent,
            false
        )

        // Both platform layouts expose their label as text1, so either inflated layout works here.
        val textView = view.findViewById<TextView>(android.R.id.text1)
        textView.text = item.number // item is now guaranteed non-null

        // Apply bold style if this item is the one that matches currentPumpNumberForStyling
        if (isDropDownView && item.number == currentPumpNumberForStyling) {
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        } else {
            // Reset explicitly, because a recycled row may still be bold from an earlier binding.
            textView.setTypeface(Typeface.create(textView.typeface, Typeface.NORMAL)) // Ensure others are not bold
        }

        return view
    }
}
