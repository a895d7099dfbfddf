/*
 * Fakes incoming and processed SMS traffic inside the app, so screens can be driven without a real
 * phone exchange. Raw messages go out as a normal broadcast. Processed replies are packed into an
 * SmsInfo stamped with the local time, turned into a string and sent through
 * LocalBroadcastManager. The delayed, sequenced and settings helpers all end in that processed
 * path.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.toProcessedString

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Emulator class for testing and simulating SMS broadcast functionality
 * without requiring actual SMS communication
 */
class SMSBroadcastEmulator(private val context: Context) {

    companion object {
        const val ACTION_SMS_RECEIVED = "SMS_RECEIVED"
        const val ACTION_SMS_PROCESSED = "SMS_PROCESSED"
        const val EXTRA_SMS_SENDER = "sms_sender"
        const val EXTRA_SMS_MESSAGE = "sms_message"
        const val EXTRA_PROCESSED_SMS = "processed_sms"
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    private var isRegistered = false

    /**
     * Sends a raw SMS broadcast (simulates incoming SMS)
     */
    fun emulateSmsReceived(sender: String, message: String) {
        val intent = Intent(ACTION_SMS_RECEIVED).apply {
            putExtra(EXTRA_SMS_SENDER, sender)
            putExtra(EXTRA_SMS_MESSAGE, message)
        }
        // This is sent with no package set, unlike the processed path, which goes through
        // LocalBroadcastManager.
        context.sendBroadcast(intent)

    }

    /**
     * Emulates a processed SMS broadcast
     */
    fun emulateProcessedSms(processedMessage: String, phoneNumber: String? = null) {
        // With no number the sender reads "Emulator". Every delayed, sequenced or settings reply
        // gets this, since those helpers pass no number.
        val sender = phoneNumber ?: "Emulator"
        // The time uses year-month-day and 24-hour form, so 2:05:09 PM becomes 14:05:09.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis()))

        val smsInfo = SmsInfo(
            sender = sender,
            message = processedMessage,
            time = date,
            isRead = false
        )

        val processedIntent = Intent(ACTION_SMS_PROCESSED).apply {
            putExtra(EXTRA_PROCESSED_SMS, smsInfo.toProcessedString())
            setPackage(context.packageName) // Make it package-specific
        }

        // Only receivers registered with LocalBroadcastManager in this process get this intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(processedIntent)
    }

    /**
     * Simulates a delayed response
     */
    fun simulateDelayedResponse(response: String, delayMs: Long = 2000) {
        scope.launch {
            delay(delayMs)
            emulateProcessedSms(response)
        }
    }

    /**
     * Simulates multiple responses in sequence
     */
    fun simulateMultipleResponses(responses: List<String>, delayBetweenMs: Long = 1000) {
        scope.launch {
            responses.forEachIndexed { index, response ->
                if (index > 0) delay(delayBetweenMs)
                emulateProcessedSms(response)
            }
        }
    }

    /**
     * Simulates response for specific settings command
     */
    fun simulateSettingsResponse(command: SMSCommand, customResponse: String? = null) {
        // A custom response wins. Otherwise every branch, both specific command types included,
        // replies with the command's id.
        val response = customResponse ?: when (command) {
            is SMSCommand.GetProtectionSettings -> command.id
            is SMSCommand.SetProtectionSetting -> command.id
            else -> command.id
        }
        emulateProcessedSms(response)
    }

    /**
     * Checks if the receiver is currently registered
     */
    fun isReceiverRegistered(): Boolean = isRegistered
}
