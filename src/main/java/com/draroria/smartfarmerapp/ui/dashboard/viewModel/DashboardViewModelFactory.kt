/*
 * Builds DashboardViewmodel instances for ViewModelProvider, giving each one the preferences
 * helper passed to this factory. Any other requested class is refused with an exception.
 */
package com.draroria.smartfarmerapp.ui.dashboard.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl

class DashboardViewModelFactory(
    private val preferencesHelper: PreferencesHelperImpl
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This also matches any supertype of DashboardViewmodel, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(DashboardViewmodel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DashboardViewmodel(preferencesHelper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
