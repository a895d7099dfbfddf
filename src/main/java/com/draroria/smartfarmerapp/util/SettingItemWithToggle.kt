package com.draroria.smartfarmerapp.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.draroria.smartfarmerapp.databinding.ItemSettingWithBtnsBinding

/**
 * View kustom yang menggabungkan label, ikon refresh, dan toggle switch dalam satu komponen.
 *
 * Komponen ini digunakan untuk pengaturan yang memerlukan status enable/disable
 * dengan kemampuan refresh. Mendukung animasi loading saat refresh dan
 * callback perubahan status toggle.
 *
 * @param context Konteks aplikasi.
 * @param attrs Atribut XML (opsional).
 * @param defStyleAttr Referensi atribut tema default (opsional).
 */
class SettingItemWithToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Binding untuk UI komponen SettingItemWithToggle.
     */
    private val binding = ItemSettingWithBtnsBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Non-null only while the icon is spinning; this is how a second animator is kept from
     * starting.
     */
    private var rotateAnimator: ObjectAnimator? = null

    /**
     * Menginisialisasi tampilan komponen dengan ikon, header, dan info text.
     *
     */    fun initView(resInt: Int, header: String, infoText: String){
        binding.label.initView(resInt, header, infoText)
    }

    /**
     * Mengatur pesan informasi secara dinamis.
     *
     */    fun setInfoMessage(message: String) {
        binding.label.setInfoMessage(message)
    }

    /**
     * Mengatur listener klik untuk ikon refresh.
     *
     */    fun onRefreshClick(onClickListener: View.OnClickListener){
        binding.refreshIcon.setOnClickListener { view ->
            startRefreshAnimation()   // animation starts here
            onClickListener.onClick(view)
        }
    }

    /**
     * Memulai animasi putaran pada ikon refresh.
     * Menonaktifkan interaksi toggle selama animasi loading.
     */    fun startRefreshAnimation() {
        this.disableToggling()
        // Repeated calls keep the running animator instead of stacking a new one, but toggling is
        // still disabled each time.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(
                binding.refreshIcon,
                View.ROTATION,
                0f,
                360f
            ).apply {
                // 500 ms per 360° is 720° per second, repeated until cancelled.
                duration = 500 // one rotation in 0.5 seconds
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        }
    }

    /**
     * Menghentikan animasi putaran pada ikon refresh.
     */
    fun stopRefreshAnimation() {
        // Stopping does not re-enable the toggle; that needs isEnable(true).
        rotateAnimator?.cancel()
        rotateAnimator = null
        // Cancel leaves the icon at whatever angle it reached, so the rotation is reset to
        // upright.
        binding.refreshIcon.rotation = 0f
    }


    /**
     * Memperbarui status toggle.
     *
     */    fun updateStatus(isChecked: Boolean){
        binding.customToggle.updateStatus(isChecked)
    }

    /**
     * Mengatur listener perubahan status pada toggle.
     *
     */    fun onToggleAction(listener: (Boolean) -> Unit){
        binding.customToggle.onChange(listener)
    }

    /**
     * Menonaktifkan interaksi toggle tanpa mengubah status.
     * Berguna untuk operasi asinkron seperti loading.
     */
    fun disableToggling() {
        binding.customToggle.disableToggling()
    }

    /**
     * Mengatur status enable/disable toggle.
     *
     */    fun isEnable(isEnable: Boolean) {
        binding.customToggle.setEnable(isEnable)
    }

    /**
     * Mengecek apakah switch dalam keadaan enabled.
     *
     */    fun isSwitchEnabled(): Boolean {
        return binding.customToggle.isEnabled
    }

    fun toggleSwitchWithoutListener(isChecked: Boolean): Boolean {
        return binding.customToggle.isEnabled
    }

}
