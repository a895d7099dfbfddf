/*
 * Pairs a loading flag with the pump action it belongs to.
 */
package com.draroria.smartfarmerapp.ui.dashboard.viewModel

data class DashboardLoadingState(
    val isLoading: Boolean,
    val source: DashboardLoadingSource
)
