/*
 * Stores the application context in a companion field during onCreate and registers activity
 * callbacks once, of which only the resume callback acts, keeping the simple class name of the
 * activity last resumed.
 */
package com.draroria.smartfarmerapp.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

class SmartFarmerApplication : Application() {

    /**
     * Written only on resume and never cleared, so it still names the last resumed activity after
     * that one pauses or is destroyed; null until the first resume.
     */
    private var currentActivityName: String? = null

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                currentActivityName = activity.javaClass.simpleName
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** Simple class name of the activity in front, e.g. "DashboardActivity". */
    fun getCurrentActivityName(): String? = currentActivityName

    companion object {
        lateinit var appContext: Context
    }
}
