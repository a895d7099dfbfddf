/*
 * Holds loading and mode flags plus one nested state object per settings section in a single data
 * class whose fields are all mutable and all have defaults.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

 data class SystemUIState(
    var isLoading: Boolean = false,
    var isFirstLoadLoading: Boolean = true,
    var isSuccessReceivedForOneTime: Boolean = false,
    var isGuestMode: Boolean = false,
    var isUserMode: Boolean = false,
    var pumpModeData: PumpModeState = PumpModeState(),
    var onTimeDelayData: OnTimeDelayState = OnTimeDelayState(),
    var dailyTimerData: DailyTimerState = DailyTimerState(),
    var retentiveModeData: RetentiveModeState = RetentiveModeState(),
    var registrationSettingData: RegistrationSettingState = RegistrationSettingState()
)
