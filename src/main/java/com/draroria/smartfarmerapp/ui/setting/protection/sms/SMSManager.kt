/*
 * Declares the operations for sending SMS commands to a pump controller and following their
 * replies. handleResponse takes an incoming text with its timestamp. Outcomes are exposed as a
 * flow of CommandResult and can be looked up by command id, and a second flow carries unhandled
 * message strings. Commands can be sent singly, with a cache, or as a sequential batch with
 * progress callbacks.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import com.draroria.smartfarmerapp.preference.PreferenceHelper
import kotlinx.coroutines.flow.Flow

interface SMSManager {
    val commandResultsFlow: Flow<CommandResult>
    val isProcessing: Boolean
    val unhandledMessagesFlow: Flow<String>

    fun cancelAllCommands()
    fun getCommandResult(commandId: String): CommandResult?
    fun getCommandStatus(commandId: String): CommandStatus
    fun handleResponse(response: String, timestamp: Long)
    /**
     * Batch send that reports each command's CommandResult through onProgress and an integer
     * progress through the optional onProgressUpdate.
     */
    suspend fun sendCommandsSequentially(
        preferenceHelper: PreferenceHelper,
        commands: List<SMSCommand>,
        onProgress: (CommandResult) -> Unit,
        onProgressUpdate: ((Int) -> Unit)? = null
    )

    /**
     * Same batch send without a per-command callback; it returns a single CommandResult instead.
     */
    suspend fun sendCommandsSequentially(
        preferenceHelper: PreferenceHelper,
        commands: List<SMSCommand>,
        onProgressUpdate: ((Int) -> Unit)? = null
    ): CommandResult

    suspend fun sendCommandWithCache(
        preferenceHelper: PreferenceHelper,
        command: SMSCommand,
        onProgress: (CommandResult) -> Unit
    )

    suspend fun sendSMS(
        preferenceHelper: PreferenceHelper,
        smsCommand: SMSCommand,
        delay: Long = 0L
    ): SMSResult

    suspend fun sendSMS(
        preferenceHelper: PreferenceHelper,
        phoneNumber: String,
        message: String
    ): SMSResult

    fun isResponseForCommand(response: String, command: SMSCommand): Boolean


    fun parseSettingsResponse(response: String): Map<String, String>

    fun extractSettingValue(response: String, settingName: String): String?
}
