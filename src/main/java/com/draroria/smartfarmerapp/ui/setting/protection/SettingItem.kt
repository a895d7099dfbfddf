/*
 * Models two kinds of editable protection setting, a spinner backed by a ProtectionSettingItem and
 * a radio group of options. Each item carries a command key and a string value. The list extension
 * passes each item's command and value to the ProtectionSetting save-command builder, then wraps
 * the result with the pump number into an SMS command.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSCommand
import com.draroria.smartfarmerapp.util.Constants
import com.draroria.smartfarmerapp.util.UiText

sealed class SettingItem(
    val id: String,
    open val command: String,
    open val label: UiText,
    open var highlight: Boolean = false
) : SettingItemValue {
    data class SpinnerSettingItem(
        val protectionItem: ProtectionSettingItem,
        override var highlight: Boolean = false
    ) : SettingItem("spinner_${protectionItem.label}", protectionItem.command, protectionItem.label, highlight) {

        /**
         * Reads displayValues and displayToRawMap without using the results, so any work done on
         * their first access happens here instead of later.
         */
        override fun initCache() {
            protectionItem.displayValues
            protectionItem.displayToRawMap
        }

        /**
         * With no raw value selected, the value is the item's min.
         */
        override val value: String
            get() = protectionItem.selectedRawValue?.toString() ?: protectionItem.min.toString()

    }

    data class RadioSettingItem(
        override val label: UiText,
        val options: List<RadioOptionKey>,
        var selectedIndex: Int,
        override val command: String,
        override var highlight: Boolean = false,
    ) : SettingItem("radio_${command}", command, label, highlight) {

        override fun initCache() {}

        /**
         * An out-of-range selectedIndex yields an empty string instead of throwing.
         */
        override val value: String
            get() = options.getOrNull(selectedIndex)?.value ?: ""
    }
}

fun List<SettingItem>.toProtectionEncodedToString(pumpNumber: String): List<SMSCommand> {
    return map {
        val encoderValue = Constants.Companion.ProtectionSetting.createItemSaveCommand(it.command, it.value)
        SMSCommand.SetProtectionSetting(it.value,encoderValue, pumpNumber)
    }
}
