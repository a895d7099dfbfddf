/*
 * Shows a list of device info rows, each with a title and a value, and tracks one selected row.
 * Each clicked item is passed to the constructor callback. submitList swaps in the whole list and
 * redraws every row. Each bind reads the stored user type: for Guest the row is disabled.
 * Otherwise only BALANCE_CHECK rows stay clickable, and they hide their value text.
 */
package com.draroria.smartfarmerapp.ui.register.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.databinding.DeviceInfoItemBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.settings.view.DeviceInfoItem
import com.draroria.smartfarmerapp.ui.settings.view.DeviceInfoType

class DeviceInfoAdapter(  private val onChangeBalance: (DeviceInfoItem) -> Unit) :
    RecyclerView.Adapter<DeviceInfoAdapter.DeviceInfoViewHolder>() {

    /**
     * Index of the row last clicked, or NO_POSITION before any click. submitList leaves it
     * unchanged, so after a new list it points at whatever item now has that index.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private var isEnabled = true
    private var items: List<DeviceInfoItem> = emptyList()
    /**
     * Reassigned to a fresh helper in every onCreateViewHolder call, so it is only initialised
     * once a holder has been created.
     */
    lateinit var preference: PreferencesHelperImpl

    fun submitList(newItems: List<DeviceInfoItem>) {
        items = newItems
        @SuppressLint("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceInfoViewHolder {
        val binding = DeviceInfoItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        preference = PreferencesHelperImpl(parent.context)
        return DeviceInfoViewHolder(binding, preference)
    }

    override fun onBindViewHolder(holder: DeviceInfoViewHolder, position: Int) {
        val item = items[position]
        val isSelected = position == selectedPosition

        holder.bind(item, isSelected) { selecteditem ->
            val previousPosition = selectedPosition
            // The position used here is the one captured at bind time. Example: with row 2
            // selected, clicking row 5 rebinds rows 2 and 5, so row 2 loses its selected look
            // before the callback runs.
            selectedPosition = position

            if (previousPosition != RecyclerView.NO_POSITION) {
              notifyItemChanged(previousPosition)
            }
            notifyItemChanged(position)

            // Notify the selection callback
            onChangeBalance(selecteditem)
        }
    }

    override fun getItemCount(): Int = items.size

    class DeviceInfoViewHolder(
        private val binding: DeviceInfoItemBinding
        , private val preference: PreferencesHelperImpl) : RecyclerView.ViewHolder(binding.root) {

        fun bind(deviceInfo: DeviceInfoItem, isSelected: Boolean, onItemClick: (DeviceInfoItem) -> Unit) {
            binding.tvTitle.text = deviceInfo.title
            binding.tvValue.text = deviceInfo.value
            // Reset on each bind because a recycled holder may still carry GONE from a
            // BALANCE_CHECK row.
            binding.tvValue.visibility = View.VISIBLE
            binding.root.isSelected = isSelected
            binding.ivArrow.visibility = if (deviceInfo.showArrow) View.VISIBLE else View.GONE
            // Set the click listener for the root view
            binding.root.setOnClickListener {
                onItemClick(deviceInfo)
            }
            if (preference.userType == "Guest") {
                binding.root.apply {
                    isEnabled = false

                }
            } else {
                when (deviceInfo.itemType) {
                    DeviceInfoType.BALANCE_CHECK -> {
                        binding.root.isClickable = true
                        binding.root.isFocusable = true
                        binding.tvValue.visibility = View.GONE
                    }
                    else -> {
                        // These lines run after setOnClickListener, which makes the view
                        // clickable, so non-balance rows end up ignoring taps.
                        binding.root.isClickable = false
                        binding.root.isFocusable = false
                    }
                }
            }
        }



    }

}
