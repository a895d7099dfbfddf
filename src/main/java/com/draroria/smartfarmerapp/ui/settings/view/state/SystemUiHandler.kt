/*
 * Contract with one settable flag, isActive, and five read-only Boolean flags that each
 * implementer must supply.
 */
package com.draroria.smartfarmerapp.ui.settings.view.state

 interface SystemUiHandler {
    var isActive: Boolean
    val isEditingAllow: Boolean
    val isRefreshingEnable: Boolean
    val shouldBeVisible: Boolean
    val shouldBeDisableStateModeOn: Boolean

    val shouldBeEnableStateModeOn: Boolean
}
