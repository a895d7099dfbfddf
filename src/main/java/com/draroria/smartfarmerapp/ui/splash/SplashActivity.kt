/*
 * Shows a downsampled logo, then after two seconds opens the dashboard if the stored login flag is
 * set, or the introduction screen if not. The delayed routing runnable is posted once in initObj,
 * cancelled in onStop and posted again in onRestart, so leaving the screen during the wait delays
 * navigation instead of letting it run in the background.
 */
package com.draroria.smartfarmerapp.ui.splash

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.databinding.ActivitySplashBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.introductionScreen.IntroductionActivity

class SplashActivity : BaseActivity<ActivitySplashBinding>() {
    private lateinit var preference: PreferencesHelperImpl
    private val splashHandler = Handler(Looper.getMainLooper())
    private lateinit var routeRunnable: Runnable
    override fun getViewBinding(): ActivitySplashBinding =
        ActivitySplashBinding.inflate(layoutInflater)

    override fun initObj() {
        setLogoBitmap()
        preference = PreferencesHelperImpl(this@SplashActivity)
        routeRunnable = Runnable {
            if (preference.isLoggedIn()) {
                // User is logged in -> Go to Dashboard
                val intent = Intent(this, DashboardActivity::class.java)
                // Clearing the task leaves the dashboard as the only activity, so pressing back
                // cannot return to the splash.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            } else {
                // User not logged in -> Go to Introduction first
                startActivity(Intent(this, IntroductionActivity::class.java))
                finish()
            }
        }
        splashHandler.postDelayed(routeRunnable, 2000)
    }

    override fun onStop() {
        super.onStop()
        // Passing null removes every pending callback on this handler, including the routing
        // runnable.
        splashHandler.removeCallbacksAndMessages(null)
    }

    override fun onRestart() {
        super.onRestart()
        // The full two-second wait starts again here, rather than only the time that was left.
        splashHandler.postDelayed(routeRunnable, 2000)
    }

    private fun setLogoBitmap() {
        try {
            val options = BitmapFactory.Options().apply {
                // A sample size of 2 halves the width and height, so an 800x800 logo decodes as
                // 400x400.
                inSampleSize = 2
                inJustDecodeBounds = false
            }
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_logo, options)
            binding.logo.setImageBitmap(bitmap)
        } catch (e: Exception) {
            // The logo is left unset if decoding fails
        }
    }
}
