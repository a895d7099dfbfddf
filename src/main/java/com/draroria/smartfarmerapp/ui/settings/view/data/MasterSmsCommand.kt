/*
 * Turns a plain-text pump starter status SMS into a MasterSmsResponse. Most fields come from the
 * last line starting with their label: the text after the colon is mapped onto DashboardViewmodel
 * enums or wrappers, falling back to UNKNOWN or HEALTHY when the line is missing. The daily timer
 * line goes to parseTimerDataFromSms, which splits comma-separated "HH:MM/minutes" entries through
 * parseTimerEntry into TimerData. Any exception while parsing makes convertStaterConditionMessage
 * return null rather than a partial response.
 */
package com.draroria.smartfarmerapp.ui.settings.view.data

import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import java.io.IOException

fun convertStaterConditionMessage(message: String): MasterSmsResponse? {
    return try {
        val lines = message.lines().map { it.trim() }

        // The starter name is searched in the whole message, not per line: "*PUMP1 STATER
        // CONDITION*" gives "PUMP1", and there is null when no such marker exists.
        val starter = Regex("""\*([^*]+)STATER CONDITION\*""").find(message)
            ?.groups?.get(1)?.value?.trim()

        // findLast means a repeated label uses its final occurrence. A present line with an
        // unrecognised value maps to UNKNOWN, just like a missing line.
        val powerpresent = lines.findLast { it.startsWith("POWER PRESENT", ignoreCase = true) }
            ?.substringAfter(":")?.trim()?.uppercase()?.let {
                when (it) {
                    "YES" -> DashboardViewmodel.POWERPRESENT.YES
                    "NO" -> DashboardViewmodel.POWERPRESENT.NO
                    else -> DashboardViewmodel.POWERPRESENT.UNKNOWN
                }
            } ?: DashboardViewmodel.POWERPRESENT.UNKNOWN

        val pumpstate = lines.findLast { it.startsWith("PUMP STATE", ignoreCase = true) }
            ?.substringAfter(":")?.trim()?.uppercase()?.let {
                when (it) {
                    "RUNNING" -> DashboardViewmodel.PUMPSTATE.RUNNING
                    "STOPPED" -> DashboardViewmodel.PUMPSTATE.STOPPED
                    else -> DashboardViewmodel.PUMPSTATE.UNKNOWN
                }
            } ?: DashboardViewmodel.PUMPSTATE.UNKNOWN

        // A missing FAULT line and an empty value both count as HEALTHY. Only "PHASE FAIL" is
        // singled out, and any other text becomes ERROR.
        val fault = lines.findLast { it.startsWith("FAULT", ignoreCase = true) }
            ?.substringAfter(":")?.trim()?.uppercase()?.let {
                when (it) {
                    "", "NONE", "NO FAULT" -> DashboardViewmodel.FAULT.HEALTHY
                    "PHASE FAIL" -> DashboardViewmodel.FAULT.PHASE_FAIL
                    else -> DashboardViewmodel.FAULT.ERROR
                }
            } ?: DashboardViewmodel.FAULT.HEALTHY

        // Network keeps the raw text without mapping. An empty value or missing line leaves it
        // null instead of a default.
        val network = lines.findLast { it.startsWith("NETWORK", ignoreCase = true) }
            ?.substringAfter(":")?.trim()?.takeIf { it.isNotEmpty() }?.let { DashboardViewmodel.NETWORK(it) }

        val mode = lines.findLast { it.startsWith("MODE", ignoreCase = true) }
            ?.substringAfter(":")?.trim()?.uppercase()?.let {
                when (it) {
                    "AUTO" -> DashboardViewmodel.MODE.AUTO
                    "MANUAL" -> DashboardViewmodel.MODE.MANUAL
                    else -> DashboardViewmodel.MODE.UNKNOWN
                }
            } ?: DashboardViewmodel.MODE.UNKNOWN

        // Hyphens are replaced only for matching, so "ON-DELAY: 30 SEC" is found. The replacement
        // keeps the length, so the label-length substring below still lines up. Only the first
        // token is kept, giving "30".
        val ondelay = lines.findLast { it.replace("-", " ").startsWith("ON DELAY", ignoreCase = true) }
            ?.let { line ->
                val index = if (line.contains(":")) {
                    line.substringAfter(":")
                } else {
                    line.substring("ON DELAY".length)
                }

                index.trim().takeIf { it.isNotEmpty() }
                    ?.let { DashboardViewmodel.ONDELAY(it.split(" ").first()) }
            }

        // The whole matched line is passed, or null when absent, which yields an empty list.
        val list = parseTimerDataFromSms(lines.findLast { it.startsWith("DAILY TIMER", ignoreCase = true) })

        // Without a colon, the text after the first space is used: "IVRS ENABLED" gives ENABLED.
        val ivrs = lines.findLast { it.startsWith("IVRS", ignoreCase = true) }
            ?.let { line ->
                val index = if (line.contains(":")) {
                    line.substringAfter(":")
                } else {
                    line.substringAfter(" ")
                }
                index.trim().uppercase()
            }
            ?.let {
                when (it) {
                    "ENABLED" -> DashboardViewmodel.IVRS.ENABLED
                    "DISABLED" -> DashboardViewmodel.IVRS.DISABLED
                    else -> DashboardViewmodel.IVRS.UNKNOWN
                }
            } ?: DashboardViewmodel.IVRS.UNKNOWN

        MasterSmsResponse(starter, powerpresent, pumpstate, fault, network, mode, ondelay, list, ivrs)
    } catch (_: Exception) {
        null
    }

}

@Throws(IOException::class)
fun parseTimerDataFromSms(smsText: String?): List<TimerData> {
    if (smsText.isNullOrEmpty()) return emptyList()

    // The lazy group stops before a following " IVRS" or at the end. "DAILY TIMER:
    // 06:00/30,18:00/15" yields "06:00/30,18:00/15".
    val timerData = Regex(
        "DAILY TIMER:\\s*([^\\s]+(?:\\s+[^\\s]+)*?)(?:\\s+IVRS|$)",
        RegexOption.IGNORE_CASE
    ).find(smsText)?.groupValues?.get(1)?.trim() ?: ""
    if (timerData.isEmpty()) return emptyList()
    // Status words like ENABLED or DISABLED carry no entries.
    if (timerData.equals("DISABLED", ignoreCase = true)) return emptyList()
    if (timerData.equals("ENABLED", ignoreCase = true)) return emptyList()

    if (!timerData.contains(":") || !timerData.contains("/")) {
        return emptyList()
    }
    val timerEntries = timerData.split(",")
    val timerList = timerEntries.map { entry ->
        parseTimerEntry(entry.trim())
    }
    // Drop trailing inactive entries; keep everything up to the last active one
    val lastActiveIndex = timerList.indexOfLast { it.isTimeActive }
    // Inactive entries before the last active one stay in place: [active, inactive, active,
    // inactive] keeps the first three.
    return if (lastActiveIndex >= 0) {
        timerList.take(lastActiveIndex + 1)
    } else {
        emptyList()
    }
}

// Entry format is "HH:MM/minutes"; the end time is start plus the duration
private fun parseTimerEntry(entry: String): TimerData {
    // Empty pieces, such as the gap in "06:00/30,,18:00/15", become inactive zero entries.
    if (entry.isEmpty()) {
        return TimerData(0, 0, 0, 0, false)
    }

    val parts = entry.split("/").map { it.trim() }

    // The start must be exactly two digits, a colon and two digits, with a single slash. "6:00/30"
    // or "06:00/30/5" gives an inactive entry.
    return if (parts.size == 2 && parts[0].matches("\\d{2}:\\d{2}".toRegex())) {
        val startTimeParts = parts[0].split(":")
            .map { it.filter { ch -> ch.isDigit() }.toIntOrNull() ?: 0 }
        // Non-digits are stripped, so "30MIN" gives 30. No digits gives 0, making the end equal
        // the start.
        val delayMinutes = parts[1].filter { it.isDigit() }.toIntOrNull() ?: 0
        val startHour = startTimeParts[0]
        val startMinute = startTimeParts[1]

        // The end wraps past midnight: 23:30 plus 90 gives 1500 minutes, 1500/60=25, 25%24=1,
        // 1500%60=0, so 01:00.
        var totalMinutes = startHour * 60 + startMinute + delayMinutes
        val endHour = (totalMinutes / 60) % 24
        val endMinute = totalMinutes % 60

        TimerData(startHour, startMinute, endHour, endMinute, true)

    } else {
        TimerData(0, 0, 0, 0, false)
    }
}
