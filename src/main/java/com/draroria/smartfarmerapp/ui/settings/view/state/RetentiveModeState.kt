/*
 * Holds the retentive mode setting's UI flags through SystemUiHandler, with refreshing enabled by
 * default.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

/**
 * retentiveTimeDuration is kept as text and starts empty until assigned.
 */
data class RetentiveModeState(
    override val shouldBeVisible: Boolean = true,
    override val shouldBeEnableStateModeOn: Boolean = true,
    override val shouldBeDisableStateModeOn: Boolean = true,
    override val isEditingAllow: Boolean = true,
    override val isRefreshingEnable: Boolean = true,
    override var isActive: Boolean = false,
    var retentiveTimeDuration: String = "",
): SystemUiHandler
