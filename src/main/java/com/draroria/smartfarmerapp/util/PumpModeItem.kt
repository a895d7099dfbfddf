package com.draroria.smartfarmerapp.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import com.draroria.smartfarmerapp.databinding.ItemPumpModeBinding
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

/**
 * View kustom untuk menampilkan dan mengelola mode pompa (Auto atau Manual).
 *
 * Komponen ini menyediakan opsi pemilihan mode pompa.
 * Mendukung callback perubahan mode melalui [ModeChangeListener].
 */
class PumpModeItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Binding untuk UI komponen pilihan mode pompa.
     */
    val binding: ItemPumpModeBinding = ItemPumpModeBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Null until registered; until then a tap only undoes its own check.
     */
    private var modeChangeListener: ModeChangeListener? = null
    private var ignoreChange = false
    /**
     * Each radio button acts as a momentary button. A tap reports the mode and is then unchecked,
     * so the shown selection changes only through [mode].
     */
    private val radioAutoListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            modeChangeListener?.mode(DashboardViewmodel.MODE.AUTO)
            // Reset tampilan centang ke kondisi awal
            binding.radioAuto.setOnCheckedChangeListener(null)
            binding.radioAuto.isChecked = false
            // The listener is detached while unchecking so the reset does not report the mode a
            // second time. Reattaching it keeps later taps reported.
            binding.radioAuto.setOnCheckedChangeListener(this)
        }
    }

    private val radioManualListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            modeChangeListener?.mode(DashboardViewmodel.MODE.MANUAL)
            // Reset tampilan centang ke kondisi awal
            binding.radioManual.setOnCheckedChangeListener(null)
            binding.radioManual.isChecked = false
            binding.radioManual.setOnCheckedChangeListener(this)
        }

    }

    /**
     * Menetapkan mode pompa berdasarkan parameter input.
     * Mengatur status checked pada RadioButton tanpa memicu listener.
     *
     */
    private fun setPumpMode(mode: DashboardViewmodel.MODE) {
        ignoreChange = true
        when (mode) {
            DashboardViewmodel.MODE.AUTO -> {
                changeWithoutInvokingListener(binding.radioAuto, true,radioAutoListener)
                changeWithoutInvokingListener(binding.radioManual, false,radioManualListener)
            }
            DashboardViewmodel.MODE.MANUAL -> {
                changeWithoutInvokingListener(binding.radioAuto,false,radioAutoListener)
                changeWithoutInvokingListener(binding.radioManual,true,radioManualListener)
            }
            // UNKNOWN leaves both buttons unchecked.
            DashboardViewmodel.MODE.UNKNOWN -> {
                changeWithoutInvokingListener(binding.radioAuto,false, radioAutoListener)
                changeWithoutInvokingListener(binding.radioManual,false,radioManualListener)
            }
        }
        ignoreChange = false
    }

    /**
     * The initial AUTO value does not run the setter, so the buttons keep their layout state until
     * mode is first assigned.
     */
    var mode: DashboardViewmodel.MODE = DashboardViewmodel.MODE.AUTO
        set(value) {
            setPumpMode(value)
            field = value
        }

    /**
     * Mendaftarkan listener untuk menerima callback perubahan mode.
     *
     */
    fun setModeChangeListener(modeChangeListener: ModeChangeListener){
        // Only the last registered listener receives callbacks. The radio listeners are already
        // attached in init, so attaching them again changes nothing.
        this.modeChangeListener = modeChangeListener
        // attach listener
        binding.radioAuto.setOnCheckedChangeListener(radioAutoListener)
        binding.radioManual.setOnCheckedChangeListener(radioManualListener)
    }

    init {
        // Attach listener
        binding.radioAuto.setOnCheckedChangeListener(radioAutoListener)
        binding.radioManual.setOnCheckedChangeListener(radioManualListener)
    }

    var editingMode: Boolean = true
        /**
         * Mengatur apakah mode dapat diedit (interaksi dengan pemilihan mode).
         *
         */
        set(value) {
            // Disabling blocks user taps only; assigning [mode] still updates the buttons.
            binding.radioAuto.isEnabled = value
            binding.radioManual.isEnabled = value
            field = value
        }

    /**
     * Mengubah status checked RadioButton tanpa memicu listener.
     *
     */
    private fun changeWithoutInvokingListener(radioButton: RadioButton, value: Boolean, listener: CompoundButton.OnCheckedChangeListener?) {
        // Detaching first keeps programmatic changes from reaching modeChangeListener, which would
        // otherwise be told about a mode the user never picked.
        radioButton.setOnCheckedChangeListener(null)
        radioButton.isChecked = value
        radioButton.setOnCheckedChangeListener(listener)
    }
}
