package com.draroria.smartfarmerapp.ui.setting.protection

// MARK: - Refresh Time Cache Manager
object ProtectionRefreshCache {

    // MARK: - Properties
    private const val TAG = "ProtectionRefreshCache"
    /**
     * Held in memory only for the process lifetime and shared by every caller.
     */
    private var refreshTime: String? = null

    fun getRefreshTime(): String? = refreshTime

    fun setRefreshTime(time: String) {
        refreshTime = time
    }

    // MARK: - Cache Management
    fun clear() {
        refreshTime = null
    }

    fun hasRefreshTime(): Boolean {
        // An empty string counts as no refresh time.
        return !refreshTime.isNullOrEmpty()
    }
}
