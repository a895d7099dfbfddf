/*
 * Parses and classifies replies from the controller. Protection settings arrive as comma-separated
 * id-value pairs and are turned into a map. Each command type is matched to its reply by a marker
 * phrase. Single values are pulled from colon-separated fields. Both parsing methods catch
 * exceptions and return a partial map or null instead of throwing.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import com.draroria.smartfarmerapp.util.Constants

class SMSResponseHandler {
    companion object {
        private const val TAG = "SMSResponseHandler"
    }

    fun parseProtectionSettingsResponse(rawResponse: String): Map<String, String> {
        // Example: "Protection setting Parameter 01-300,02-11,03-5,04-21,05-5,06-1,07-5,08-10,09-3,10-10,11-4,12-5,13-5,14-3,15-1,16-1,17-0,18-1"
        val settings = mutableMapOf<String, String>()
        try {
            // Line breaks become spaces, so a reply that spans several lines is parsed as one
            // string.
            val cleanResponse = rawResponse.replace("\n", " ").replace("\r", " ")
            // Everything before the first "01-" is dropped. If "01-" is absent, indexOf gives -1,
            // substring throws, and the catch returns an empty map.
            val startIndex = cleanResponse.indexOf("01-")
            val relevantPart = cleanResponse.substring(startIndex)
            val pairs = relevantPart.split(",")
            for (pair in pairs) {
                // Only tokens with exactly one dash are kept, so "01-300,02-11" gives {"01"="300",
                // "02"="11"}, while a token such as "3-4-5" is skipped. A repeated id keeps its
                // last value.
                val parts = pair.split("-")
                if (parts.size == 2) {
                    val id = parts[0].trim()
                    val value = parts[1].trim()
                    settings[id] = value
                }
            }
        } catch (_: Exception) {
            // Malformed response: return whatever was parsed so far
        }
        return settings
    }

    fun isResponseForCommand(response: String, command: SMSCommand): Boolean {
        // The when has no else branch, so every new subtype of SMSCommand needs its own branch
        // here.
        return when (command) {
            is SMSCommand.GetProtectionSettings -> {
                response.contains("Protection setting Parameter") && response.contains("-") &&
                        response.split(",").any { it.contains("-") }
            }

            is SMSCommand.SetProtectionSetting -> {
                response.contains("SETTING DONE")
            }

            is MasterSmsCommand -> response.contains("STATER CONDITION")
            is OnTimeDelaySmsCommand -> Constants.Companion.SystemSetting.isOnDelaySuccess(response)
            is PumpAutoSmsCommand -> response.contains("AUTO MODE ACTIVE")
            is PumpManualSmsCommand -> response.contains("MANUAL MODE ACTIVE")
            is RetentiveModeSmsCommand -> {
                response.contains("PUMP STARTED ON SCHEDULE") ||
                        response.contains("PUMP STOPPED ON SCHEDULE") ||
                        response.contains("PUMP IS ALLREADY ON")
            }
            is DailyTimerSmsCommand -> {
                (DailyTimerSmsCommand.isSetResponse(response) && command.isSet) || 
                (DailyTimerSmsCommand.isClearResponse(response) && !command.isSet)
            }

            is ResetFactorySmsCommand -> {
                response.contains("FACTORY SETTING LOADED")
            }

            is TheftResetCommandSmsCommand -> {
                response.contains("BCH PUMP IS UNLOCKED AND READY FOR USE")
            }
        }
    }

    fun extractSettingValue(response: String, settingName: String): String? {
        return try {
            // Takes the first comma piece that contains settingName anywhere and returns the
            // trimmed text after its first colon. For "A:5,B:7" and "B" the result is "7". If no
            // piece matches or it has no colon, the result is null.
            val settingPart = response.split(",").find { it.contains(settingName) }
            settingPart?.split(":")?.getOrNull(1)?.trim()
        } catch (_: Exception) {
            null
        }
    }
}
