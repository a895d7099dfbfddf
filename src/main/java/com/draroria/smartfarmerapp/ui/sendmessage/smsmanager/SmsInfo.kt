/*
 * Holds one SMS and rebuilds it from labelled text like that written by toProcessedString. Both
 * parsers read the text line by line: "From:", "Time:" and "Read:" lines set their fields, and a
 * "Message:" line opens the body. Unlabelled lines join the body only while it is open. Other
 * labels, such as "SMS Details:" and "Raw Timestamp:", fall outside the body and are dropped.
 */
package com.draroria.smartfarmerapp.ui.sendmessage.smsmanager

data class SmsInfo(
    val sender: String,
    val message: String,
    val time: String,
    val isRead: Boolean
) {
    companion object {
        /**
         * lines() splits on \n, \r\n and \r alike. Labels match only at a line's start, so a body
         * line beginning with "From:" ends the body and replaces the sender. Empty input gives
         * empty strings and false.
         */
        fun parseSmsInfo(processedSms: String): SmsInfo {
            val lines = processedSms.lines()
            var sender = ""
            val message = StringBuilder() // To handle multi-line message
            var time = ""
            var isRead = false
            var isMessageSection = false

            for (line in lines) {
                when {
                    line.startsWith("From:") -> {
                        sender = line.substringAfter("From:").trim()
                        isMessageSection = false
                    }
                    line.startsWith("Message:") -> {
                        isMessageSection = true
                        message.append(line.substringAfter("Message:").trim()).append("\n")
                    }
                    line.startsWith("Time:") -> {
                        time = line.substringAfter("Time:").trim()
                        isMessageSection = false
                    }
                    line.startsWith("Read:") -> {
                        // Only "true", in any case, gives true; anything else, even an empty
                        // value, gives false.
                        isRead = line.substringAfter("Read:").trim().toBoolean()
                        isMessageSection = false
                    }
                    // Continuation lines keep their own spacing, and blank lines inside the body
                    // are kept.
                    isMessageSection -> {
                        message.append(line).append("\n")
                    }
                }
            }

            // The trim drops the newline after the last body line, so "Message: hi" followed by
            // "there" yields "hi\nthere".
            return SmsInfo(
                sender = sender,
                message = message.toString().trim(),
                time = time,
                isRead = isRead
            )
        }

        /**
         * Splits only on \n, so a trailing \r stays on each line until the trims remove it.
         * Continuation lines are trimmed here, unlike in parseSmsInfo.
         */
        fun parseSmsInfoIgnoringNextLines(processedSms: String): SmsInfo {
            val lines = processedSms.split("\n")
            var sender = ""
            val message = StringBuilder()
            var time = ""
            var isRead = false
            var isMessageSection = false

            for (line in lines) {
                when {
                    line.startsWith("From:") -> {
                        sender = line.substringAfter("From:").trim()
                        isMessageSection = false
                    }
                    line.startsWith("Message:") -> {
                        isMessageSection = true
                        message.append(line.substringAfter("Message:").trim()).append("\n")
                    }
                    line.startsWith("Time:") -> {
                        time = line.substringAfter("Time:").trim()
                        isMessageSection = false
                    }
                    line.startsWith("Read:") -> {
                        isRead = line.substringAfter("Read:").trim().toBoolean()
                        isMessageSection = false
                    }
                    line.startsWith("From:") || line.startsWith("Time:") -> {
                        isMessageSection = false // Stop appending to the message after detecting a new field
                    }
                    isMessageSection -> {
                        // Append trimmed continuation lines to the message
                        message.append(line.trim()).append("\n")
                    }
                }
            }

            return SmsInfo(
                sender = sender,
                message = message.toString().trim(),
                time = time,
                isRead = isRead
            )
        }


    }
}
