/*
 * Receives incoming SMS broadcasts, joins the parts of a multipart message, and keeps it only if
 * the sender matches the pump number stored in preferences. A matching message becomes a
 * plain-text summary. That summary is rebroadcast as SMS_PROCESSED within this app's package, with
 * the text under processed_sms. Each stage catches and logs its exceptions, so failures end in a
 * log line rather than escaping onReceive.
 */
package com.draroria.smartfarmerapp.ui.sendmessage.smsmanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Telephony
import android.telephony.PhoneNumberUtils
import android.telephony.SmsMessage
import android.util.Log
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SMSReceiver : BroadcastReceiver() {

    // Compares the sender with the saved pump number, ignoring separators and the +91/+1 country codes,
    // and otherwise uses the platform's phone number matching.
    private fun isFromAllowedNumber(context: Context, sender: String): Boolean {
        // An empty sender or stored number is rejected before any comparison, so two empty strings
        // never count as a match.
        if (sender.isEmpty()) return false
        val allowedNumber =
            PreferencesHelperImpl(context).getSenderPumpNumber()
                .replace(Regex("[\\s\\-\\(\\)]"), "")
        if (allowedNumber.isEmpty()) return false
        val normalizedSender = sender.replace(Regex("[\\s\\-\\(\\)]"), "")
        if (normalizedSender.isEmpty()) return false
        // Example: sender "+91 98765-43210" normalizes to "+919876543210" and strips to
        // "9876543210", which matches a saved "9876543210". Once +91 is removed, the next
        // character is a digit, so +1 is stripped only from numbers not starting with +91.
        val senderWithoutCountryCode = normalizedSender.removePrefix("+91").removePrefix("+1")
        val allowedWithoutCountryCode = allowedNumber.removePrefix("+91").removePrefix("+1")
        // The isNotEmpty check stops a bare "+91" or "+1" from matching the same bare code.
        // PhoneNumberUtils.compare is tried last, for formats the prefix stripping does not cover.
        return normalizedSender == allowedNumber ||
                (senderWithoutCountryCode.isNotEmpty() &&
                        senderWithoutCountryCode == allowedWithoutCountryCode) ||
                PhoneNumberUtils.compare(context, normalizedSender, allowedNumber)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "SMSReceiver onReceive called with action: ${intent?.action}")
        if (context == null || intent == null) {
            Log.e(TAG, "Context or Intent is null")
            return
        }
        // Only the SMS_RECEIVED action is handled; any other action is logged and dropped.
        when (intent.action) {
            "android.provider.Telephony.SMS_RECEIVED" -> {
                handleSmsReceived(context, intent)
            }

            else -> {
                Log.d(TAG, "Unhandled action: ${intent.action}")
            }
        }
    }

    private fun handleSmsReceived(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            if (bundle == null) {
                Log.e(TAG, "SMS bundle is null")
                return
            }
            // The platform parser is tried first; if it throws, the messages are rebuilt from the
            // raw pdus extra instead.
            val messages = try {
                Telephony.Sms.Intents.getMessagesFromIntent(intent)
            } catch (e: Exception) {
                Log.e(TAG, "Error getting messages from intent: ${e.message}")
                getMessagesFromBundle(bundle)
            }
            if (messages.isEmpty()) {
                Log.w(TAG, "No SMS messages found")
                return
            }
            // A long SMS arrives as several parts in order, so their bodies are concatenated with
            // no separator; a null body adds nothing.
            val smsMessage = messages.joinToString("") { it.messageBody ?: "" }
            // Sender and time come from the first part. If both address fields are null, the
            // sender becomes empty, which isFromAllowedNumber rejects.
            val sender =
                messages[0].displayOriginatingAddress ?: messages[0].originatingAddress ?: ""
            val timestamp = messages[0].timestampMillis
            if (isFromAllowedNumber(context, sender)) {
                Log.d(TAG, "SMS from allowed number: $sender")
                val processedSms = processSmsToString(sender, smsMessage, timestamp)
                Log.d(TAG, "Processed SMS: $processedSms")
                broadcastProcessedSms(context, processedSms)
            } else {
                Log.d(TAG, "SMS from non-allowed number: $sender - ignoring")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error processing SMS: ${e.message}", e)
        }
    }

    // Fallback that builds the messages from the raw "pdus" extra.
    private fun getMessagesFromBundle(bundle: Bundle): Array<SmsMessage> {
        // A missing or non-array pdus extra yields an empty array, which the caller treats as no
        // messages.
        val pdus = bundle.get("pdus") as? Array<*> ?: return emptyArray()
        val format = bundle.getString("format")
        return pdus.mapNotNull { pdu ->
            try {
                // A PDU that is not a ByteArray or fails to parse is logged and skipped, so the
                // remaining parts are still returned.
                SmsMessage.createFromPdu(pdu as ByteArray, format)
            } catch (e: Exception) {
                Log.e(TAG, "Error creating SMS message from PDU: ${e.message}")
                null
            }
        }.toTypedArray()
    }

    private fun processSmsToString(sender: String, message: String, timestamp: Long): String {
        val formattedTime =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
        // Produces five lines (header, sender, body, formatted time, raw millis), using the same
        // time pattern as SMSProcessor.
        return """
            |SMS Details:
            |From: $sender
            |Message: $message
            |Time: $formattedTime
            |Raw Timestamp: $timestamp
        """.trimMargin()
    }

    private fun broadcastProcessedSms(context: Context, processedSms: String) {
        try {
            val intent = Intent(SMS_PROCESSED_ACTION).apply {
                putExtra(SMS_PROCESSED_KEY, processedSms)
                // Restricting the broadcast to this app's package keeps the message text from
                // reaching receivers in other apps.
                setPackage(context.packageName)
            }
            context.sendBroadcast(intent)
            Log.d(TAG, "Successfully broadcasted processed SMS")
        } catch (e: Exception) {
            Log.e(TAG, "Error broadcasting SMS: ${e.message}", e)
        }
    }

    companion object {
        private const val TAG = "SMS_RECEIVER"
        /**
         * Action and extra key a listener must use to receive the summary built by
         * processSmsToString.
         */
        const val SMS_PROCESSED_ACTION = "SMS_PROCESSED"
        const val SMS_PROCESSED_KEY = "processed_sms"
    }
}
