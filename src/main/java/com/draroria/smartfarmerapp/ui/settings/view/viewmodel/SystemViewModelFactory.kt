/*
 * Creates SystemViewModel for a ViewModelProvider from the context and repository passed to this
 * factory; a request for any other class throws IllegalArgumentException.
 */
package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSManager
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemRepository

class SystemViewModelFactory(
    private val context: Context,
    private val smsManager: SMSManager,
    private val repository: SystemRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(SystemViewModel::class.java)) {
            // Each call builds a new PreferencesHelperImpl from the stored context, while every
            // view model created here receives the same repository instance.
            SystemViewModel(
                PreferencesHelperImpl(context),
                repository
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
