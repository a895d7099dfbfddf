/*
 * Holds the registration setting's UI flags through SystemUiHandler, plus mutable user-type and
 * variant-type strings with preset defaults.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

/**
 * Refreshing is off by default here, and isActive stays mutable so it can be toggled in place.
 */
data class RegistrationSettingState(
    override val shouldBeVisible: Boolean = true,
    override val shouldBeEnableStateModeOn: Boolean = true,
    override val shouldBeDisableStateModeOn: Boolean = true,
    override val isEditingAllow: Boolean = true,
    override val isRefreshingEnable: Boolean = false,
    override var isActive: Boolean = false,
    var currentUserType: String="Master",
    var currentVariantType: String = "BCHMC"
): SystemUiHandler
