/*
 * Opens a settings detail screen for one chosen destination and shows the matching fragment in its
 * container. Callers go through startActivity, which stores the enum constant's name as a string
 * extra. initObj reads that string back and passes it to getFragment, which maps it to a fragment
 * or to null. The fragment is added only while the container is still empty.
 */
package com.draroria.smartfarmerapp.ui.setting

import android.content.Context
import android.content.Intent
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.base.SMSBroadcastBaseFragment
import com.draroria.smartfarmerapp.databinding.ActivitySettingDetailBinding
import com.draroria.smartfarmerapp.ui.setting.protection.ProtectionRecyclerFragment
import com.draroria.smartfarmerapp.ui.settings.SupportFragment
import com.draroria.smartfarmerapp.ui.settings.view.SystemFragment

class SettingDetailActivity : BaseActivity<ActivitySettingDetailBinding>() {

    companion object {
        const val DESTINATION = "DESTINATION"
        /**
         * The enum's name is passed, not the enum or its ordinal, because getFragment compares the
         * extra against SettingDestination names.
         */
        fun startActivity(context: Context, destination: SettingDestination) {
            val intent = Intent(context, SettingDetailActivity::class.java).apply {
                putExtra(DESTINATION, destination.name)
            }
            context.startActivity(intent)
        }

        enum class SettingDestination {
            COMMUNICATION,
            SYSTEM,
            DEVICE_INFORMATION,
            PROTECTION,
            SUPPORT
        }
    }

    override fun getViewBinding() = ActivitySettingDetailBinding.inflate(layoutInflater)

    override fun initObj() {

        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { view, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pads the root by the system bar insets so content is not drawn beneath the status or
            // navigation bars.
            view.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                systemBarsInsets.bottom
            )
            // Returns the insets unconsumed so child views still receive them.
            windowInsets
        }

        val destination = intent.getStringExtra(DESTINATION)

        // Add Fragment
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            // The empty-container check keeps a recreated activity from adding a second copy,
            // since its fragment manager restores the earlier fragment.
            val fragment = getFragment(destination)
            if (fragment != null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit()
            }
        }
    }

    // COMMUNICATION and DEVICE_INFORMATION have no screen and yield null
    private fun getFragment(destination: String?): SMSBroadcastBaseFragment<out ViewBinding>? {
        var fragment: SMSBroadcastBaseFragment<out ViewBinding>? = null
        // A null extra or an unrecognized name falls through to null, so nothing is added and the
        // container stays empty.
        destination?.let {
            fragment = when (it) {
                SettingDestination.SYSTEM.name -> SystemFragment()
                SettingDestination.SUPPORT.name -> SupportFragment()
                SettingDestination.PROTECTION.name -> ProtectionRecyclerFragment()
                else -> null
            }
        }
        return fragment
    }
}
