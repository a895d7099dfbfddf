/*
 * Covers the Settings tab and the System Settings screen with its bottom sheets. It checks the
 * commands each action sends to a PumpControllerStandIn, what the screen then shows, and which
 * rows or actions the user type and variant hide or block. freshProcess builds a new Phone before
 * each test. hub() creates the pump and lets a test preset its state through setUp before
 * registration and launch, then opens Settings. system() goes on into System Settings and returns
 * its SystemFragment. sheet() looks up a fragment by type on the front activity, so it is only
 * called after the row that opens that sheet has been tapped and waited on.
 */
package com.draroria.smartfarmerapp.settings

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn.DailyTimer
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.ui.setting.SettingDetailActivity
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.DailyTimerBottomSheet
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.EnterTimeBottomSheet
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.EnterTimeSpinnerBottomSheet
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.RegistrationBottomSheet
import com.draroria.smartfarmerapp.ui.settings.view.DeviceInfoActivity
import com.draroria.smartfarmerapp.ui.settings.view.DeviceManagementActivty
import com.draroria.smartfarmerapp.ui.settings.view.SystemFragment
import com.draroria.smartfarmerapp.ui.settings.view.UserManagementActivity
import com.draroria.smartfarmerapp.ui.zoneandlanguage.view.ZoneAndLangActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    private lateinit var phone: Phone
    /**
     * Assigned only inside hub(), so a test must call hub() or system() before reading pump.
     */
    private lateinit var pump: PumpControllerStandIn

    @Before
    fun freshProcess() {
        phone = Phone()
    }

    /** Starts as a registered [userType] of the stand-in and opens the Settings tab. */
    private fun hub(userType: String = "Master", variant: String = "BCH SMART PRO", setUp: PumpControllerStandIn.() -> Unit = {}) =
        PumpControllerStandIn(phone.app).let { pump = it; it.variant = variant; it.setUp()
            phone.registered(it.ownNumber, userType, variant)
            phone.launch(); phone.wait(2500)
            Phone.tap(phone.front(), "Settings"); phone.wait(500)
            phone.front()
        }

    private fun system(userType: String = "Master", variant: String = "BCH SMART PRO", setUp: PumpControllerStandIn.() -> Unit = {}): SystemFragment {
        Phone.tap(hub(userType, variant, setUp), "System Settings"); phone.wait(3000)
        return sheet()
    }

    private fun open(row: String) { Phone.tap(phone.front(), row); phone.wait(500) }
    /**
     * single() throws when there is no fragment of the type or more than one, so a missing or
     * duplicated sheet fails the test here.
     */
    private inline fun <reified T> sheet(): T = (phone.front() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<T>().single()
    private fun shown() = Phone.visibleTexts(phone.front())
    /**
     * Forwards format arguments, so string resources with placeholders can be compared.
     */
    private fun text(id: Int, vararg args: Any) = phone.app.getString(id, *args)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun hubRowsOpenTheirScreens() {
        val hub = hub()
        mapOf("My Devices" to DeviceManagementActivty::class, "User Management" to UserManagementActivity::class,
            "Zone & Language" to ZoneAndLangActivity::class, "System Settings" to SettingDetailActivity::class,
            "Device Information" to DeviceInfoActivity::class, "Protection Settings" to SettingDetailActivity::class,
            "Support" to SettingDetailActivity::class
        ).forEach { (row, screen) ->
            Phone.tap(hub, row)
            // Taps start activities without switching the front screen. nextStartedActivity
            // consumes each started intent, so each pass checks only its own row's target. Three
            // rows lead to the same activity class.
            assertEquals(row, screen.java.name, shadowOf(phone.app).nextStartedActivity.component!!.className)
        }
        // A Master on BCH SMART PRO gets an enabled toggle.
        assertTrue(hub.findViewById<SwitchCompat>(R.id.toggle).isEnabled)
    }

    @Test
    fun hubHidesMasterRowsFromAUserOfAPlainPump() {
        val hub = hub("User", "BCHMC")
        // A User on BCHMC does not see these three rows, and the toggle is disabled.
        assertFalse(shown().any { it in listOf("User Management", "Device Information", "Protection Settings") })
        assertTrue("System Settings" in shown())
        assertFalse(hub.findViewById<SwitchCompat>(R.id.toggle).isEnabled)
    }

    @Test
    fun ivrsSwitchSendsAndFollowsTheReply() {
        val switch = hub().findViewById<SwitchCompat>(R.id.toggle)
        // The first click turns the toggle on and sends "9#1"; the second turns it off and sends
        // "9#0". Each time the switch state and the info text follow the reply.
        for ((on, command, info) in listOf(Triple(true, "9#1", R.string.info_missed_calls_ivrs_enabled), Triple(false, "9#0", R.string.info_missed_calls))) {
            switch.performClick(); phone.wait(3000)
            assertEquals(command, pump.commandsHeard.last())
            assertEquals(on, switch.isChecked)
            assertTrue(text(info) in shown())
        }
    }

    @Test
    fun systemSettingsShowTheStatusAndRefreshAsksAgain() {
        // Slot 0 starts at 0600 and lasts 30 minutes, so the screen shows start 06:00 and end
        // 06:30, next to the 5-minute on delay.
        val system = system { onDelayMin = 5; timers[0] = DailyTimer("0600", 30) }
        assertEquals(listOf("10#"), pump.commandsHeard)
        assertTrue(shown().containsAll(listOf("5 Min", "06:00", "06:30")))
        assertTrue(system.binding.itemPumpMode.binding.radioAuto.isChecked)
        pump.autoMode = false
        // The mode changed on the pump shows only after the refresh sends a second "10#".
        system.binding.refresherView.findViewById<View>(R.id.refresh_ll).performClick(); phone.wait(3000)
        assertEquals(listOf("10#", "10#"), pump.commandsHeard)
        assertTrue(system.binding.itemPumpMode.binding.radioManual.isChecked)
    }

    @Test
    fun guestSeesSampleSettingsAndSendsNothing() {
        system("Guest")
        // A Guest sees sample values and no read is sent.
        assertTrue(shown().containsAll(listOf("5 Min", "60 Min", "06:00", "18:00")))
        assertFalse("10#" in pump.commandsHeard)
    }

    @Test
    fun pumpModeManualThenAuto() {
        val modes = system().binding.itemPumpMode.binding
        modes.radioManual.performClick(); phone.wait(3000)
        // The two mode commands differ in form: Manual sends "5#0" and Auto sends "5#1#".
        assertEquals("5#0", pump.commandsHeard.last())
        assertTrue(modes.radioManual.isChecked)
        assertEquals(text(R.string.manual_mode_activated), toast())
        modes.radioAuto.performClick(); phone.wait(3000)
        assertEquals("5#1#", pump.commandsHeard.last())
        assertTrue(modes.radioAuto.isChecked)
    }

    @Test
    fun pumpModeFromAUserGetsTheNotMasterDialog() {
        // A User's mode click sends nothing and shows the not-master dialog.
        system("User").binding.itemPumpMode.binding.radioManual.performClick(); phone.wait(1000)
        assertFalse("5#0" in pump.commandsHeard)
        assertEquals(text(R.string.not_master_user_dialog_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.variant_dialog_message).text.toString())
    }

    @Test
    fun onTimeDelayIsSetFromTheSheet() {
        system(); open("On Time Delay")
        val sheet = sheet<EnterTimeBottomSheet>().binding
        assertTrue(sheet.inEditText.getEditText().isNotBlank() && sheet.btnSubmit.isEnabled)
        sheet.inEditText.setEditText("")
        // An empty field disables Submit.
        assertFalse(sheet.btnSubmit.isEnabled)
        sheet.inEditText.setEditText("20")
        // Typing 20 is cut down to 15, the largest value the sheet keeps.
        assertEquals("15", sheet.inEditText.getEditText())
        sheet.inEditText.setEditText("5")
        sheet.btnSubmit.performClick(); phone.wait(3000)
        // The delay is sent as "8#5#", and the screen and toast show the new value.
        assertEquals("8#5#", pump.commandsHeard.last())
        assertTrue("5 Min" in shown())
        assertEquals(text(R.string.message_on_delay_done, "5"), toast())
    }

    @Test
    fun dailyTimersAreSentOneSlotAtATime() {
        // Slot 1 is preset to 0600 for 30 minutes and slot 2 to 1800 for 15 minutes.
        system { timers[0] = DailyTimer("0600", 30); timers[1] = DailyTimer("1800", 15) }; open("Daily Timer")
        val sheet = sheet<DailyTimerBottomSheet>().binding
        sheet.timer1.findViewById<SwitchCompat>(R.id.toggle).performClick()
        sheet.timer2.setStartTime("06", "05"); sheet.timer2.setEndTime("06", "35")
        sheet.btnSaveTimer.performClick(); phone.wait(4000)
        // One command per changed slot, in slot order. Switching slot 1 off sends "30#1#". Slot 2,
        // moved to 06:05–06:35, sends its start and a 30-minute duration.
        assertEquals(listOf("10#", "30#1#", "30#2#0605#30#"), pump.commandsHeard)
        assertEquals(text(R.string.daily_timer_2_set_successfully), toast())
        assertTrue(shown().containsAll(listOf("06:05", "06:35")))
        assertFalse("06:00" in shown())
    }

    @Test
    fun dailyTimerSheetRefusesBadSlotsAndUnchangedLists() {
        system { timers[0] = DailyTimer("0600", 30) }; open("Daily Timer")
        val sheet = sheet<DailyTimerBottomSheet>().binding
        // An end of 06:00 equals the start, so the duration is zero. An end of 18:01 gives 721
        // minutes, over the 720 limit. An end of 06:30 matches the saved slot, so nothing has
        // changed. Each case only toasts.
        for ((end, message) in listOf("0600" to text(R.string.error_duration_is_zero, 1),
                "1801" to text(R.string.duration_cannot_be_more_then_720, 1), "0630" to text(R.string.no_changes_to_save))) {
            sheet.timer1.setEndTime(end.take(2), end.drop(2))
            sheet.btnSaveTimer.performClick(); phone.wait(500)
            assertEquals(message, toast())
        }
        assertEquals(listOf("10#"), pump.commandsHeard)
    }

    @Test
    fun dailyTimerSwitchOffClearsEveryActiveSlot() {
        val system = system { timers[0] = DailyTimer("0600", 30); timers[2] = DailyTimer("1800", 15) }
        system.binding.itemDailyTimer.findViewById<SwitchCompat>(R.id.toggle).performClick(); phone.wait(5000)
        // The main screen's switch clears only the active slots 1 and 3 (array indices 0 and 2)
        // and skips the empty slot 2.
        assertEquals(listOf("10#", "30#1#", "30#3#"), pump.commandsHeard)
        assertTrue(pump.timers.all { it == null })
    }

    @Test
    fun plainPumpHasOneDailyTimerSentWithoutASlot() {
        system("Master", "BCHMC") { timers[0] = DailyTimer("0600", 30) }; open("Daily Timer")
        val sheet = sheet<DailyTimerBottomSheet>().binding
        // BCHMC shows a single timer.
        assertEquals(View.GONE, sheet.timer2.visibility)
        sheet.timer1.setEndTime("07", "00")
        sheet.btnSaveTimer.performClick(); phone.wait(3000)
        // Moving the end from 06:00 to 07:00 gives 60 minutes, and the command carries start and
        // duration with no slot number.
        assertEquals("30#0600#60#", pump.commandsHeard.last())
    }

    @Test
    fun retentiveModeRunsThePumpForThePickedTime() {
        system(); open("Retentive Mode")
        val sheet = sheet<EnterTimeSpinnerBottomSheet>().binding
        sheet.spTimeSelection.performClick()
        val list = shadowOf(phone.app).latestPopupWindow.contentView as ListView
        // The list's item 1 is "30" and its last item is "1440".
        assertEquals(listOf("30", "1440"), listOf(list.adapter.getItem(1), list.adapter.getItem(list.adapter.count - 1)))
        list.adapter.getView(2, null, list).performClick()
        assertEquals("60", sheet.tvSpinnerValue.text)
        sheet.btnSubmit.performClick(); phone.wait(3000)
        // Position 2 shows "60", but the command carries 2, the picked position, while the screen
        // reports "60 Min".
        assertEquals("4#2", pump.commandsHeard.last())
        assertTrue("60 Min" in shown())
        assertEquals(text(R.string.retentive_success_msg), toast())
    }

    @Test
    fun registrationSettingsSaveLocallyAndAChangedVariantReloads() {
        system(); open("Registration Settings")
        val sheet = sheet<RegistrationBottomSheet>().binding
        sheet.spUserType.setSelection(1)
        sheet.spVariantType.setSelection(0)
        sheet.btnSaveDetails.performClick(); phone.wait(3000)
        val preference = PreferencesHelperImpl(phone.app)
        // Positions 1 and 0 give "User" and "BCHMC". These are stored locally, and the only pump
        // traffic is a second "10#" read after the save.
        assertEquals(listOf("User", "BCHMC"), listOf(preference.getUserType(), preference.getVariantType()))
        assertEquals(listOf("10#", "10#"), pump.commandsHeard)
    }

    @Test
    fun sheetsOpenWhenTheScreenIsRecreatedCloseRatherThanDropTheirInput() {
        system()
        for (row in listOf("Registration Settings", "Daily Timer", "On Time Delay", "Retentive Mode")) {
            open(row)
            // After the activity is recreated with each sheet open, no bottom sheet is left in the
            // fragment manager.
            phone.front().recreate(); phone.wait(3000)
            val fragments = (phone.front() as FragmentActivity).supportFragmentManager.fragments
            assertEquals(row, listOf<Any>(), fragments.filterIsInstance<BottomSheetDialogFragment>())
        }
    }
}
