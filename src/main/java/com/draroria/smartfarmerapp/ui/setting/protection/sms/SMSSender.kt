/*
 * Sending backend: sends either raw text to a number or an SMSCommand and returns an SMSResult. It
 * also reports whether sending is supported and gives a sender name.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import com.draroria.smartfarmerapp.preference.PreferenceHelper

interface SMSSender {
    suspend fun sendSMS(
        preferenceHelper: PreferenceHelper,
        phoneNumber: String,
        message: String
    ): SMSResult

    suspend fun sendSMS(
        preferenceHelper: PreferenceHelper,
        smsCommand: SMSCommand
    ): SMSResult

    val isSmsSendingSupported: Boolean

    val senderName: String
}
