/*
 * Tests the Support screen reached from Settings: factory reset, theft reset, the support page
 * link and saving the support document. Each test registers the controller's number with a user
 * type and variant, taps a row, confirms where a question shows, and lets time pass. It then
 * checks the commands the controller heard, the toasts, the saved pump numbers and the activity in
 * front. In the refused cases the rows are hidden, yet the tests still click the hidden buttons by
 * id, so the refusal is checked in the click path and not only in the layout.
 */
package com.draroria.smartfarmerapp.support

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.start.openFromSettings
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.introductionScreen.IntroductionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SupportTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own phone and a controller bound
     * to that phone's app.
     */
    private val phone = Phone()
    private val pump = PumpControllerStandIn(phone.app)

    /** From the app's start as a registered pump owner: Settings tab, then the Support row. */
    private fun openSupport(userType: String = "Master", variant: String = "BCH SMART PRO"): Activity {
        // Registering adds to any pumps already saved, so a test can register another pump before
        // calling this.
        phone.registered(pump.ownNumber, userType, variant)
        return phone.openFromSettings("Support")
    }

    private fun text(id: Int) = phone.app.getString(id)

    /**
     * Clicks btn_yes on the latest dialog; if no dialog has shown, getLatestDialog gives null and
     * the call throws.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()

    @Test
    fun factoryResetRemovesThePumpAndReturnsToTheDashboard() {
        // Saved before the controller's number, so after the reset one pump is left and the app
        // stays on the dashboard instead of restarting as in the next test.
        phone.registered("9123456780")
        Phone.tap(openSupport(), "Factory Reset")
        confirm()
        phone.wait(3000)
        assertTrue("90#" in pump.commandsHeard)
        assertTrue(ShadowToast.showedToast(text(R.string.message_factory_reset_success)))
        assertEquals(listOf("9123456780"), PreferencesHelperImpl(phone.app).getPumpNumberList())
        assertTrue(phone.front() is DashboardActivity)
    }

    @Test
    fun factoryResetOfTheLastPumpRestartsTheApp() {
        Phone.tap(openSupport(), "Factory Reset")
        confirm()
        phone.wait(3000)
        // After the 3000 ms reset wait, a further 2500 ms, the same as a launch, lets the
        // restarted app reach the intro screen.
        phone.wait(2500)
        assertTrue(PreferencesHelperImpl(phone.app).getPumpNumberList().isEmpty())
        assertTrue(phone.front() is IntroductionActivity)
    }

    @Test
    fun factoryResetIsRefusedOnBchmc() {
        val support = openSupport(variant = "BCHMC")
        assertFalse("Factory Reset" in Phone.visibleTexts(support))
        // The row is hidden on BCHMC, but its button still reacts when clicked by id, and the
        // question still shows, so confirm() finds a dialog.
        support.findViewById<View>(R.id.btn_factory_reset).performClick()
        confirm()
        phone.wait(1000)
        assertTrue(ShadowToast.showedToast(text(R.string.message_restricted_user_to_perform_action)))
        // The refusal comes after the question is confirmed, and no reset command is sent.
        assertFalse("90#" in pump.commandsHeard)
    }

    @Test
    fun theftResetUnlocksThePump() {
        Phone.tap(openSupport(), "Theft Reset")
        phone.wait(3000)
        assertTrue("ALLOW#3210#" in pump.commandsHeard)
        assertTrue(ShadowToast.showedToast(text(R.string.theft_reset_success_message)))
    }

    @Test
    fun theftResetIsRefusedToAUser() {
        val support = openSupport(userType = "User")
        assertFalse("Theft Reset" in Phone.visibleTexts(support))
        // Here no question shows before the refusal, so confirm() is not called.
        support.findViewById<View>(R.id.btn_theft_reset).performClick()
        phone.wait(1000)
        assertTrue(ShadowToast.showedToast(text(R.string.message_restricted_user_to_perform_action)))
        assertFalse(pump.commandsHeard.any { it.startsWith("ALLOW#") })
    }

    @Test
    fun supportPageOpensTheSupportAddress() {
        Phone.tap(openSupport(), "Support Documents")
        // Runs the work the tap posted on the main looper, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(phone.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://support.example/", started.dataString)
    }

    @Test
    fun supportDocumentIsSavedToDownloads() {
        val crashes = mutableListOf<Throwable>()
        // Collects uncaught exceptions from the test thread instead of ending the run, so that the
        // empty-list check below can list any throw.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        openSupport().findViewById<View>(R.id.img_download).performClick()
        // The copy runs on Dispatchers.IO, a real thread: give it real time between looper steps,
        // up to 20 s, until its toast shows; then run the looper once more so that a throw at the
        // stream's close, which comes after the toast, reaches the main thread.
        val saved = text(R.string.message_fdf_save)
        val deadline = System.currentTimeMillis() + 20_000
        while (!ShadowToast.showedToast(saved) && System.currentTimeMillis() < deadline) {
            phone.wait(100)
            Thread.sleep(50)
        }
        Thread.sleep(200)
        phone.wait(500)
        assertEquals(emptyList<Throwable>(), crashes)
        // Passes the latest toast as the failure message, so a failure shows which text did
        // appear.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(saved))
        // The shadow resolver records each insert; one must target the Downloads collection with
        // the display name "Support Document.pdf".
        assertTrue(shadowOf(phone.app.contentResolver).insertStatements.any {
            it.uri == MediaStore.Downloads.EXTERNAL_CONTENT_URI &&
                it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) == "Support Document.pdf"
        })
    }
}
