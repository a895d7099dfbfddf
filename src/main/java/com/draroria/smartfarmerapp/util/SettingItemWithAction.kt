package com.draroria.smartfarmerapp.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.draroria.smartfarmerapp.databinding.ItemSettingWithActionBinding

/**
 * View kustom yang menampilkan label beserta aksi klik untuk pengaturan.
 *
 * [SettingItemWithAction] mengelompokkan label deskriptif dan aksi interaktif
 * dalam satu komponen UI.
 *
 * @param context Konteks aplikasi.
 * @param attrs Atribut XML (opsional).
 * @param defStyleAttr Referensi atribut tema default (opsional).
 */
class SettingItemWithAction @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Binding untuk UI komponen SettingItemWithAction.
     */
    val binding = ItemSettingWithActionBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Mengatur tampilan komponen dengan ikon, header, dan info text.
     *
     */    fun initView(resInt: Int, header: String, infoText: String){
        // Forwards to the nested label, which holds the icon, header and info views.
        binding.label.initView(resInt, header, infoText)
    }

    /**
     * Mengatur listener klik untuk aksi pada komponen.
     *
     */    fun onClick(onClickListener: View.OnClickListener){
        // The listener goes on the root of the inflated layout, so the whole row responds to
        // clicks, not just the label. A later call replaces the earlier listener.
        binding.root.setOnClickListener(onClickListener)
    }
}
