/*
 * Pump-mode UI state that defaults to DashboardViewmodel.MODE.AUTO. Unlike the timer states, it
 * does not implement SystemUiHandler.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

data class PumpModeState(
    val shouldBeVisible : Boolean = true,
    val isEditable : Boolean = true,
    var pumpMode:DashboardViewmodel.MODE  = DashboardViewmodel.MODE.AUTO
)
