/*
 * Switches a pump to auto mode with the fixed code "5#1#", uncached, 30 second timeout; only the
 * exact, case-sensitive reply "AUTO MODE ACTIVE" counts as success.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

data class PumpAutoSmsCommand(override val pumpNumber : String) : SMSCommand(
    id = "PumpAutoSmsCommand",
    command = "5#1#",
    timeoutMs = 30000, // 30 seconds timeout
    pumpNumber = pumpNumber,
    cacheEnabled = false
){
    companion object {
        fun isSuccess(message: String?): Boolean {

            return message == "AUTO MODE ACTIVE"
        }
    }

}
