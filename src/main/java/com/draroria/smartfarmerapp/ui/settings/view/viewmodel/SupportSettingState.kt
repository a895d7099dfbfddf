/*
 * Holds support-settings screen flags for loading, reset-option visibility and progress; its var
 * fields can be changed in place as well as through copy.
 */
package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

data class SupportSettingState(
    var isLoading : Boolean = false,
    var shouldShowFactoryResetOption : Boolean = false,
    var shouldShowTheftReset : Boolean = false,
    var isFirstLoading : Boolean = false,
    var isProgressVisible : Boolean = false,
    var progress: Int = 0
)
