/*
 * Tests the My Devices screen, which lists the pumps saved in preferences: deleting, the
 * ten-device limit, and adding a device through the AddDeviceBottomSheet. confirm() presses the
 * positive button of the latest AlertDialog and returns its message; UsersTest in this package
 * uses it too. addDeviceSheet opens the sheet, picks a type by spinner position, types a number
 * and returns the sheet's view for the test to submit. A User device is saved at once with no
 * command, while a Master device is saved only once the new number's controller answers.
 */
package com.draroria.smartfarmerapp.users

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.CustomSpinner
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.start.openFromSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Confirms the question shown, and gives its text. */
fun confirm(): CharSequence {
    // The cast expects an android.app.AlertDialog; any other kind of latest dialog throws
    // ClassCastException here.
    val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // The message is read from the shadow after the click.
    return shadowOf(dialog).message
}

@RunWith(RobolectricTestRunner::class)
class MyDevicesTest {

    private fun addDeviceSheet(screen: Activity, number: String, type: Int): View {
        screen.findViewById<View>(R.id.add_device).performClick()
        // Gives the sheet time to be added; looked up too early, the tag gives null and the cast
        // throws.
        PumpControllerStandIn.runFor(300)
        val sheet = (screen as FragmentActivity).supportFragmentManager
            .findFragmentByTag("AddDeviceBottomSheet") as DialogFragment
        val view = sheet.requireView()
        // Position 0 is used for Master and 1 for User in the tests below.
        view.findViewById<CustomSpinner>(R.id.usertypeSpinner).setSelection(type)
        view.findViewById<EditText>(R.id.phonePickerEditText).setText(number)
        return view
    }

    @Test
    fun listsThePumpsAndDeletesAllButTheLast() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        phone.registered(pump.ownNumber)
        // A second pump, stored as a User on BCHMC, so that one can be deleted and one is left.
        PreferencesHelperImpl(phone.app).addPump("9123456789", "Pump 2", "User", "BCHMC")
        val screen = phone.openFromSettings("My Devices")
        assertTrue(Phone.visibleTexts(screen).containsAll(listOf("Pump 1", "9876543210", "Pump 2", "9123456789")))

        // findViewById returns the first btn_delete in the view tree, here the row of the
        // registered pump.
        screen.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(screen.getString(R.string.delete_confirm_pump), confirm())
        PumpControllerStandIn.runFor(300)
        assertFalse("9876543210" in Phone.visibleTexts(screen))
        // Deleting the current pump makes the remaining one current.
        assertEquals("9123456789", PreferencesHelperImpl(phone.app).getPumpNumber())

        screen.findViewById<View>(R.id.btn_delete).performClick()
        confirm()
        PumpControllerStandIn.runFor(100)
        // With one pump left, the delete is refused by a toast and the row stays.
        assertEquals(screen.getString(R.string.msg_cannot_delete_pump), ShadowToast.getTextOfLatestToast())
        assertTrue("9123456789" in Phone.visibleTexts(screen))
    }

    @Test
    fun tenDevicesAreTheLimitThatTheScreenStates() {
        val phone = Phone()
        phone.registered("9876543210")
        (1..9).forEach { PreferencesHelperImpl(phone.app).addPump("912345678$it", "Pump $it", "User", "BCHMC") }
        val screen = phone.openFromSettings("My Devices")
        assertTrue("You can add up to 10 devices" in Phone.visibleTexts(screen))
        assertFalse(screen.findViewById<View>(R.id.add_device).isEnabled)

        screen.findViewById<View>(R.id.btn_delete).performClick()
        confirm()
        PumpControllerStandIn.runFor(300)
        // Deleting one pump brings the count to nine and enables adding again.
        assertTrue(screen.findViewById<View>(R.id.add_device).isEnabled)
    }

    @Test
    fun addsADeviceAsUserAtOnce() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        phone.registered(pump.ownNumber)
        val screen = phone.openFromSettings("My Devices")

        // A number already in the list is refused with pump_already_exist.
        addDeviceSheet(screen, "9876543210", 1).findViewById<View>(R.id.submitButton).performClick()
        assertEquals(screen.getString(R.string.pump_already_exist), ShadowToast.getTextOfLatestToast())

        // "912345" has six digits, so the sheet shows phone_valid_msg and keeps submit disabled.
        val sheet = addDeviceSheet(screen, "912345", 1)
        assertFalse(sheet.findViewById<View>(R.id.submitButton).isEnabled)
        assertEquals(screen.getString(R.string.phone_valid_msg), sheet.findViewById<TextView>(R.id.phoneErrorTextView).text)

        sheet.findViewById<EditText>(R.id.phonePickerEditText).setText("9123456789")
        sheet.findViewById<View>(R.id.submitButton).performClick()
        PumpControllerStandIn.runFor(500)
        assertTrue("9123456789" in Phone.visibleTexts(screen))
        assertEquals("User", PreferencesHelperImpl(phone.app).getPumpInfoList().last().userType)
        // A User add sends nothing beyond the start command.
        assertEquals(emptyList<String>(), pump.commandsHeard - "10#")
    }

    @Test
    fun addsADeviceAsMasterWhenTheNewPumpConfirms() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        phone.registered(pump.ownNumber)
        val screen = phone.openFromSettings("My Devices")
        val sheet = addDeviceSheet(screen, "912345", 0)
        sheet.findViewById<View>(R.id.submitButton).performClick()
        // On the Master path, submitting the short number makes the error text visible.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.phoneErrorTextView).visibility)
        sheet.findViewById<EditText>(R.id.phonePickerEditText).setText("9123456789")
        sheet.findViewById<View>(R.id.submitButton).performClick()
        // No controller answers 9123456789 yet, so after 31000 ms the sms_timeout toast shows and
        // submit is enabled again for a retry.
        PumpControllerStandIn.runFor(31000)
        assertEquals(screen.getString(R.string.sms_timeout), ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.findViewById<View>(R.id.submitButton).isEnabled)

        // Created only now, so the second submit is the one that gets an answer.
        val second = PumpControllerStandIn(phone.app, "9123456789")
        sheet.findViewById<View>(R.id.submitButton).performClick()
        PumpControllerStandIn.runFor(2000)
        assertEquals(listOf("MASTRCONF#"), second.commandsHeard)
        assertTrue("9123456789" in Phone.visibleTexts(screen))
        val saved = PreferencesHelperImpl(phone.app).getPumpInfoList().last()
        assertEquals("9123456789" to "Master", saved.number to saved.userType)
        // Adding a Master does not change the current pump.
        assertEquals("9876543210", PreferencesHelperImpl(phone.app).getPumpNumber())
    }
}
