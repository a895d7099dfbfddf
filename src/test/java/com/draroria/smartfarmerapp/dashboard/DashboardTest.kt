/*
 * Robolectric tests of the dashboard screen, run against a Phone helper and a pump object that
 * records the commands it hears and the texts it sends. Each test shapes the pump's fields, opens
 * the app as a registered user through start(), then clicks views and checks texts, button states,
 * the status badge, toasts, dialogs and started activities. Thread.sleep is used only where the
 * screen counts real time, and the JVM time zone, which one test changes, is restored after each
 * test.
 */
package com.draroria.smartfarmerapp.dashboard

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Telephony
import android.view.View
import android.widget.TextView
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.register.view.DashboardFragment
import com.draroria.smartfarmerapp.ui.setting.SettingDetailActivity
import com.draroria.smartfarmerapp.ui.settings.view.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    private val phone by lazy { Phone() }
    private val pump by lazy { PumpControllerStandIn(phone.app) }
    private lateinit var screen: DashboardActivity

    /**
     * Read when the test instance is made, before any test body runs; the default zone is
     * JVM-wide, so restoreTimeZone puts this value back after each test.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restoreTimeZone() = TimeZone.setDefault(zone)

    /** Starts the app as registered for the stand-in's pump; the first status comes meanwhile. */
    private fun start(userType: String = "Master"): DashboardActivity {
        phone.registered(pump.ownNumber, userType)
        phone.launch()
        phone.wait(2500)
        screen = phone.front() as DashboardActivity
        return screen
    }

    /**
     * Looked up on every use because switching tabs puts another fragment in the dashboard
     * container; routine casts it, so it works only while the home tab shows.
     */
    private val tab get() = screen.supportFragmentManager.findFragmentById(R.id.dashboard)
    private val routine get() = (tab as DashboardFragment).binding.pumpRoutine
    private val on get() = routine.onCv.isEnabled
    private val off get() = routine.offCv.isEnabled
    private fun texts() = Phone.visibleTexts(screen)
    /**
     * Resource ID the pump badge's background was created from, as Robolectric records it;
     * compared with ic_txt_on and ic_txt_off.
     */
    private fun badge() = shadowOf(routine.pumpStatus.background).createdFromResId

    @Test
    fun statusFillsTheScreenOnOpenAndOnRefreshOrTimesOut() {
        pump.onDelayMin = 5
        pump.ivrs = true
        start()
        // Opening sends exactly one command, 10#, and the reply is expected on screen with pump on
        // enabled and off disabled.
        assertEquals(listOf("10#"), pump.commandsHeard)
        assertTrue(texts().containsAll(listOf("80%", "Healthy", "Auto", "Enabled", "5", "00 : 00 : 00")))
        assertTrue(on && !off)
        assertEquals(R.drawable.ic_txt_on, badge())

        pump.network = "60%"
        pump.autoMode = false
        screen.binding.bottomLayout.refresh.performClick()
        // Checked right after the click, before any wait, so the overlay must show while the reply
        // is pending.
        assertEquals(View.VISIBLE, screen.binding.loadingOverlay.loadingOverlay.visibility)
        phone.wait(4000)
        assertEquals(listOf("10#", "10#"), pump.commandsHeard)
        assertTrue(texts().containsAll(listOf("60%", "Manual")))
        assertEquals(View.GONE, screen.binding.loadingOverlay.loadingOverlay.visibility)

        PumpControllerStandIn.devices.clear() // the pump is out of reach: no reply
        screen.binding.bottomLayout.refresh.performClick()
        // With no reply the wait runs past the screen's time limit, and the timeout toast must
        // appear with the overlay hidden again.
        phone.wait(31000)
        assertEquals(screen.getString(R.string.request_timeout), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.binding.loadingOverlay.loadingOverlay.visibility)
    }

    @Test
    fun pumpOnRunsOrReportsTheFault() {
        start()
        routine.onCv.performClick()
        phone.wait(3000)
        assertEquals("1#", pump.commandsHeard.last())
        assertTrue(!on && off)

        // The pump now will not run: its answer to the next on command is the fault text, and the
        // screen must show Faulty and disable both buttons.
        pump.pumpRunning = false
        pump.fault = "DRY RUN"
        routine.offCv.performClick()
        phone.wait(3000)
        routine.onCv.performClick()
        phone.wait(3000)
        assertEquals("PUMP IN FAULTY STATE", pump.textsSent.last())
        assertTrue("Faulty" in texts())
        assertFalse(on || off)
    }

    @Test
    fun pumpOffStopsTheRunAndResetsTheTimer() {
        pump.pumpRunning = true
        start()
        routine.offCv.performClick()
        phone.wait(3000)
        assertEquals("2#", pump.commandsHeard.last())
        assertFalse(pump.pumpRunning)
        assertTrue(on && !off)
        assertEquals("00 : 00 : 00", routine.timer.text.toString())
    }

    @Test
    fun runtimeTimerCountsAndSurvivesTheSettingsTab() {
        start()
        routine.onCv.performClick()
        phone.wait(1000)
        Thread.sleep(2100) // the runtime is counted on the wall clock
        phone.wait(1000)
        // About 2.1 s of real time has passed since pump on, so at least 2 s must show; the range
        // up to 9 leaves room for slow runs.
        assertTrue(routine.timer.text.toString(), routine.timer.text.matches(Regex("00 : 00 : 0[2-9]")))

        Phone.tap(screen, "Settings")
        phone.wait(500)
        Phone.tap(screen, "Home")
        Thread.sleep(1100)
        phone.wait(1500)
        // 1.1 s more rules out a restart on the tab swap: a fresh count could not reach 3 s yet.
        assertTrue(routine.timer.text.toString(), routine.timer.text.matches(Regex("00 : 00 : 0[3-9]")))
        assertTrue(!on && off)
    }

    @Test
    fun dailyTimerCardShowsPastOngoingAndUpcomingSlots() {
        // The phone's clock set to a time zone where it is about noon, so no slot crosses midnight.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // The offset is 12 minus the UTC hour, folded into -12..+11, so local time is noon plus
        // the current minutes; e.g. UTC 20:xx gives (12 - 20 + 12) % 24 - 12 = -8, GMT-8, and UTC
        // 03:xx gives GMT+9.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format((12 - utcHour + 12) % 24 - 12)))
        // Local HHMM text for n minutes from now; e.g. at 12:07 inMinutes(-40) is 1127.
        fun inMinutes(n: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, n) }
            .let { "%02d%02d".format(it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }
        // Slots start 40 and 5 minutes ago and 30 minutes ahead; the expected colours mark them
        // past, under way and upcoming, in that order.
        pump.timers[0] = PumpControllerStandIn.DailyTimer(inMinutes(-40), 10)
        pump.timers[1] = PumpControllerStandIn.DailyTimer(inMinutes(-5), 30)
        pump.timers[2] = PumpControllerStandIn.DailyTimer(inMinutes(30), 10)
        pump.pumpRunning = true
        start()
        val rows = routine.cardTimer!!.binding.rvTimers
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so every
        // row must be on screen for the !! to hold.
        val colours = (0 until rows.adapter!!.itemCount).map {
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_timer).currentTextColor
        }
        assertEquals(listOf(R.color.light_grey, R.color.green_16, R.color.bluish_gray).map(screen::getColor), colours)

        Phone.tap(screen, "Edit")
        val next = shadowOf(phone.app).nextStartedActivity
        assertEquals(SettingDetailActivity::class.java.name, next.component!!.className)
        assertEquals("SYSTEM", next.getStringExtra(SettingDetailActivity.DESTINATION))
    }

    @Test
    fun deviceNoticesChangeHealthPowerAndTheFaultList() {
        start()
        // The user has read the pump's texts on the phone, then comes back to the dashboard.
        phone.app.contentResolver.update(Telephony.Sms.CONTENT_URI, ContentValues().apply { put("read", 1) }, null, null)
        Phone.tap(screen, "Settings")
        phone.wait(500)
        Phone.tap(screen, "Home")
        phone.wait(3000)
        assertTrue("No fault detected" in texts())

        // A trip is expected to show Faulty and the two-line stop notice and to disable both
        // buttons; clearing it brings back Healthy and pump on.
        pump.tripFault("DRY RUN")
        phone.wait(3000)
        assertTrue("Faulty" in texts())
        assertTrue("PUMP STOPPED\nDRY RUN FAULT" in texts())
        assertFalse(on || off)

        pump.clearFault()
        phone.wait(3000)
        assertTrue("Healthy" in texts() && on)

        pump.powerGone()
        phone.wait(3000)
        assertEquals(R.drawable.ic_txt_off, badge())
        assertFalse(on || off)

        pump.powerRestored()
        phone.wait(3000)
        assertEquals(R.drawable.ic_txt_on, badge())
        assertTrue(on)
    }

    @Test
    fun switchingPumpMakesItCurrentAndAsksItsStatus() {
        val other = PumpControllerStandIn(phone.app, "9123456780")
        other.network = "55%"
        phone.registered(other.ownNumber)
        start()
        // Selecting position 1 must make other the current pump in preferences and send it exactly
        // one 10#, whose reply is shown.
        screen.binding.toolbar.pumpList.setSelection(1)
        phone.wait(4000)
        assertEquals(other.ownNumber, PreferencesHelperImpl(phone.app).getPumpNumber())
        assertEquals(listOf("10#"), other.commandsHeard)
        assertTrue("55%" in texts())
    }

    @Test
    fun homeAndSettingsTabsSwapTheScreens() {
        start()
        Phone.tap(screen, "Settings")
        phone.wait(500)
        assertTrue(tab is SettingsFragment)
        assertEquals(View.GONE, screen.binding.toolbar.root.visibility)
        Phone.tap(screen, "Home")
        phone.wait(500)
        assertTrue(tab is DashboardFragment)
        assertTrue("Healthy" in texts())
    }

    @Test
    fun otherVariantPromptsContinueOpensSystemSettingsSkipCloses() {
        pump.variant = "BCHMC"
        start()
        // This variant is expected to bring up a dialog on opening; continue closes it and opens
        // setting detail.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_continue)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(SettingDetailActivity::class.java.name, shadowOf(phone.app).nextStartedActivity.component!!.className)

        screen.binding.bottomLayout.refresh.performClick()
        phone.wait(4000)
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again.isShowing)
        again.findViewById<View>(R.id.btn_skip)!!.performClick()
        assertFalse(again.isShowing)
        assertNull(shadowOf(phone.app).nextStartedActivity)
    }

    @Test
    fun callIconDialsThePump() {
        start()
        screen.binding.icCall!!.performClick()
        val dial = shadowOf(phone.app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9876543210", dial.dataString)
    }

    @Test
    fun guestPumpShowsDashesAndSendsNothing() {
        start(userType = "Guest")
        phone.wait(4000)
        // Even after the wait no command was heard; the status fields show dashes, and pump on,
        // pump off and refresh are all disabled.
        assertTrue(pump.commandsHeard.isEmpty())
        assertEquals(listOf("-", "-", "-", "-"),
            listOf(routine.healthStatus, routine.modeState, routine.ivrsState, routine.delayTime).map { it.text.toString() })
        assertFalse(on || off || screen.binding.bottomLayout.refresh.isEnabled)
    }

    // Rules and branches the jobs rest on.

    @Test
    fun refusedCallPermissionToastsAndAsksNothingElse() {
        shadowOf(phone.app).denyPermissions(Manifest.permission.CALL_PHONE)
        start()
        screen.binding.icCall!!.performClick()
        // Robolectric records the request instead of showing a prompt, so the test answers it with
        // a denial.
        val request = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(screen.getString(R.string.call_denied), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog()) // not the phone-state dialog
    }

    @Test
    fun onDelayWithoutColonIsReadAsItsNumber() {
        start()
        // The status block is changed to drop the colon and use seconds; the delay field must show
        // the number alone.
        pump.send(pump.statusBlock().replace("ON DELAY: 0 MIN", "ON DELAY 30 SEC"))
        phone.wait(1000)
        assertEquals("30", routine.delayTime.text.toString())
    }
}
