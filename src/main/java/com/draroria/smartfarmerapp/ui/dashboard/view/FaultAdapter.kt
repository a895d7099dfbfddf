package com.draroria.smartfarmerapp.ui.dashboard.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.R

class FaultAdapter(
    private val faultList: MutableList<FaultMessage>
) : RecyclerView.Adapter<FaultAdapter.FaultViewHolder>() {

    // ViewHolder holding the message and time views
    class FaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Cache views for better performance
        val messageTextView: TextView = itemView.findViewById(R.id.fault_header_txv)
        val timeTextView: TextView = itemView.findViewById(R.id.fault_time_txv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaultViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fault_item_layout, parent, false)
        return FaultViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaultViewHolder, position: Int) {
        // Directly bind the data model to the views
        val faultMessage = faultList[position]
        holder.messageTextView.text = faultMessage.message
        holder.timeTextView.text = faultMessage.timestamp
    }

    override fun getItemCount(): Int = faultList.size

    /**
     * Replace the entire data set and send a single notification
     */
    fun updateData(newFaultMessages: List<FaultMessage>) {
        // Read before clearing, because the removal notification needs the count of rows that
        // existed.
        val oldSize = faultList.size

        // Clear and add all new data in one go
        faultList.clear()
        // faultList is the list the caller passed in, not a copy, so this rewrites the caller's
        // list too.
        faultList.addAll(newFaultMessages)

        // Single notification
        when {
            // Going from empty to, say, 3 items animates insertion of positions 0 to 2.
            oldSize == 0 && newFaultMessages.isNotEmpty() -> {
                // First data load
                notifyItemRangeInserted(0, newFaultMessages.size)
            }
            // Removal uses the captured oldSize because the list is already empty here; every
            // other case, including empty to empty, does a full refresh.
            oldSize > 0 && newFaultMessages.isEmpty() -> {
                // All data cleared
                notifyItemRangeRemoved(0, oldSize)
            }
            else -> {
                // Data changed
                notifyDataSetChanged()
            }
        }

        // Debug logging
        android.util.Log.d("FaultAdapter", "Data updated: ${faultList.size} items")
    }

    /**
     * Check if the adapter has any data
     */
    fun hasData(): Boolean = faultList.isNotEmpty()
}
