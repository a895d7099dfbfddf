package com.draroria.smartfarmerapp.ui.setting.protection.sms

/**
 * The id is the same for every instance, so progress keys differ only by command text.
 */
data class DailyTimerSmsCommand(
    val isSet: Boolean,
    override val pumpNumber: String,
    override val command: String
) : SMSCommand(
    id = "DailyTimerSmsCommand",
    command = command,
    timeoutMs = 30_000L, // 30 seconds
    pumpNumber = pumpNumber,
) {
    companion object {
        /**
         * Check if the response indicates timer was set successfully
         */
        fun isSetResponse(response: String?): Boolean {
            if (response == null) return false
            // Both phrases must appear, and matching is case-sensitive. A null response never
            // matches.
            return response.contains("DAILY TIMER") && response.contains("SET SUCCESSFULLY")
        }
        
        /**
         * Check if the response indicates timer was cleared successfully
         */
        fun isClearResponse(response: String?): Boolean {
            if (response == null) return false
            // Only "DAILY TIMER" and "CLEARED" are needed, and matching is case-sensitive.
            return (response.contains("DAILY TIMER") && response.contains("CLEARED"))
        }
    }
}
