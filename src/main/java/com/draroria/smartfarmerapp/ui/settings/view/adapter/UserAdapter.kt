/*
 * Shows user entries in a RecyclerView, each row with a name, a number, an id, and edit and delete
 * buttons that pass the row's UserItem back to the two callbacks given at construction. The
 * adapter works directly on the list it receives, changing it through updateData, addDevice and
 * removeDevice and then notifying RecyclerView of the matching change.
 */
package com.draroria.smartfarmerapp.ui.settings.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.databinding.LayoutUsrItemBinding
import com.draroria.smartfarmerapp.ui.settings.viewmodel.UserItem

/**
 * devices is used as the backing list itself, not copied, so the caller's list object changes
 * whenever the adapter's mutators run.
 */
class UserAdapter(
    private val devices: MutableList<UserItem>,
    private val onItemDeleted: (UserItem) -> Unit,
    private val onEdited: (UserItem) -> Unit
) : RecyclerView.Adapter<UserAdapter.DeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding =
            LayoutUsrItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(binding)
    }

    override fun getItemCount() = devices.size

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position], onEdited, onItemDeleted)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newDevices: List<UserItem>) {
        devices.clear()
        devices.addAll(newDevices)
        notifyDataSetChanged()
    }

    // Function to add a new device to the list and notify the adapter
    fun addDevice(device: UserItem) {
        // Appends at the end, so the inserted position is the new last index; adding to a list of
        // 3 notifies position 3.
        devices.add(device)
        notifyItemInserted(devices.size - 1)
    }

    // Function to remove a device from the list and notify the adapter
    fun removeDevice(device: UserItem) {
        // indexOf matches by equals and finds the first such entry; an item not in the list
        // changes nothing and sends no notification.
        val position = devices.indexOf(device)
        if (position != -1) {
            devices.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    class DeviceViewHolder(private val binding: LayoutUsrItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            deviceItem: UserItem,
            onEdited: (UserItem) -> Unit,
            onItemDeleted: (UserItem) -> Unit
        ) {
            binding.apply {
                // An empty display name hides the name view with GONE, so it takes no space
                // instead of leaving a blank line.
                if (deviceItem.displayName.isNotEmpty()) {
                    txvUserName.visibility = View.VISIBLE
                    txvUserName.text = deviceItem.displayName
                } else {
                    txvUserName.visibility = View.GONE
                }
                txvPumpNumber.text = deviceItem.number
                txvPumpId.text = deviceItem.userId
                // Listeners are set on every bind, so a recycled row reports its current item
                // rather than the one it showed before.
                editUser.setOnClickListener {
                    onEdited.invoke(deviceItem)
                }
                btnDelete.setOnClickListener {
                    onItemDeleted.invoke(deviceItem)
                }
            }
        }
    }
}
