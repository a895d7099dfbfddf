/*
 * Works out each timer's state against the current time and returns new copies, leaving the
 * original list unchanged.
 */
@file:JvmName("TimerDataKt")

package com.draroria.smartfarmerapp.common.data

import com.draroria.smartfarmerapp.util.TimeUtils

fun List<TimerData>.setTimerState(isPumpOn: Boolean): List<TimerData> {
    return this.map { timerData ->
        val startTime = TimeUtils.timeFormat(timerData.startTimeHour, timerData.startTimeMin)
        val endTime = TimeUtils.timeFormat(timerData.endTimeHour, timerData.endTimeMin)
        val timeComparison = TimeUtils.getDurationsStateWithCurrentTime(startTime, endTime)

        // -1 maps to PAST and 1 to UPCOMING. 0 gives ONGOING only while isPumpOn is true, else
        // NORMAL, as does any other value.
        val newTimerState = when (timeComparison) {
            -1 -> TimerState.PAST
            0 -> if (isPumpOn) TimerState.ONGOING else TimerState.NORMAL
            1 -> TimerState.UPCOMING
            else -> TimerState.NORMAL
        }

        timerData.copy(timerState = newTimerState)
    }
}
