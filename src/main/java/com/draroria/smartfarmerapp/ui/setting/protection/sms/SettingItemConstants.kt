/*
 * Defines the fixed list of protection setting items, one per two-digit parameter id from "01" to
 * "18", in ascending order. Sixteen ids are spinner items, each built from a ProtectionSettingItem
 * with a label, a unit and four integers. Ids "16" and "17" are radio items whose options carry
 * the value strings sent and received. The ids match the keys that
 * SMSResponseHandler.parseProtectionSettingsResponse produces from a device reply, so a parsed
 * value can be paired with its item by id.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.ui.setting.protection.ProtectionSettingItem
import com.draroria.smartfarmerapp.ui.setting.protection.RadioOptionKey
import com.draroria.smartfarmerapp.ui.setting.protection.SettingItem
import com.draroria.smartfarmerapp.util.UiText

object SettingItemConstants {

    /**
     * This is a getter, not a stored list: every access builds new item objects. Changes a caller
     * makes to one returned list therefore never reach the next caller. The value is a MutableList
     * exposed as List.
     */
    val settingItemList: List<SettingItem> get() {
        // Spinner items 03, 05, 09, 12, 13 and 14 set showOffButton, and the others keep its
        // default. The two radio items map labels to values in different orders: for "16" auto is
        // "1" and manual is "0", while for "17" SPP is "0" and bypass is "1". A reply containing
        // "16-1,17-0" therefore corresponds to auto mode with SPP selected. Swapping the option
        // order would not change these values, because each option carries its own value string.
        return mutableListOf(
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("01", UiText.StringResource(R.string.ifl), UiText.StringResource(R.string.amp), 300, 9900, 1, 100), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("02", UiText.StringResource(R.string.under_voltage_trip_setting), UiText.StringResource(R.string.vrtd), 11, 19, 5, 1), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("03", UiText.StringResource(R.string.under_voltage_trip_time), UiText.StringResource(R.string.sec), 5, 201, 1, 10, showOffButton = true), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("04", UiText.StringResource(R.string.over_voltage_trip_setting), UiText.StringResource(R.string.vrtd), 21, 25, 5, 1), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("05", UiText.StringResource(R.string.over_voltage_trip_time), UiText.StringResource(R.string.sec), 5, 201, 1, 10, showOffButton = true), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("06", UiText.StringResource(R.string.unbalance_trip_setting), UiText.StringResource(R.string.vrtd), 1, 4, 5, 1), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("07", UiText.StringResource(R.string.unbalance_trip_time), UiText.StringResource(R.string.sec), 5, 200, 1, 10), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("08", UiText.StringResource(R.string.dry_run_setting), UiText.StringResource(R.string.ifl_unit), 10, 18, 5, 1), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("09", UiText.StringResource(R.string.dry_run_trip_time), UiText.StringResource(R.string.sec), 3, 121, 1, 1, showOffButton = true), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("10", UiText.StringResource(R.string.thermal_overload_trip_setting), UiText.StringResource(R.string.ifl_unit), 10, 24, 5, 1), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("11", UiText.StringResource(R.string.current_unbalance), UiText.StringResource(R.string.ifl_unit), 4, 16, 5, 1), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("12", UiText.StringResource(R.string.voltage_phase_loss_trip_time), UiText.StringResource(R.string.sec), 5, 201, 1, 10, showOffButton = true), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("13", UiText.StringResource(R.string.voltage_phase_reversal_trip), UiText.StringResource(R.string.sec), 5, 201, 1, 10, showOffButton = true), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("14", UiText.StringResource(R.string.sd_timer_delay), UiText.StringResource(R.string.sec), 3, 301, 1, 1, showOffButton = true), false),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("15", UiText.StringResource(R.string.on_delay_time), UiText.StringResource(R.string.min), 1, 30, 5, 10), false),
            SettingItem.RadioSettingItem(
                label = UiText.StringResource(R.string.mode_selection),
                options = listOf(
                    RadioOptionKey(UiText.StringResource(R.string.auto), "1"),
                    RadioOptionKey(UiText.StringResource(R.string.manual_lowercase), "0")
                ),
                0,
                command = "16"
            ),
            SettingItem.RadioSettingItem(
                label = UiText.StringResource(R.string.spp_bypass),
                options = listOf(
                    RadioOptionKey(UiText.StringResource(R.string.spp), "0"),
                    RadioOptionKey(UiText.StringResource(R.string.bypass), "1")
                ),
                0,
                command = "17"
            ),
            SettingItem.SpinnerSettingItem(ProtectionSettingItem("18", UiText.StringResource(R.string.dry_run_reset_setting), UiText.StringResource(R.string.min), 1, 8, 30, 1), false),
        )
    }
}
