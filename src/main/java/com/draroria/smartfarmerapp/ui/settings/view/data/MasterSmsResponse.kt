/*
 * Holds one snapshot of pump controller status fields, with a default for each field so any of
 * them can be left out; isPumpRunning combines the pump, fault and power fields into a single
 * running check.
 */
package com.draroria.smartfarmerapp.ui.settings.view.data

import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

/**
 * Four enum fields default to UNKNOWN and the rest to null or empty, so an instance built with no
 * arguments reports a pump that is not running.
 */
data class MasterSmsResponse(
    val variantType: String? = null,
    val powerPresent: DashboardViewmodel.POWERPRESENT = DashboardViewmodel.POWERPRESENT.UNKNOWN,
    val pumpState: DashboardViewmodel.PUMPSTATE? = null,
    val faultState: DashboardViewmodel.FAULT = DashboardViewmodel.FAULT.UNKNOWN,
    val network: DashboardViewmodel.NETWORK? = null,
    val mode: DashboardViewmodel.MODE = DashboardViewmodel.MODE.UNKNOWN,
    val onDelay: DashboardViewmodel.ONDELAY? = null,
    val dailyTimer: List<TimerData> = emptyList(),
    val ivrs: DashboardViewmodel.IVRS = DashboardViewmodel.IVRS.UNKNOWN,
    val retentiveMode: RetentiveModeData? = null
){
    // Checks whether the pump is running, without a fault and with power present
    fun isPumpRunning(): Boolean {
        // The check compares enum names as text. A null pumpState makes the first test false. An
        // UNKNOWN fault counts as no fault.
        return pumpState?.name == "RUNNING" &&
                (faultState.name == "UNKNOWN" || faultState.name == "HEALTHY") &&
                powerPresent.name == "YES"
    }
}
