/*
 * Runs a three-step registration flow, swapping pump-details, zone and language fragments into one
 * container and restyling a three-icon step indicator to match the current step. While an SMS
 * reply is awaited, a loading overlay covers the screen and input is disabled. Two main-thread
 * runnables run during that wait: one estimates progress from the time elapsed out of 45 seconds,
 * and the other fires a timeout at 45 seconds. The isWaitingForSms flag gates both runnables and
 * the delayed overlay hide, so showLoading and hideLoading must bracket each wait. A timeout
 * consults an attempt counter that only incrementSmsAttempt and resetSmsAttempts change, and
 * chooses between a toast with a retry callback and a blocking dialog.
 */
package com.draroria.android.template.ui.mainScreen.view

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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.databinding.ActivityRegistrationBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.register.view.LanguageSelectionFragment
import com.draroria.smartfarmerapp.ui.register.view.PumpDetailsFragment
import com.draroria.smartfarmerapp.ui.register.view.ZoneSelectionFragment
import com.draroria.smartfarmerapp.ui.register.viewModel.SignupViewModel

class RegistrationActivity : BaseActivity<ActivityRegistrationBinding>() {

    private lateinit var preference: PreferencesHelperImpl
    private lateinit var viewModel: SignupViewModel
    /**
     * Icons of the three steps in order, so a list index equals a step number; initObj fills this
     * before updateStepIndicator first reads it.
     */
    private lateinit var steps: List<ImageView>
    /**
     * Tag checked in onRequestPermissionsResult so that results of other permission requests are
     * ignored.
     */
    private val SMS_PERMISSION_REQUEST_CODE = 101
    /**
     * The pending 45-second timeout and its handler are both null while no wait is running;
     * cancelLoadingTimeout returns them to null.
     */
    private var loadingTimeoutHandler: Handler? = null
    private var loadingTimeoutRunnable: Runnable? = null
    /**
     * Timeouts below this count show a toast and retry, and at or above it the dialog appears.
     */
    private val MAX_SMS_ATTEMPTS = 3
    private var smsAttemptCount = 0
    /**
     * The progress ticker and its handler are null whenever stopProgressAnimation has run.
     */
    private var progressHandler: Handler? = null
    private var progressRunnable: Runnable? = null
    /**
     * Shown percentage, kept between 0 and 100 and reset to 0 by each showLoading call.
     */
    private var currentProgress = 0
    /**
     * Delay between progress ticks in milliseconds, which gives about ten redraws a second.
     */
    private val PROGRESS_UPDATE_INTERVAL = 100L
    private val PROGRESS_INCREMENT = 1
    /**
     * Wall-clock start of the current wait, from which each tick derives its percentage.
     */
    private var startTime: Long = 0
    /**
     * True only between showLoading and hideLoading; the tick, the timeout and the delayed overlay
     * hide all check it.
     */
    private var isWaitingForSms = false
    /**
     * Kept after hideLoading, so the timeout path can still invoke them after the waiting flag is
     * cleared.
     */
    private var onTimeoutCallback: (() -> Unit)? = null
    private var onMaxAttemptsCallback: (() -> Unit)? = null
    private var animation:AnimationDrawable? = null
    /**
     * Unstyled look of a step label and of both connector lines, which resetStepLabel restores.
     */
    private var defaultLabelColors: ColorStateList? = null
    private var defaultLabelTypeface: Typeface? = null
    private var defaultLine1Background: Drawable? = null
    private var defaultLine2Background: Drawable? = null


    /**
     * Ranges from 0 to totalSteps - 1; every navigation method checks these bounds before changing
     * it.
     */
    private var currentStep = 0
    private val totalSteps = 3


    // Initialize view binding
    override fun getViewBinding(): ActivityRegistrationBinding {
        return ActivityRegistrationBinding.inflate(layoutInflater)
    }

    /**
     * Sets up the helpers, binds the step icons and captures the default styles, then defers the
     * first render.
     */
    override fun initObj() {

        preference = PreferencesHelperImpl(this)
        viewModel = ViewModelProvider(this).get(SignupViewModel::class.java)

        val stepIndicator: LinearLayout = binding.stepIndicator
        requestSmsPermissions()

        // The indicator's children at positions 0, 2 and 4 hold the step containers; the positions
        // between them are skipped.
        val step1Container: LinearLayout = stepIndicator.getChildAt(0) as LinearLayout
        val step1Icon: ImageView = step1Container.findViewById(R.id.stepIcon)

        val step2Container: LinearLayout = stepIndicator.getChildAt(2) as LinearLayout
        val step2Icon: ImageView = step2Container.findViewById(R.id.stepIcon)

        val step3Container: LinearLayout = stepIndicator.getChildAt(4) as LinearLayout
        val step3Icon: ImageView = step3Container.findViewById(R.id.stepIcon)

        steps = listOf(step1Icon, step2Icon, step3Icon)
        checkSmsPermissions()
        // These defaults are captured before the first updateStepIndicator call, which the post
        // below delays, so they are the look before any step styling.
        defaultLabelColors = binding.step2.details.textColors
        defaultLabelTypeface = binding.step2.details.typeface
        defaultLine1Background = binding.line1.background
        defaultLine2Background = binding.line2.background


        // Posted so that the first indicator styling and fragment load run after this setup
        // returns and the view is attached.
        binding.root.post {
            updateStepIndicator()
            loadFragment(currentStep)
        }
        binding.step1.details.setText(resources.getString(R.string.pump_details))
        binding.step2.details.setText(resources.getString(R.string.zone))
        binding.step3.details.setText(resources.getString(R.string.language))
        // Starts the screen in the not-waiting state through the same path as the end of a wait.
        setupLoadingView()
    }

    private fun setupLoadingView() {
        hideLoading()
    }

    /**
     * With hasPermissions false, this only hides the overlay and re-enables input, without
     * touching the timers or the waiting flag. Callbacks are replaced on each call, and passing
     * null clears them.
     */
    fun showLoading(hasPermissions: Boolean = true, onTimeout: (() -> Unit)? = null, onMaxAttempts: (() -> Unit)? = null) {
        if (hasPermissions) {
            isWaitingForSms = true

            this.onTimeoutCallback = onTimeout
            this.onMaxAttemptsCallback = onMaxAttempts
            binding.loadingOverlay.loadingOverlay.visibility = View.VISIBLE
           // Requires the loader image's drawable to be an AnimationDrawable, because the cast
           // throws for any other drawable.
           animation = (binding.loadingOverlay.loaderImage.drawable as AnimationDrawable)
            animation?.start()
            currentProgress = 0
            binding.loadingOverlay.percentage.text = "0%"
            startProgressAnimation()

            setLayoutEnabled(false)
            // Started right after the ticker, so both run on the same 45-second clock and the bar
            // nears its cap as the timeout fires.
            startLoadingTimeout()

            Log.d("REGISTRATION_ACTIVITY", "Loading screen shown - waiting for SMS")
        } else {
            binding.loadingOverlay.loadingOverlay.visibility = View.GONE
            setLayoutEnabled(true)
        }
    }

    /**
     * Ends a wait by clearing the flag, stopping the ticker and timeout, and restoring input.
     */
    fun hideLoading() {
        isWaitingForSms = false
        animation?.stop()


        stopProgressAnimation()
        binding.loadingOverlay.percentage.text = "100%"
        // The overlay stays up for 300 ms so that 100% is visible. If showLoading runs again
        // within that window, isWaitingForSms is true again and the overlay is kept.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isWaitingForSms) binding.loadingOverlay.loadingOverlay.visibility = View.GONE
        }, 300)
        setLayoutEnabled(true)
        // Cancelling here also drops a pending timeout when the SMS reply arrives before the 45
        // seconds are up.
        cancelLoadingTimeout()
        setLayoutEnabled(true)
        Log.d("REGISTRATION_ACTIVITY", "Loading screen hidden")
    }


    /**
     * Replaces any running ticker, so only one progress runnable is ever posted.
     */
    private fun startProgressAnimation() {
        stopProgressAnimation()
        progressHandler = Handler(Looper.getMainLooper())

        progressRunnable = object : Runnable {
            override fun run() {
                // The ticker stops reposting once waiting ends. Because the value is capped at 95,
                // it keeps ticking until stopProgressAnimation removes it.
                if (isWaitingForSms && currentProgress < 100) {
                    val elapsedTime = System.currentTimeMillis() - startTime
                    val timeoutDuration = 45000L // 45 seconds
                    // For example, 22,500 ms elapsed gives 22500 / 45000 * 100 = 50%. At 45,000 ms
                    // or later the raw value reaches 100 and is cut to 95.
                    val progress = ((elapsedTime.toFloat() / timeoutDuration) * 100).toInt()
                    currentProgress = minOf(progress, 95) // Max 95% until SMS received
                    binding.loadingOverlay.percentage.text = "$currentProgress%"
                    progressHandler?.postDelayed(this, PROGRESS_UPDATE_INTERVAL)
                    Log.d("REGISTRATION_ACTIVITY", "Progress updated: $currentProgress%")
                }
            }
        }

        // Set before the first post, so the first tick sees roughly zero elapsed time and shows
        // 0%.
        startTime = System.currentTimeMillis()
        progressHandler?.post(progressRunnable!!)
        Log.d("REGISTRATION_ACTIVITY", "Progress animation started")
    }

    /**
     * When nothing is pending, this only clears the fields, so it can be called repeatedly.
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
     * Cancels any earlier timeout first, so at most one timeout is pending.
     */
    private fun startLoadingTimeout() {
        cancelLoadingTimeout()
        loadingTimeoutHandler = Handler(Looper.getMainLooper())
        loadingTimeoutRunnable = Runnable {
            if (isWaitingForSms) {
                Log.d("REGISTRATION_ACTIVITY", "Loading timeout reached - hiding loader")
                // hideLoading clears the flag and the timeout fields, but the callbacks stay set,
                // so handleLoadingTimeout can still invoke them.
                hideLoading()
               handleLoadingTimeout()
            }
        }

        loadingTimeoutHandler?.postDelayed(loadingTimeoutRunnable!!, 45000) // 45 seconds
        Log.d("REGISTRATION_ACTIVITY", "Loading timeout started - will timeout in 45000ms")
    }

    /**
     * With a maximum of 3: after two counted attempts, a timeout shows a toast and calls
     * onTimeoutCallback; after three, it shows the dialog instead.
     */
    private fun handleLoadingTimeout() {
        Log.d("REGISTRATION_ACTIVITY", "Loading timeout - Current attempt: $smsAttemptCount, Max attempts: $MAX_SMS_ATTEMPTS")
        if (smsAttemptCount >= MAX_SMS_ATTEMPTS) {
            showTimeoutDialog()
        } else {
            Toast.makeText(this, resources.getString(R.string.some_problem_occured), Toast.LENGTH_SHORT).show()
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
     * Dims and disables the indicator, and disables the fragment in stepContainer only when it
     * implements LoadingStateFragment; other fragments are left as they are.
     */
    private fun setLayoutEnabled(enabled: Boolean) {
        // Enable or disable step indicator
        binding.stepIndicator.isEnabled = enabled

        // Enable or disable fragment content
        val currentFragment = supportFragmentManager.findFragmentById(R.id.stepContainer)
        if (currentFragment is LoadingStateFragment) {
            currentFragment.setLayoutEnabled(enabled)
        }

        // Gray out the step indicator while disabled
        val alpha = if (enabled) 1.0f else 0.5f
        binding.stepIndicator.alpha = alpha
    }

    /**
     * The dialog cannot be cancelled, so the user must choose retry or continue, and both choices
     * reset the attempt counter.
     */
    private fun showTimeoutDialog() {
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.sms_timeout))
            .setMessage(resources.getString(R.string.no_response_message))
            .setPositiveButton(resources.getString(R.string.reset_try)) { dialog, which ->
                resetSmsAttempts()
                // The callback passed to the last showLoading call decides what the retry does.
                onMaxAttemptsCallback?.invoke()
            }
            .setNegativeButton(resources.getString(R.string.continue_anyway)) { dialog, which ->
                resetSmsAttempts()
                // Continuing skips ahead without an SMS response; this does nothing on the last
                // step. From pump details it goes as a reply would, handing on the form's values.
                val currentFragment = supportFragmentManager.findFragmentById(R.id.stepContainer)
                if (currentFragment is PumpDetailsFragment) currentFragment.moveToNextStep() else nextStep()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Not called within this class; timeouts compare this counter with MAX_SMS_ATTEMPTS.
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

    /**
     * This is the same test that handleLoadingTimeout uses to choose the dialog.
     */
    fun isMaxAttemptsReached(): Boolean {
        return smsAttemptCount >= MAX_SMS_ATTEMPTS
    }

    fun isCurrentlyWaitingForSms(): Boolean {
        return isWaitingForSms
    }

    /**
     * For example, 120 becomes 100 and -5 becomes 0. While the ticker is running, its next tick
     * overwrites this value.
     */
    fun setLoadingProgress(percentage: Int) {
        val clampedPercentage = percentage.coerceIn(0, 100)
        currentProgress = clampedPercentage
        binding.loadingOverlay.percentage.text = "$clampedPercentage%"
        Log.d("REGISTRATION_ACTIVITY", "Loading progress manually set to: $clampedPercentage%")
    }

    fun getCurrentLoadingProgress(): Int {
        return currentProgress
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Back moves to the previous step, and the activity is left only from the first step.
     */
    override fun onBackPressed() {
        if (currentStep > 0) {
            previousStep()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Requests only the permissions that are still missing, so nothing is asked when both are
     * granted.
     */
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

    /**
     * Does nothing at the last step.
     */
    fun nextStep() {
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

    /**
     * An out-of-range step is ignored and the current step stays unchanged.
     */
    fun goToStep(step: Int) {
        if (step >= 0 && step < totalSteps) {
            currentStep = step
            updateStepIndicator()
            loadFragment(currentStep)
        }
    }

    /**
     * Moving from step 2 to step 1, for example: icon 0 is marked completed, icon 1 becomes active
     * with its label and line1 in red, and icon 2 becomes inactive with its label and line2
     * restored.
     */
    private fun updateStepIndicator() {
        Log.d("StepIndicator", "Updating step indicator, current step: $currentStep")

        steps.forEachIndexed { index, stepIcon ->
            when {
                index < currentStep -> {
                    Log.d("StepIndicator", "Step $index: COMPLETED")
                    stepIcon.setBackgroundResource(R.drawable.selected_step_icon)
                    stepIcon.alpha = 1.0f
                }
                index == currentStep -> {
                    Log.d("StepIndicator", "Step $index: ACTIVE")
                    stepIcon.setBackgroundResource(R.drawable.first_step_icon)
                    stepIcon.alpha = 1.0f
                    // Label colour and bold are applied to the active step only. Later steps are
                    // reverted below, so only labels of earlier steps keep that style.
                    when (currentStep){
                        0 -> {
                            binding.step1.details.setTextColor( resources.getColor( R.color.selected_red))
                            binding.step1.details.setTypeface(binding.step1.details.typeface, Typeface.BOLD)
                        }
                        1 -> {
                            binding.step2.details.setTextColor( resources.getColor( R.color.selected_red))
                            binding.step2.details.setTypeface(binding.step1.details.typeface, Typeface.BOLD)
                            binding.line1.setBackgroundResource(R.color.selected_red)
                        }
                        2 -> {
                            binding.step3.details.setTextColor( resources.getColor( R.color.selected_red))
                            binding.step3.details.setTypeface(binding.step1.details.typeface, Typeface.BOLD)
                            binding.line2.setBackgroundResource(R.color.selected_red)
                        }
                    }
                }
                else -> {
                    Log.d("StepIndicator", "Step $index: INACTIVE")
                    stepIcon.setBackgroundResource(R.drawable.non_selection)
                    stepIcon.alpha = 0.5f
                    // Index 0 is never after currentStep, so only the labels and lines of steps 1
                    // and 2 need restoring.
                    when (index) {
                        1 -> resetStepLabel(binding.step2.details, binding.line1, defaultLine1Background)
                        2 -> resetStepLabel(binding.step3.details, binding.line2, defaultLine2Background)
                    }
                }
            }
        }

    }

    /**
     * Each call builds a new fragment instance, and any step number outside 0 to 2 falls back to
     * pump details.
     */
    private fun loadFragment(step: Int) {
        val fragment  = when (step) {
            0 -> PumpDetailsFragment()
            1 -> ZoneSelectionFragment()
            2 -> LanguageSelectionFragment()
            else -> PumpDetailsFragment()
        }

        // commitAllowingStateLoss lets the replacement go ahead even after the activity's state is
        // saved, at the cost of it possibly not being restored.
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

    /**
     * The text colour is left unchanged if no default colour was captured.
     */
    private fun resetStepLabel(label: TextView, line: View, lineBackground: Drawable?) {
        defaultLabelColors?.let { label.setTextColor(it) }
        label.setTypeface(defaultLabelTypeface, Typeface.NORMAL)
        line.background = lineBackground
    }

    fun getCurrentStep() = currentStep

    /**
     * Public hook that redraws the indicator without changing the step.
     */
    fun updateCurrentStepIndicator() {
        updateStepIndicator()
    }

    /**
     * Asks for both SMS permissions whenever RECEIVE_SMS alone is not granted.
     */
    private fun requestSmsPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS),
                SMS_PERMISSION_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            // An empty result means the request was interrupted and counts as denied; either way
            // the outcome is only logged.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                Log.d("PERMISSIONS", "SMS permissions granted")
            } else {
                Log.e("PERMISSIONS", "SMS permissions denied")

            }
        }
    }

    /**
     * Removes the pending progress and timeout runnables so they do not run against a destroyed
     * activity, and clears the attempt count.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelLoadingTimeout()
        stopProgressAnimation()
        resetSmsAttempts()
    }
}
