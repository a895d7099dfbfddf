/*
 * Checks where the app lands at launch with a Robolectric Phone. With nothing registered, the
 * intro screen shows its "Get Started" text; with the controller's own number registered, the
 * dashboard shows and the controller has heard exactly one command, "10#".
 */
package com.draroria.smartfarmerapp.start

import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.introductionScreen.IntroductionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun freshInstallShowsTheIntro() {
        val phone = Phone()
        phone.launch()
        // 2500 ms is the start delay the other tests also wait after launch before reading the
        // front activity.
        phone.wait(2500)
        assertTrue(phone.front() is IntroductionActivity)
        assertTrue("Get Started" in Phone.visibleTexts(phone.front()))
    }

    @Test
    fun registeredMasterStartsOnTheDashboardWithTheStatus() {
        val phone = Phone()
        val pump = PumpControllerStandIn(phone.app)
        phone.registered(pump.ownNumber)
        phone.launch()
        phone.wait(2500)
        assertTrue(phone.front() is DashboardActivity)
        // commandsHeard holds every command the controller got, in order, so equality with a
        // one-item list also proves nothing else went out at start.
        assertEquals(listOf("10#"), pump.commandsHeard)
    }
}
