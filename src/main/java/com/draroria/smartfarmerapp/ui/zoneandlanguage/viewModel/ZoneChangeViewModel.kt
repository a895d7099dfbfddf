/*
 * Holds the zone chosen on screen, saves it through the preferences helper and signals navigation
 * with a Boolean LiveData. The screen calls setSelectedZone, then saveZoneAndNavigate, and
 * observes navigateToNext. After navigating it calls onNavigationComplete, so the same true value
 * does not navigate again on the next observation.
 */
package com.draroria.smartfarmerapp.ui.zoneandlanguage.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl

class ZoneChangeViewModel(application: Application) : AndroidViewModel(application) {

    private val preference = PreferencesHelperImpl(application)

    private val _selectedZone = MutableLiveData<String>()
    val selectedZone: LiveData<String> = _selectedZone

    private val _navigateToNext = MutableLiveData<Boolean>()
    val navigateToNext: LiveData<Boolean> = _navigateToNext // Navigation event

    // Method to set the selected zone when the user selects one
    fun setSelectedZone(zone: String) {
        _selectedZone.value = zone
    }

    /**
     * An unset or empty zone leaves both the preference and navigateToNext untouched, so no
     * navigation fires.
     */
    fun saveZoneAndNavigate() {
        val zone = _selectedZone.value
        if (!zone.isNullOrEmpty()) {
            preference.saveSelectedZone(zone) // Save the selected zone
            _navigateToNext.value = true      // Trigger navigation
        }
    }

    fun onNavigationComplete() {
        _navigateToNext.value = false // Reset after navigation
    }
    /**
     * Reads preferences directly, so it can differ from selectedZone until a save happens.
     */
    fun getSavedZone() : String?{ return preference.getSelectedZone()}
}
