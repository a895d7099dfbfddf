/*
 * Models the SMS commands sent to a pump: each carries an id, the command text, a timeout that
 * defaults to 30000 ms, the target pump number, a creation timestamp and a cache flag. One variant
 * reads all protection settings and another writes a single setting. The companion functions build
 * reply strings in a shared "command-value" format joined by commas, which
 * convertSettingResponseToResponse also produces from a map.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import com.draroria.smartfarmerapp.ui.setting.protection.SettingItem

 sealed class SMSCommand(
    val id: String,
    open val command: String,
    val timeoutMs: Long = 30000,
    open val pumpNumber: String,
    val timestamp: Long = System.currentTimeMillis(),
    open val cacheEnabled: Boolean = false
) {

    /**
     * Always sends the same fixed text, so only pumpNumber and cacheEnabled differ between
     * instances.
     */
    data class GetProtectionSettings(override val pumpNumber: String, override val cacheEnabled: Boolean = false) :
        SMSCommand(
            id = "GET_SETTINGS",
            command = "40#00#",
            pumpNumber = pumpNumber,
            cacheEnabled = cacheEnabled
        ) {
        companion object {
            // Builds a settings reply with a random value for every known setting item
            fun successResponse(): String {
                // Radio items get index 0 or 1, and spinner items get a raw value anywhere in
                // their inclusive min..max range.
                val settings = SettingItemConstants.settingItemList.map {
                    when (it) {
                        is SettingItem.RadioSettingItem -> it.copy(
                            selectedIndex = (0..1).random()
                        )

                        is SettingItem.SpinnerSettingItem -> it.copy(
                            protectionItem = it.protectionItem.copy(
                                selectedRawValue = (it.protectionItem.min..it.protectionItem.max).random()
                            )
                        )
                    }
                }
                // For example, items with command "A" and value "1" and command "B" and value "2"
                // give "A-1,B-2".
                return settings.map { "${it.command}-${it.value}" }.joinToString(",")
            }
        }
    }

    /**
     * The id embeds the command, so command "X" gives "SET_PROTECTION_SETTING_X". The value is
     * kept only on this subclass and is not passed to the base constructor.
     */
    data class SetProtectionSetting(
        val value: String,
        override val command: String,
        override val pumpNumber: String,
        override val cacheEnabled: Boolean = false
    ) : SMSCommand(
        id = "SET_PROTECTION_SETTING_${command}",
        command = command,
        pumpNumber = pumpNumber,
        cacheEnabled = cacheEnabled
    ) {
        companion object {
            fun successResponse(): String {
                return "Success"
            }
        }
    }

    companion object {
        /**
         * Pairs follow the map's iteration order, and an empty map yields an empty string.
         */
        fun convertSettingResponseToResponse(settings: Map<String, String>): String {
            return settings.map { (command, value) ->
                "${command}-${value}"
            }.joinToString(",")
        }
    }
}
