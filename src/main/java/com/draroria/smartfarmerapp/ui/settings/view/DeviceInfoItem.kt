package com.draroria.smartfarmerapp.ui.settings.view

/**
 * hasArrow defaults to false; itemType says which device value the row shows.
 */
data class DeviceInfoItem(val title: String, val value: String, val itemType: DeviceInfoType, val hasArrow: Boolean = false)
