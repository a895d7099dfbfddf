/*
 * Builds a JSON text for one SMS. It holds the sender, body and epoch-millis time, that time
 * formatted in the device's default locale and time zone, and the body length in UTF-16 chars.
 */
package com.draroria.smartfarmerapp.ui.sendmessage.smsmanager

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SMSProcessor {
    companion object {
        fun smsToJson(sender: String, message: String, timestamp: Long): String {
            // Sender and message pass through JSONObject.quote, so quotes and control characters
            // are escaped. The formatted time is inserted inside plain quotes, as its pattern
            // produces no quote or backslash.
            return """
                {
                    "sender": ${JSONObject.quote(sender)},
                    "message": ${JSONObject.quote(message)},
                    "timestamp": $timestamp,
                    "formatted_time": "${formatTimestamp(timestamp)}",
                    "message_length": ${message.length}
                }
            """.trimIndent()
        }

        private fun formatTimestamp(timestamp: Long): String {
            // A new formatter per call avoids sharing a SimpleDateFormat, which is not
            // thread-safe.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            return sdf.format(Date(timestamp))
        }
    }
}
