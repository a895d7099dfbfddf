/*
 * Sealed set of one-shot events a support-settings screen reacts to: navigation, restart, opening
 * a URL, and showing a dialog or message built from UiText.
 */
package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

import com.draroria.smartfarmerapp.util.UiText

sealed class SupportSettingSideEffect {
    data object MoveToDesBoard : SupportSettingSideEffect()
    data class ShowNotMasterDialog(val message: UiText) : SupportSettingSideEffect()
    data object ReStart: SupportSettingSideEffect()
    data class OpenUrl(val url: String) : SupportSettingSideEffect()
    /**
     * When the caller gives no duration, it defaults to 0.
     */
    data class ShowMessage(val message: UiText, val duration: Int = 0): SupportSettingSideEffect()
}
