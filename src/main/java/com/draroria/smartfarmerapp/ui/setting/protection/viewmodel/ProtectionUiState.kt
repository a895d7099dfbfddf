/*
 * Holds the immutable state of the protection settings screen. It covers the loaded setting items,
 * the loading flags, each command's status keyed by command id, the timing of the command run, an
 * optional error text and a progress value.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.viewmodel

import com.draroria.smartfarmerapp.ui.setting.protection.SettingItem
import com.draroria.smartfarmerapp.ui.setting.protection.sms.CommandStatus
import com.draroria.smartfarmerapp.util.UiText

data class ProtectionUiState(
    val settings: List<SettingItem> = emptyList(),
    val mainLoading: Boolean = false,
    val saveLoading: Boolean = false,
    val isSendingCommands: Boolean = false,

    // Command progress tracking
    val commandProgress: Map<String, CommandStatus> = emptyMap(),
    val commandIds: List<String> = emptyList(),
    val firstCommandStartTimeMillis: Long? = null,
    val lastCommandEndTimeMillis: Long? = null,

    // Error message shown to the user
    val error: UiText? = null,

    // Simple time-based loading tracking
    val saveStartTimeMillis: Long? = null,
    val progressPercentage: Int = 0 // UI progress
) {
    /**
     * This is true while any tracked command is PENDING or IN_PROGRESS, and an empty
     * commandProgress gives false.
     */
    val isStillSaving: Boolean
        get() {
            return commandProgress.values.any {
                it == CommandStatus.IN_PROGRESS || it == CommandStatus.PENDING
            }
        }
}
