/*
 * Records one command's outcome: a success flag, optional response or error text, and the creation
 * time.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

data class CommandResult(
    val command: SMSCommand,
    val success: Boolean,
    val response: String? = null,
    val error: String? = null,
    val timestamp: Long = System.currentTimeMillis()
)
