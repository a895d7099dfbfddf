/*
 * Dialog callback whose continue choice opens the system section of the settings screen, while
 * skip does nothing.
 */
package com.draroria.smartfarmerapp.ui.dashboard.view

import com.draroria.smartfarmerapp.ui.setting.SettingDetailActivity

class SettingsRedirectCallback(
    private val activity: DashboardActivity
) : DialogCallback {
    override fun onContinue() {
        SettingDetailActivity.startActivity(activity, SettingDetailActivity.Companion.SettingDestination.SYSTEM)
    }

    override fun onSkip() {}
}
