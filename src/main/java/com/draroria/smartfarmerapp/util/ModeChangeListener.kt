/*
 * Single-method callback through which a view reports a chosen pump mode.
 */
package com.draroria.smartfarmerapp.util

import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

fun interface ModeChangeListener {
    /**
     * PumpModeItem calls this with AUTO or MANUAL when a radio is tapped.
     */
    fun mode(mode: DashboardViewmodel.MODE)
}
