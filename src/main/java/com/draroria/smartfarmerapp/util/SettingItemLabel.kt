package com.draroria.smartfarmerapp.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.draroria.smartfarmerapp.databinding.ItemSettingLabelBinding

/**
 * Komponen kustom SettingItemLabel menggabungkan ikon, header, dan deskripsi informasi.
 */
class SettingItemLabel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Binding untuk UI komponen SettingItemLabel.
     */
    private val binding = ItemSettingLabelBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Menginisialisasi tampilan komponen dengan ikon, header, dan teks informasi.
     *
     */
    fun initView(resInt: Int, header: String, infoText: String){
        // resInt must be a drawable resource id. Each call replaces the icon, header and info set
        // earlier.
        binding.settingIcon.setImageResource(resInt)
        binding.settingHeader.text = header
        binding.settingInfo.text = infoText
    }

    /**
     * Mengatur pesan informasi secara dinamis.
     * Menggunakan untuk memperbarui konten informasi pada tampilan.
     *
     */
    fun setInfoMessage(message: String){
        // Only the info line changes; the icon and header keep what initView set.
        binding.settingInfo.text = message
    }
}
