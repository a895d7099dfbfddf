/*
 * Pushes a limited fault list into the dashboard UI while the fragment is attached, and logs a
 * warning instead otherwise.
 */
package com.draroria.smartfarmerapp.ui.register.view

import android.util.Log
import com.draroria.smartfarmerapp.ui.dashboard.view.FaultMessage
import kotlin.jvm.internal.Ref

internal fun DashboardFragment.updateFaultListUiIfAdded(limitedFaultMessages: List<FaultMessage>, hasFaultMessages: Ref.BooleanRef) {
    if (isAdded) {
        // The flag is read from its holder at this moment, so later writes to it are not seen.
        updateFaultListUI(limitedFaultMessages, hasFaultMessages.element)
    } else {
        Log.w("DASHBOARD_FRAGMENT", "Fragment not attached, skipping UI update")
    }
}
