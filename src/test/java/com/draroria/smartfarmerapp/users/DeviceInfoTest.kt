/*
 * Tests the Device Information screen. Opening it shows the controller's IMEI and upper-cased
 * firmware, queries "26#" then "24#", and shows the clock taken from the controller's last text.
 * The balance check types a USSD code into five digit boxes, sends it, and shows the reply in an
 * alert titled with the msisdn string.
 */
package com.draroria.smartfarmerapp.users

import android.view.View
import android.widget.EditText
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.start.openFromSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {

    @Test
    fun openingReadsTheImeiFirmwareAndClock() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        phone.registered(pump.ownNumber)
        val screen = phone.openFromSettings("Device Information")
        val texts = Phone.visibleTexts(screen)
        assertTrue(texts.containsAll(listOf(pump.imei, pump.firmware.uppercase())))
        PumpControllerStandIn.runFor(8000)
        // Removing the start command "10#" leaves only this screen's queries; list equality also
        // pins their order.
        assertEquals(listOf("26#", "24#"), pump.commandsHeard - "10#")
        // substringAfter splits at the first ": " of the last text the controller sent, and the
        // remainder is the clock the screen must show.
        val time = pump.textsSent.last().substringAfter(": ")
        assertTrue(time in Phone.visibleTexts(screen))
    }

    @Test
    fun balanceCheckSendsTheUssdAndShowsTheReply() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        phone.registered(pump.ownNumber)
        val screen = phone.openFromSettings("Device Information")
        PumpControllerStandIn.runFor(8000)
        Phone.tap(screen, screen.getString(R.string.balance_check))
        // Each character of "*123#" goes into its own box, digit1 to digit5; five characters fill
        // all five boxes, and a longer code would index past the list.
        val sheet = ShadowDialog.getLatestDialog()
        "*123#".forEachIndexed { i, c ->
            sheet.findViewById<EditText>(listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5)[i]).setText("$c")
        }
        sheet.findViewById<View>(R.id.sendBtn).performClick()
        PumpControllerStandIn.runFor(3000)
        // The typed "*123#" is sent between "23#" and a trailing "#", which gives "23#*123##".
        assertEquals("23#*123##", pump.commandsHeard.last())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.msisdn), shadowOf(dialog).title)
        assertEquals(pump.balance.uppercase(), shadowOf(dialog).message)
    }
}
