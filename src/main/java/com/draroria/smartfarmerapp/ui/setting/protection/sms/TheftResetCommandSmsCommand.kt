/*
 * Theft-reset command: sends "ALLOW#<lastDigits>#" to the pump, waits up to 30000 ms, with caching
 * disabled.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

data class TheftResetCommandSmsCommand(
    override val pumpNumber: String,
    val lastDigits: String
) : SMSCommand(
    id = "TheftResetCommand",
    command = "ALLOW#${lastDigits}#",
    timeoutMs = 30000,
    pumpNumber = pumpNumber,
    cacheEnabled = false
)
