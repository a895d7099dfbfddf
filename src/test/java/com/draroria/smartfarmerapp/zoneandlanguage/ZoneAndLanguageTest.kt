/*
 * Tests Settings > Zone & Language, a two-step screen: a zone chosen by radio button, then a
 * LanguageChangeFragment in stepContainer listing that zone's languages. Next saves the zone in
 * preferences. On Submit, a Master's choice is sent to the controller and saved, a User's is saved
 * without any command, and both land on the dashboard. checkedLanguages reads the checked radio
 * buttons of the shown list rows.
 */
package com.draroria.smartfarmerapp.zoneandlanguage

import android.app.Activity
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.start.Phone
import com.draroria.smartfarmerapp.start.openFromSettings
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.zoneandlanguage.view.LanguageChangeFragment
import com.draroria.smartfarmerapp.ui.zoneandlanguage.view.ZoneAndLangActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ZoneAndLanguageTest {

    private val phone = Phone()
    private val pump = PumpControllerStandIn(phone.app)
    /**
     * Reads and writes the same preferences the app uses, so values set here before opening are
     * what the screen starts from.
     */
    private val preference = PreferencesHelperImpl(phone.app)

    /** From the app's start to Settings > Zone & Language. */
    private fun openZoneAndLanguage(): Activity {
        // Fails at once if the row opened some other activity.
        return phone.openFromSettings("Zone & Language").also { assertTrue(it is ZoneAndLangActivity) }
    }

    private fun languageStep(activity: Activity) = (activity as AppCompatActivity).supportFragmentManager
        .findFragmentById(R.id.stepContainer) as LanguageChangeFragment

    private fun checkedLanguages(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_languages)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<RadioButton>(R.id.radioButton_language) }
            .filter { it.isChecked }.map { it.text.toString() }
    }

    @Test
    fun changeZoneSavesItAndListsItsLanguages() {
        phone.registered(pump.ownNumber)
        preference.saveSelectedZone("EAST")
        val screen = openZoneAndLanguage()
        // The saved "EAST" preselects radio_east.
        assertEquals(R.id.radio_east, screen.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)
        screen.findViewById<RadioButton>(R.id.radio_south).performClick()
        Phone.tap(screen, "Next")
        phone.wait(500)
        assertEquals("SOUTH", preference.getSelectedZone())
        val texts = Phone.visibleTexts(screen)
        // SOUTH lists these five languages and not Odia.
        assertTrue(texts.containsAll(listOf("English", "Hindi", "Kannada", "Telugu", "Tamil")))
        assertFalse("Odia" in texts)
    }

    @Test
    fun masterChangesLanguageSendsItAndRestartsInIt() {
        phone.registered(pump.ownNumber)
        val screen = openZoneAndLanguage()
        Phone.tap(screen, "Next")
        phone.wait(500)
        // In this setup English starts checked.
        assertEquals(listOf("English"), checkedLanguages(screen))
        Phone.tap(screen, "Tamil")
        Phone.tap(screen, "Submit")
        // While it waits, the screen has disabled the step's controls.
        assertFalse(languageStep(screen).binding.layoutBottombar.layoutnext.isEnabled)
        phone.wait(5000)
        // Choosing Tamil as Master sends "11#5#" and saves "ta".
        assertTrue("11#5#" in pump.commandsHeard)
        assertEquals("ta", preference.getLanguage())
        // The screen finishes and a new dashboard starts, with "ta" as both the default Locale and
        // the resources' first locale.
        assertTrue(screen.isFinishing)
        val restarted = phone.front()
        assertTrue(restarted is DashboardActivity)
        assertEquals("ta", Locale.getDefault().language)
        assertEquals("ta", restarted.resources.configuration.locales[0].language)
    }

    @Test
    fun userChangeSavesWithoutSmsAndNoneChosenAsksForOne() {
        phone.registered(pump.ownNumber, userType = "User")
        preference.setLanguage("mr") // not a SOUTH language: none shows chosen
        val screen = openZoneAndLanguage()
        Phone.tap(screen, "Next")
        phone.wait(500)
        assertEquals(emptyList<String>(), checkedLanguages(screen))
        val submit = languageStep(screen).binding.layoutBottombar.layoutnext
        // With none chosen, submit is disabled, yet a click still reaches the code and toasts
        // select_language.
        assertFalse(submit.isEnabled)
        submit.performClick()
        assertEquals(phone.app.getString(R.string.select_language), ShadowToast.getTextOfLatestToast())
        Phone.tap(screen, "Telugu")
        Phone.tap(screen, "Submit")
        phone.wait(5000)
        assertEquals("te", preference.getLanguage())
        // A User's change sends no "11#" command, yet still saves the language and returns to the
        // dashboard.
        assertTrue(pump.commandsHeard.none { it.startsWith("11#") })
        assertTrue(phone.front() is DashboardActivity)
    }
}
