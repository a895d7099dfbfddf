/*
 * Spinner listener that hands only the selected position to a callback and ignores a cleared
 * selection.
 */
package com.draroria.smartfarmerapp.ui.dashboard.view

import android.view.View
import android.widget.AdapterView

class PositionSelectedListener(private val onSelected: (Int) -> Unit) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        onSelected(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
