/*
 * Defines the closed set of requests that the system settings screen can send, each carrying its
 * inputs. Because the class is sealed, a when over it can cover every case without an else branch.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

import android.content.Context
import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

sealed class SystemSettingIntent {

    /**
     * Both flags default to false, so LoadUi(context) on its own asks for a plain load.
     */
    data class LoadUi(
        val context: Context,
        val forceRefresh: Boolean = false,
        val firstLoad: Boolean = false
    ) : SystemSettingIntent()

    /**
     * Values arrive as raw text here and in ProcessRetentiveDuration; nothing in this type parses
     * or checks them.
     */
    data class ProcessOnTimeDelayData(val duration: String) : SystemSettingIntent()
    data class ProcessRetentiveDuration(val min: String) : SystemSettingIntent()

    data class ProcessPumpMode(val mode: DashboardViewmodel.MODE) : SystemSettingIntent()

    data class ProcessDailyTimerList(val list : List<TimerData>) : SystemSettingIntent()

    data object ProcessDailyTimerBottomSheet : SystemSettingIntent()

    data class ProcessEditing(val item : SystemItem, val isCheck : Boolean) : SystemSettingIntent()

    data class ProcessRegistration(val userType: String,val variantType: String) : SystemSettingIntent()
}
