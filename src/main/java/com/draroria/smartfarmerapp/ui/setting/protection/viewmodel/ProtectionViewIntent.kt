/*
 * Declares the closed set of actions a protection settings screen can send to its view model, each
 * carrying the data that action needs. Since the class is sealed, a `when` over it can cover every
 * case without an else branch.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.viewmodel

import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.setting.protection.SettingItem

sealed class ProtectionViewIntent {
    data class LoadCurrentSettings(val forceRefresh: Boolean = false) : ProtectionViewIntent()
    data class UpdateSettings(val settings: List<SettingItem>) : ProtectionViewIntent()
    data class UpdateSettingValue(val settingId: String, val newValue: String) :
        ProtectionViewIntent()

    data class HandleSmsResponse(val response: SmsInfo) : ProtectionViewIntent()
    data class SaveSettings(val settings: List<SettingItem>) : ProtectionViewIntent()
    /**
     * A singleton, because clearing an error needs no data.
     */
    object ClearError : ProtectionViewIntent()
}
