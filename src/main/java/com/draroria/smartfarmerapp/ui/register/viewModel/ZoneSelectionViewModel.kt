/*
 * Holds the zone chosen on a screen, saves it to PreferencesHelperImpl and sets navigateToNext to
 * true. onNavigationComplete puts the flag back to false, so an observer that calls it after
 * navigating won't act on the same true again when it resubscribes.
 */
package com.draroria.smartfarmerapp.ui.register.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl

class ZoneSelectionViewModel(application: Application) : AndroidViewModel(application) {
    private val preference = PreferencesHelperImpl(application)

    private val _selectedZone = MutableLiveData<String>()
    val selectedZone: LiveData<String> = _selectedZone

    private val _navigateToNext = MutableLiveData<Boolean>()
    val navigateToNext: LiveData<Boolean> = _navigateToNext

    fun setSelectedZone(zone: String) {
        _selectedZone.value = zone
    }

    fun saveZoneAndNavigate() {
        val currentZone = _selectedZone.value
        // A null or empty selection saves nothing and leaves navigateToNext unchanged.
        if (!currentZone.isNullOrEmpty()) {
            preference.saveSelectedZone(currentZone)
            _navigateToNext.value = true
        }
    }

    /**
     * Reads the stored zone, which may be null.
     */
    fun getSavedZone(): String? {
        return preference.getSelectedZone()
    }


    fun onNavigationComplete() {
        _navigateToNext.value = false
    }
}
