/*
 * Sends one text SMS through the default SmsManager with no sent or delivery callbacks, so true
 * only means the call returned without throwing; any exception is printed and gives false.
 */
package com.draroria.smartfarmerapp.ui.sendmessage.smsmanager

import android.telephony.SmsManager

object SendMessageHelper {
    fun sendSms(phoneNumber: String, message: String): Boolean {
        return try {
            val smsManager = SmsManager.getDefault()
            smsManager.sendTextMessage(phoneNumber, null, message, null, null)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
