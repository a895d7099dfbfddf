/*
 * Callbacks for refreshing the dashboard UI and for handling a thrown error.
 */
package com.draroria.smartfarmerapp.ui.dashboard.viewModel

interface DashboardNavigator {
    fun updateUi()
    fun handleError(throwable: Throwable)
}
