/*
 * Clears locally stored app state. clearAllData wipes all preferences on the IO dispatcher and
 * then empties three in-memory caches, while clearPumpRelatedData removes only the daily timer and
 * pump timer preferences.
 */
package com.draroria.smartfarmerapp.util

import com.draroria.smartfarmerapp.preference.PreferenceHelper
import com.draroria.smartfarmerapp.ui.setting.protection.ProtectionRefreshCache
import com.draroria.smartfarmerapp.ui.setting.protection.repository.ProtectionSettingsRepository
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DatabaseHelper(
    private val preferencesHelper: PreferenceHelper,
) {

    suspend fun clearAllData() {
        withContext(Dispatchers.IO) {
            preferencesHelper.clearAllPreferences()
            clearAllCache()
        }
    }


    /**
     * Runs on the caller's thread; clearAllData calls it inside its IO block after the preferences
     * are cleared.
     */
    fun clearAllCache(){
        SystemSettingCache.clearCache()
        ProtectionRefreshCache.clear()
        ProtectionSettingsRepository.clearSettings()
    }

    fun clearPumpRelatedData() {
        preferencesHelper.clearDailyTimer()
        preferencesHelper.clearPumpTimerState()
    }
}
