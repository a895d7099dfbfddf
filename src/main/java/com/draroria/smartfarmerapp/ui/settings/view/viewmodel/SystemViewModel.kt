package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

import com.draroria.smartfarmerapp.common.data.PumpMode
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

/**
 * AUTO and MANUAL map one-to-one; every other dashboard mode yields null.
 */
private fun dashboardModeToPumpMode(mode: DashboardViewmodel.MODE): PumpMode? =
    when (mode) {
        DashboardViewmodel.MODE.AUTO -> PumpMode.AUTO
        DashboardViewmodel.MODE.MANUAL -> PumpMode.MANUAL
        else -> null
    }
