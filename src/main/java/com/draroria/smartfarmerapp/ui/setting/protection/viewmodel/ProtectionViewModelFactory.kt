/*
 * Builds a ProtectionViewModel for the lifecycle library, passing it the SMS manager given to the
 * factory and a preferences helper made from the stored context.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSManager

class ProtectionViewModelFactory(
    private val context: Context,
    private val smsManager: SMSManager
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes when the requested class is ProtectionViewModel or one of its supertypes;
        // any other class throws.
        if (modelClass.isAssignableFrom(ProtectionViewModel::class.java)) {
            // Each call to create makes a new helper, while the SMS manager is the one instance
            // held by the factory.
            val preferencesHelper = PreferencesHelperImpl(context)
            @Suppress("UNCHECKED_CAST")
            return ProtectionViewModel(smsManager, preferencesHelper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
