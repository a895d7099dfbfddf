/*
 * Sends "4#<duration>" to a pump with a 30-second timeout and classifies its replies.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

data class RetentiveModeSmsCommand(
    override val pumpNumber: String,
    val duration: Int
) : SMSCommand(
    id = "RetentiveModeSmsCommand",
    command = "4#$duration",
    timeoutMs = 30 * 1000L,
    pumpNumber = pumpNumber,
) {
    companion object {
        fun isSuccess(message: String?): Boolean {
            return message?.contains("PUMP STARTED ON SCHEDULE") == true
        }
        /**
         * Unlike isSuccess, this needs an exact match after trimming; a null reply counts as
         * neither.
         */
        fun isFailure(message: String?): Boolean {
            return "PUMP STOPPED ON SCHEDULE" == message?.trim()
        }
    }
}
