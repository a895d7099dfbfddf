package com.draroria.smartfarmerapp.ui.sendmessage.smsmanager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SMSProcessor {
    companion object {
        /**
         * formatted_time uses the device's default locale and time zone; message_length counts
         * UTF-16 chars, so "OK" gives 2.
         */
        fun smsToJson(sender: String, message: String, timestamp: Long): String {
            return """
                {
                    "sender": "${escapeJson(sender)}",
                    "message": "${escapeJson(message)}",
                    "timestamp": $timestamp,
                    "formatted_time": "${formatTimestamp(timestamp)}",
                    "message_length": ${message.length}
                }
            """.trimIndent()
        }

        private fun formatTimestamp(timestamp: Long): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            return sdf.format(Date(timestamp))
        }

        private fun escapeJson(value: String): String {
            val sb = StringBuilder()
            for (c in value) {
                when (c) {
                    '"' -> sb.append("\\\"")
                    '\\' -> sb.append("\\\\")
                    '\n' -> sb.append("\\n")
                    '\r' -> sb.append("\\r")
                    '\t' -> sb.append("\\t")
                    '\b' -> sb.append("\\b")
                    '\u000C' -> sb.append("\\f")
                    else -> if (c < ' ') sb.append("\\u%04x".format(c.code)) else sb.append(c)
                }
            }
            return sb.toString()
        }
    }
}
