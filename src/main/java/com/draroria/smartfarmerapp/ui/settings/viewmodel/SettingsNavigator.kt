/*
 * Empty navigator type used as SettingsViewModel's BaseViewModel type parameter.
 */
package com.draroria.smartfarmerapp.ui.settings.viewmodel

interface SettingsNavigator {

}
