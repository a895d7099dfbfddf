/*
 * Estimates percent progress for a batch of SMS commands by assuming each one takes its timeout.
 * start() records when the first command began and launches a loop that recomputes progress every
 * second. markCommandCompleted (or markCommandTimeout) counts each command once and restarts the
 * clock for the next one. Every update writes progressFlow and the optional callback, staying
 * below 100 until all commands are counted, then emitting 100 and cancelling the loop. stop()
 * cancels the loop early.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CommandProgressTracker(
    private val commands: List<SMSCommand>,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
    private val onProgressUpdate: ((Int) -> Unit)? = null
) {
    private var lastCommandStartTime: Long = 0L
    private var trackerStartTime: Long = 0L
    private val _progressFlow = MutableStateFlow(0)
    val progressFlow: Flow<Int> = _progressFlow.asStateFlow()
    
    private val completedCommands = ConcurrentHashMap<String, Boolean>()
    private var completedCount = 0
    private val commandStartTimes = mutableListOf<Long>()
    private var job: Job? = null
    
    /**
     * Every command is assumed to take as long as the first command's timeout; an empty list falls
     * back to 30000 ms.
     */
    private val timeoutPerCommand = commands.firstOrNull()?.timeoutMs ?: 30000L
    private val totalCommands = commands.size
    private val totalTimeout = totalCommands * timeoutPerCommand
    
    /**
     * Start tracking progress commands
     */
    fun start() {
        lastCommandStartTime = System.currentTimeMillis()
        trackerStartTime = lastCommandStartTime
        commandStartTimes.clear()
        commandStartTimes.add(trackerStartTime)
        completedCount = 0
        _progressFlow.value = 0
        
        // Refresh progress every second until it reaches 100%
        job = scope.launch {
            // With an empty command list, the first update already reports 100, which ends the
            // loop.
            while (_progressFlow.value < 100) {
                updateProgress()
                delay(1000) // Check every second
            }
        }
    }
    
    /**
     * Mark command as completed
     */
    fun markCommandCompleted(command: SMSCommand) {
        // A command is identified by its id plus its command text, so repeated results for the
        // same command count only once.
        val commandKey = command.id + command.command
        if (!completedCommands.containsKey(commandKey)) {
            completedCommands[commandKey] = true
            completedCount = completedCommands.size
            
            // Update start time for next command
            if (completedCount < totalCommands) {
                // The clock restarts only while commands remain; after the last one, progress goes
                // straight to 100.
                lastCommandStartTime = System.currentTimeMillis()
                commandStartTimes.add(lastCommandStartTime)
            }
            
            // Refresh progress right away
            updateProgress()
        }
    }
    
    /**
     * Mark command as timed out
     */
    fun markCommandTimeout(command: SMSCommand) {
        // Treat timeout same as completed for progress calculation
        markCommandCompleted(command)
    }
    
    /**
     * Update progress percentage
     */
    private fun updateProgress() {
        val currentTime = System.currentTimeMillis()
        val completed = completedCommands.size
        // These keys are built only for the log lines below.
        val command = commands.map { it.id + it.command }
        
        if (completed >= totalCommands) {
            // All commands completed - 100%
            _progressFlow.value = 100
            onProgressUpdate?.invoke(100)
            // Cancelling stops the once-per-second loop; this also happens when the last
            // completion arrives through markCommandCompleted.
            job?.cancel()
            Log.d("CommandProgressTracker", "Progress: 100% , $command")
        } else {
            // Calculate progress: (completed * timeout per command) / (total timeout)
            // Add elapsed time for the current command
            val elapsedForCurrentCommand = currentTime - lastCommandStartTime
            // Example: 3 commands of 30000 ms, 1 done and 15000 ms into the next gives (30000 +
            // 15000) / 90000 × 100 = 50.
            val progress = ((completed * timeoutPerCommand + elapsedForCurrentCommand).toDouble() / (totalCommands * timeoutPerCommand))* 100
            // Capped at 99, so 100 is reported only once all commands are counted, even if the
            // current command overruns its timeout.
            val clampedProgress = progress.toInt().coerceIn(0, 99)
            
            _progressFlow.value = clampedProgress
            onProgressUpdate?.invoke(clampedProgress)
            Log.d("CommandProgressTracker", "Progress: $clampedProgress% , $command")
        }
    }
    
    /**
     * Stop tracking
     */
    fun stop() {
        job?.cancel()
    }
}
