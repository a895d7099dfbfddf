/*
 * Walks the three-step registration wizard (pump details, zone, language) and the SMS handling
 * behind it on Robolectric. wizard() launches the app and taps Get Started; pumpDetails fills step
 * one through the custom spinners' popup lists and the number field; zone() checks a zone and
 * moves on. Tests chain these helpers in the wizard's order. Where a PumpControllerStandIn exists,
 * its commandsHeard list is compared with the exact commands expected. Without one, a Master's
 * confirmation goes unanswered, and tests read the sent SMS from the SmsManager shadow instead. A
 * local contacts provider and an SMS_PROCESSED receiver cover the contact picker and the inbound
 * filter.
 */
package com.draroria.smartfarmerapp.register

import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.telephony.SmsManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.draroria.android.template.ui.mainScreen.view.RegistrationActivity
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.CustomSpinner
import com.draroria.smartfarmerapp.common.PhoneNumberPickerEditText
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.register.viewModel.SignupViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    /**
     * Resolves strings through the test application, so this helper needs no Phone instance.
     */
    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** From the app's start to the wizard's first step. */
    private fun wizard(phone: Phone): Activity {
        phone.launch()
        phone.wait(2500)
        Phone.tap(phone.front(), "Get Started")
        phone.wait(500)
        return phone.front()
    }

    private fun choose(screen: Activity, spinner: Int, item: String) {
        screen.findViewById<CustomSpinner>(spinner).performClick()
        // The spinner's choices appear in a popup whose content is a ListView. The row is found by
        // comparing each adapter item with the wanted text, and that row's view is clicked. If the
        // item is missing, first() throws.
        val list = shadowOf(screen.application).latestPopupWindow.contentView as ListView
        list.adapter.getView((0 until list.adapter.count).first { list.adapter.getItem(it) == item }, null, list).performClick()
    }

    private fun number(screen: Activity) = screen.findViewById<PhoneNumberPickerEditText>(R.id.phonePickerEditText)

    /** Step 1: type (and variant) and number, then Submit. */
    private fun pumpDetails(phone: Phone, screen: Activity, number: String, type: String, variant: String? = null) {
        choose(screen, R.id.usertypespn, type)
        // The variant spinner is touched only when a variant is given; the User and Guest paths
        // skip it.
        variant?.let { choose(screen, R.id.varianttypespn, it) }
        number(screen).setText(number)
        Phone.tap(screen, "Submit")
        phone.wait(500)
    }

    private fun zone(phone: Phone, screen: Activity, radio: Int) {
        screen.findViewById<RadioButton>(radio).performClick()
        Phone.tap(screen, "Next")
        phone.wait(300)
    }

    @Test
    fun getStartedOpensStepOneOfThree() {
        val screen = wizard(Phone())
        assertTrue(screen is RegistrationActivity)
        assertEquals(listOf("Pump Details", "Zone", "Language", "Pump Number*"), Phone.visibleTexts(screen).take(4))
        // The current step's icon is fully opaque and the two later steps are at half alpha.
        val alphas = listOf(R.id.step_1, R.id.step_2, R.id.step_3).map { screen.findViewById<View>(it).findViewById<View>(R.id.stepIcon).alpha }
        assertEquals(listOf(1f, 0.5f, 0.5f), alphas)
    }

    @Test
    fun masterRegistersWithThePumpAndMovesToZone() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        val screen = wizard(phone)
        pumpDetails(phone, screen, pump.ownNumber, "Master", "BCH SMART PRO")
        // A Master submit with a reachable pump sends a single MASTRCONF# and goes straight on to
        // the zone step.
        assertEquals(listOf("MASTRCONF#"), pump.commandsHeard)
        assertEquals(text(R.string.MASTER_REG_SUCCESS), ShadowToast.getTextOfLatestToast())
        assertTrue("South" in Phone.visibleTexts(screen))
    }

    @Test
    fun masterWithoutReplyTimesOutAndAfterThreeTriesOffersRetry() {
        val phone = Phone()
        val screen = wizard(phone)
        // No pump holds this number, so the confirmation is never answered.
        pumpDetails(phone, screen, "9123456789", "Master")
        assertTrue("Please wait…" in Phone.visibleTexts(screen))
        // After this wait the timeout toast has appeared and Submit is enabled again for another
        // try.
        phone.wait(45000)
        assertEquals(text(R.string.timeout), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.findViewById<View>(R.id.submitButton).isEnabled)
        // Two more unanswered tries make three in all, and after the third a dialog offers a
        // retry.
        repeat(2) { Phone.tap(screen, "Submit"); phone.wait(45500) }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The retry resends MASTRCONF#. No pump exists to record it, so the SMS is read from the
        // default SmsManager's shadow.
        assertEquals("MASTRCONF#", shadowOf(SmsManager.getDefault()).lastSentTextMessageParams.text)
        // Continue anyway goes on to the zone step with the form's values, as a reply would.
        phone.wait(45500)
        // The retried send is left to time out, then two more tries bring the dialog back. This
        // time its negative button is used.
        repeat(2) { Phone.tap(screen, "Submit"); phone.wait(45500) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        phone.wait(300)
        assertTrue("South" in Phone.visibleTexts(screen))
        // ViewModelProvider on the same activity returns the ViewModel the screen already holds,
        // so this reads the number the form kept.
        assertEquals("9123456789", ViewModelProvider(screen as ComponentActivity)[SignupViewModel::class.java].pump_number.value)
    }

    @Test
    fun userOrGuestMovesOnWithoutSmsAndAnInvalidNumberStays() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        val screen = wizard(phone)
        val error = screen.findViewById<TextView>(R.id.phoneErrorTextView)
        choose(screen, R.id.usertypespn, "Guest")
        // Each case keeps Submit disabled: an empty field shows no error, five digits give
        // phone_valid_msg, and a ten-digit number beginning with 5 gives valid_phone_error.
        for ((typed, message) in listOf("" to null, "12345" to R.string.phone_valid_msg, "5876543210" to R.string.valid_phone_error)) {
            number(screen).setText(typed)
            assertFalse(screen.findViewById<View>(R.id.submitButton).isEnabled)
            // A hidden error view counts as no message, which is what the empty-field case
            // expects.
            assertEquals(message?.let { text(it) }, error.text.toString().takeIf { error.isShown })
        }
        // A User with a valid number reaches the zone step without any SMS reaching the pump.
        pumpDetails(phone, screen, pump.ownNumber, "User")
        assertTrue("South" in Phone.visibleTexts(screen))
        assertEquals(emptyList<String>(), pump.commandsHeard)
    }

    @Test
    fun zoneIsSavedOnceCheckedAndBackReturnsToPumpDetails() {
        val phone = Phone()
        val screen = wizard(phone)
        pumpDetails(phone, screen, "9876543210", "User")
        // Next stays disabled until a zone is checked.
        assertFalse(screen.findViewById<View>(R.id.layoutnext).isEnabled)
        zone(phone, screen, R.id.radio_east)
        // After a zone is checked and Next is pressed, the zone is stored in preferences as
        // "EAST".
        assertEquals("EAST", PreferencesHelperImpl(phone.app).getSelectedZone())
        // One Back leaves the language step for the zone step, and the second returns to pump
        // details.
        repeat(2) { Phone.tap(screen, "Back"); phone.wait(300) }
        assertTrue("Pump Number*" in Phone.visibleTexts(screen))
    }

    @Test
    fun languageFollowsZoneAndSubmitSavesThePumpAndOpensTheDashboard() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        val screen = wizard(phone)
        pumpDetails(phone, screen, pump.ownNumber, "Master", "BCH SMART PRO")
        zone(phone, screen, R.id.radio_south)
        // The first three visible texts are the step labels, so the South zone's language list
        // begins at index 3.
        assertEquals(listOf("English", "Hindi", "Kannada", "Telugu", "Tamil"), Phone.visibleTexts(screen).drop(3).take(5))
        Phone.tap(screen, "Submit")
        // Submitting with no language checked only shows this toast and stays on the step.
        assertEquals(text(R.string.select_language), ShadowToast.getTextOfLatestToast())
        Phone.tap(screen, "Telugu")
        phone.wait(100)
        val rows = screen.findViewById<ViewGroup>(R.id.recyclerView_languages)
        // Telugu is the fourth row, at index 3, and its radio button follows the tap.
        assertTrue(rows.getChildAt(3).findViewById<RadioButton>(R.id.radioButton_language).isChecked)
        Phone.tap(screen, "Submit")
        phone.wait(4000)
        assertTrue(phone.front() is DashboardActivity)
        // Finishing the wizard sends two more commands after the confirmation, in this order.
        assertEquals(listOf("MASTRCONF#", "11#4#", "10#"), pump.commandsHeard)
        val preference = PreferencesHelperImpl(phone.app)
        val saved = preference.getPumpInfoList().single()
        // A single pump entry is saved with the chosen type and variant, and Telugu is stored as
        // "te".
        assertEquals(listOf(pump.ownNumber, "Master", "BCH SMART PRO", "te"), listOf(saved.number, saved.userType, saved.variant, preference.getLanguage()))
    }

    @Test
    fun twoSimPhoneAsksForTheSimAndSendsThroughIt() {
        // With two SIMs, the first send is held until the user picks a SIM in the chooser dialog.
        val phone = Phone(sims = 2)
        val screen = wizard(phone)
        number(screen).setText("9876543210")
        Phone.tap(screen, "Submit")
        phone.wait(300)
        val chooser = ShadowDialog.getLatestDialog()
        assertEquals(listOf("SIM1", "SIM2"), listOf(R.id.sim1_txv, R.id.sim2_txv).map { chooser.findViewById<TextView>(it).text.toString() })
        chooser.findViewById<View>(R.id.layout_sim2).performClick()
        chooser.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(2, PreferencesHelperImpl(phone.app).getSelectedSim())
        // The chosen SIM is stored as 2, and the confirmation goes out through the SmsManager for
        // subscription 2.
        assertEquals("MASTRCONF#", shadowOf(SmsManager.getSmsManagerForSubscriptionId(2)).lastSentTextMessageParams.text)
    }

    /** The phone's contacts, as the picker hands one back. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("display_name", "data1")).apply { addRow(arrayOf("Farm Pump", "+91 98765-43210")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun pickedContactFillsThePumpNumber() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        // Registering under the contacts authority makes the picker's result Uri resolve to this
        // provider.
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        val screen = wizard(phone)
        val field = number(screen)
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the right icon. x
        // is the centre of that icon inside the right padding.
        val x = (field.width - field.paddingRight - field.compoundDrawables[2].intrinsicWidth / 2).toFloat()
        // A down then an up at the same point act as a tap on the icon, which starts the contact
        // pick.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, field.height / 2f, 0))
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/7")))
        // The field holds the contact's name and number on two lines. The pump still hears
        // MASTRCONF#, so Submit uses the number taken from this text.
        assertEquals("Farm Pump\n+91 98765-43210", field.text.toString())
        Phone.tap(screen, "Submit")
        phone.wait(500)
        assertEquals(listOf("MASTRCONF#"), pump.commandsHeard)
    }

    @Test
    fun receiverPassesOnOnlyThePumpsSms() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        // A second controller with a different number, whose messages should not be passed on.
        val stranger = PumpControllerStandIn(phone.app, "9123456789")
        phone.registered(pump.ownNumber)
        phone.launch()
        phone.wait(2500)
        val passed = mutableListOf<String>()
        phone.app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { passed += intent.getStringExtra("processed_sms")!!.lines()[1] }
        }, IntentFilter("SMS_PROCESSED"), Context.RECEIVER_NOT_EXPORTED)
        stranger.send("POWER GONE")
        pump.send("POWER GONE")
        PreferencesHelperImpl(phone.app).setSenderPumpNumber("+91" + pump.ownNumber, true)
        pump.send("POWER RESTORED")
        phone.wait(200)
        // Only the registered pump's two messages were passed on. The stranger's message was
        // dropped, and setting the sender number did not change the result.
        assertEquals(listOf("From: +919876543210", "From: +919876543210"), passed)
    }
}
