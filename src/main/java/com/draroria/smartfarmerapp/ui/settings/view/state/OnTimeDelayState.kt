/*
 * UI state for an on-time delay setting: the SystemUiHandler flags with defaults, plus the delay
 * held as text.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

/**
 * delayDuration defaults to an empty string until a value is assigned.
 */
data class OnTimeDelayState(
    override val shouldBeVisible: Boolean = true,
    override val shouldBeEnableStateModeOn: Boolean = true,
    override val shouldBeDisableStateModeOn: Boolean = true,
    override val isEditingAllow: Boolean = true,
    override val isRefreshingEnable: Boolean = true,
    override var isActive: Boolean = false,
    var delayDuration:String = ""): SystemUiHandler
