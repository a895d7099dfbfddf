/*
 * Reads the device clock for time text and measures it against given hours and minutes. Times are
 * compared as "HH:mm" strings parsed with the default locale. getCurrentTime produces the same
 * format, so its output parses back in getDurationsStateWithCurrentTime.
 */
package com.draroria.smartfarmerapp.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {

    fun getCurrentTime(): String {
        val calendar = Calendar.getInstance()
        return String.format(
            Locale.getDefault(),
            "%02d:%02d",
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE)
        )
    }

    fun timeFormat(hour: Int, min: Int): String =
        String.format(Locale.getDefault(), "%02d:%02d", hour, min)

    /**
     * Returns milliseconds from now until hour:min today, with no rollover to the next day. At
     * 10:15:30, a target of 11:00 gives (39600 - 36930) * 1000 = 2,670,000, and a target already
     * passed gives a negative value.
     */
    fun getDurationWithCurrentTimeInTimeMS(hour: Int, min: Int): Long {
        val calendar = Calendar.getInstance()

        val systemHour = calendar.get(Calendar.HOUR_OF_DAY)
        val systemMin = calendar.get(Calendar.MINUTE)
        val systemSec = calendar.get(Calendar.SECOND)

        val endTimeInSeconds = (hour * 60 + min) * 60L
        val currentTimeInSeconds = (systemHour * 60 + systemMin) * 60L + systemSec

        return (endTimeInSeconds - currentTimeInSeconds) * 1000L
    }

    // 1: before the range, 0: inside it, -1: after it, -2: a time could not be parsed.
    // A start later than the end is treated as a range that wraps past midnight.
    fun getDurationsStateWithCurrentTime(startTime: String, endTime: String): Int {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())

        val start = sdf.parse(startTime)
        val end = sdf.parse(endTime)
        // The current time is taken through the same "HH:mm" string, so seconds are dropped and
        // all three values sit on the same parsed day.
        val current = sdf.parse(getCurrentTime())

        if (start == null || end == null || current == null) return -2

        return when {
            (start.before(end) || start == end) -> {
                when {
                    current.before(start) -> 1
                    current.after(end) -> -1
                    else -> 0
                }
            }
            // In a wrapping range such as 22:00 to 06:00, 12:00 is before the start and after the
            // end, so it yields 1, while 23:00 falls to 0.
            current.before(start) && current.after(end) -> 1
            else -> 0
        }
    }

    fun getFormattedDateTime(): String {
        val dateTime = Calendar.getInstance()
        // Uses a 12-hour clock with an AM/PM marker and the full month name in the default locale.
        val dateFormat = SimpleDateFormat("dd MMMM yyyy | hh:mm a", Locale.getDefault())
        return dateFormat.format(dateTime.time)
    }
}
