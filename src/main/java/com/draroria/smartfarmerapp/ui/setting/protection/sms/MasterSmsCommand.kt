/*
 * Defines a pump's SMS command with the fixed text "10#" and a 30-second timeout.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

data class MasterSmsCommand(
    override val pumpNumber: String
) : SMSCommand(
    id = "MASTER_SMS_COMMAND",
    command = "10#",
    timeoutMs = 30_000L, // 30 seconds
    pumpNumber = pumpNumber,
)
