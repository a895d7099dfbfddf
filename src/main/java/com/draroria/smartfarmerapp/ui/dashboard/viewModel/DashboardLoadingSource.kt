/*
 * Labels which pump action, switching on or off, a dashboard load belongs to.
 */
package com.draroria.smartfarmerapp.ui.dashboard.viewModel

enum class DashboardLoadingSource {
    PUMP_ON,
    PUMP_OFF
}
