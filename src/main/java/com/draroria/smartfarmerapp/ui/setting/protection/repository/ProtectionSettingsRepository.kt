package com.draroria.smartfarmerapp.ui.setting.protection.repository

import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSCommand

/**
 * Repository for managing original and changed protection settings
 * Stores original values separately for comparison when saving
 */
object ProtectionSettingsRepository {
    
    // Current settings state (for UI editing)
    private val settingsCache = mutableMapOf<String, String>()
    
    // Original settings (for comparison)
    private val originalValues = mutableMapOf<String, String>()
    
    /**
     * Update a setting value by name
     */
    fun updateSettingValue(settingName: String, value: String) {
        // Writes only the editable copy, so the new value counts as changed until the originals
        // are replaced.
        settingsCache[settingName] = value
    }
    
    /**
     * Update original value for a setting
     */
    fun updateOriginalValue(settingName: String, value: String) {
        originalValues[settingName] = value
    }
    
    /**
     * Get a setting value by name
     */
    fun getSettingValue(settingName: String): String? {
        return settingsCache[settingName]
    }
    
    /**
     * Replace all current settings with the given map
     * Original values are left untouched
     */
    fun updateSettings(settingsMap: Map<String, String>) {
        // The originals stay as they are, so getChangedSettings still compares against the last
        // loaded response.
        settingsCache.clear()
        settingsCache.putAll(settingsMap)
    }
    
    /**
     * Replace both current and original settings with the given map
     */
    fun updateSettingsFromResponse(settingsMap: Map<String, String>) {
        // Update both current and original values
        settingsCache.clear()
        settingsCache.putAll(settingsMap)
        originalValues.clear()
        originalValues.putAll(settingsMap)
    }
    
    /**
     * Get all current settings
     */
    fun getAllSettings(): Map<String, String> {
        // toMap returns a snapshot, so callers cannot change the cache through it.
        return settingsCache.toMap()
    }
    
    /**
     * Get all original settings
     */
    fun getOriginalSettings(): Map<String, String> {
        return originalValues.toMap()
    }
    
    /**
     * Clear all settings
     */
    fun clearSettings() {
        settingsCache.clear()
        originalValues.clear()
    }
    
    /**
     * Check if a setting has changed compared to original
     */
    fun hasSettingChanged(settingName: String): Boolean {
        val current = settingsCache[settingName]
        val original = originalValues[settingName]
        // A key missing from both maps counts as unchanged. A key present in only one of them
        // counts as changed.
        return current != original
    }
    
    /**
     * Get only changed settings (compared to original)
     */
    fun getChangedSettings(): Map<String, String> {
        val changed = mutableMapOf<String, String>()
        // Only keys in the current map are checked. A key that exists only in the originals is
        // never reported.
        settingsCache.forEach { (key, value) ->
            if (originalValues[key] != value) {
                changed[key] = value
            }
        }
        return changed
    }
    
    /**
     * Get settings that are the same as original (unchanged)
     */
    fun getUnchangedSettings(): Map<String, String> {
        val unchanged = mutableMapOf<String, String>()
        settingsCache.forEach { (key, value) ->
            if (originalValues[key] == value) {
                unchanged[key] = value
            }
        }
        return unchanged
    }
    
    /**
     * Check if there are any changes to save
     */
    fun hasChangesToSave(): Boolean {
        // True exactly when getChangedSettings would return a non-empty map.
        return settingsCache.any { (key, value) ->
            originalValues[key] != value
        }
    }
    
    /**
     * Create GetProtectionSettings command
     */
    fun createGetSettingsCommand(pumpNumber: String): SMSCommand {
        return SMSCommand.GetProtectionSettings(pumpNumber)
    }
}
