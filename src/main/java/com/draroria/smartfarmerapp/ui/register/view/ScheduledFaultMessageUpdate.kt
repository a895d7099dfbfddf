/*
 * Waits through each delay in turn and refetches fault messages after each wait while the fragment
 * is attached. The waits add up, so delays act as gaps, not offsets.
 */
package com.draroria.smartfarmerapp.ui.register.view

import android.util.Log

suspend fun DashboardFragment.scheduleFaultMessageUpdate(delays: List<Long>) {
    try {
        delays.forEach { delay ->
            kotlinx.coroutines.delay(delay)
            if (isAdded) {
                fetchFaultMessages()
            }
        }
    } catch (e: Exception) {
        Log.e("DASHBOARD_FRAGMENT", "Error in scheduled fault updates: ${e.message}")
    }
}
