/*
 * Stand-in for the GSM pump controller, a device that is not rebuilt here. It keeps its own state,
 * takes each SMS that the app sends through SmsManager (Robolectric's shadow records it), changes its
 * state by the command and answers from that state by an incoming SMS from its own number: the
 * android.provider.Telephony.SMS_RECEIVED broadcast carrying real 3GPP SMS-DELIVER PDUs, so that the
 * manifest's SMSReceiver and everything after it run as on a phone. Each SMS that it sends also lands
 * in the phone's SMS inbox (SmsInboxProvider). A command it doesn't know gets no reply.
 */
package com.draroria.smartfarmerapp.standin

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import android.telephony.SmsManager
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

class PumpControllerStandIn(private val context: Context, val ownNumber: String = "9876543210") {

    /** One daily-timer slot: start as HHMM and the run time in minutes. */
    data class DailyTimer(val startHhmm: String, val minutes: Int)

    var variant = "BCH SMART PRO"
    var masterRegistered = false
    val users = arrayOfNulls<String>(4)
    var pumpRunning = false
    var powerPresent = true
    var fault = "NONE"
    var network = "80%"
    var autoMode = true
    var onDelayMin = 0
    val timers = arrayOfNulls<DailyTimer>(4)
    var ivrs = false
    var retentiveUntilMillis = 0L
    var language = 1
    val protection = DEFAULT_PROTECTION.copyOf()
    var imei = "356938035643809"
    var firmware = "BCH-SP V2.1"
    var balance = "Main balance Rs 45.50, valid till 31/12/2026"

    /** Every command heard, in order. */
    val commandsHeard = mutableListOf<String>()

    /** Every text sent to the phone, in order. */
    val textsSent = mutableListOf<String>()

    init {
        devices += this
    }

    /** Takes the command, changes the state and gives the reply, or null for no reply. */
    fun handle(command: String): String? {
        commandsHeard += command
        val parts = command.split("#")
        return when {
            command == "MASTRCONF#" -> {
                masterRegistered = true
                "CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER"
            }
            command == "10#" -> statusBlock()
            command == "1#" -> when {
                fault != "NONE" -> "PUMP IN FAULTY STATE"
                !powerPresent -> "POWER NOT AVAILABLE \n CAN'T START PUMP"
                pumpRunning -> "PUMP IS ALLREADY ON"
                else -> { pumpRunning = true; "PUMP STARTED" }
            }
            command == "2#" -> if (pumpRunning) {
                pumpRunning = false; retentiveUntilMillis = 0L; "PUMP STOPPED"
            } else "PUMP IS ALLREADY OFF"
            command == "9#1" -> { ivrs = true; "IVRS ENABLED, MISS CALL DISABLED" }
            command == "9#0" -> { ivrs = false; "IVRS DISABLED, MISS CALL ENABLED" }
            command == "5#1#" -> { autoMode = true; "AUTO MODE ACTIVE" }
            command == "5#0" -> { autoMode = false; "MANUAL MODE ACTIVE" }
            parts[0] == "8" && parts.size == 3 -> parts[1].toIntOrNull()?.takeIf { it in 0..15 }?.let {
                onDelayMin = it; "ON-DELAY: $it Min Done"
            }
            parts[0] == "30" -> dailyTimer(parts)
            parts[0] == "4" && parts.size == 2 -> parts[1].toIntOrNull()?.takeIf { it in 1..48 }?.let {
                if (pumpRunning) "PUMP IS ALLREADY ON" else {
                    pumpRunning = true
                    retentiveUntilMillis = System.currentTimeMillis() + it * 30 * 60_000L
                    "PUMP STARTED ON SCHEDULE"
                }
            }
            command == "90#" -> { factoryReset(); "FACTORY SETTING LOADED" }
            parts[0] == "ALLOW" && parts.size == 3 ->
                if (parts[1] == ownNumber.takeLast(4)) "BCH PUMP IS UNLOCKED AND READY FOR USE" else null
            command == "40#00#" -> "Protection setting Parameter " +
                protection.indices.joinToString(",") { "%02d-%d".format(it + 1, protection[it]) }
            parts[0] == "40" && parts.size == 4 -> {
                val index = (parts[1].toIntOrNull() ?: 0) - 1
                val value = parts[2].toIntOrNull()
                if (index in protection.indices && value != null) {
                    protection[index] = value; "SETTING DONE"
                } else null
            }
            parts[0] == "11" && parts.size == 3 -> { parts[1].toIntOrNull()?.let { language = it }; null }
            command == "20#" -> "BCH MOBILE CONTROLLER USERS" + users.indices.filter { users[it] != null }
                .joinToString("") { "\nUSER${it + 1}=${users[it]}" }
            parts[0] in listOf("15", "16", "17", "18") && parts.size == 3 && parts[1].length == 10 -> {
                val slot = parts[0].toInt() - 15
                users[slot] = parts[1]
                "USER ${slot + 1} CONFIGURED FOR THE BCH MOBILE CONTROLLER"
            }
            command == "25#1234#" -> {
                users.fill(null); "ALL USER REMOVED FROM BCH MOBILE CONTROLLER"
            }
            parts[0] == "25" && parts.size == 3 -> parts[1].toIntOrNull()?.takeIf { it in 1..4 }?.let {
                users[it - 1] = null; "USER-$it REMOVED FROM BCH MOBILE CONTROLLER"
            }
            command == "26#" -> "IMEI NUMBER: $imei\nFACTORY VERSION: $firmware\nVARIANT NAME: $variant"
            command == "24#" ->
                "DEVICE Date/Time: " + SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(Date())
            command.startsWith("23#") && command.endsWith("#") && command.length > 4 -> "MSISDN: $balance"
            else -> null
        }
    }

    private fun dailyTimer(parts: List<String>): String? {
        val pro = variant == "BCH SMART PRO"
        // Pro: 30#s#HHMM#min# sets and 30#s# clears slot s; others: 30#HHMM#min# and 30#0#, slot 1.
        return when {
            parts.size == 3 -> {
                val slot = if (pro) parts[1].toIntOrNull() ?: return null else 1
                if (slot !in 1..4) return null
                timers[slot - 1] = null
                "DAILY TIMER -$slot CLEARED"
            }
            pro && parts.size == 5 || !pro && parts.size == 4 -> {
                val slot = if (pro) parts[1].toIntOrNull() ?: return null else 1
                val start = parts[parts.size - 3]
                val minutes = parts[parts.size - 2].toIntOrNull() ?: return null
                if (slot !in 1..4 || minutes !in 1..720 || !start.matches(Regex("([01]\\d|2[0-3])[0-5]\\d"))) return null
                timers[slot - 1] = DailyTimer(start, minutes)
                "DAILY TIMER-$slot SET SUCCESSFULLY"
            }
            else -> null
        }
    }

    private fun factoryReset() {
        masterRegistered = false
        users.fill(null)
        timers.fill(null)
        autoMode = true
        onDelayMin = 0
        ivrs = false
        DEFAULT_PROTECTION.copyInto(protection)
    }

    /** The reply to 10#: the STATER CONDITION block, from the current state. */
    fun statusBlock(): String {
        val slots = if (variant == "BCH SMART PRO") timers.toList() else timers.take(1)
        val lastActive = slots.indexOfLast { it != null }
        val dailyTimer = if (lastActive < 0) "DISABLED" else slots.take(lastActive + 1).joinToString(", ") {
            if (it == null) "OFF" else "${it.startHhmm.take(2)}:${it.startHhmm.drop(2)}/${it.minutes}"
        }
        return "*$variant STATER CONDITION*\n" +
            "POWER PRESENT: ${if (powerPresent) "YES" else "NO"}\n" +
            "PUMP STATE: ${if (pumpRunning) "RUNNING" else "STOPPED"}\n" +
            "FAULT: $fault\n" +
            "NETWORK: $network\n" +
            "MODE: ${if (autoMode) "AUTO" else "MANUAL"}\n" +
            "ON DELAY: $onDelayMin MIN\n" +
            "DAILY TIMER: $dailyTimer\n" +
            "IVRS: ${if (ivrs) "ENABLED" else "DISABLED"}"
    }

    // Notices that the device sends by itself.

    fun tripFault(name: String) {
        pumpRunning = false
        fault = name
        send("PUMP STOPPED\n$name FAULT")
    }

    fun clearFault() {
        fault = "NONE"
        send("FAULT CLEARED")
    }

    fun powerGone() {
        powerPresent = false
        send(if (pumpRunning) "PUMP STOPPED POWER GONE" else "POWER GONE")
        pumpRunning = false
    }

    fun powerRestored() {
        powerPresent = true
        send("POWER RESTORED")
    }

    fun scheduleStart() {
        pumpRunning = true
        send("PUMP STARTED ON SCHEDULE")
    }

    fun scheduleStop() {
        pumpRunning = false
        send("PUMP STOPPED ON SCHEDULE")
    }

    /**
     * Sends [text] to the phone from +91<ownNumber>: the SMS_RECEIVED broadcast with one PDU per 160
     * characters, as the radio delivers a long SMS, and a row in the phone's SMS inbox.
     */
    fun send(text: String) {
        textsSent += text
        val sender = "+91$ownNumber"
        val now = System.currentTimeMillis()
        val pdus: Array<Any> = SmsDeliverPdu.encode(sender, text, now).toTypedArray()
        context.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
            put("address", sender)
            put("body", text)
            put("date", now)
            put("read", 0)
            put("type", 1)
        })
        context.sendBroadcast(
            Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", pdus)
                .putExtra("format", "3gpp")
        )
    }

    companion object {
        /** Raw protection parameters 01-18 at their minimums (16 = Auto, 17 = SPP). */
        val DEFAULT_PROTECTION = intArrayOf(300, 11, 5, 21, 5, 1, 5, 10, 3, 10, 4, 5, 5, 3, 1, 1, 0, 1)

        /** The stand-ins in reach of the phone; each answers the texts sent to its number. */
        val devices = mutableListOf<PumpControllerStandIn>()

        /** The SmsManagers the app may send through: the default one and those of SIMs 1 and 2. */
        private fun smsManagers(): List<SmsManager> = listOf(
            SmsManager.getDefault(),
            SmsManager.getSmsManagerForSubscriptionId(1),
            SmsManager.getSmsManagerForSubscriptionId(2)
        )

        /** Hands each text the app has sent since the last call to the device it is addressed to. */
        fun deliverSent(): Boolean {
            var any = false
            for (manager in smsManagers()) {
                val shadow = shadowOf(manager)
                val params = shadow.lastSentTextMessageParams ?: continue
                shadow.clearLastSentTextMessageParams()
                any = true
                val to = params.destinationAddress.filter { it.isDigit() }.takeLast(10)
                val device = devices.firstOrNull { it.ownNumber == to } ?: continue
                device.handle(params.text)?.let { device.send(it) }
            }
            return any
        }

        /**
         * Lets [millis] of the phone's time pass in steps of 100 ms, delivering what the app sends
         * and the replies as they come; background work gets a little real time at each step.
         */
        fun runFor(millis: Long) {
            val looper = shadowOf(Looper.getMainLooper())
            var left = millis
            while (left > 0) {
                looper.idleFor(Duration.ofMillis(100))
                Thread.sleep(5)
                deliverSent()
                looper.idle()
                left -= 100
            }
        }
    }
}
