/*
 * UI state for a daily timer list. It fills in the SystemUiHandler flags with defaults, and adds a
 * timer cap, the timers and a progress indicator.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

import com.draroria.smartfarmerapp.common.data.TimerData

/**
 * Because the list, progress and isActive are var, they can change on an existing instance without
 * a copy.
 */
data class DailyTimerState(
    override val shouldBeVisible: Boolean = true,
    override val shouldBeEnableStateModeOn: Boolean = true,
    override val shouldBeDisableStateModeOn: Boolean = true,
    override val isEditingAllow: Boolean = true,
    override val isRefreshingEnable: Boolean = true,
    override var isActive: Boolean = false,
    val maxTimer: Int = 4,
    var dailyTimerList:List<TimerData> = emptyList(),
    var progress: Int = 0,
    var isProgressVisible: Boolean = false
): SystemUiHandler
