/*
 * One timer window, given by start and end hour and minute, plus an active flag, a display state
 * and a number. It converts to JSON through the field names and can be parcelled. The duration
 * fields are worked out again on each read, not stored.
 */
package com.draroria.smartfarmerapp.common.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class TimerData(
    @SerializedName("startTimeHour")
    val startTimeHour: Int = 0,
    @SerializedName("startTimeMin")
    val startTimeMin: Int = 0,
    @SerializedName("endTimeHour")
    val endTimeHour: Int = 0,
    @SerializedName("endTimeMin")
    val endTimeMin: Int = 0,
    @SerializedName("isTimeActive")
    val isTimeActive: Boolean = false,
    @SerializedName("timerState")
    val timerState: TimerState = TimerState.NORMAL,
    val timerNumber: Int = 0
) : Parcelable {
    // Calculate total duration in minutes
    @IgnoredOnParcel
    val commandDurationInMinutes: Int
        get() {
            val startTotalMinutes = startTimeHour * 60 + startTimeMin
            val endTotalMinutes = endTimeHour * 60 + endTimeMin
            val duration = endTotalMinutes - startTotalMinutes
            // Example: 22:30 to 01:15 gives 75 - 1350 = -1275, plus 1440, so 165 minutes. Equal
            // start and end times give 0.
            return if (duration < 0) duration + 1440 else duration // Handle midnight crossover
        }

    // Extract hours
    val durationHour: Int
        get() = commandDurationInMinutes / 60

    // Extract minutes
    val durationMinute: Int
        get() = commandDurationInMinutes % 60

}
