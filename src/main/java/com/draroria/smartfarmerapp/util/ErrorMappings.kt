/*
 * A fixed table of ErrorMapping entries that ties raw device reply texts to app string resources.
 * The replies cover pump state, faults, timers, mode, IVRS and user registration. Most entries
 * give a whole text in exactMatch, and others give one or two substrings in containsMatches. Only
 * the on-delay entry also carries an extractor that pulls a number out of the message as a format
 * argument. The table holds data only and performs no matching itself.
 */
package com.draroria.smartfarmerapp.util

import com.draroria.smartfarmerapp.R

/**
 * Being an object, the table is built once and shared by every reader. Entries written
 * positionally, such as ErrorMapping(R.string.daily_timer_1_cleared, "DAILY TIMER -1 CLEARED"),
 * fill resourceId and then exactMatch, so those strings are exact texts, not substrings. Several
 * texts appear in more than one spelling and map to the same resource: USER-n with one or two
 * spaces, and PHASE REVERSAL with one or two spaces before FAULT. Some resources also serve more
 * than one text, for example pump_started for "PUMP STARTED" and "PUMP STARTED IN AUTO MODE".
 */
object ErrorMappings {

    /**
     * The list keeps its written order, so the numbered DAILY TIMER-n entries come before the
     * generic pairs "DAILY TIMER" with "SET SUCCESSFULLY" and "DAILY TIMER" with "CLEARED", which
     * share their words. The on-delay extractor takes the text after the first ':' if there is
     * one, otherwise after the first space. It then trims that text and returns its first
     * space-separated word, or "" when nothing is left. For example, "ON-DELAY 5 Min Done" yields
     * "5" and "ON-DELAY: 10 Min Done" yields "10". Texts with embedded newlines, such as "PUMP
     * STOPPED\nDRY RUN FAULT", are stored exactly as written.
     */
    val mappings = listOf(

        // ── Exact matches ──
        ErrorMapping(R.string.retentive_success_msg, exactMatch = "PUMP STARTED ON SCHEDULE"),


        // ── Parameterized: on-delay time ──
        ErrorMapping(
            resourceId = R.string.message_on_delay_done,
            containsMatches = listOf("ON-DELAY", "Min Done"),
            argExtractors = listOf { rawMsg ->
                (if (':' in rawMsg) rawMsg.substringAfter(':')
                else rawMsg.substringAfter(' '))
                    .trim()
                    .takeIf { it.isNotEmpty() }
                    ?.split(" ")
                    ?.firstOrNull()
                    ?: ""
            }
        ),

        ErrorMapping(
            resourceId = R.string.setting_saved_successfully,
            containsMatches = listOf("SETTING DONE")
        ),

        ErrorMapping(
            resourceId = R.string.retentive_success_msg,
            containsMatches = listOf("PUMP STARTED ON SCHEDULE")
        ),

        ErrorMapping(
            resourceId = R.string.retentive_failure_msg,
            containsMatches = listOf("PUMP STOPPED ON SCHEDULE")
        ),

        // ── DAILY TIMER clear/set ──
        ErrorMapping(R.string.daily_timer_1_cleared, "DAILY TIMER -1 CLEARED"),
        ErrorMapping(R.string.daily_timer_2_cleared, "DAILY TIMER -2 CLEARED"),
        ErrorMapping(R.string.daily_timer_3_cleared, "DAILY TIMER -3 CLEARED"),
        ErrorMapping(R.string.daily_timer_4_cleared, "DAILY TIMER -4 CLEARED"),

        ErrorMapping(R.string.daily_timer_1_set_successfully, "DAILY TIMER-1 SET SUCCESSFULLY"),
        ErrorMapping(R.string.daily_timer_2_set_successfully, "DAILY TIMER-2 SET SUCCESSFULLY"),
        ErrorMapping(R.string.daily_timer_3_set_successfully, "DAILY TIMER-3 SET SUCCESSFULLY"),
        ErrorMapping(R.string.daily_timer_4_set_successfully, "DAILY TIMER-4 SET SUCCESSFULLY"),


        // ── Generic fallbacks ──
        ErrorMapping(
            resourceId = R.string.message_daily_timer_set_success,
            containsMatches = listOf("DAILY TIMER", "SET SUCCESSFULLY"),
            argExtractors = null
        ),
        ErrorMapping(
            resourceId = R.string.message_daily_timer_clear,
            containsMatches = listOf("DAILY TIMER", "CLEARED"),
            argExtractors = null
        ),




        ErrorMapping(
            resourceId = R.string.request_timeout,
            exactMatch = "Timeout waiting for response"
        ),

        ErrorMapping(
            resourceId = R.string.auto_mode_activated,
            exactMatch = "AUTO MODE ACTIVE"
        ),

        ErrorMapping(
            resourceId = R.string.manual_mode_activated,
            exactMatch = "MANUAL MODE ACTIVE"
        ),
        ErrorMapping(
            resourceId = R.string.theft_reset_success_message,
            containsMatches = listOf("BCH PUMP IS UNLOCKED AND READY FOR USE")
        ),

        // ── Pump Status Events ──
        ErrorMapping(
            resourceId = R.string.pump_started,
            exactMatch = "PUMP STARTED"
        ),
        ErrorMapping(
            resourceId = R.string.pump_started,
            exactMatch = "PUMP STARTED IN AUTO MODE"
        ),

        ErrorMapping(
            resourceId = R.string.pump_issue,
            exactMatch = "PUMP START PROBLEM, CONTACT ELECTRICIAN"
        ),

        ErrorMapping(
            resourceId = R.string.pump_stopped,
            exactMatch = "PUMP STOPPED"
        ),

        ErrorMapping(
            resourceId = R.string.pump_stopped_manually,
            exactMatch = "PUMP STOPPED MANUALLY"
        ),
        ErrorMapping(
            resourceId = R.string.pump_already_off,
            exactMatch = "PUMP IS ALREADY OFF"
        ),

        ErrorMapping(
            resourceId = R.string.pump_already_on,
            exactMatch = "PUMP IS ALLREADY ON"
        ),

        ErrorMapping(
            resourceId = R.string.pump_allready_off,
            exactMatch = "PUMP IS ALLREADY OFF"
        ),

        ErrorMapping(
            resourceId = R.string.pump_not_available,
            exactMatch = "POWER NOT AVAILABLE \n CAN'T START PUMP"
        ),
        ErrorMapping(
            resourceId = R.string.pump_problem,
            exactMatch = "PUMP STOP PROBLEM, CONTACT ELECTRICIAN"
        ),

        ErrorMapping(
            resourceId = R.string.pump_faulty,
            exactMatch = "PUMP IN FAULTY STATE"
        ),

        ErrorMapping(
            resourceId = R.string.pump_stop_problem,
            exactMatch = "PUMP STOP PROBLEM, CONTACT ELECTRICIAN"
        ),

        ErrorMapping(
            resourceId = R.string.pump_timer_running,
            exactMatch = "PUMP_TIMER_RUNNING"
        ),
        ErrorMapping(
            resourceId = R.string.pump_timer_start_time,
            exactMatch = "PUMP_TIMER_START_TIME"
        ),
        ErrorMapping(
            resourceId = R.string.pump_running,
            exactMatch = "PUMP_RUNNING"
        ),

        ErrorMapping(
            resourceId = R.string.ivrs_enable,
            containsMatches = listOf("IVRS ENABLE", "MISS CALL DISABLED")
        ),
        ErrorMapping(
            resourceId = R.string.ivrs_disabled,
            containsMatches = listOf("IVRS DISABLE", "MISS CALL ENABLED")
        ),

        ErrorMapping(
            resourceId = R.string.pump_stop_under_fault,
            exactMatch = "PUMP STOPPED\nUNDER VOLT FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.pump_stop_over_fault,
            exactMatch = "PUMP STOPPED\nOVER VOLT FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.pump_stop_phase_fault,
            exactMatch = "PUMP STOPPED\nPHASE LOSS FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.pump_stop_unbalance_fault,
            exactMatch = "PUMP STOPPED\nUNBALANCE FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.pump_stop_phase_reversal,
            exactMatch = "PUMP STOPPED\nPHASE REVERSAL FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.pump_stop_phase_reversal,
            exactMatch = "PUMP STOPPED\nPHASE REVERSAL  FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.pump_stopped_dry_run,
            exactMatch = "PUMP STOPPED\nDRY RUN FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.pump_stopped_thermal_overload,
            exactMatch = "PUMP STOPPED\nTHERMAL OVERLOAD FAULT"
        ),
        ErrorMapping(
            resourceId = R.string.fault_cleared_on_delay,
            exactMatch = "FAULT CLEARED,ON DELAY IN PROGRESS"
        ),
        ErrorMapping(
            resourceId = R.string.fault_cleared,
            exactMatch = "FAULT CLEARED"
        ),
        ErrorMapping(
            resourceId = R.string.power_restored,
            exactMatch = "POWER RESTORED"
        ),
        ErrorMapping(
            resourceId = R.string.pump_started_manually,
            exactMatch = "PUMP STARTED MANUALLY"
        ),
        ErrorMapping(
            resourceId = R.string.user1_removed,
            exactMatch = "USER-1  REMOVED FROM BCH MOBILE CONTROLLER" // two spaces
        ),

        ErrorMapping(
            resourceId = R.string.user1_removed,
            exactMatch = "USER-1 REMOVED FROM BCH MOBILE CONTROLLER" // in case only one space
        ),

        ErrorMapping(
            resourceId = R.string.user2_removed,
            exactMatch = "USER-2  REMOVED FROM BCH MOBILE CONTROLLER"
        ),
        ErrorMapping(
            resourceId = R.string.user2_removed,
            exactMatch = "USER-2 REMOVED FROM BCH MOBILE CONTROLLER"
        ),

        ErrorMapping(
            resourceId = R.string.user3_removed,
            exactMatch = "USER-3  REMOVED FROM BCH MOBILE CONTROLLER"
        ),
        ErrorMapping(
            resourceId = R.string.user3_removed,
            exactMatch = "USER-3 REMOVED FROM BCH MOBILE CONTROLLER"
        ),

        ErrorMapping(
            resourceId = R.string.user4_removed,
            exactMatch = "USER-4  REMOVED FROM BCH MOBILE CONTROLLER"
        ),
        ErrorMapping(
            resourceId = R.string.user4_removed,
            exactMatch = "USER-4 REMOVED FROM BCH MOBILE CONTROLLER"
        ),

        ErrorMapping(
            resourceId = R.string.all_users_removed,
            exactMatch = "ALL USER REMOVED FROM BCH MOBILE CONTROLLER"
        ),
        ErrorMapping(
            resourceId = R.string.user1_conf,
            exactMatch = "USER 1 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        ),
        ErrorMapping(
            resourceId = R.string.user2_conf,
            exactMatch = "USER 2 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        ),
        ErrorMapping(
            resourceId = R.string.user3_conf,
            exactMatch = "USER 3 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        ),
        ErrorMapping(
            resourceId = R.string.user4_conf,
            exactMatch = "USER 4 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        ),

        ErrorMapping(
            resourceId = R.string.MASTER_REG_SUCCESS,
            exactMatch = "CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER"
        )
    )



}
