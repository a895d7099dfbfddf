/*
 * Outcome of an operation: success with data and an optional message, a general error, or a
 * not-master error.
 */
package com.draroria.smartfarmerapp.ui.settings.view.data

import com.draroria.smartfarmerapp.util.UiText

sealed class Resource<out T> {
    data class Success<out T>(val data: T, val message: UiText? = null) : Resource<T>()
    data class Error(val uiText: UiText) : Resource<Nothing>()
    data class NotMasterError(val uiText: UiText) : Resource<Nothing>()
}
