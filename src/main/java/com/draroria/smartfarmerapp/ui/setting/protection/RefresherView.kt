/*
 * A vertical LinearLayout that inflates the view_refresher layout into itself, looking the layout
 * up by resource name at runtime, and exposes a date/time label and a refresh control. Both child
 * views are kept in nullable fields and every setter uses safe calls, so a missing id makes the
 * matching calls do nothing. The same listener runs whether the label or the refresh control is
 * tapped.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.draroria.smartfarmerapp.R

class RefresherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var dateTimeTextView: TextView? = null
    private var refreshButton: View? = null

    init {
        this.orientation = VERTICAL
        val view = LayoutInflater.from(context).inflate(
            context.resources.getIdentifier("view_refresher", "layout", context.packageName),
            this,
            true
        )

        dateTimeTextView = view.findViewById(R.id.date_time)
        
        // Prefer the refresh_ll view, falling back to the refresh view
        refreshButton = view.findViewById<View>(R.id.refresh_ll) ?: view.findViewById(R.id.refresh)
    }

    fun setDateTime(text: String) {
        dateTimeTextView?.text = text
    }

    fun setOnRefreshClickListener(listener: () -> Unit) {
        refreshButton?.setOnClickListener { listener() }
        dateTimeTextView?.setOnClickListener { listener() }
    }
    
    /**
     * Only the refresh control is disabled; the date label keeps its click listener and still
     * fires the callback.
     */
    fun setRefreshEnabled(enabled: Boolean) {
        refreshButton?.isEnabled = enabled
    }
}
