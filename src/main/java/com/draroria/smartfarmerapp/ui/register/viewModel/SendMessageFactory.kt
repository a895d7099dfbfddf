/*
 * Lets a ViewModelProvider build SendMessageViewModel with the PreferencesHelperImpl given here,
 * which a no-argument factory cannot supply.
 */
package com.draroria.smartfarmerapp.ui.register.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel

class SendMessageFactory(private val preferencesHelper: PreferencesHelperImpl) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for SendMessageViewModel or any supertype of it, such as ViewModel itself; every
        // other class reaches the throw below.
        if (modelClass.isAssignableFrom(SendMessageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SendMessageViewModel(preferencesHelper) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
