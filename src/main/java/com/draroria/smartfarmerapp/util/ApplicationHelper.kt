/*
 * Restarts the app by launching its own launch intent in a fresh task and finishing the calling
 * activity. Any exception is logged instead of thrown.
 */
package com.draroria.smartfarmerapp.util

import android.app.Activity
import android.content.Intent
import android.util.Log

object ApplicationHelper {

    fun reStartApp(activity: Activity) {
        try {
            val intent = activity.packageManager
                .getLaunchIntentForPackage(activity.packageName)

            // CLEAR_TASK together with NEW_TASK removes the existing task's activities before the
            // launch activity starts.
            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            activity.finish()
        } catch (e: Exception) {
            Log.e("Support_Fragment", "Error while restart the app: ${e.message}")
        }
    }
}
