/*
 * Closed set of actions: five objects with no payload, and HandleSmsResponse carrying a message
 * and its timestamp, so a when over them can be exhaustive.
 */
package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

sealed class SupportSettingIntent {
    data object OpenSupportUrl : SupportSettingIntent()
    data object TheftReset : SupportSettingIntent()
    data object ResetFactory : SupportSettingIntent()
    data object DownloadFile : SupportSettingIntent()
    data object LoadData : SupportSettingIntent()
    data class HandleSmsResponse(val message: String, val timestamp: Long) : SupportSettingIntent()
}
