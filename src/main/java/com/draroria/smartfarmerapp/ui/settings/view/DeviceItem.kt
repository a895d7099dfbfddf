/*
 * Holds one device's number, display name and user type together.
 */
package com.draroria.smartfarmerapp.ui.settings.view

data class DeviceItem(val number: String, val displayName: String, val userType: String)
