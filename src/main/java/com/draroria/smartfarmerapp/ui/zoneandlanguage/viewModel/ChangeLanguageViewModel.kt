/*
 * Holds the language chosen on screen and stores it through the preferences helper. Callers first
 * set a choice with setSelectedLanguage and then call saveLanguageAndNavigate, which reads that
 * held value. getLanguage reads the stored value straight from preferences rather than the
 * in-memory choice.
 */
package com.draroria.smartfarmerapp.ui.zoneandlanguage.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl

class ChangeLanguageViewModel(application: Application) : AndroidViewModel(application) {

    private val preference = PreferencesHelperImpl(application)

    private val _selectedLanguage = MutableLiveData<String>()
    val selectedLanguage: LiveData<String> = _selectedLanguage // Use this in your Fragment to observe changes

    private val _navigateToNext = MutableLiveData<Boolean>()
    val navigateToNext: LiveData<Boolean> = _navigateToNext

    // Call to update the selected language
    fun setSelectedLanguage(lang: String) {
        _selectedLanguage.value = lang
    }

    /**
     * Does nothing while no language has been set or the value is empty. Otherwise it stores the
     * language, marks the user as logged in and sets navigateToNext to false.
     */
    fun saveLanguageAndNavigate() {
        val language = _selectedLanguage.value
        if (!language.isNullOrEmpty()) {
            preference.setLanguage(language)
            preference.setIsLoggedIn(true)
            onNavigationComplete()
        }
    }
    fun onNavigationComplete() {
        _navigateToNext.value = false
    }

    fun getLanguage() : String?{ return preference.getLanguage()}

}
