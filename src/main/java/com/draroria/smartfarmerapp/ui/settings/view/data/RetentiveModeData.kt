package com.draroria.smartfarmerapp.ui.settings.view.data

/**
 * Class `RetentiveModeData` represents retentive mode settings (duration and active state).
 */
data class RetentiveModeData(
    val isActive: Boolean = false,
    val durationMinutes: Int = 0
)
