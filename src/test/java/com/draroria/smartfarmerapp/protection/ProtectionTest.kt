/*
 * Drives the Protection Settings screen on Robolectric against a PumpControllerStandIn whose
 * protection array supplies the values the screen shows, and checks which "40#" commands go out,
 * what is displayed and which toast or dialog follows. Each test registers the phone with the pump
 * as one user type, opens the screen from the Settings tab, then acts through real clicks and
 * dropdown picks. The click helpers drain the main looper after each click, so its effects are
 * visible to the next assertion.
 */
package com.draroria.smartfarmerapp.protection

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.start.openFromSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProtectionTest {

    /**
     * JUnit builds a new instance of the class for every test, so each test starts with its own
     * phone and pump.
     */
    private val phone = Phone()
    private val pump = PumpControllerStandIn(phone.app)

    init {
        // The screen is expected to show 1250 as "12.5", and later 1300 as "13", as the first test
        // asserts.
        pump.protection[0] = 1250 // IFL 12.5 A
        pump.protection[1] = 12 // under-voltage trip 60 %
    }

    /** From the app's start: Settings tab, then the Protection Settings row. */
    private fun openProtection(userType: String = "Master"): Activity {
        // Registration comes before opening, so the screen is opened as the given user type for
        // this pump's number.
        phone.registered(pump.ownNumber, userType)
        return phone.openFromSettings("Protection Settings")
    }

    private fun reopen(): Activity {
        // Called after a back press, so the front activity is the one that still holds the
        // Protection Settings row.
        Phone.tap(phone.front(), "Protection Settings")
        phone.wait(3000)
        return phone.front()
    }

    private fun texts(activity: Activity) = Phone.visibleTexts(activity).joinToString("|")

    private fun text(id: Int) = phone.app.getString(id)

    /** Clicks the shown view with [text], or its nearest clickable parent. */
    private fun click(root: View, text: String) {
        fun find(view: View): View? {
            // The search is depth-first and matches only a shown TextView whose whole text equals
            // the target, so the first match in tree order wins.
            if (view is TextView && view.isShown && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        var view = find(root) ?: error("no \"$text\"")
        // The climb is needed when the listener sits on a row container rather than on the text
        // itself. It stops at the top of the tree, where the parent is no longer a View.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        // Draining the main looper runs posted work such as popups and toasts before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the row's dropdown by its shown value and picks [to]. */
    private fun pick(activity: Activity, from: String, to: String) {
        click(activity.window.decorView, from)
        // The dropdown opens in a popup window, not in the activity's view tree, so the option is
        // looked up in the popup's content view.
        click(shadowOf(phone.app).latestPopupWindow.contentView, to)
    }

    /**
     * Keeps only this screen's commands, so exact list comparisons are not disturbed by other
     * traffic the pump hears.
     */
    private fun sent() = pump.commandsHeard.filter { it.startsWith("40#") }

    @Test
    fun openingLoadsTheSettingsThenRefreshAndReopenUseTheCache() {
        val screen = openProtection()
        // Opening sends exactly one read request.
        assertEquals(listOf("40#00#"), sent())
        val shown = texts(screen)
        assertTrue(shown, "IFL (Full Load Current)|12.5|A|Under Voltage Trip Setting|60|% Vrtd" in shown)
        assertTrue(shown, "Mode Selection|Auto|Manual" in shown && "Dry Run Reset Setting|30|Min" in shown)
        // The pump's value changes after the first load, so the refreshed "13" can only come from
        // a second read.
        pump.protection[0] = 1300
        screen.findViewById<View>(R.id.refresh_ll).performClick()
        phone.wait(3000)
        assertEquals(listOf("40#00#", "40#00#"), sent())
        assertTrue("IFL (Full Load Current)|13|A" in texts(screen))
        screen.onBackPressed()
        phone.wait(500)
        // Reopening shows the refreshed value while the command count stays at 2, so the screen is
        // filled without a new read.
        assertTrue("IFL (Full Load Current)|13|A" in texts(reopen()))
        assertEquals(2, sent().size)
    }

    @Test
    fun savingSendsEachChangedRowAndEachIsConfirmed() {
        val screen = openProtection()
        pick(screen, "12.5", "12.51")
        click(screen.window.decorView, "Manual")
        Phone.tap(screen, "Save Details")
        phone.wait(3000)
        // Each changed row is sent on its own, after the initial read. Row 01 carries the IFL pick
        // 12.51 as 1251. Row 16 carries the Manual choice and, as asserted below, lands in
        // protection[15].
        assertEquals(listOf("40#00#", "40#01#1251#", "40#16#0000#"), sent())
        assertTrue(ShadowToast.showedToast(text(R.string.setting_saved_successfully)))
        assertFalse(ShadowToast.showedToast(text(R.string.request_timeout)))
        assertEquals(1251, pump.protection[0])
        assertEquals(0, pump.protection[15])
    }

    @Test
    fun anUnchangedSaveSendsNothingAndAnUnansweredOneTimesOut() {
        val screen = openProtection()
        Phone.tap(screen, "Save Details")
        phone.wait(500)
        assertTrue(ShadowToast.showedToast(text(R.string.no_changes_to_save)))
        assertEquals(listOf("40#00#"), sent())
        // From here no device answers, so the next save can only end in the timeout.
        PumpControllerStandIn.devices.clear() // the pump is out of reach from now on
        pick(screen, "12.5", "12.51")
        Phone.tap(screen, "Save Details")
        phone.wait(500)
        Thread.sleep(30_500) // the app waits 30 s of real time for the reply
        // Lets the app's delayed timeout work run on the main thread, so its toast exists before
        // the assertion.
        phone.wait(500)
        assertTrue(ShadowToast.showedToast(text(R.string.request_timeout)))
    }

    @Test
    fun aUserSeesTheValuesButCannotEdit() {
        val screen = openProtection("User")
        assertTrue("IFL (Full Load Current)|12.5|A" in texts(screen))
        click(screen.window.decorView, "12.5")
        // No popup appears for a User, so the value row cannot be edited.
        assertNull(shadowOf(phone.app).latestPopupWindow)
        Phone.tap(screen, "Save Details")
        phone.wait(500)
        // A User's save shows the not-master dialog, and no write follows the initial read.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.variant_dialog_message)
        assertEquals(text(R.string.not_master_user_dialog_message), message.text.toString())
        assertEquals(listOf("40#00#"), sent())
    }

    @Test
    fun aGuestSeesTheDefaultsAndSendsNothing() {
        val screen = openProtection("Guest")
        // A Guest sees fixed defaults (3 A, 55) instead of the pump's 12.5 and 60. The Save button
        // is disabled and not even the read is sent.
        assertTrue(texts(screen), "IFL (Full Load Current)|3|A|Under Voltage Trip Setting|55" in texts(screen))
        assertFalse(screen.findViewById<View>(R.id.btnSaveDetails).isEnabled)
        assertEquals(emptyList<String>(), sent())
    }

    @Test
    fun aMessageThatAnswersNothingShowsAsItsMappedText() {
        openProtection()
        pump.scheduleStart() // "PUMP STARTED ON SCHEDULE"
        phone.wait(500)
        // A message the pump sends on its own, with no pending request, still surfaces as a toast
        // with its mapped text.
        assertEquals(text(R.string.retentive_success_msg), ShadowToast.getTextOfLatestToast())
    }
}
