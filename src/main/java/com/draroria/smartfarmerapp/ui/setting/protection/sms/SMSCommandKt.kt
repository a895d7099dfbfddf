/*
 * Turns a command result into error text for the user, reporting a missing reply as a timeout.
 */
@file:JvmName("SMSCommandKt")

package com.draroria.smartfarmerapp.ui.setting.protection.sms

import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.util.UiText
import com.draroria.smartfarmerapp.util.toUiTextError

fun CommandResult.toUiTextError(): UiText {
    // A null or blank response counts as a timeout before the string conversion is tried.
    if (response.isNullOrBlank()) {
        return UiText.StringResource(R.string.request_timeout)
    }
    return response.toUiTextError()
}
