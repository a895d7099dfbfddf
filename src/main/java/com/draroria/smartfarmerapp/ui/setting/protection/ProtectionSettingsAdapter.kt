/*
 * A RecyclerView adapter that lists protection settings as spinner rows or two-option radio rows,
 * chosen per item by its SettingItem subtype. updateSettings replaces the whole list. Each
 * holder's bind sets up its view and installs a listener that writes the user's choice back into
 * the item and then calls the callbacks with the item's command and new value as strings. Because
 * items are changed in place, getCurrentSettings reflects edits made since the last update.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.databinding.ItemSettingRadioBinding

class ProtectionSettingsAdapter(
    private val isUserMode: Boolean,
    private val onSpinnerClick: (SettingItem.SpinnerSettingItem) -> Unit,
    private val onRadioSelection: (SettingItem.RadioSettingItem, Int) -> Unit,
    private val onValueChanged: ((String, String) -> Unit)? = null // (command, value)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val settings = mutableListOf<SettingItem>()

    /**
     * The id is the position, so it changes whenever the list is replaced or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object {
        private const val VIEW_TYPE_SPINNER = 0
        private const val VIEW_TYPE_RADIO = 1
    }

    /**
     * Clears and refills the list and redraws every row, with no diffing.
     */
    fun updateSettings(newSettings: List<SettingItem>) {
        settings.clear()
        settings.addAll(newSettings)
        notifyDataSetChanged()
    }

    /**
     * Returns a new list holding the same item objects, so later edits made by the holders still
     * show in it.
     */
    fun getCurrentSettings(): List<SettingItem> = settings.toList()

    /**
     * The when has no else branch, so these two subtypes cover every SettingItem.
     */
    override fun getItemViewType(position: Int): Int {
        return when (settings[position]) {
            is SettingItem.SpinnerSettingItem -> VIEW_TYPE_SPINNER
            is SettingItem.RadioSettingItem -> VIEW_TYPE_RADIO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SPINNER -> {
                // Spinner rows are built in code at full width and wrap-content height rather than
                // inflated from a layout.
                val spinnerView = ProtectionSettingRowView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                SpinnerViewHolder(spinnerView, isUserMode, onSpinnerClick, onValueChanged)
            }

            VIEW_TYPE_RADIO -> {
                val binding = ItemSettingRadioBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                RadioViewHolder(binding, isUserMode, onRadioSelection, onValueChanged)
            }

            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each bound holder is marked as not recyclable. The casts rely on getItemViewType having
        // chosen the holder type from this same item's subtype.
        holder.setIsRecyclable(false)
        val setting = settings[position]
        when (holder) {
            is SpinnerViewHolder -> holder.bind(setting as SettingItem.SpinnerSettingItem)
            is RadioViewHolder -> holder.bind(setting as SettingItem.RadioSettingItem)
        }
    }

    override fun getItemCount(): Int = settings.size

    class SpinnerViewHolder(
        val spinnerView: ProtectionSettingRowView,
        private val isUserMode: Boolean,
        private val onSpinnerClick: (SettingItem.SpinnerSettingItem) -> Unit,
        private val onValueChanged: ((String, String) -> Unit)?
    ) : RecyclerView.ViewHolder(spinnerView) {

        fun bind(item: SettingItem.SpinnerSettingItem) {
            // When no raw value has been stored yet, the row starts at the item's min raw value.
            spinnerView.setup(
                settingItem = item.protectionItem,
                highlight = item.highlight,
                initialRawValue = item.protectionItem.selectedRawValue
                    ?: item.protectionItem.min, // Use actual rawValue, not converted display value
                isUserMode = isUserMode
            )
            // The new raw value is stored in the shared item first, then sent as a decimal string
            // together with the item's command.
            spinnerView.setOnValueChangedListener { newRawValue ->
                item.protectionItem.selectedRawValue = newRawValue
                onValueChanged?.invoke(item.command, newRawValue.toString())
            }
        }
    }

    class RadioViewHolder(
        val binding: ItemSettingRadioBinding,
        private val isUserMode: Boolean,
        private val onRadioSelection: (SettingItem.RadioSettingItem, Int) -> Unit,
        private val onValueChanged: ((String, String) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Only the first two options are shown; with fewer than two, the row gets no setup and no
         * listener.
         */
        fun bind(item: SettingItem.RadioSettingItem) {
            // Ensure we have 2 options (left and right)
            if (item.options.size >= 2) {
                val context = binding.root.context
                binding.customRadioGroup.setup(
                    labelText = item.label.asString(context),
                    option1 = item.options[0].label.asString(context),
                    option2 = item.options[1].label.asString(context),
                    selected = item.selectedIndex,
                    isUserMode = isUserMode
                )

                // The index is saved in the item before both callbacks run; an index with no
                // matching option sends an empty string as the value.
                binding.customRadioGroup.setOnSelectionChangedListener { selectedIndex ->
                    item.selectedIndex = selectedIndex
                    onRadioSelection(item, selectedIndex)
                    val option = item.options.getOrNull(selectedIndex)
                    onValueChanged?.invoke(item.command, option?.value ?: "")
                }
            }
        }
    }
}
