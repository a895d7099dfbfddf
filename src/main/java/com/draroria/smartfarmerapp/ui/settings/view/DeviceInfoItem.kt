package com.draroria.smartfarmerapp.ui.settings.view

/**
 * showArrow defaults to false; itemType says which device value the row shows.
 */
data class DeviceInfoItem(val title: String, val value: String, val itemType: DeviceInfoType, val showArrow: Boolean = false)
