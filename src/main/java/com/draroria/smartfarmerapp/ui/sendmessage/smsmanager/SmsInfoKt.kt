/*
 * Writes an SmsInfo as the labelled text that SmsInfo's parsers read back, turns its time text
 * into epoch milliseconds, and checks for a SIM.
 */
@file:JvmName("SmsInfoKt")

package com.draroria.smartfarmerapp.ui.sendmessage.smsmanager

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Locale

fun SmsInfo.toProcessedString(): String {
    // Raw Timestamp comes after the Read: line, so the parsers never read it back.
    val timestamp = getTimeFromFormattedString(time)
    return """
            |SMS Details:
            |From: $sender
            |Message: $message
            |Time: $time
            |Read: $isRead
            |Raw Timestamp: $timestamp
        """.trimMargin()
}

 fun getTimeFromFormattedString(formatted: String): Long {
    return try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Text not in yyyy-MM-dd HH:mm:ss throws and is caught below, so it yields -1. The default
        // time zone applies.
        val date = dateFormat.parse(formatted)
        date?.time ?: -1L // Return -1 if parsing fails
    } catch (e: Exception) {
        e.printStackTrace()
        -1L // Return -1 in case of an exception
    }
}

//check if a sim card is available
fun hasSimCard(context: Context): Boolean {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

    val permission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
    // 0 is PERMISSION_GRANTED. Without the permission, any SIM state but absent, not ready
    // included, counts as a SIM.
    return if (permission == 0) {
        val subscriptionInfoList = subscriptionManager.activeSubscriptionInfoList
        !subscriptionInfoList.isNullOrEmpty()
    } else {
        telephonyManager.simState != TelephonyManager.SIM_STATE_ABSENT
    }
}
