/*
 * Runs a two-step setup screen, with zone at step 0 and language at step 1, by swapping a fragment
 * into stepContainer and restyling the step icons and labels each time the current step changes.
 * It also owns a loading overlay used while an SMS is awaited. showLoading starts a frame
 * animation, a percentage driven by elapsed time and a 30-second timeout, and hideLoading stops
 * all three. When the timeout fires, the SMS attempt count, which callers raise through
 * incrementSmsAttempt, decides between a toast with the onTimeout callback or a blocking dialog.
 * SMS permissions are requested at start-up, and the result is only logged.
 */
package com.draroria.smartfarmerapp.ui.zoneandlanguage.view

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.draroria.android.template.ui.mainScreen.view.LoadingStateFragment
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.databinding.ActivityZoneLngBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewModelFactory
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

class ZoneAndLangActivity : BaseActivity<ActivityZoneLngBinding>() {

    /**
     * Step indices run 0 to totalSteps - 1 (0..1), one per fragment and step icon.
     */
    private val totalSteps = 2
    /**
     * Changed only by nextStep, previousStep and goToStep, and each of them then redraws the
     * indicator and loads the matching fragment, so the icons and the fragment stay in step.
     */
    private var currentStep = 0

    private lateinit var viewModel: DashboardViewmodel
    private lateinit var preference: PreferencesHelperImpl
    /**
     * Holds two icons, taken from the children at positions 0 and 2 of stepIndicator, so list
     * index i is the icon for step i.
     */
    private lateinit var steps: List<ImageView>
    /**
     * These three defaults are captured in initObj, before any step styling runs, so that
     * returning to step 0 can restore the second label and line1.
     */
    private var step2DefaultColors: ColorStateList? = null
    private var step2DefaultTypeface: Typeface? = null
    private var line1DefaultBackground: Drawable? = null

    // Loading indicator
    private var animation: AnimationDrawable? = null

    // SMS Permission and attempt tracking
    private val SMS_PERMISSION_REQUEST_CODE = 101
    /**
     * Compared with >=, so with 3 the timeout dialog appears only once incrementSmsAttempt has
     * been called at least three times since the last reset.
     */
    private val MAX_SMS_ATTEMPTS = 3
    private var smsAttemptCount = 0
    /**
     * Both the progress runnable and the timeout runnable check this flag, so setting it false in
     * hideLoading turns any already-posted callback into a no-op.
     */
    private var isWaitingForSms = false
    /**
     * Replaced on every showLoading that has permissions and never cleared by hideLoading, so a
     * later timeout or dialog calls the most recently supplied callbacks.
     */
    private var onTimeoutCallback: (() -> Unit)? = null
    private var onMaxAttemptsCallback: (() -> Unit)? = null

    // Handler for loading timeout
    private var loadingTimeoutHandler: Handler? = null
    private var loadingTimeoutRunnable: Runnable? = null

    // Progress animation
    private var progressHandler: Handler? = null
    private var progressRunnable: Runnable? = null
    private val PROGRESS_UPDATE_INTERVAL = 100L // 100ms
    private val PROGRESS_INCREMENT = 1 // 1%
    private var currentProgress = 0
    private var startTime = 0L

    override fun getViewBinding(): ActivityZoneLngBinding {
        return ActivityZoneLngBinding.inflate(layoutInflater)
    }

    override fun initObj() {
        preference = PreferencesHelperImpl(this)
        val viewModelFactory = DashboardViewModelFactory(preference)
        // The factory passes the preferences helper into the view model, and the provider scopes
        // that view model to this activity.
        viewModel = ViewModelProvider(this, viewModelFactory).get(DashboardViewmodel::class.java)

        // Initialize step indicators
        val stepIndicator: LinearLayout = binding.stepIndicator
        // requestSmsPermissions asks for both SMS permissions whenever RECEIVE_SMS is missing,
        // while checkSmsPermissions below asks only for the ones not yet granted.
        requestSmsPermissions()

        steps = listOf(
            (stepIndicator.getChildAt(0) as LinearLayout).findViewById<ImageView>(R.id.stepIcon),
            (stepIndicator.getChildAt(2) as LinearLayout).findViewById<ImageView>(R.id.stepIcon)
        )

        checkSmsPermissions()

        // Posting runs this after initObj returns, so the default label colours, typeface and
        // line1 background captured further down already exist when step 0 tries to restore them.
        binding.root.post {
            updateStepIndicator()
            loadFragment(currentStep)
        }

        // Set up step labels
        binding.step1.details.text = resources.getString(R.string.zone)
        binding.step2.details.text = resources.getString(R.string.language)
        step2DefaultColors = binding.step2.details.textColors
        step2DefaultTypeface = binding.step2.details.typeface
        line1DefaultBackground = binding.line1.background

        // Initialize loading view
        setupLoadingView()
    }

    /**
     * Calling hideLoading here shows 100%, enables the layout and queues the overlay to go GONE
     * after 300 ms, so the screen starts with no overlay.
     */
    private fun setupLoadingView() {
        // Make sure loading overlay is initially hidden
        hideLoading()
    }

    /**
     * When hasPermissions is false, the overlay is hidden and the layout enabled at once; the
     * waiting flag, the callbacks and the timers are left untouched.
     */
    fun showLoading(hasPermissions: Boolean = true, onTimeout: (() -> Unit)? = null, onMaxAttempts: (() -> Unit)? = null) {
        if (hasPermissions){
            isWaitingForSms = true
            onTimeoutCallback = onTimeout
            onMaxAttemptsCallback = onMaxAttempts

            // Show loading UI
            binding.loadingOverlay.loadingOverlay.visibility = View.VISIBLE

            // Start frame animation
            animation = binding.loadingOverlay.loaderImage.drawable as AnimationDrawable
            animation?.start()

            // Reset and start progress
            currentProgress = 0
            // The text is set to 0% here because the first progress tick runs only after this
            // method returns.
            binding.loadingOverlay.percentage.text = "0%"
            startProgressAnimation()

            // Disable layout interaction
            setLayoutEnabled(false)

            // Start loading timeout
            startLoadingTimeout()

            Log.d("REGISTRATION_ACTIVITY", "Loading screen shown - waiting for SMS")
        }else {
            binding.loadingOverlay.loadingOverlay.visibility = View.GONE
            setLayoutEnabled(true)
        }
    }

    /**
     * The flag is cleared first, so progress or timeout runnables still in the queue return
     * without acting.
     */
    fun hideLoading() {
        isWaitingForSms = false

        // Stop animation
        animation?.stop()

        // Stop progress
        stopProgressAnimation()

        // Update progress to 100% before hiding
        binding.loadingOverlay.percentage.text = "100%"

        // Hide UI after a brief delay to show 100%
        Handler(Looper.getMainLooper()).postDelayed({
            // The 300 ms delay keeps the 100% text visible briefly before the overlay disappears.
            binding.loadingOverlay.loadingOverlay.visibility = View.GONE
        }, 300)

        // Enable layout interaction
        setLayoutEnabled(true)

        // Cancel timeout
        cancelLoadingTimeout()

        // Re-enable layout interaction
        setLayoutEnabled(true)

        Log.d("REGISTRATION_ACTIVITY", "Loading screen hidden")
    }

    /**
     * Progress is computed from wall-clock time, not by adding fixed steps. For example, 15000 ms
     * elapsed gives 15000/30000*100 = 50%, and 29000 ms gives 96, which is capped to 95. Each tick
     * reposts itself every 100 ms until the flag is cleared or currentProgress reaches 100.
     */
    private fun startProgressAnimation() {
        stopProgressAnimation()

        progressHandler = Handler(Looper.getMainLooper())
        progressRunnable = object : Runnable {
            override fun run() {
                // currentProgress can reach 100 only through setLoadingProgress, since ticks cap
                // it at 95.
                if (!isWaitingForSms || currentProgress >= 100) return

                // Calculate progress based on time elapsed (0 to 100 over 30 seconds)
                val elapsed = System.currentTimeMillis() - startTime
                val progress = ((elapsed.toFloat() / 30000f) * 100).toInt() // 30 seconds max

                // Cap at 95% until actual completion
                currentProgress = minOf(progress, 95)

                binding.loadingOverlay.percentage.text = "$currentProgress%"

                // Schedule next update
                progressHandler?.postDelayed(this, PROGRESS_UPDATE_INTERVAL)
                Log.d("REGISTRATION_ACTIVITY", "Progress updated: $currentProgress%")
            }
        }

        // startTime is set before the runnable is posted; the post runs it later on the main
        // looper, so the first elapsed value is near 0.
        startTime = System.currentTimeMillis()
        progressHandler?.post(progressRunnable!!)

        Log.d("REGISTRATION_ACTIVITY", "Progress animation started")
    }

    /**
     * Nulling both fields lets startProgressAnimation call this unconditionally; a second call
     * finds nothing to remove.
     */
    private fun stopProgressAnimation() {
        progressRunnable?.let {
            progressHandler?.removeCallbacks(it)
            Log.d("REGISTRATION_ACTIVITY", "Progress animation stopped")
        }
        progressHandler = null
        progressRunnable = null
    }

    /**
     * The 30000 ms delay matches the 30-second scale of the progress bar, so a timeout arrives
     * once the display has sat at 95% for a few seconds.
     */
    private fun startLoadingTimeout() {
        // Cancel any existing timeout
        cancelLoadingTimeout()

        loadingTimeoutHandler = Handler(Looper.getMainLooper())
        loadingTimeoutRunnable = Runnable {
            // Rechecked because hideLoading may have run before this callback.
            if (isWaitingForSms) {
                Log.d("REGISTRATION_ACTIVITY", "Loading timeout reached - hiding loader")

                // Hide loading on timeout
                hideLoading()

                // Handle timeout
                handleLoadingTimeout()
            }
        }

        loadingTimeoutHandler?.postDelayed(loadingTimeoutRunnable!!, 30000) // 30 seconds

        Log.d("REGISTRATION_ACTIVITY", "Loading timeout started - will timeout in 30000ms")
    }

    /**
     * The count decides the branch. With a count of 2, the user gets a toast and onTimeoutCallback
     * runs. With a count of 3 or more, the user gets the dialog, and the callback runs only from
     * its positive button.
     */
    private fun handleLoadingTimeout() {
        Log.d("REGISTRATION_ACTIVITY", "Loading timeout - Current attempt: $smsAttemptCount, Max attempts: $MAX_SMS_ATTEMPTS")

        // Check if we've already made 3 attempts
        if (smsAttemptCount >= MAX_SMS_ATTEMPTS) {
            showTimeoutDialog()
        } else {
            Toast.makeText(this, resources.getString(R.string.some_problem_occured), Toast.LENGTH_SHORT).show()
            // Call the timeout callback
            onTimeoutCallback?.invoke()
            Log.d("REGISTRATION_ACTIVITY", "Timeout occurred but not showing dialog - only $smsAttemptCount attempts made")
        }
    }

    private fun cancelLoadingTimeout() {
        loadingTimeoutRunnable?.let {
            loadingTimeoutHandler?.removeCallbacks(it)
            Log.d("REGISTRATION_ACTIVITY", "Loading timeout cancelled")
        }
        loadingTimeoutHandler = null
        loadingTimeoutRunnable = null
    }

    /**
     * While loading, the indicator is disabled and drawn at half alpha. The fragment currently in
     * stepContainer is told the same state only if it implements LoadingStateFragment.
     */
    private fun setLayoutEnabled(enabled: Boolean) {
        // Disable/enable step indicator
        binding.stepIndicator.isEnabled = enabled

        // Also disable/enable the fragment container if possible
        val fragment = supportFragmentManager.findFragmentById(R.id.stepContainer)
        if (fragment is LoadingStateFragment) {
            fragment.setLayoutEnabled(enabled)
        }

        // Optional: Add visual feedback by dimming
        val dimAlpha = if (enabled) 1.0f else 0.5f
        binding.stepIndicator.alpha = dimAlpha
    }

    /**
     * Not cancelable, so the user must pick a button. Both buttons reset the count to 0. The
     * positive button invokes onMaxAttemptsCallback, and the negative button calls nextStep, which
     * does nothing on the last step.
     */
    private fun showTimeoutDialog() {
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.sms_timeout))
            .setMessage(resources.getString(R.string.no_response_message))
            .setPositiveButton(resources.getString(R.string.reset_try)) { _, _ ->
                resetSmsAttempts()
                onMaxAttemptsCallback?.invoke()
            }
            .setNegativeButton(resources.getString(R.string.continue_anyway)) { _, _ ->
                resetSmsAttempts()
                nextStep()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * The count changes only here, in resetSmsAttempts and in onDestroy, so callers decide what
     * counts as an attempt.
     */
    fun incrementSmsAttempt() {
        smsAttemptCount++
        Log.d("REGISTRATION_ACTIVITY", "SMS attempt count: $smsAttemptCount")
    }

    fun resetSmsAttempts() {
        smsAttemptCount = 0
        Log.d("REGISTRATION_ACTIVITY", "SMS attempt count reset")
    }

    fun getSmsAttemptCount(): Int {
        return smsAttemptCount
    }

    fun isMaxAttemptsReached(): Boolean {
        return smsAttemptCount >= MAX_SMS_ATTEMPTS
    }

    fun isCurrentlyWaitingForSms(): Boolean {
        return isWaitingForSms
    }

    // Method to manually set progress (optional)
    fun setLoadingProgress(percentage: Int) {
        // For example, 120 becomes 100 and -5 becomes 0. A value of 100 stops further ticks. A
        // lower value is overwritten by the next time-based tick while waiting continues.
        val clampedPercentage = percentage.coerceIn(0, 100)
        currentProgress = clampedPercentage
        binding.loadingOverlay.percentage.text = "$clampedPercentage%"
        Log.d("REGISTRATION_ACTIVITY", "Loading progress manually set to: $clampedPercentage%")
    }

    // Get current progress
    fun getCurrentLoadingProgress(): Int {
        return currentProgress
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The transactions are never added to the back stack, so back first walks the steps backward
     * and leaves the activity only from step 0.
     */
    override fun onBackPressed() {
        if (currentStep > 0) {
            previousStep()
        } else {
            super.onBackPressed()
        }
    }

    private fun checkSmsPermissions() {
        val permissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS
        )

        val permissionsToRequest = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsToRequest.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                permissionsToRequest.toTypedArray(),
                SMS_PERMISSION_REQUEST_CODE
            )
        }
    }

    override fun onPause() {
        super.onPause()
    }

    fun nextStep() {
        // With totalSteps 2, this advances only from 0 to 1; calls made at step 1 are ignored.
        if (currentStep < totalSteps - 1) {
            currentStep++
            updateStepIndicator()
            loadFragment(currentStep)
        }
    }

    fun previousStep() {
        if (currentStep > 0) {
            currentStep--
            updateStepIndicator()
            loadFragment(currentStep)
        }
    }

    fun goToStep(step: Int) {
        // Steps outside 0..1 are ignored, so the current step and fragment stay as they are.
        if (step in 0 until totalSteps) {
            currentStep = step
            updateStepIndicator()
            loadFragment(currentStep)
        }
    }

    /**
     * Each icon is styled by comparing its index with currentStep. At step 1, icon 0 is completed
     * and icon 1 is active. At step 0, icon 0 is active and icon 1 is inactive at half alpha.
     * Label and line styling happen only in the active branch.
     */
    private fun updateStepIndicator() {
        Log.d("StepIndicator", "Updating step indicator, current step: $currentStep")

        steps.forEachIndexed { index, step ->
            when {
                index < currentStep -> {
                    // COMPLETED STEP
                    Log.d("StepIndicator", "Step $index: COMPLETED")
                    step.setBackgroundResource(R.drawable.selected_step_icon)
                    step.alpha = 1f
                }
                index == currentStep -> {
                    // ACTIVE STEP
                    Log.d("StepIndicator", "Step $index: ACTIVE")
                    step.setBackgroundResource(R.drawable.first_step_icon)
                    step.alpha = 1f
                    // Labels and line1 are set to the selected style here. Moving back to step 0
                    // restores the second label and line1.
                    if (currentStep == 0){
                        // getColor(int) without a theme is deprecated but still returns the colour
                        // resource.
                        binding.step1.details.setTextColor(resources.getColor(R.color.selected_red))
                        binding.step1.details.setTypeface(binding.step1.details.typeface, Typeface.BOLD)
                        step2DefaultColors?.let { binding.step2.details.setTextColor(it) }
                        binding.step2.details.typeface = step2DefaultTypeface
                        binding.line1.background = line1DefaultBackground
                    }else if (currentStep == 1){
                        binding.step2.details.setTextColor(resources.getColor(R.color.selected_red))
                        binding.step2.details.setTypeface(binding.step1.details.typeface, Typeface.BOLD)
                        binding.line1.setBackgroundResource(R.color.selected_red)
                    }
                }
                else -> {
                    // INACTIVE STEP
                    Log.d("StepIndicator", "Step $index: INACTIVE")
                    step.setBackgroundResource(R.drawable.non_selection)
                    step.alpha = 0.5f
                }
            }
        }
    }

    private fun loadFragment(step: Int) {
        // A fresh fragment instance is created on every load, so any state the previous fragment
        // held is not carried over.
        val fragment: BaseFragment<*> = when (step) {
            0 -> ZoneChangeFragment()
            1 -> LanguageChangeFragment()
            else -> ZoneChangeFragment() // Default fallback
        }

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .replace(R.id.stepContainer, fragment)
            .commitAllowingStateLoss()

        Log.d("RegistrationActivity", "Loaded fragment for step: $step")
    }

    fun getCurrentStep(): Int = currentStep

    /**
     * A public wrapper so outside callers can redraw the indicator without changing the step.
     */
    fun updateCurrentStepIndicator() {
        updateStepIndicator()
    }

    private fun requestSmsPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS
                ),
                SMS_PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * Only logs the outcome. Nothing is retried and no flow is blocked on denial, and an empty
     * result array counts as denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                Log.d("PERMISSIONS", "SMS permissions granted")
            } else {
                Log.e("PERMISSIONS", "SMS permissions denied")
            }
        }
    }

    /**
     * Pending progress and timeout callbacks are removed here so they cannot touch the binding
     * after destruction, and the attempt count is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelLoadingTimeout()
        stopProgressAnimation()
        resetSmsAttempts()
    }
}
