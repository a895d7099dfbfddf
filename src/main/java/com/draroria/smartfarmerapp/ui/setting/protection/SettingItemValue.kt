/*
 * The contract for setting items: a cache warm-up hook and a current string value.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

interface SettingItemValue {
    fun initCache()
    val value : String
}
