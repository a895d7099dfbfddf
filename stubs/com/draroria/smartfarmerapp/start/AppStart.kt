/*
 * The app's start (not a test): runs the app in Robolectric as a phone does, from the manifest's
 * launcher intent, with the pump controller stand-in attached, lets the splash's 2 s pass and prints
 * the activity that then shows and its visible texts. Run it with the README's start command.
 *   -Dpump=9876543210   the pump controller's number
 *   -Dregistered=true   start as a registered Master of that pump (default: a fresh install)
 *   -Dsims=2            the SIMs in the phone
 *   -Dtap="Get Started" then tap the control showing that text, and print the next screen
 */
package com.draroria.smartfarmerapp.start

import android.app.Activity
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val number = System.getProperty("pump") ?: "9876543210"
        val phone = Phone(sims = System.getProperty("sims")?.toIntOrNull() ?: 1)
        PumpControllerStandIn(phone.app, number)
        if (System.getProperty("registered") == "true") phone.registered(number)
        phone.launch()
        phone.wait(2500)
        show(phone.front())
        System.getProperty("tap")?.takeIf { it.isNotEmpty() }?.let {
            Phone.tap(phone.front(), it)
            phone.wait(1000)
            show(phone.front())
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        Phone.visibleTexts(activity).forEach { println("   $it") }
    }
}
