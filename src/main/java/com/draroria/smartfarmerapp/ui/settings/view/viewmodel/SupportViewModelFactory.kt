/*
 * Builds SupportViewModel instances for a ViewModelProvider, passing each one the repository held
 * by this factory; a request for any other class makes create throw IllegalArgumentException.
 */
package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.draroria.smartfarmerapp.ui.settings.repository.SupportRepository

class SupportViewModelFactory(
    val repo: SupportRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SupportViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SupportViewModel(repo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
