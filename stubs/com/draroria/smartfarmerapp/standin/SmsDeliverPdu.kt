/*
 * Stand-in part: the phone's radio. Encodes an incoming text as a 3GPP SMS-DELIVER PDU, the form in
 * which a phone's radio hands an SMS to the android.provider.Telephony.SMS_RECEIVED broadcast.
 * GSM 7-bit default alphabet only (the pump controller's texts are plain ASCII).
 */
package com.draroria.smartfarmerapp.standin

import java.io.ByteArrayOutputStream
import java.util.Calendar

object SmsDeliverPdu {

    /** One PDU holds at most 160 GSM 7-bit characters. */
    const val MAX_SEPTETS = 160

    /** The PDUs for [text] from [sender] ("+91..." for an international number), in order. */
    fun encode(sender: String, text: String, timeMillis: Long): List<ByteArray> =
        text.chunked(MAX_SEPTETS).ifEmpty { listOf("") }.map { encodeOne(sender, it, timeMillis) }

    private fun encodeOne(sender: String, text: String, timeMillis: Long): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(0x00)                       // no service centre address
        out.write(0x04)                       // SMS-DELIVER, no more messages to send
        val international = sender.startsWith("+")
        val digits = sender.removePrefix("+")
        out.write(digits.length)              // address length in digits
        out.write(if (international) 0x91 else 0x81)
        out.write(semiOctets(digits))
        out.write(0x00)                       // protocol identifier
        out.write(0x00)                       // data coding: GSM 7-bit default alphabet
        out.write(timestamp(timeMillis))
        val septets = text.map { gsm7(it) }
        out.write(septets.size)
        out.write(pack(septets))
        return out.toByteArray()
    }

    private fun semiOctets(digits: String): ByteArray {
        val padded = if (digits.length % 2 == 1) digits + "F" else digits
        return ByteArray(padded.length / 2) { i ->
            val low = Character.digit(padded[2 * i], 16)
            val high = Character.digit(padded[2 * i + 1], 16)
            ((high shl 4) or low).toByte()
        }
    }

    private fun timestamp(timeMillis: Long): ByteArray {
        val c = Calendar.getInstance().apply { timeInMillis = timeMillis }
        val fields = intArrayOf(
            c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)
        )
        val quarters = c.get(Calendar.ZONE_OFFSET) / (15 * 60 * 1000)
        val zone = if (quarters < 0) swapped(-quarters) or 0x08 else swapped(quarters)
        return (fields.map { swapped(it) } + zone).map { it.toByte() }.toByteArray()
    }

    private fun swapped(value: Int): Int = ((value % 10) shl 4) or (value / 10)

    /** ASCII to the GSM 7-bit default alphabet, where most printable characters keep their code. */
    private fun gsm7(c: Char): Int = when (c) {
        '@' -> 0x00
        '$' -> 0x02
        '_' -> 0x11
        '\n', '\r' -> c.code
        in ' '..'Z', in 'a'..'z' -> c.code
        else -> throw IllegalArgumentException("not in the GSM 7-bit default alphabet: $c")
    }

    private fun pack(septets: List<Int>): ByteArray {
        val out = ByteArray((septets.size * 7 + 7) / 8)
        septets.forEachIndexed { i, s ->
            val bit = i * 7
            val index = bit / 8
            val shift = bit % 8
            out[index] = (out[index].toInt() or (s shl shift)).toByte()
            if (shift > 1 && index + 1 < out.size) {
                out[index + 1] = (out[index + 1].toInt() or (s shr (8 - shift))).toByte()
            }
        }
        return out
    }
}
