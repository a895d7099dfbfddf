/*
 * Tests the User Management screen, which lists up to four user slots read from the controller
 * with "20#" and adds, edits and deletes users by command. usersScreen fills the controller's
 * slots before the app opens, and returns the controller, screen and phone. rows reads the shown
 * list rows as "id=number", sorted, so comparisons do not depend on row order. tapInRow clicks a
 * button in the row with a given id; submitSheet fills and submits the AddDeviceBottomSheet, then
 * waits 3000 ms for the controller's reply.
 */
package com.draroria.smartfarmerapp.users

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.draroria.smartfarmerapp.R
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A phone-sized screen, so all four user rows fit. */
@Config(qualifiers = "w360dp-h800dp")
@RunWith(RobolectricTestRunner::class)
class UsersTest {

    /** The Users screen, opened from Settings after the stand-in has these users. */
    private fun usersScreen(vararg users: String?): Triple<PumpControllerStandIn, Activity, Phone> {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        // Argument i goes into slot i; a null leaves that slot empty, so usersScreen(null, …)
        // frees the slot shown as USER 1.
        users.forEachIndexed { i, number -> pump.users[i] = number }
        phone.registered(pump.ownNumber)
        return Triple(pump, phone.openFromSettings("User Management"), phone)
    }

    /** Each row's id and number, as shown. */
    private fun rows(screen: Activity): List<String> {
        // A 10 ms idle lets pending list updates bind before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        val list = screen.findViewById<ViewGroup>(R.id.recycler_list)
        // isShown drops children that are not displayed; sorting by the "id=number" text gives
        // USER 1 to USER 4 in order.
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isShown }.map {
            it.findViewById<TextView>(R.id.txv_pump_id).text.toString() + "=" +
                it.findViewById<TextView>(R.id.txv_pump_number).text
        }.sorted()
    }

    private fun tapInRow(screen: Activity, userId: String, button: Int) {
        val list = screen.findViewById<ViewGroup>(R.id.recycler_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txv_pump_id).text == userId }
            .findViewById<View>(button).performClick()
    }

    /** Types [number] into the open add/edit sheet and submits it. */
    private fun submitSheet(screen: Activity, number: String) {
        // 300 ms lets the sheet appear before it is looked up by tag.
        PumpControllerStandIn.runFor(300)
        val sheet = (screen as FragmentActivity).supportFragmentManager
            .findFragmentByTag("AddDeviceBottomSheet") as DialogFragment
        sheet.requireView().findViewById<EditText>(R.id.phonePickerEditText).setText(number)
        sheet.requireView().findViewById<View>(R.id.submitButton).performClick()
        PumpControllerStandIn.runFor(3000)
    }

    @Test
    fun openingSendsTheListQueryAndListsTheUsers() {
        val (pump, screen) = usersScreen("9111111111", "9222222222")
        assertEquals(listOf("20#"), pump.commandsHeard - "10#")
        assertEquals(listOf("USER 1=9111111111", "USER 2=9222222222"), rows(screen))
        assertTrue(screen.findViewById<TextView>(R.id.date_time).text.isNotBlank())

        // A third user added on the controller's side shows up only after refresh sends "20#"
        // again.
        pump.users[2] = "9333333333"
        screen.findViewById<View>(R.id.refresh).performClick()
        PumpControllerStandIn.runFor(3000)
        assertEquals(listOf("20#", "20#"), pump.commandsHeard - "10#")
        assertEquals(3, rows(screen).size)
    }

    @Test
    fun addsUsersIntoTheFreeSlotsUpToFour() {
        val (pump, screen) = usersScreen(null, "9222222222", "9333333333")
        screen.findViewById<View>(R.id.add_device).performClick()
        submitSheet(screen, "9222222222")
        // A duplicate number is refused with a toast and sends no command, as the command list
        // below shows.
        assertEquals(screen.getString(R.string.user_already_exist), ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.add_device).performClick()
        submitSheet(screen, "9988776655")
        screen.findViewById<View>(R.id.add_device).performClick()
        submitSheet(screen, "9977665544")
        // The first add fills the empty first slot with "15#…#" and the second fills the free
        // fourth slot with "18#…#".
        assertEquals(listOf("20#", "15#9988776655#", "18#9977665544#"), pump.commandsHeard - "10#")
        assertEquals(listOf("USER 1=9988776655", "USER 2=9222222222", "USER 3=9333333333", "USER 4=9977665544"), rows(screen))
        // With all four slots filled, adding is disabled.
        assertFalse(screen.findViewById<View>(R.id.add_device).isEnabled)
    }

    @Test
    fun editsAUsersNumber() {
        val (pump, screen) = usersScreen("9111111111", "9222222222")
        tapInRow(screen, "USER 2", R.id.edit_user)
        submitSheet(screen, "9444444444")
        // Editing USER 2 sends "16#" and the new number, ended by "#".
        assertEquals("16#9444444444#", pump.commandsHeard.last())
        assertEquals(listOf("USER 1=9111111111", "USER 2=9444444444"), rows(screen))
    }

    @Test
    fun addAndEditSheetsOpenWhenTheScreenIsRecreatedCloseRatherThanCrashOrDropTheNumber() {
        val (_, _, phone) = usersScreen("9111111111")
        // The same check runs once for the add sheet and once for the edit sheet.
        for (open in listOf<(Activity) -> Unit>({ it.findViewById<View>(R.id.add_device).performClick() },
                { tapInRow(it, "USER 1", R.id.edit_user) })) {
            open(phone.front()); PumpControllerStandIn.runFor(300)
            // Recreating with the sheet open must leave no fragments and keep the row's number.
            phone.front().recreate(); PumpControllerStandIn.runFor(3000)
            assertEquals(listOf<Any>(), (phone.front() as FragmentActivity).supportFragmentManager.fragments)
            assertEquals(listOf("USER 1=9111111111"), rows(phone.front()))
        }
    }

    @Test
    fun deletesOneUser() {
        val (pump, screen) = usersScreen("9111111111", "9222222222")
        tapInRow(screen, "USER 2", R.id.btn_delete)
        confirm()
        PumpControllerStandIn.runFor(3000)
        // Deleting USER 2 sends the slot number: "25#2#".
        assertEquals("25#2#", pump.commandsHeard.last())
        assertEquals(listOf("USER 1=9111111111"), rows(screen))
    }

    @Test
    fun deletesAllUsers() {
        val (pump, screen) = usersScreen("9111111111", "9222222222")
        screen.findViewById<View>(R.id.btn_delete_all).performClick()
        confirm()
        PumpControllerStandIn.runFor(3000)
        assertEquals("25#1234#", pump.commandsHeard.last())
        assertEquals(emptyList<String>(), rows(screen))
    }

    @Test
    fun aListInTheDevicesHyphenFormatKeepsTheSlotsAndAReplyForAnotherSlotRemovesNothing() {
        val (pump, screen) = usersScreen("9111111111", "9222222222")
        // Replies with hyphenated ids such as "USER-1" must map to the same "USER 1" rows.
        pump.send("BCH MOBILE CONTROLLER USERS\nUSER-1=9111111111\nUSER-2=9222222222")
        assertEquals(listOf("USER 1=9111111111", "USER 2=9222222222"), rows(screen))
        tapInRow(screen, "USER 2", R.id.btn_delete)
        confirm()
        // A removal reply for another slot, while USER 2's delete waits, removes no row; USER 2
        // goes only after the 3000 ms wait.
        pump.send("USER-1 REMOVED FROM BCH MOBILE CONTROLLER")
        assertEquals(listOf("USER 1=9111111111", "USER 2=9222222222"), rows(screen))
        PumpControllerStandIn.runFor(3000)
        assertEquals(listOf("USER 1=9111111111"), rows(screen))
    }
}
