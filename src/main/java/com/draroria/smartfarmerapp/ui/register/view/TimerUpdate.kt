/*
 * Waits for the delay held in the holder, then calls updateTimer if the scope is still active. Any
 * exception is logged, not rethrown.
 */
package com.draroria.smartfarmerapp.ui.register.view

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref

internal suspend fun DashboardFragment.runTimerUpdate(scope: CoroutineScope, delayTime: Ref.LongRef) {
    try {
        // The delay is read once, when the wait starts.
        kotlinx.coroutines.delay(delayTime.element)
        if (scope.isActive) {
            updateTimer()
        }
    } catch (e: Exception) {
       Log.e("dailyTimer", "Timer update failed", e)
    }
}
