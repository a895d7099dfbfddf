/*
 * Implements SMSManager by routing sequential sends, response handling, cancellation, status
 * queries and result flows to one SMSCommandManager built from the same context, response handler
 * and sender. Parsing and matching of replies go straight to the SMSResponseHandler, while single
 * sends go straight to the SMSSender. Incoming replies reach the command manager only through
 * handleResponse. Most methods log their inputs or outputs under a fixed tag before returning.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import android.content.Context
import android.util.Log

import com.draroria.smartfarmerapp.preference.PreferenceHelper
import com.draroria.smartfarmerapp.ui.setting.protection.sms.helper.SmsCache

import kotlinx.coroutines.flow.Flow

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class RealSMSManager(
    private val context: Context,
    private val responseHandler: SMSResponseHandler,
    private val smsSender: SMSSender = RealSMSSender()
) : SMSManager {

    /**
     * Shares the sender and response handler given to this manager, so a sender passed to the
     * constructor also carries the queued commands.
     */
    private val commandManager = SMSCommandManager(context, responseHandler, smsSender)

    private val TAG = "RealSMSManager"

    /**
     * Sends immediately through the sender, bypassing the command manager's tracking, and returns
     * the sender's result unchanged.
     */
    override suspend fun sendSMS(preferenceHelper: PreferenceHelper,phoneNumber: String, message: String): SMSResult {
        Log.d(TAG, "Sending SMS to $phoneNumber: $message using ${smsSender.senderName}")
        return smsSender.sendSMS(preferenceHelper,phoneNumber, message)
    }

    /**
     * Waits the given milliseconds, then sends the command text to the command's pump number; it
     * skips the command manager, so the command's timeout and reply matching are not applied.
     */
    override suspend fun  sendSMS(preferenceHelper: PreferenceHelper,smsCommand: SMSCommand, delay: Long): SMSResult {
        kotlinx.coroutines.delay(delay)
        return sendSMS(preferenceHelper,smsCommand.pumpNumber, smsCommand.command)
    }

    override suspend fun sendCommandsSequentially(preferenceHelper: PreferenceHelper,commands: List<SMSCommand>, onProgress: (CommandResult) -> Unit, onProgressUpdate: ((Int) -> Unit)?) {
        Log.d(TAG, "Starting sequential command sending with ${commands.size} commands")
        return commandManager.sendCommandsSequentially(preferenceHelper,commands, onProgress, onProgressUpdate)
    }

    /**
     * Turns the callback API into one suspending result: the coroutine resumes with the first
     * CommandResult reported, later results are dropped, and an exception thrown by the call
     * itself resumes it with that exception.
     */
    override suspend fun  sendCommandsSequentially(preferenceHelper: PreferenceHelper,commands: List<SMSCommand>, onProgressUpdate: ((Int) -> Unit)?): CommandResult {
        Log.d(TAG, "Starting sequential command sending sendCommandsSequentially ${commands.size} commands")
        return suspendCoroutine { continuation ->
            var hasResumed = false
            try {
                commandManager.sendCommandsSequentially(
                    preferenceHelper,commands,
                    onProgress = { result ->
                        if (!hasResumed) {
                            hasResumed = true
                            continuation.resume(result)
                        }
                    },
                    onProgressUpdate
                )

            } catch (e: Exception) {
                if (!hasResumed) {
                    hasResumed = true
                    continuation.resumeWithException(e)
                }
            }

        }
    }

    override fun handleResponse(response: String, timestamp: Long) {
        Log.d(TAG, "Handling SMS response: $response at $timestamp")
        commandManager.handleResponse(response, timestamp)
    }

    override fun cancelAllCommands() {
        Log.d(TAG, "Cancelling all commands")
        commandManager.cancelAllCommands()
    }

    /**
     * Reads live state from the command manager on every access; nothing is stored here.
     */
    override val isProcessing: Boolean get() {
        val processing = commandManager.isProcessing
        Log.d(TAG, "Is processing: $processing")
        return processing
    }

    override fun getCommandStatus(commandId: String): CommandStatus {
        val status = commandManager.getCommandStatus(commandId)
        Log.d(TAG, "Command status for $commandId: $status")
        // An unknown command id, reported as null, is returned as FAILED instead of null.
        return status ?: CommandStatus.FAILED
    }

    override fun getCommandResult(commandId: String): CommandResult? {
        val result = commandManager.getCommandResult(commandId)
        Log.d(TAG, "Command result for $commandId: $result")
        return result
    }

    override val commandResultsFlow: Flow<CommandResult> get() {
        return commandManager.commandResultsFlow
    }

    override fun parseSettingsResponse(response: String): Map<String, String> {
        Log.d(TAG, "Parsing settings response: $response")
        val settings = responseHandler.parseProtectionSettingsResponse(response)
        Log.d(TAG, "Parsed settings: $settings")
        return settings
    }

    override fun isResponseForCommand(response: String, command: SMSCommand): Boolean {
        val isResponse = responseHandler.isResponseForCommand(response, command)
        Log.d(TAG, "Response '$response' matches command '$command': $isResponse")
        return isResponse
    }

    override fun extractSettingValue(response: String, settingName: String): String? {
        val value = responseHandler.extractSettingValue(response, settingName)
        Log.d(TAG, "Extracted value for '$settingName': $value")
        return value
    }

    /**
     * For a cache-enabled command with a stored reply, reports a synthetic success carrying the
     * cached text and sends nothing; otherwise sends it as a one-item sequence with an empty
     * progress-count callback.
     */
    override suspend fun sendCommandWithCache(preferenceHelper: PreferenceHelper,command: SMSCommand, onProgress: (CommandResult) -> Unit) {
        Log.d(TAG, "Sending command with cache support: ${command.id}")
        if (command.cacheEnabled) {
            val cached = SmsCache.getCachedResponse(command)
            if (cached != null) {
                Log.d(TAG, "Using cached response for ${command.id}: $cached")
                onProgress(
                    CommandResult(
                        command = command,
                        success = true,
                        response = cached,
                        timestamp = System.currentTimeMillis()
                    )
                )
                // Returns here so a cache hit is not followed by a real SMS.
                return
            }
        }
        Log.d(TAG, "No cache hit for ${command.id}, sending SMS")
        sendCommandsSequentially(preferenceHelper,listOf(command), onProgress) { progress ->

        }
    }

    override val unhandledMessagesFlow: Flow<String> get() {
        return commandManager.unhandledMessagesFlow
    }
}
