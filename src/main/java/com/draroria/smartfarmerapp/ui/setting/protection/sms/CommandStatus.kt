package com.draroria.smartfarmerapp.ui.setting.protection.sms

/**
 * Status of a single command. TIMEOUT is kept apart from FAILED.
 */
enum class CommandStatus {
    PENDING, // Command sent, waiting for response
    IN_PROGRESS, // Command is being processed
    SUCCESS, // Command completed successfully
    FAILED, // Command failed
    TIMEOUT // Command timed out
}
