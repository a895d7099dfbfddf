/*
 * Sends the fixed factory reset code "90#" to a pump, uncached with a 30 second timeout.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

data class ResetFactorySmsCommand(override val pumpNumber : String) : SMSCommand(
    id = "ResetFactoryCommand",
    command = "90#",
    timeoutMs = 30000, // 30 seconds timeout
    pumpNumber = pumpNumber,
    cacheEnabled = false
)
