/*
 * Calls handleFaultFetchError only while the fragment is attached; otherwise does nothing.
 */
package com.draroria.smartfarmerapp.ui.register.view

internal fun DashboardFragment.handleFaultFetchErrorIfAdded() {
    if (isAdded) {
        handleFaultFetchError()
    }
}
