/*
 * Runs a batch of SMS commands one at a time on an IO coroutine: each command is sent through
 * SMSSender, and the loop then polls for a reply until that command's timeout runs out. Replies
 * come in through handleResponse, which matches them against the pending commands via
 * SMSResponseHandler. It records the result under the key id + command text and publishes it on
 * commandResultsFlow and to the progress callback. A text that matches no pending command, and has
 * neither the settings nor the master reply shape, goes to unhandledMessagesFlow. Starting a batch
 * while one is running first cancels the old one through cancelAllCommands.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import android.content.Context
import com.draroria.smartfarmerapp.preference.PreferenceHelper
import com.draroria.smartfarmerapp.ui.setting.protection.sms.helper.SmsCache
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SMSCommandManager(private val context: Context, val responseHandler: SMSResponseHandler, private val smsSender: SMSSender) {
    /**
     * Holds the current batch in send order; the processing loop iterates this list, not the
     * caller's list.
     */
    private val commandQueue = mutableListOf<SMSCommand>()
    /**
     * Commands that were sent and still await a reply, keyed by id + command text; handleResponse
     * only matches against entries here.
     */
    private val pendingCommands = ConcurrentHashMap<String, SMSCommand>()
    /**
     * Latest result per key. Entries are overwritten but never removed, so a key keeps its last
     * result across batches.
     */
    private val commandResults = ConcurrentHashMap<String, CommandResult>()
    private val commandStatus = ConcurrentHashMap<String, CommandStatus>()
    /**
     * The extra buffer lets tryEmit succeed without suspending while up to 64 results wait for
     * slow collectors.
     */
    private val mutableCommandResultsFlow = MutableSharedFlow<CommandResult>(extraBufferCapacity = 64)
    val commandResultsFlow: Flow<CommandResult> = mutableCommandResultsFlow
    var isProcessing = false
        private set
    private var onProgressCallback: ((CommandResult) -> Unit)? = null
    private var processingJob: Job? = null
    /**
     * Unlike the shared flow, each unmatched message in this channel reaches only one collector.
     */
    private val _unhandledMessages = Channel<String>(Channel.BUFFERED)
    val unhandledMessagesFlow: Flow<String> = _unhandledMessages.receiveAsFlow()

    companion object {
        private const val TAG = "SMSCommandManager"
        private const val COMMAND_DELAY_MS = 20000L
    }


    /**
     * Returns at once. Statuses are set to PENDING and the tracker is started before the job
     * launches, so readers see the whole batch before any send happens.
     */
    fun sendCommandsSequentially(
        preferenceHelper: PreferenceHelper,
        commands: List<SMSCommand>,
        onProgress: (CommandResult) -> Unit,
        onProgressUpdate: ((Int) -> Unit)? = null
    ) {
        if (isProcessing) {
            cancelAllCommands()
        }
        commandQueue.clear()
        commandQueue.addAll(commands)
        onProgressCallback = onProgress
        commands.forEach { command ->
            commandStatus[command.id + command.command] = CommandStatus.PENDING
        }
        // Create and start progress tracker
        commandProgressTracker = CommandProgressTracker(commands, onProgressUpdate = onProgressUpdate)
        commandProgressTracker?.start()
        // Set before the launch, so a batch started right after this one sees it and cancels it.
        isProcessing = true
        // A fresh scope is made for each batch, so processingJob is the only handle for stopping
        // it.
        processingJob = CoroutineScope(Dispatchers.IO).launch {
            processCommandsSequentially(preferenceHelper)
        }
    }

    private var commandProgressTracker: CommandProgressTracker? = null

    /**
     * A failed send records a FAILED result and moves on without waiting. A successful reply is
     * recorded by handleResponse through handleCommandResult, so this loop only records failures
     * and timeouts.
     */
    private suspend fun processCommandsSequentially(preferenceHelper: PreferenceHelper) {
        // cancelAllCommands clears isProcessing, and the loop checks it before each command to stop
        // between sends.
        try {
            for (command in commandQueue) {
                if (!isProcessing) break
                commandStatus[command.id + command.command] = CommandStatus.IN_PROGRESS
                val success = sendSMS(preferenceHelper, command)
                if (!success) {
                    handleCommandResult(command, false)
                    commandProgressTracker?.markCommandCompleted(command)
                    continue
                }
                pendingCommands[command.id + command.command] = command
                // For example, a timeoutMs of 30000 gives about 300 polls, 100 ms apart.
                val result = waitForResponse(command)
                if (!result.success){
                    handleCommandResult(command, result.success, result.response, result.error)
                    commandProgressTracker?.markCommandTimeout(command)
                }
            }
        } catch (e: Exception) {
            // Any failure ends the run
        } finally {
            // A cancelled batch leaves the flag to cancelAllCommands, which has cleared it already; a
            // newer batch may have set it since.
            if (currentCoroutineContext().isActive) isProcessing = false
        }
    }

    private suspend fun sendSMS(preferenceHelper: PreferenceHelper, command: SMSCommand): Boolean {
        // Only SMSResult.Success counts as sent. Failure, Timeout and any thrown exception all
        // return false.
        return try {
            val result = smsSender.sendSMS(preferenceHelper, command)
            when (result) {
                is SMSResult.Success -> true
                is SMSResult.Failure -> false
                is SMSResult.Timeout -> false
            }
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun waitForResponse(command: SMSCommand): CommandResult {
        val startTime = System.currentTimeMillis()
        while (System.currentTimeMillis() - startTime < command.timeoutMs) {
            val result = checkForResponse(command)
            if (result != null) {
                pendingCommands.remove(command.id + command.command)
                return result
            }
            delay(100)
        }
        // Once its entry leaves pendingCommands, a late reply for this command no longer matches
        // and falls through to the unhandled check.
        pendingCommands.remove(command.id + command.command)
        return CommandResult(command, false, error = "Timeout waiting for response")
    }

    private fun checkForResponse(command: SMSCommand): CommandResult? {
        val result = commandResults[command.id + command.command] ?: return null
        // A stored result whose timestamp is not later than the command's counts as absent, so a
        // result left by an earlier send under the same key does not end the wait.
        return if (result.timestamp > command.timestamp) result else null
    }

    private val processedResponses = ConcurrentHashMap<String, Long>()

    fun handleResponse(response: String, timestamp: Long) {
        // Check if we've already processed an identical response recently
        val responseKey = "$response:$timestamp"
        // The key already includes the timestamp, so a hit means the same text with the same
        // timestamp. The difference below is then 0, and the duplicate is skipped.
        val lastTimestamp = processedResponses[responseKey]
        
        if (lastTimestamp != null && timestamp - lastTimestamp < 1000) {
            // Skip processing if we've seen this exact response in the last second
            return
        }
        
        // Record that we've processed this response
        processedResponses[responseKey] = timestamp

        // forEach is inline, so the return inside it leaves handleResponse. The first matching
        // pending command takes the reply, and the unhandled check is skipped.
        pendingCommands.forEach { (commandId, command) ->
            if (responseHandler.isResponseForCommand(response, command)) {

                // Cache this response for the command if caching is enabled
                if (command.cacheEnabled) {
                    SmsCache.cacheResponse(command, response)
                }

                handleCommandResult(command, true, response, null)
                return
            }
        }

        // These placeholder commands only test the reply's shape. Texts that look like settings or
        // master replies but match no pending command are dropped rather than emitted.
        if (!responseHandler.isResponseForCommand(response, SMSCommand.GetProtectionSettings("UNKNOWN")) &&
            !responseHandler.isResponseForCommand(response, MasterSmsCommand("UNKNOWN"))) {
            // Filter out empty responses
            if (response.isNotBlank()) {
                // Emit unhandled messages
                _unhandledMessages.trySend(response)
            }
        }
    }

    private fun handleSettingsResponse(settings: Map<String, String>, timestamp: Long) {
        val command = SMSCommand.GetProtectionSettings("UNKNOWN")
        val response = SMSCommand.convertSettingResponseToResponse(settings)
        val result = CommandResult(command, true, response, timestamp = timestamp)
        
        // If caching is enabled for this command, cache it
        if (command.cacheEnabled) {
            SmsCache.cacheResponse(command, response)
        }
        
        // Emit the command result
        mutableCommandResultsFlow.tryEmit(result)

        // Call the callback if available and no pending commands
        if (pendingCommands.isEmpty()) {
            // The callback fires only when no command is awaiting a reply; otherwise the result
            // goes to the flow alone.
            onProgressCallback?.invoke(result)
        }
    }

    /**
     * The result is stored before pendingCommands is cleared, so the polling in waitForResponse
     * finds it on its next check, within 100 ms.
     */
    private fun handleCommandResult(command: SMSCommand, success: Boolean, response: String? = null, error: String? = null) {
        val result = CommandResult(command, success, response, error)
        commandResults[command.id + command.command] = result
        commandStatus[command.id + command.command] = if (success) CommandStatus.SUCCESS else CommandStatus.FAILED

        mutableCommandResultsFlow.tryEmit(result)
        pendingCommands.remove(command.id + command.command)
        onProgressCallback?.invoke(result)
        commandProgressTracker?.markCommandCompleted(command)
    }

    /**
     * Results and statuses are kept. Clearing pendingCommands sends any later reply down the
     * unhandled path.
     */
    fun cancelAllCommands() {
        isProcessing = false
        processingJob?.cancel()
        pendingCommands.clear()
        commandQueue.clear()
        
        // Stop the command progress tracker if it exists
        commandProgressTracker?.stop()
        
        // Clean up old responses from the cache (older than 5 minutes)
        val cutoffTime = System.currentTimeMillis() - (5 * 60 * 1000)
        processedResponses.entries.removeIf { it.value < cutoffTime }
    }

    /**
     * The id passed in must be the same id + command text key used throughout this class.
     */
    fun getCommandStatus(commandId: String): CommandStatus? {
        return commandStatus[commandId]
    }

    fun getCommandResult(commandId: String): CommandResult? {
        return commandResults[commandId]
    }
}
