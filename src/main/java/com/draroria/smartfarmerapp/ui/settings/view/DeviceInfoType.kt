/*
 * Kinds of device value that a settings info row can stand for.
 */
package com.draroria.smartfarmerapp.ui.settings.view

enum class DeviceInfoType {
    BALANCE_CHECK, IMEI_NUMBER, FACTORY_VERSION, RTC_TIME
}
