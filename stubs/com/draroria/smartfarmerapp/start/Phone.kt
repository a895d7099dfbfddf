/*
 * The host's part, done as a phone does it (not a test): the SIMs, the granted permissions, the SMS
 * inbox, the launcher, and what the screen shows. Robolectric is the app's host here; a started
 * activity is brought up the way the system would bring it up.
 */
package com.draroria.smartfarmerapp.start

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Telephony
import android.telephony.SubscriptionManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.setting.protection.ProtectionRefreshCache
import com.draroria.smartfarmerapp.ui.setting.protection.repository.ProtectionSettingsRepository
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import com.draroria.smartfarmerapp.standin.PumpControllerStandIn
import com.draroria.smartfarmerapp.standin.SmsInboxProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import java.time.Duration

class Phone(sims: Int = 1) {

    val app: Application = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        shadowOf(app).grantPermissions(
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
            Manifest.permission.BROADCAST_SMS
        )
        val subscriptions = (1..sims).map {
            SubscriptionInfoBuilder.newBuilder().setId(it).setSimSlotIndex(it - 1)
                .setDisplayName("SIM$it").setCarrierName("Carrier $it").buildSubscriptionInfo()
        }
        shadowOf(app.getSystemService(SubscriptionManager::class.java))
            .setActiveSubscriptionInfos(*subscriptions.toTypedArray())
        // As on a phone with a SIM in: the first SIM is the default subscription (and for SMS).
        ShadowSubscriptionManager.setDefaultSubscriptionId(1)
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1)
        Robolectric.setupContentProvider(SmsInboxProvider::class.java, Telephony.Sms.CONTENT_URI.authority)
        PumpControllerStandIn.devices.clear()
        PumpControllerStandIn.deliverSent() // a text left from an earlier run reaches no one
        // A new process has no AndroidViewModelFactory yet; Robolectric keeps the last test's one,
        // whose Application (and so its preferences) is stale (robolectric issue #6251).
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java
            .getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Nor does it hold the app's in-memory caches of the last run.
        SystemSettingCache.clearCache()
        SystemSettingCache.clearPumpTimerState()
        ProtectionRefreshCache.clear()
        ProtectionSettingsRepository.clearSettings()
    }

    /** Saves a registered pump as the registration wizard does at its end. */
    fun registered(number: String, userType: String = "Master", variant: String = "BCH SMART PRO") {
        val preference = PreferencesHelperImpl(app)
        preference.setPumpNumberAndName(number, "Pump 1", userType, variant, true)
        preference.setCurrentPumpNumber(number, true)
        preference.setSenderPumpNumber(number, true)
        preference.saveSelectedZone("SOUTH")
        preference.setLanguage("en")
        preference.setIsLoggedIn(true)
    }

    /** Opens the app from the launcher, as the home screen does. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return open(intent)
    }

    /** Brings up the activity that [intent] names. */
    fun open(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    /** Lets [millis] pass (the stand-ins answering), then brings up each activity that was started. */
    fun wait(millis: Long): Activity? {
        PumpControllerStandIn.runFor(millis)
        var next = shadowOf(app).nextStartedActivity
        var shown: Activity? = null
        while (next != null) {
            if (next.component != null && next.component!!.packageName == app.packageName) {
                shown = open(next)
                PumpControllerStandIn.runFor(OPENING_MILLIS)
            }
            next = shadowOf(app).nextStartedActivity
        }
        return shown
    }

    /** The activity in front: the last one brought up that is still alive. */
    fun front(): Activity = controllers.map { it.get() }.last { !it.isFinishing && !it.isDestroyed }

    companion object {
        /** Time that a newly opened screen gets for its first exchange with the pump. */
        const val OPENING_MILLIS = 3000L

        /** The texts that [activity] shows, top to bottom. */
        fun visibleTexts(activity: Activity): List<String> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
            val texts = mutableListOf<String>()
            fun walk(view: View) {
                if (!view.isShown) return
                if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().trim()
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return texts
        }

        /** Taps the first shown view whose text is [text], or whose child shows it. */
        fun tap(activity: Activity, text: String) {
            fun find(view: View): View? {
                if (!view.isShown) return null
                if (view is TextView && view.text.toString().trim() == text) return view
                if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
                return null
            }
            var view = find(activity.window.decorView) ?: error("no \"$text\" on ${activity.javaClass.simpleName}")
            while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
            view.performClick()
        }
    }
}
