/*
 * Suspends while collecting the view model's master event flow, returning only when that flow ends
 * or the coroutine is cancelled. Each event may open a settings redirect dialog, then asks the
 * dashboard fragment to refresh its fault messages.
 */
package com.draroria.smartfarmerapp.ui.dashboard.view

import android.util.Log
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.ui.register.view.DashboardFragment
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

internal suspend fun DashboardActivity.observeMasterSms() {
    viewModel.masterSingleEvent.onEach { combinedResponse ->
        val responseVariantType = combinedResponse.variantType
        // A null variant type never opens the dialog.
        if (responseVariantType != null && responseVariantType != preference.variantType) {
            try {
                // Failures while showing the dialog are ignored, so the fault refresh below still
                // runs.
                showFullScreenDialog(this@observeMasterSms, SettingsRedirectCallback(this@observeMasterSms))
            } catch (e: Exception) {

            }
        }

        // Refresh fault messages on the dashboard fragment
        val navHostFragment = this@observeMasterSms.supportFragmentManager
            .findFragmentById(R.id.dashboard) as? DashboardFragment

        // The as? cast already yields null for any other fragment type.
        if (navHostFragment != null && navHostFragment is DashboardFragment) {
            navHostFragment.scheduleFaultMessageUpdateImmediately()
            Log.d("DASHBOARD_ACTIVITY", "Dashboard fragment UI reset to default")
        }

    }.collect()
}
