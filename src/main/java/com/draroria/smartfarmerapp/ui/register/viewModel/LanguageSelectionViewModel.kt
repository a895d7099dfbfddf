/*
 * Holds the language picked on a registration screen and, once one is set, writes it with the
 * logged-in flag to PreferencesHelperImpl; one save variant also stores the pump number, name,
 * user type and variant. setSelectedLanguage must run before either save method, because both read
 * that value and do nothing when it is null or empty.
 */
package com.draroria.smartfarmerapp.ui.register.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl

class LanguageSelectionViewModel(application: Application) : AndroidViewModel(application) {
    private val preference = PreferencesHelperImpl(application)

    private val _selectedLanguage = MutableLiveData<String>()
    val selectedLanguage: LiveData<String> = _selectedLanguage


    private val _navigateToNext = MutableLiveData<Boolean>()
    val navigateToNext: LiveData<Boolean> = _navigateToNext

    fun setSelectedLanguage(lang: String) {
        _selectedLanguage.value = lang
    }

    fun saveDataAndNavigate(
        number: String,
        userType: String,
        varianttypespn: String,
        finalName: String,
    ) {
        val selectedLanguage = _selectedLanguage.value
        if (!selectedLanguage.isNullOrEmpty()) {
            preference.setLanguage(selectedLanguage)
            preference.setIsLoggedIn(true)
            preference.setCurrentPumpNumber(number)
            // The same number is stored twice: once as the current pump, and once with finalName,
            // userType and varianttypespn.
            preference.setPumpNumberAndName(number, finalName, userType, varianttypespn)

            onNavigationComplete()
        }

    }

    fun saveLanguageAndNavigate() {
        val selectedLanguage = _selectedLanguage.value
        if (!selectedLanguage.isNullOrEmpty()) {
            preference.setLanguage(selectedLanguage)
            preference.setIsLoggedIn(true)

            onNavigationComplete()
        }

    }

    fun onNavigationComplete() {
        _navigateToNext.value = false
    }

    /**
     * Reads the stored preference, not selectedLanguage, so a language that has been set but not
     * yet saved is not returned.
     */
    fun getLanguage(): String {
        return preference.getLanguage()
    }
}
