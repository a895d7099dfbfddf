/*
 * Sends a caller-supplied on-time delay SMS to a pump number, uncached with a 30 second timeout,
 * and offers helpers that judge a reply and extract the delay from it.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.util.Constants

data class OnTimeDelaySmsCommand(override val pumpNumber : String, override val command: String) : SMSCommand(
    id = "OnTimeDelaySmsCommand",
    command = command,
    timeoutMs = 30000, // 30 seconds timeout
    pumpNumber = pumpNumber,
    cacheEnabled = false
){
    companion object {
       /**
        * A null reply counts as failure; any other text is judged by the shared system-setting
        * success check.
        */
       public fun isUpdateSuccess(message: String?): Boolean {
           if (message == null) return false
           return Constants.Companion.SystemSetting.isOnDelaySuccess(message)
        }

        /**
         * Uses the text after the first colon, or after the first space if there is no colon, then
         * keeps its first space-separated token, so "Delay: 40 Min" yields "40"; an empty
         * remainder gives null.
         */
        fun getDelayValue(line: String?): DashboardViewmodel.ONDELAY? {
            if (line == null) return null
            val number = when {
                line.contains(":") -> line.substringAfter(":").trim()
                else -> line.substringAfter(" ").trim()
            }


            if (number.isEmpty()) return null
            val first =
                number.split(" ") // handles case like "AUTO ON TIME DELAY set to 0 Sec,40 Min, 0 "
                    .firstOrNull()
            return first?.let { DashboardViewmodel.ONDELAY(it) }
        }
    }

}
