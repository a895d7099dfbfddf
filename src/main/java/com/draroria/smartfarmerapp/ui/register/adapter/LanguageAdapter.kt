/*
 * Shows languages as radio-button rows with at most one checked. It keeps the isSelected flags in
 * the passed list in step with the selection and reports each accepted choice to the callback.
 * setEnabled blocks or allows changes and redraws every row.
 */
package com.draroria.smartfarmerapp.ui.register.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.databinding.ItemLanguageSelectionBinding
import com.draroria.smartfarmerapp.ui.register.model.LanguageItem

class LanguageAdapter(
    private val languages: List<LanguageItem>,
    private val onLanguageSelected: (LanguageItem) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    /**
     * Index of the checked language (the item marked selected), or NO_POSITION before any choice.
     */
    private var selectedPosition = languages.indexOfFirst { it.isSelected }
    private var isEnabled = true

    fun setEnabled(enabled: Boolean){
        isEnabled = enabled
        @SuppressLint("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val binding = ItemLanguageSelectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LanguageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = languages[position]
        holder.bind(language,position == selectedPosition){selected ->
            if (!isEnabled) {
                notifyItemChanged(position)
                return@bind
            }
            val previousSelectedPosition = selectedPosition

            selectedPosition = position
            if (previousSelectedPosition!=RecyclerView.NO_POSITION){
                // Clears the old item's flag in the shared list so only the new choice stays
                // marked. For example, moving from 0 to 3 sets languages[0] to false and
                // languages[3] to true.
                languages[previousSelectedPosition].isSelected = false
                notifyItemChanged(previousSelectedPosition)
            }
            languages[position].isSelected = true
            notifyItemChanged(position)
            onLanguageSelected(selected)

        }
    }

    override fun getItemCount(): Int = languages.size

    class LanguageViewHolder(
        private val binding: ItemLanguageSelectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(languageItem: LanguageItem, isSelected: Boolean, onItemClick: (LanguageItem) -> Unit ) {
            binding.radioButtonLanguage.text = languageItem.displayName
            binding.radioButtonLanguage.isChecked=isSelected
            binding.root.setOnClickListener {
                onItemClick(languageItem)
            }
            // The radio button handles its own clicks instead of passing them to the row, so both
            // views need the listener.
            binding.radioButtonLanguage.setOnClickListener {
                onItemClick(languageItem)
            }
        }

    }

}
