/*
 * Holds the values the app shares: '#'-delimited command texts, exact reply texts to compare
 * received messages against, preference and state keys, language codes and loader timeouts. They
 * all live in the companion object, so they are read as Constants.NAME without an instance. The
 * two nested objects group system-setting replies with the on-delay check, and protection item
 * codes with the builder that turns an item code and value into a save command. Many reply texts
 * contain one another, so any contains-based matching has to test the longer texts first.
 */
package com.draroria.smartfarmerapp.util

class Constants {
    /**
     * Members are compile-time constants, so each use inlines the value; the Constants class
     * itself holds no state.
     */
    companion object {
        const val DEVICE_INFO = "26#"

        // Register Modem Response Messages
        const val cong_user1 = "USER 1 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        const val cong_user2 = "USER 2 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        const val cong_user3 = "USER 3 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        const val cong_user4 = "USER 4 CONFIGURED FOR THE BCH MOBILE CONTROLLER"

        // Register User Registration Commands
        const val MASTER_REGISTRATION = "MASTRCONF#"
        const val USER1_CONF = "15#"
        const val USER2_CONF = "16#"
        const val USER3_CONF = "17#"
        const val USER4_CONF = "18#"

        //loader constant
        const val LOADER_TIMEOUT_DURATION: Long = 30_000
        /**
         * Registration waits 45_000 against 30_000 for other loaders, half as long again; both are
         * Long, the first by its declared type and this one by the L suffix.
         */
        const val REGISTRATION_FLOW_LOADER_TIMEOUT_DURATION = 45_000L

        // language Constants
        const val English = "en"
        const val Hindi = "hi"
        const val Marathi = "mr"
        const val Gujrati = "gu"
        const val Punjabi = "pa"
        /**
         * Regional language commands take the form 11#n#, and the regions reuse n: 11#3# is
         * NORTHWEST_MARATHI, SOUTH_Kannada and EAST_Odia alike, so a code names a language only
         * together with its region.
         */
        const val NORTHWEST_HI = "11#2#"
        const val NORTHWEST_MARATHI = "11#3#"
        const val NORTHEAST_GUJRATI = "11#4#"
        const val NORTHEAST_PUNJABI = "11#5#"

        const val Kannada = "kn"
        const val Telgu = "te"
        const val Tamil = "ta"
        const val SOUTH_Kannada = "11#3#"
        const val SOUTH_Telgu = "11#4#"
        const val SOUTH_Tamil = "11#5#"

        const val Odia = "or"
        const val Bengali = "bn"
        const val Assamese = "as"
        const val EAST_Odia = "11#3#"
        /**
         * In the east set 11#5# is Bengali and 11#4# Assamese, the reverse of the order the
         * constants are declared in, so choose the command by name, not by position.
         */
        const val EAST_Bengali = "11#5#"
        const val EAST_Assamese = "11#4#"


        // Log message flag
        const val FAULT_CLEARED = "FAULT CLEARED"

        /**
         * Shares the 25# prefix of the single-user removals, carrying 1234 where those carry one
         * digit from 1 to 4.
         */
        const val REMOVE_ALL = "25#1234#"
        const val REMOVE_USER_1 = "25#1#"
        const val REMOVE_USER_2 = "25#2#"
        const val REMOVE_USER_3 = "25#3#"
        const val REMOVE_USER_4 = "25#4#"

        const val PUMP_ON = "1#"
        const val PUMP_OFF = "2#"
        const val DAILY_TIMER_PREFIX = "30#"
        /**
         * Starts with DAILY_TIMER_PREFIX, and DAILY_TIMER_PRO_DISABLE_PREFIX holds the same 30#,
         * so a startsWith check on 30# cannot tell these commands apart.
         */
        const val DAILY_TIMER_DISABLE = "30#0#"
        const val DAILY_TIMER_PRO_DISABLE_PREFIX = "30#"

        const val RESET_FACTORY = "90#"
        const val PUMP_AUTO_MODE = "5#1#"


        const val LANGUAGE_ENG = "11#1#"


        const val DEVICE_TIME = "24#"
        const val IVRS_ENABLE = "9#1"
        const val IVRS_DISABLE = "9#0"

        const val BALANCE_CHECK = "23#"
        const val ALL_USERS = "20#"


        // RETAINED MODE
        const val RETAINED_MODE_PREFIX = "4#"

        const val THEFT_RESET_PREFIX = "ALLOW"



        // Daily Timer
        const val DAILY_TIMER = "DAILY_TIMER"



        // IVRS
        const val IVRS_ENABLED_PREFIX = "IVRS ENABLE"
        /**
         * Enable and disable replies pair crosswise: IVRS ENABLE goes with MISS CALL DISABLED and
         * IVRS DISABLE with MISS CALL ENABLED; neither prefix contains the other, so a contains
         * test on one never catches the other.
         */
        const val IVRS_ENABLED_SUFFIX = "MISS CALL DISABLED"
        const val IVRS_DISABLED_PREFIX = "IVRS DISABLE"
        const val IVRS_DISABLED_SUFFIX = "MISS CALL ENABLED"

        // Refresh
        const val REFRESH_COMMAND = "10#"

        // DON'T CHANGE PREFERENCE KEY VALUE
        const val APP_SHARED_PREFERENCE_NAME = "smart_famer_app"
        const val IS_INTRO_SCREEN_DONE = "is_intro_screen_done"

        const val Last_Refresh_Time = "last_refresh_time"
        const val PHASE_FAIL = "PHASE_FAIL"
        const val POWER_PRESENT = "POWER_PRESENT"

        /**
         * PUMP START PROBLEM does not contain PUMP STARTED, so a contains test for PUMP_STARTED
         * skips this reply, while PUMP_STARTED_MANUALLY, PUMP_STARTED_AUTO_MODE and the
         * scheduled-start reply all contain it.
         */
        const val PUMP_ISSUE = "PUMP START PROBLEM, CONTACT ELECTRICIAN"
        const val PUMP_STARTED = "PUMP STARTED"

        const val RETENTIVE_MODE_END_TIME = "retentive_mode_end_time"
        const val PUMP_TIMER_START_TIME = "PUMP_TIMER_START_TIME"
        const val ZONE = "ZONE"
        const val NETWORK = "NETWORK"
        const val MODE = "MODE"

        const val HEALTH = "HEALTH"
        const val ERROR = "ERROR"
        const val IVRS = "IVRS"

        const val USER_1 = "user_1"
        const val USER_2 = "user_2"
        const val USER_3 = "user_3"
        const val USER_4 = "user_4"

        const val PUMP_TIMER_RUNNING = "PUMP_TIMER_RUNNING"

        const val SMS_PROCESSED = "SMS_PROCESSED"
        const val processed_sms = "processed_sms"
        const val NO_USER = "no_user"

        const val remove_all_response = "ALL USER REMOVED FROM BCH MOBILE CONTROLLER"
        /**
         * Spelled ALLREADY, while PUMP_ALLREADY_OFF holds ALREADY, so these two OFF texts match
         * different replies under equals or contains.
         */
        const val PUMP_IS_ALLREADY_ON = "PUMP IS ALLREADY ON"
        const val PUMP_IS_ALLREADY_OFF = "PUMP IS ALLREADY OFF"
        const val PUMP_MANUAL_MODE = "5#0"
        const val PumpNumberList = "pump_list"

        const val POWER_GONE = "POWER GONE"
        const val POWER_STOPPED_POWER_GONE = "PUMP STOPPED POWER GONE"
        const val PUMP_STOPPED_MANUALLY = "PUMP STOPPED MANUALLY"
        const val PUMP_STOPPED = "PUMP STOPPED"
        const val POWER_RESTORED = "POWER RESTORED"
        const val PUMP_NOT_AVAILABLE = "POWER NOT AVAILABLE \n CAN'T START PUMP"
        const val PUMP_STARTED_MANUALLY = "PUMP STARTED MANUALLY"
        /**
         * FAULT_CLEARED is a prefix of this text, so test this one first when telling the two
         * apart by contains.
         */
        const val FAULT_CLEARED_ON_DELAY_IN_PROGRESS = "FAULT CLEARED,ON DELAY IN PROGRESS"
        const val PUMP_PROBLEM = "PUMP STOP PROBLEM, CONTACT ELECTRICIAN"
        const val STOPPED = "STOPPED"

        const val PUMP_STATE = "PUMP_STATE"

        const val PhoneNumber = "phone_number"
        const val TIMEOUT_WAITING_RESPONSE = "Timeout waiting for response"
        const val TimeOut = "Time out"
        const val failed_message = "There is some problem. Please contact to administrator."
        const val SMS_SENT = "sms_sent"
        const val SENDER_PUMP = "sender_pump"
        const val RUNNING = "RUNNING"

        const val YES = "YES"
        const val NO = "NO"
        const val ENABLED = "ENABLED"
        const val DISABLED = "DISABLED"

        // USER 1 - 4 Response
        const val USER1_DELETE_RESP = "USER-1 REMOVED FROM BCH MOBILE CONTROLLER"
        const val USER2_DELETE_RESP = "USER-2 REMOVED FROM BCH MOBILE CONTROLLER"
        const val USER3_DELETE_RESP = "USER-3 REMOVED FROM BCH MOBILE CONTROLLER"
        const val USER4_DELETE_RESP = "USER-4 REMOVED FROM BCH MOBILE CONTROLLER"

        const val SELECTED_SIM  = "selected_sim"

        const val CurrentPumpNumber  = "current_pump"

        const val HEALTHY_CAP = "HEALTHY"
        const val All_USERS_REMOVED_BCH = "ALL USER REMOVED FROM BCH MOBILE CONTROLLER"

        const val Sms_marked_read = "SMS sent and marked as read"
        const val LANGUAGE = "language"

        // Smartfarmer app details
        const val BCH_MC_P = "BCHMC+"
        const val BCH_MC = "BCHMC"
        const val BCH_SMART_PRO = "BCH SMART PRO"
        const val BCH_INDIA_PLUS_URL = "https://bchindia.com/"
        const val BCH_INDIA_MC_URL = "https://bchindia.com/"
        const val BCH_INDIA_PRO_URL = "https://bchindia.com/"


        const val EAST = "EAST"
        const val NORTH_WEST = "NORTH_WEST"
        const val SOUTH = "SOUTH"

        // Fault
        const val UNKNOWN = "UNKNOWN"

        const val LANGUAGE_CODE = "language_code"
        const val Last_User_Time = "last_User_time"
        const val Last_Fault_Time = "last_fault_time"
        const val User = "User"
        const val Master = "Master"
        const val Guest = "Guest"

        const val MASTER_REG_SUCCESS = "CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER"

        /**
         * Each USERn is a substring of cong_usern, USERn_RESP and USERn_DELETE_FORMATED but not of
         * the hyphenated USER-n removal texts.
         */
        const val USER1 = "USER 1"
        const val USER2 = "USER 2"
        const val USER3 = "USER 3"
        const val USER4 = "USER 4"

        const val ALL_USERS_REMOVED = "ALL USER REMOVED"
        
        // On-Delay Time Prefix
        const val ON_DELAY_TIME_PREFIX  = "8#"
        const val DAILYTIMER = "daily_timer"

      // selected app language
        const val selected_language = "selected_language"
        const val IS_LOGGED_IN = "is_logged_in"


        const val ON_DELAY = "ON_DELAY"
        const val MANUAL = "MANUAL"
        const val PUMP_RUNNING = "PUMP_RUNNING"
        const val PUMP_FAULTY = "PUMP IN FAULTY STATE"
        const val FAULTY = "FAULTY"
        const val AUTO = "AUTO"
        /**
         * Each fault reply puts a newline between PUMP STOPPED and the fault name, so all of them
         * contain PUMP_STOPPED and STOPPED; a contains chain must test these before PUMP_STOPPED
         * to reach them.
         */
        const val PUMP_STOPPED_DRY_RUN_FAULT = "PUMP STOPPED\nDRY RUN FAULT"
        const val PUMP_STOPPED_PHASE_LOSS_FAULT = "PUMP STOPPED\nPHASE LOSS FAULT"
        const val PUMP_STOPPED_PHASE_REVERSAL_FAULT = "PUMP STOPPED\nPHASE REVERSAL FAULT"
        const val PUMP_STOPPED_THERMAL_OVERLOAD_FAUL = "PUMP STOPPED\nTHERMAL OVERLOAD FAULT"
        const val PUMP_STOPPED_OVER_VOLT_FAULT = "PUMP STOPPED\nOVER VOLT FAULT"
        const val PUMP_STOPPED_UNDER_VOLT_FAULT = "PUMP STOPPED\nUNDER VOLT FAULT"
        const val PUMP_STOPPED_PHASE_REVERSAL = "PUMP STOPPED\nPHASE REVERSAL  FAULT"
        const val PUMP_STOPPED_UNBALANCE_FAULT = "PUMP STOPPED\nUNBALANCE FAULT"
        const val PUMP_STARTED_AUTO_MODE = "PUMP STARTED IN AUTO MODE"
        const val PUMP_ALLREADY_OFF = "PUMP IS ALREADY OFF"

        // User
        const val remove_user1_response = "USER-1  REMOVED FROM BCH MOBILE CONTROLLER"
        const val remove_user2_response = "USER-2  REMOVED FROM BCH MOBILE CONTROLLER"
        const val remove_user3_response = "USER-3  REMOVED FROM BCH MOBILE CONTROLLER"
        const val remove_user4_response = "USER-4  REMOVED FROM BCH MOBILE CONTROLLER"

        const val congratulation_master = "CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER"
        const val USER1_RESP = "USER 1 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        const val USER2_RESP = "USER 2 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        const val USER3_RESP = "USER 3 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
        const val USER4_RESP = "USER 4 CONFIGURED FOR THE BCH MOBILE CONTROLLER"

        // User Delete Response Formated
        const val USER1_DELETE_FORMATED = "USER 1 REMOVED FROM BCH MOBILE CONTROLLER"
        const val USER2_DELETE_FORMATED = "USER 2 REMOVED FROM BCH MOBILE CONTROLLER"
        const val USER3_DELETE_FORMATED = "USER 3 REMOVED FROM BCH MOBILE CONTROLLER"
        const val USER4_DELETE_FORMATED = "USER 4 REMOVED FROM BCH MOBILE CONTROLLER"

        object SystemSetting {
            /**
             * Case-sensitive check that needs both ON-DELAY and Min Done anywhere in the message:
             * ON-DELAY 5 Min Done gives true, while ON-DELAY SET and an empty message give false.
             * The constants it reads are declared below, which works for const members of the same
             * object.
             */
            fun isOnDelaySuccess(message: String): Boolean {
                return (message.contains(ON_DELAY_PREFIX) && message.contains(ON_DELAY_MIN_DONE))
            }
             const val AUTO_MODE_ACTIVATED = "AUTO MODE ACTIVE"
             const val MANUAL_MODE_ACTIVATED = "MANUAL MODE ACTIVE"
             const val ON_DELAY_PREFIX = "ON-DELAY"
             const val ON_DELAY_MIN_DONE = "Min Done"
             /**
              * Inside SystemSetting the bare name DAILY_TIMER resolves to this spaced DAILY TIMER
              * text, not to the outer DAILY_TIMER key.
              */
             const val DAILY_TIMER = "DAILY TIMER"
             const val FACTORY_SETTING_LOADED  = "FACTORY SETTING LOADED"
             const val SET_SUCCESSFULLY  = "SET SUCCESSFULLY"
             /**
              * Set replies write TIMER-n while cleared replies write TIMER -n with a space;
              * SET_SUCCESSFULLY is a substring of each set reply, CLEARED of each cleared reply
              * and also of FAULT_CLEARED.
              */
             const val DAILY_TIMER_1_SET_SUCCESSFULLY  = "DAILY TIMER-1 SET SUCCESSFULLY"
             const val DAILY_TIMER_2_SET_SUCCESSFULLY  = "DAILY TIMER-2 SET SUCCESSFULLY"
             const val DAILY_TIMER_3_SET_SUCCESSFULLY  = "DAILY TIMER-3 SET SUCCESSFULLY"
             const val DAILY_TIMER_4_SET_SUCCESSFULLY  = "DAILY TIMER-4 SET SUCCESSFULLY"
             const val CLEARED  = "CLEARED"
             const val DAILY_TIMER_1_CLEARED  = "DAILY TIMER -1 CLEARED"
             const val DAILY_TIMER_2_CLEARED  = "DAILY TIMER -2 CLEARED"
             const val DAILY_TIMER_3_CLEARED  = "DAILY TIMER -3 CLEARED"
             const val DAILY_TIMER_4_CLEARED  = "DAILY TIMER -4 CLEARED"
             const val THEFT_ALERT_SMS = "BCH PUMP IS UNLOCKED AND READY FOR USE"
             const val STATER_CONDITION  = "STATER CONDITION"
             const val PUMP_STARTED_AS_PER_SCHEDULE = "PUMP STARTED ON SCHEDULE"
             const val PUMP_STOPPED_AS_PER_SCHEDULE = "PUMP STOPPED ON SCHEDULE"


        }

        /**
         * Groups the two-digit protection item codes, 01 to 18, with the 40# head and the builder
         * that formats a save command from them.
         */
        object ProtectionSetting {
             const val PROTECTION_SETTING_PARAMETER = "Protection setting Parameter"

             const val PROTECTION_SETTING_SET_SUCCESS  = "SETTING DONE"

             /**
              * Uses the same 40# head as CC with item 00, which none of the item codes below take.
              */
             const val PROTECTION_GET = "40#00#"
             const val IFL_01 = "01"

             const val UVTS_02 = "02"

             const val UVTT_03 = "03"

             const val OVTS_04 = "04"

             const val OVTT_05 = "05"

             const val UBTS_06 = "06"
             const val UBTT_07 = "07"
             const val DRS_08 = "08"

             const val DRTT_09 = "09"

             const val TOTS_10 = "10"

             const val CU_11 = "11"

             const val VPLTT_12 = "12"

             const val VPRT_13 = "13"

             const val SDTD_14 = "14"

             const val ODT_15 = "15"

             const val MODE_SELECTION_16 = "16"

             const val SPP_17 = "17"

             const val DRR_18 = "18"

             const val CC = "40#"

            /**
             * Joins CC, the item code and the value left-padded with zeros to four characters,
             * each followed by '#': IFL_01 with 25 gives 40#01#0025#, an empty value gives
             * 40#01#0000#, and padStart never cuts, so 12345 stays five digits.
             */
            fun createItemSaveCommand(itemCommand: String, itemValue: String): String {
                return "$CC$itemCommand#${itemValue.padStart(4,'0')}#"
            }
        }

    }
}
