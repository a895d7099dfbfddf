/*
 * Shows each saved pump as a row with its name, its number and a delete button. Pressing delete
 * hands that pump to the callback supplied by the owner, which decides whether to remove it; the
 * adapter only reads the list it is given.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.databinding.LayoutMngItemBinding
import com.draroria.smartfarmerapp.preference.PumpInfo

class DeviceAdapter(
    private val devices: List<PumpInfo>,
    private val onItemDeleted: (PumpInfo) -> Unit
) : RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding = LayoutMngItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return DeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        // The position is captured when the row is bound. A click rebinds the row at that position
        // and then passes the pump on to onItemDeleted.
        holder.bind(devices[position]) { clickedItem ->
            // Notify the adapter that this specific item has been changed (deleted)
            notifyItemChanged(position)
            // Invoke the onItemDeleted callback with the clicked item
            onItemDeleted(clickedItem)
        }
    }

    override fun getItemCount(): Int = devices.size

    class DeviceViewHolder(private val binding: LayoutMngItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(deviceItem: PumpInfo, onItemClick: (PumpInfo) -> Unit) {
            binding.txvPumpName.text = deviceItem.name
            binding.txvPumpId.text = deviceItem.number

            // The listener is replaced on every bind, so a recycled row reports the pump it
            // currently shows.
            binding.btnDelete.setOnClickListener {
                // Handle button click, passing the clicked item
                onItemClick(deviceItem)
            }
        }
    }
}
