/*
 * Defines one-off UI events for the protection screen, such as showing a toast.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.viewmodel

import com.draroria.smartfarmerapp.util.UiText

sealed class ProtectionViewEffect {
    data class ShowToast(val message: UiText) : ProtectionViewEffect()
}
