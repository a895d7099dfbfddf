/*
 * A sealed set of one-off screen effects; ShowDailyTimerBottomSheet carries no data, and the
 * others carry a UiText message.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

import com.draroria.smartfarmerapp.util.UiText

sealed class SystemSettingSideEffect {
    data class ShowToast(val message: UiText) : SystemSettingSideEffect()

    data object ShowDailyTimerBottomSheet : SystemSettingSideEffect()

    data class ShowNotMasterDialog(val message: UiText) : SystemSettingSideEffect()
}
