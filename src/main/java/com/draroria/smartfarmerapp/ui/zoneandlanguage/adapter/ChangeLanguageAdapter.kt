package com.draroria.smartfarmerapp.ui.zoneandlanguage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.databinding.ItemLanguageSelectionBinding
import com.draroria.smartfarmerapp.ui.register.model.LanguageItem

class ChangeLanguageAdapter(
    private val languages: List<LanguageItem>,
    private val onLanguageSelected: (LanguageItem) -> Unit
) : RecyclerView.Adapter<ChangeLanguageAdapter.LanguageViewHolder>() {

    /**
     * -1 means no selection, so the first click has no previous item to clear.
     */
    private var selectedPosition = -1 // Keep track of the selected position
    private var isEnabled = true

    // Stores the enabled flag and refreshes all items
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        notifyDataSetChanged() // Refresh all items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = ItemLanguageSelectionBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return LanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val item = languages[position]

        // Mark the selected item if it's already set
        val isSelected = position == selectedPosition

        holder.bind(
            languageItem = item,
            isSelected = isSelected,
        ) { selectedItem ->
            if (!isEnabled) {
                // Rebind the row so a tapped radio button shows its stored state again
                notifyItemChanged(position)
                return@bind
            }
            // Update selected position
            val previousSelectedPosition = selectedPosition
            // This is the position captured at bind time; notifyItemChanged rebinds and refreshes
            // it.
            selectedPosition = position

            // Update selected state in data
            if (previousSelectedPosition != -1) {
                // The shared LanguageItem objects are changed too, so the caller's list sees the
                // new isSelected values.
                languages[previousSelectedPosition].isSelected = false
                notifyItemChanged(previousSelectedPosition)
            }
            languages[selectedPosition].isSelected = true
            // This rebinds the row, and onBindViewHolder then checks it against selectedPosition.
            notifyItemChanged(selectedPosition)

            // Trigger selection callbacks
            onLanguageSelected(selectedItem)
        }
    }

    override fun getItemCount(): Int = languages.size

    class LanguageViewHolder(private val binding: ItemLanguageSelectionBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(languageItem: LanguageItem, isSelected: Boolean, onItemClick: (LanguageItem) -> Unit) {
            binding.radioButtonLanguage.text = languageItem.displayName
            // Every bind sets isChecked explicitly, so a recycled holder never keeps a stale
            // check.
            binding.radioButtonLanguage.isChecked = isSelected  // Make sure only the selected one is checked

            // Listen to item clicks and update selection
            binding.root.setOnClickListener {
                onItemClick(languageItem)
            }
            // The radio button takes its own taps, so it needs the same handler as the row.
            binding.radioButtonLanguage.setOnClickListener {
                onItemClick(languageItem)
            }
        }
    }
}
