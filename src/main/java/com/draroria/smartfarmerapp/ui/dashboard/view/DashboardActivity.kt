/*
 * Hosts the dashboard screen and runs its SMS round trip with the selected pump. A refresh request
 * goes out through SendMessageViewModel, and a percentage loader with a 30 s timeout covers the
 * wait. Replies arrive as an "SMS_PROCESSED" broadcast, which is parsed and passed to both view
 * models. A toolbar spinner switches the active pump, clearing the static setting caches and
 * re-sending the refresh, while the bottom bar swaps the home and settings fragments. Preferences
 * hold the shared state: user type, current pump, chosen SIM and last refresh time.
 */
package com.draroria.smartfarmerapp.ui.dashboard.view

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.application.SmartFarmerApplication
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.common.showMessage
import com.draroria.smartfarmerapp.databinding.ActivityDashboardBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.preference.PumpInfo
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewModelFactory
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.register.view.DashboardFragment
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.hasSimCard
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.setting.protection.ProtectionRefreshCache
import com.draroria.smartfarmerapp.ui.setting.protection.repository.ProtectionSettingsRepository
import com.draroria.smartfarmerapp.ui.settings.view.SettingsFragment
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import com.draroria.smartfarmerapp.util.DualSimUtil
import com.draroria.smartfarmerapp.util.LocaleHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Every lateinit field below is assigned in initObj, the SMS launcher and receiver only for
 * non-guest users, so members that read them must not run before it.
 */
class DashboardActivity : BaseActivity<ActivityDashboardBinding>() {

    companion object {
        /**
         * Request code passed to ActivityCompat.requestPermissions for the phone-state request and
         * matched again in onRequestPermissionsResult.
         */
        const val REQUEST_PHONE_STATE_PERMISSION = 1002
    }

    private lateinit var pumpSpinnerAdapter: PumpSpinnerAdapter
    private var smsAttemptCount = 0
    /**
     * Set once the permanent-denial dialog has been shown, so later permanent denials stay silent
     * until a full grant clears it.
     */
    private var isPermissionDialogShown = false
    /**
     * Read only by loadPumpList; it turns true in a task posted after that spinner setup, so
     * selection callbacks fired during setup are ignored.
     */
    var isSpinnerInitialized = false
    /**
     * True from showLoader until actuallyHideLoader, including the completion ramp, so a second
     * showLoader during that time does nothing.
     */
    private var isLoaderVisible = false
    private var loaderTimeoutRunnable: Runnable? = null
    /**
     * Percentage the completion ramp counts up from; reset to 0 at each show and at the final
     * hide.
     */
    private var loaderPercentage = 0
    /**
     * Both handlers post to the main looper, so every loader runnable and flag change happens on
     * the UI thread.
     */
    private val percentageHandler = Handler(Looper.getMainLooper())
    private val loaderHandler = Handler(Looper.getMainLooper())

    /**
     * Spinner position last seen by the loadPumpList listener; -1 until its first callback.
     */
    var lastPosition = -1
    var animation: AnimationDrawable? = null

    internal lateinit var viewModel: DashboardViewmodel
    private lateinit var sendMessageViewModel: SendMessageViewModel

    /**
     * Checked by the percentage runnable on every tick, so clearing it stops the chain at the next
     * tick even if the runnable is still queued.
     */
    private var isPercentageLoaderActive = false
    private var percentageRunnable: Runnable? = null

    internal lateinit var preference: PreferencesHelperImpl

    /**
     * Chooses which fragment setLayout puts in the dashboard container and which bottom tab
     * updateNavView highlights.
     */
    enum class Screen { Home, Settings }

    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var smsProcessedReceiver: BroadcastReceiver
    /**
     * Guards both registration and unregistration, since registration is tried in initObj and
     * again on every onResume.
     */
    private var isReceiverRegistered = false
    /**
     * Set when a denied SMS permission can no longer be asked for through the system dialog; from
     * then on only the settings dialog is offered, and onResume clears the flag after a grant.
     */
    private var permissionsPermanentlyDenied = false
    private var hasSmsPermissions = false

    private var fullScreenDialog: Dialog? = null
    /**
     * Subscription id passed to sendMessage; on single-SIM devices it stays -1 unless an earlier
     * multi-SIM send set it.
     */
    private var selectedSubscriptionId = -1

    /**
     * Pump list and active number read again on each setupPumpSpinner rebuild; a spinner selection
     * whose number equals the active one is ignored.
     */
    private var allPumpInfoList: List<PumpInfo> = mutableListOf()
    private var currentActivePumpNumber: String? = null

    override fun getViewBinding(): ActivityDashboardBinding {
        return ActivityDashboardBinding.inflate(layoutInflater)
    }

    /**
     * Builds preference first because both view-model factories take it, then the SMS permission
     * launcher and receiver for non-guest users, and only then the observers and UI that read the
     * view models.
     */
    override fun initObj() {
        preference = PreferencesHelperImpl(this)
        val factory = SendMessageFactory(preference)
        val pumpfactory = DashboardViewModelFactory(preference)

        sendMessageViewModel = ViewModelProvider(this, factory)[SendMessageViewModel::class.java]
        viewModel = ViewModelProvider(this, pumpfactory)[DashboardViewmodel::class.java]

        if (preference.userType != "Guest") {
            setupSmsPermissionLauncher()
            setupSmsReceiver()
            registerSmsReceiver()
            checkSmsPermissions()
        }

        setupObservers()
        initUI()

        setupPumpSpinner()

        // Guests cannot refresh, so both refresh controls are disabled. Other users get one
        // automatic refresh 3 s after start, but only when SystemSettingCache holds no refresh
        // time yet.
        if (preference.userType == "Guest") {
            binding.bottomLayout.refreshLl?.isEnabled = false
            binding.bottomLayout.refresh.isEnabled = false
        } else {
            if (!SystemSettingCache.hasRefreshTime()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    sendRefreshConfigurationSms()
                }, 3000)

            }
        }

        setupClickListeners()

        // setLayout replaces the fragment only when a different class is showing, so reaching this
        // line again does not recreate Home.
        setLayout(Screen.Home)
        LocaleHelper.setLocale(this, preference.language)
    }

    /**
     * Guests see the current time, since they get no refresh replies. Other users see the stored
     * last-refresh text and the network percentage from the master data, set to empty when there
     * is none.
     */
    fun initUI() {
        if (preference.userType != "Guest") {
            val lastRefresh = preference.lastRefresh
            if (lastRefresh.isNullOrEmpty() == false)
                binding.bottomLayout.dateTime?.text = preference.lastRefresh

            val percentage = viewModel.getMasterData()?.network?.percentage
            if (percentage.isNullOrEmpty() == false)
                binding.toolbar.networkPercentage.text = viewModel.getMasterData()?.network?.percentage.toString()
            else
                binding.toolbar.networkPercentage.text = ""

        } else
            binding.bottomLayout.dateTime?.text = getFormattedTimeAndDate()

        // Also rebuilds the pump spinner from preferences, so each onResume shows the current pump
        // list.
        refreshDashboardData()
    }

    /**
     * Rebuilds the spinner from preferences on each call, with the active pump first. Example:
     * pumps A, B, C with B active give B, A, C and select position 0. The listener compares pump
     * numbers, not positions, so the callback the spinner fires for that initial item does
     * nothing.
     */
    private fun setupPumpSpinner() {
        allPumpInfoList = preference.pumpInfoList.toMutableList() // Get a mutable copy
        currentActivePumpNumber = preference.pumpNumber

        // Current active pump goes first
        val orderedPumpList = preparePumpListForSpinner(allPumpInfoList, currentActivePumpNumber)

        pumpSpinnerAdapter = PumpSpinnerAdapter(this, orderedPumpList, currentActivePumpNumber)
        binding.toolbar.pumpList.adapter = pumpSpinnerAdapter

        // Set initial selection
        // Find the position of the current active pump
        val selectionPosition = currentActivePumpNumber?.let { activeNumber ->
            orderedPumpList.indexOfFirst { it.number == activeNumber }
        } ?: -1
        if (selectionPosition != -1) {
            binding.toolbar.pumpList.setSelection(selectionPosition, false) // Set selection without animation
        } else if (orderedPumpList.isNotEmpty()) {
        }


        binding.toolbar.pumpList.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedPump = parent?.getItemAtPosition(position) as? PumpInfo
                // On a real switch, every cache tied to the old pump is cleared before the refresh
                // SMS goes out, so the new pump's reply is not mixed with old timers or protection
                // settings.
                if (selectedPump != null && selectedPump.number != currentActivePumpNumber) {
                    // A new, different pump is selected
                    currentActivePumpNumber = selectedPump.number
                    preference.setCurrentPumpNumber(currentActivePumpNumber!!,false) // Save to preferences

                    clearPumpRelatedDataAndUpdateLiveDataState()

                    resetDashboardFragmentToDefault()

                    showLoader()

                    sendRefreshConfigurationSms()

                    Log.d("DashboardActivity", "Selected Pump: ${selectedPump.name} (${selectedPump.number})")
                    // The rebuild moves the newly chosen pump to the top and selects it at
                    // position 0.
                    setupPumpSpinner()
                }
                // If selectedPump.number is same as currentActivePumpNumber, do nothing
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Empties the static SMS-settings and protection caches and the stored timer state, then lets
     * the view model restore its defaults, so the next refresh starts from a blank state.
     */
    private fun clearPumpRelatedDataAndUpdateLiveDataState() {

        // Clear SMS Settings Cache (Timers, etc.)
        SystemSettingCache.clearCache()

        // Clear Protection Settings Cache
        ProtectionRefreshCache.clear()
        ProtectionSettingsRepository.clearSettings()
        preference.clearPumpTimerState()

        viewModel.initializeDefaultValues()
    }

    /**
     * Returns a new list and leaves the input untouched. When the current number is null or not in
     * the list, the order is kept. Example: [A, B, C] with C current becomes [C, A, B].
     */
    private fun preparePumpListForSpinner(pumps: List<PumpInfo>, currentPumpNumber: String?): List<PumpInfo> {
        if (pumps.isEmpty()) return emptyList()

        val mutablePumps = pumps.toMutableList()

        // Move the currently active pump to the top of the list
        if (currentPumpNumber != null) {
            val currentPumpIndex = mutablePumps.indexOfFirst { it.number == currentPumpNumber }
            if (currentPumpIndex != -1) {
                val currentPump = mutablePumps.removeAt(currentPumpIndex)
                mutablePumps.add(0, currentPump) // Add it to the beginning
            }
        }
        return mutablePumps
    }

    /**
     * Two lines: 12-hour time with an AM/PM marker, then day, full month name and four-digit year,
     * all in the default locale. Used as the guest time display and as the stored last-refresh
     * text.
     */
    fun getFormattedTimeAndDate(): String {
        val calendar = Calendar.getInstance()
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())

        val currentTime = timeFormat.format(calendar.time)
        val currentDate = dateFormat.format(calendar.time)

        return "$currentTime\n$currentDate"
    }

    /**
     * Shows at most one dialog at a time: a call while one is open returns at once, and the
     * dismiss listener clears the field so the next call builds a new one. Each button runs its
     * callback before dismissing, while a tap on the content root dismisses with no callback.
     */
    internal fun showFullScreenDialog(context: Context, callback: DialogCallback) {
        if (fullScreenDialog?.isShowing == true) return

        fullScreenDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        fullScreenDialog?.setContentView(R.layout.variant_dialog)

        val continueButton = fullScreenDialog?.findViewById<Button>(R.id.btn_continue)
        val skipButton = fullScreenDialog?.findViewById<Button>(R.id.btn_skip)

        continueButton?.setOnClickListener { callback.onContinue(); fullScreenDialog?.dismiss() }
        skipButton?.setOnClickListener { callback.onSkip(); fullScreenDialog?.dismiss() }

        fullScreenDialog?.findViewById<View>(android.R.id.content)?.setOnClickListener {
            fullScreenDialog?.dismiss()
        }

        fullScreenDialog?.setOnDismissListener { fullScreenDialog = null }
        fullScreenDialog?.show()
    }

    /**
     * Handles the result of the SMS permission request. An empty result map counts as denied. A
     * denied permission for which shouldShowRequestPermissionRationale is false is treated as
     * permanently denied: the settings dialog then appears once for that state, while ordinary
     * denials show it every time.
     */
    private fun setupSmsPermissionLauncher() {
        smsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.isNotEmpty() && permissions.values.all { it }
            hasSmsPermissions = allGranted

            if (!allGranted) {
                Log.e("DASHBOARD_ACTIVITY", "Some SMS permissions denied")

                val deniedPermissions = permissions.filterValues { !it }
                val anyPermanentlyDenied = deniedPermissions.keys.any { permission ->
                    !shouldShowRequestPermissionRationale(permission)
                }

                if (anyPermanentlyDenied && !isPermissionDialogShown) {
                    permissionsPermanentlyDenied = true
                    isPermissionDialogShown = true
                    showPermissionDeniedDialog(resources.getString(R.string.sms_req),
                        resources.getString(R.string.sms_required),
                        Manifest.permission.SEND_SMS)
                } else if (!anyPermanentlyDenied) {
                    // Permissions denied but not permanently - show the dialog again
                    showPermissionDeniedDialog(resources.getString(R.string.sms_req),
                        resources.getString(R.string.sms_required),
                        Manifest.permission.SEND_SMS)
                }
            } else {
                Log.d("DASHBOARD_ACTIVITY", "All SMS permissions granted")
                Toast.makeText(
                    this,
                    resources.getString(R.string.sms_granted),
                    Toast.LENGTH_SHORT
                ).show()
                // A full grant resets both denial flags, so a later revocation is handled from
                // scratch.
                isPermissionDialogShown = false
                permissionsPermanentlyDenied = false
            }
        }
    }

    /**
     * Listens for the app's own "SMS_PROCESSED" broadcast; a missing text extra is passed on as an
     * empty string, which handleReceivedSms still tries to parse.
     */
    private fun setupSmsReceiver() {
        smsProcessedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "SMS_PROCESSED") {
                    val smsText = intent.getStringExtra("processed_sms")
                    Log.d("DASHBOARD_ACTIVITY", "Received SMS: $smsText")
                    handleReceivedSms(smsText ?: "")
                }
            }
        }
    }

    private fun setupObservers() {

        // The view model's loading state uses the overlay with a transparent background and no
        // header, unlike showLoader's dimmed overlay with a percentage. It does not touch
        // isLoaderVisible or the timeout.
        viewModel.isLoading.observe(this) { loadingState ->
            if(loadingState.isLoading) {
                binding.loadingOverlay.loadingOverlay.visibility=View.VISIBLE
                binding.loadingOverlay.loadingOverlay.background = ColorDrawable(ContextCompat.getColor(this, R.color.transparent))
                binding.loadingOverlay.header.text =""
            }
            else
                binding.loadingOverlay.loadingOverlay.visibility=View.GONE
        }

        // A send failure ends the loader at once. A success only notifies, and the loader then
        // waits for the reply or for the 30 s timeout.
        sendMessageViewModel.smsStatus.observe(this) { status ->
            when (status) {
                is SendMessageViewModel.SmsStatus.Success -> {
                    Log.d("DASHBOARD_ACTIVITY", "SMS sent successfully: ${status.message}")
                    Toast.makeText(this, resources.getString(R.string.conf_sms_success), Toast.LENGTH_LONG).show()
                }
                is SendMessageViewModel.SmsStatus.Error -> {
                    Log.e("DASHBOARD_ACTIVITY", "SMS sending failed: ${status.error}")
                    Toast.makeText(this, resources.getString(R.string.fail_sms), Toast.LENGTH_LONG).show()
                    hideLoader() // Hide loader on SMS send failure
                }
            }
        }

        viewModel.isMasterResponse.observe(this) { masterData ->
            binding.toolbar.networkPercentage.text = masterData.network?.percentage.orEmpty()
        }

        // repeatOnLifecycle cancels the master-SMS collection when the activity drops below
        // STARTED and starts it again when the activity comes back.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                this@DashboardActivity.observeMasterSms()
            }
        }

        refreshDashboardData()
    }

    private fun setupClickListeners() {
        with(binding.bottomLayout) {
            // Manual refresh spins the icon, shows the loader and sends the refresh SMS, the same
            // path used after a pump switch.
            refresh.setOnClickListener { image ->
                rotateAnim(image as ImageView)
                showLoader()
                sendRefreshConfigurationSms()
            }
            settingsLll.setOnClickListener { setLayout(Screen.Home) }
            navSettings.setOnClickListener { setLayout(Screen.Settings) }
        }

        binding.icCall?.setOnClickListener { initiateCall() }
    }

    /**
     * With CALL_PHONE missing, the launcher asks for it, and its result callback opens the dialer
     * if the permission is granted.
     */
    private fun initiateCall() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
            makePhoneCall(preference.pumpNumber)
        else
            callPermissionLauncher.launch(Manifest.permission.CALL_PHONE)
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private fun makePhoneCall(phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:$phoneNumber") }
        startActivity(intent)
    }

    /**
     * Registered in a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val callPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) makePhoneCall(preference.pumpNumber)
            else Toast.makeText(this, resources.getString(R.string.call_denied), Toast.LENGTH_LONG).show()
        }

    /**
     * Spins the image five full turns: the counter starts at 1 and runs while it is at most 5, and
     * each turn's end action posts the runnable again. Ref.IntRef gives the runnable a counter it
     * can change from inside.
     */
    fun rotateAnim(imageView: ImageView) {
        val rotationIndex = Ref.IntRef().apply { element = 1 }
        val handler = Handler(Looper.getMainLooper())
        val maxRotations = 5
        // Spins the icon one turn at a time until the rotation count is used up
        val rotate = object : Runnable {
            override fun run() {
                if (rotationIndex.element <= maxRotations) {
                    rotationIndex.element++
                    imageView.animate().rotationBy(360f).withEndAction { handler.post(this) }.start()
                }
            }
        }
        handler.post(rotate)
    }

    /**
     * A new fragment is built on every call, but it is committed only when its class differs from
     * the one in the container, so tapping the current tab keeps the existing fragment and its
     * state.
     */
    private fun setLayout(screen: Screen) {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.dashboard)
        val destination = when (screen) {
            Screen.Home -> DashboardFragment()
            Screen.Settings -> SettingsFragment()
        }

        if (currentFragment?.javaClass != destination::class.java) {
            updateNavView(screen)
            supportFragmentManager.beginTransaction()
                .replace(R.id.dashboard, destination)
                .commit()
        }
    }

    /**
     * The toolbar with the pump spinner shows only on Home. Each branch sets both tabs, the chosen
     * one with tab_selected and bold text and the other with no background and normal text, so
     * only one tab looks selected.
     */
    private fun updateNavView(screen: Screen) {
        binding.toolbar.root.visibility = if (screen == Screen.Home) View.VISIBLE else View.GONE
        when (screen) {
            Screen.Home -> {
                with(binding.bottomLayout) {
                    settingsLll.background = ContextCompat.getDrawable(this@DashboardActivity, R.drawable.tab_selected)
                    ivHomeBtn?.setImageDrawable(ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_home))
                    txtHome?.setTextAppearance(R.style.BoldText)
                    ivSettingBtn?.setImageDrawable(ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_setting_btm))
                    txtSetting?.setTextAppearance(R.style.NormalText)
                    navSettings.background = null
                }
            }
            Screen.Settings -> {
                with(binding.bottomLayout) {
                    navSettings.background = ContextCompat.getDrawable(this@DashboardActivity, R.drawable.tab_selected)
                    ivSettingBtn?.setImageDrawable(ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_setting_ting_black))
                    txtSetting?.setTextAppearance(R.style.BoldText)
                    ivHomeBtn?.setImageDrawable(ContextCompat.getDrawable(this@DashboardActivity, R.drawable.ic_home_normal))
                    txtHome?.setTextAppearance(R.style.NormalText)
                    settingsLll.background = null
                }
            }
        }
    }

    /**
     * Fills the spinner with plain pump numbers in preference order and installs its own listener,
     * replacing the adapter and listener that setupPumpSpinner sets. Callbacks fired while the
     * adapter and first selection are being set only record lastPosition. Once the posted task
     * marks the spinner initialized, a new position switches the pump, clears SystemSettingCache
     * and sends the refresh.
     */
    fun loadPumpList() {
        val pumpList = preference.getPumpNumberList()
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, pumpList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.toolbar.pumpList.adapter = adapter

        binding.toolbar.pumpList.setOnItemSelectedListener { position ->
            Log.d("SPINNER", "Position selected: $position, isInitialized: $isSpinnerInitialized, lastPosition: $lastPosition")


            // Example: with pumps P0 and P1 and lastPosition 0 after setup, choosing position 1
            // switches to P1 and sets lastPosition to 1; a repeated callback for position 1 then
            // changes nothing.
            if (isSpinnerInitialized && position != lastPosition && position < pumpList.size) {
                SystemSettingCache.clearCache()

                lastPosition = position
                preference.setCurrentPumpNumber(pumpList[position])
                resetDashboardFragmentToDefault()
                showLoader()
                sendRefreshConfigurationSms()
            } else {
                lastPosition = position
                if (!isSpinnerInitialized) {
                    Log.d("SPINNER", "Spinner initialized")
                }
            }
        }

        val currentPump = preference.pumpNumber
        val initialIndex = pumpList.indexOf(currentPump)
        if (initialIndex >= 0 && initialIndex < pumpList.size) {
            binding.toolbar.pumpList.setSelection(initialIndex)
            lastPosition = initialIndex
            Log.d("SPINNER", "Initial selection set to index: $initialIndex, pump: $currentPump")
        }
        binding.toolbar.pumpList.post {
            isSpinnerInitialized = true
            Log.d("SPINNER", "Spinner fully initialized")
        }
    }
    /**
     * Acts only while the home fragment is in the container; with Settings showing, nothing is
     * reset.
     */
    private fun resetDashboardFragmentToDefault() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.dashboard)
        if (currentFragment is DashboardFragment) {
            currentFragment.resetToDefaultUI()
            currentFragment.scheduleFaultMessageUpdateImmediately()
            Log.d("DASHBOARD_ACTIVITY", "Dashboard fragment UI reset to default")
        }
    }

    /**
     * Adapts the spinner's two-method listener to a single position callback; onNothingSelected is
     * ignored.
     */
    private fun AppCompatSpinner.setOnItemSelectedListener(onSelected: (Int) -> Unit) {
        this.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onSelected(position)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Starts a loader cycle unless one is already visible, in which case the running cycle keeps
     * its timer and callback. The 30 s timeout matches the animation's default 30 s, so the count
     * nears 100 as it fires. If no reply has ended the cycle by then, onTimeout runs, the
     * completion ramp hides the overlay and a timeout toast appears.
     */
    fun showLoader(onTimeout: (() -> Unit)? = null) {
        if (isLoaderVisible) return

        isLoaderVisible = true
        isPercentageLoaderActive = true
        loaderPercentage = 0

        // Show the enhanced loading
        showLoading()

        // Start percentage animation
        startPercentageAnimation()

        Log.d("DASHBOARD_ACTIVITY", "Loader shown with percentage tracking")

        loaderTimeoutRunnable = Runnable {
            if (isLoaderVisible) {
                onTimeout?.invoke()
                hideLoader()
                completeLoaderAndHide() // Use completion animation for timeout
                Toast.makeText(this, resources.getString(R.string.request_timeout), Toast.LENGTH_LONG)
                    .show()
                Log.w("DASHBOARD_ACTIVITY", "Loader timeout reached")
            }
        }

        loaderHandler.postDelayed(loaderTimeoutRunnable!!, 30000L) // 30 second timeout
    }

    /**
     * Counts from 0 to 100 over durationMillis. With the defaults, 30000 / 50 gives 600 steps of
     * about 0.167 each, so the shown whole number rises by 1 about every 6 ticks, roughly every
     * 300 ms. Each tick checks both flags first, so clearing either one ends the chain.
     */
    private fun startPercentageAnimation(
        durationMillis: Long = 30000,
        updateInterval: Long = 50) {

        if (!isPercentageLoaderActive) return

        val steps = durationMillis / updateInterval
        val incrementPerStep = 100f / steps

        var currentProgress = 0f

        percentageRunnable = object : Runnable {
            override fun run() {
                if (!isPercentageLoaderActive || !isLoaderVisible) return

                if (currentProgress < 100f) {
                    currentProgress += incrementPerStep

                    if (currentProgress > 100f) {
                        currentProgress = 100f
                    }

                    updatePercentageDisplay(currentProgress.toInt())
                    // The display may reach 100, but loaderPercentage is copied only while below
                    // 100, so it ends at 99 at most. This leaves the completion ramp at least one
                    // step, and that step is what reaches actuallyHideLoader.
                    if (currentProgress < 100f) loaderPercentage = currentProgress.toInt()

                    percentageHandler.postDelayed(this, updateInterval)
                } else {
                    Log.d("DASHBOARD_ACTIVITY", "Reached 100%")
                }
            }
        }

        percentageHandler.post(percentageRunnable!!)
    }

    /**
     * runOnUiThread runs the update at once when already on the main thread, as the handler
     * callbacks here are.
     */
    private fun updatePercentageDisplay(percentage: Int) {
        runOnUiThread {
            binding.loadingOverlay.percentage?.text = "$percentage%"
        }
    }

    /**
     * With hasPermissions true, shows the dimmed overlay at 0% and starts the loader image's frame
     * animation; otherwise it only hides the overlay.
     */
    fun showLoading(
        hasPermissions: Boolean = true,
        onTimeout: (() -> Unit)? = null,
        onMaxAttempts: (() -> Unit)? = null
    ) {
        if (hasPermissions) {
            binding.loadingOverlay.loadingOverlay.visibility = View.VISIBLE
            binding.loadingOverlay.loadingOverlay.background = ColorDrawable(ContextCompat.getColor(this, R.color.kardia_dim_overlay))
            updatePercentageDisplay(0)
            animation = binding.loadingOverlay.loaderImage?.drawable as AnimationDrawable
            animation?.start()
            Log.d("DASHBOARD_ACTIVITY", "Loading screen shown - waiting for SMS")
        } else {
            binding.loadingOverlay.loadingOverlay.visibility = View.GONE
        }
    }

    /**
     * Stops the running percentage animation and hands over to a faster ramp that ends in
     * actuallyHideLoader. isLoaderVisible stays true until then, so a new showLoader during the
     * ramp returns early.
     */
    private fun completeLoaderAndHide() {
        if (!isLoaderVisible) return

        isPercentageLoaderActive = false
        percentageRunnable?.let { percentageHandler.removeCallbacks(it) }

        val completionRunnable = object : Runnable {
            override fun run() {
                // The count continues from loaderPercentage, which the 50 ms animation keeps at
                // the shown value below 100. From there it ticks +5 every 100 ms, capped at 100,
                // then the 100 % display is held for 1 s before hiding.
                if (loaderPercentage < 100) {
                    loaderPercentage = minOf(loaderPercentage + 5, 100) // Faster increment for completion
                    updatePercentageDisplay(loaderPercentage)

                    if (loaderPercentage >= 100) {
                        // Keep at 100% for a moment, then hide
                        percentageHandler.postDelayed({
                            actuallyHideLoader()
                        }, 1000) // Show 100% for one second
                    } else {
                        percentageHandler.postDelayed(this, 100)
                    }
                }
            }
        }

        percentageHandler.post(completionRunnable)
    }

    /**
     * Uses the same ramp as completeLoaderAndHide. Example: from 37 it shows 42, 47 and so on up
     * to 97, then 100 on the 13th step of 100 ms, holds 100 for 1 s and hides. It returns at once
     * when no loader is visible.
     */
    fun hideLoader() {
        if (!isLoaderVisible) return

        isPercentageLoaderActive = false
        percentageRunnable?.let { percentageHandler.removeCallbacks(it) }

        val completionRunnable = object : Runnable {
            override fun run() {
                if (loaderPercentage < 100) {
                    loaderPercentage = minOf(loaderPercentage + 5, 100) // Faster increment for completion
                    updatePercentageDisplay(loaderPercentage)

                    if (loaderPercentage >= 100) {
                        // Keep at 100% for a moment, then hide
                        percentageHandler.postDelayed({
                            actuallyHideLoader()
                        }, 1000) // Show 100% for one second
                    } else {
                        percentageHandler.postDelayed(this, 100)
                    }
                }
            }
        }

        percentageHandler.post(completionRunnable)
    }

    /**
     * The only place that clears isLoaderVisible. It also cancels the pending timeout, so a
     * finished cycle cannot later raise the timeout toast.
     */
    private fun actuallyHideLoader() {
        isLoaderVisible = false
        isPercentageLoaderActive = false
        loaderPercentage = 0

        animation?.stop()
        binding.loadingOverlay.loadingOverlay.visibility = View.GONE
        Log.d("DASHBOARD_ACTIVITY", "Loader hidden")

        // Clean up timeout runnable
        loaderTimeoutRunnable?.let {
            loaderHandler.removeCallbacks(it)
            loaderTimeoutRunnable = null
        }
    }

    /**
     * Shows or hides the overlay without changing the loader flags or timers.
     */
    fun showoverlay() {
        binding.loadingOverlay.loadingOverlay.visibility=View.VISIBLE
    }

    fun hideoverlay() {
        binding.loadingOverlay.loadingOverlay.visibility=View.GONE
    }

    /**
     * A grant made while the activity was away clears the permanent-denial flags. Receiver
     * registration is tried again, guarded by isReceiverRegistered, and the spinner and texts are
     * rebuilt from preferences.
     */
    override fun onResume() {
        super.onResume()

        // Check if permissions were denied permanently and user has come back from settings
        if (permissionsPermanentlyDenied && isSmsPermissionGranted()) {
            isPermissionDialogShown = false
            permissionsPermanentlyDenied = false
            Log.d("DASHBOARD_ACTIVITY", "Permissions granted while app was in background")
        }
        registerSmsReceiver()
        setupPumpSpinner()

        initUI()

        resetNotificationInCaseOfReset()
    }

    /**
     * With no master data yet, the view model resets its notification state.
     */
    private fun resetNotificationInCaseOfReset(){
        if(viewModel.getMasterData()==null)
            viewModel.resetNotification()
    }

    /**
     * The receiver stays registered while the activity is paused or stopped and is removed only
     * here. The pending timeout and percentage runnables are removed so they do not touch views
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterSmsReceiver()
        loaderTimeoutRunnable?.let { loaderHandler.removeCallbacks(it) }
        percentageRunnable?.let { percentageHandler.removeCallbacks(it) }
        isPercentageLoaderActive = false
    }

    /**
     * SYSTEM_HIGH_PRIORITY affects only ordered broadcasts. On API 33 and above registerReceiver
     * takes the not-exported flag directly; below that, ContextCompat.registerReceiver accepts the
     * same flag, so other apps' broadcasts are not delivered. A failure is logged and leaves the
     * flag false, so the next onResume tries again.
     */
    private fun registerSmsReceiver() {
        if (!isReceiverRegistered) {
            try {
                val filter = IntentFilter("SMS_PROCESSED").apply {
                    priority = IntentFilter.SYSTEM_HIGH_PRIORITY
                }
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Context.RECEIVER_NOT_EXPORTED
                } else {
                    0
                }
                when{
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU->{
                        registerReceiver(smsProcessedReceiver, filter, flags)
                    }
                  else->{
                      ContextCompat.registerReceiver(
                          this,
                          smsProcessedReceiver,
                          filter,
                          Context.RECEIVER_NOT_EXPORTED
                      )
                  }

                }
                isReceiverRegistered = true
                Log.d("DASHBOARD_ACTIVITY", "SMS receiver registered successfully")
            } catch (e: Exception) {
                Log.e("DASHBOARD_ACTIVITY", "Error registering SMS receiver: ${e.message}", e)
            }
        }
    }

    /**
     * A failure is logged and leaves the flag set.
     */
    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(smsProcessedReceiver)
                isReceiverRegistered = false
                Log.d("DASHBOARD_ACTIVITY", "SMS receiver unregistered successfully")
            } catch (e: Exception) {
                Log.e("DASHBOARD_ACTIVITY", "Error unregistering SMS receiver: ${e.message}", e)
            }
        }
    }

    /**
     * Moves to the UI thread and parses the text, then passes the reply first to this activity's
     * handler and then to SendMessageViewModel. A parsing or handling error ends the loader
     * through the completion ramp. The dashboard data is refreshed only while no master SMS
     * response is cached.
     */
    private fun handleReceivedSms(smsText: String) {
        runOnUiThread {
            try {
                val smsInfo = SmsInfo.parseSmsInfo(smsText)
                handleSmsResponse(smsInfo)
                sendMessageViewModel.onSmsReceived(smsInfo)
                if (SystemSettingCache.getMasterSmsResponse() == null)
                {
                    refreshDashboardData()
                }

            } catch (e: Exception) {
                Log.e("DASHBOARD_ACTIVITY", "Error handling received SMS: ${e.message}")
                completeLoaderAndHide()
            }
        }
    }

    /**
     * Ends the loader and resets the attempt counter. The message text is shown only while the
     * application reports this activity as current. The view model then processes the message with
     * its sender, and the reply time becomes the new last-refresh time.
     */
    private fun handleSmsResponse(smsInfo: SmsInfo) {
        completeLoaderAndHide()

        resetSmsAttempts()

        val apps = application as SmartFarmerApplication
        when (apps.getCurrentActivityName()) {
            "DashboardActivity" -> {
                showMessage(this,smsInfo.message)
            }
        }

        viewModel.processSmsMessage(smsInfo.message, smsInfo.sender)

        updateLastRefreshTime()


    }

    /**
     * Stores the time so initUI can show it after a restart, and updates the label now.
     */
    private fun updateLastRefreshTime() {
        preference.setLastrefresh(getFormattedTimeAndDate())
        binding.bottomLayout.dateTime?.text = getFormattedTimeAndDate()
    }

    private fun refreshDashboardData() {
        setupPumpSpinner()
        val currentFragment = supportFragmentManager.findFragmentById(R.id.dashboard)
        if (currentFragment is DashboardFragment) {
        }
    }

    /**
     * Sends the refresh request to the current pump, but only for Master or User accounts with a
     * stored pump number. Each check can stop the send: a missing SMS permission ends the loader
     * and either asks again or offers settings. A missing phone-state permission returns false
     * while its request runs, so nothing is sent on this pass.
     */
    private fun sendRefreshConfigurationSms() {
        val userType = preference.userType
        val pumpNumber = preference.pumpNumber

        when {
            (userType == "Master" || userType == "User") && !pumpNumber.isNullOrEmpty() -> {
                if (isSmsPermissionGranted()) {
                    if (checkAndRequestPhoneStatePermission()) {
                        if (hasMultipleSims()) {
                            // A stored -1 means no SIM has been chosen, so the chooser runs and
                            // its choice is saved; later sends skip the dialog.
                            if (preference.selectedSim==-1) {
                                DualSimUtil.showSimChooserDialog(this) { selectedSimInfo ->
                                    selectedSubscriptionId = selectedSimInfo.subscriptionId
                                    preference.selectedSim=selectedSubscriptionId
                                    sendSmsWithSelectedSim(pumpNumber)
                                }
                            } else {
                                selectedSubscriptionId = preference.selectedSim

                                sendSmsWithSelectedSim(pumpNumber)
                            }
                        } else {
                            // On single-SIM devices the refresh time is stamped when the request
                            // goes out; on the multi-SIM paths it is stamped only when a reply
                            // arrives.
                            sendSmsWithSelectedSim(pumpNumber)
                            updateLastRefreshTime()
                        }
                    }
                } else {
                    hideLoader()
                    completeLoaderAndHide()
                    if (!permissionsPermanentlyDenied) {
                        checkSmsPermissions()
                    } else {
                        showPermissionDeniedDialog(resources.getString(R.string.sms_req),
                            resources.getString(R.string.sms_required),
                            Manifest.permission.SEND_SMS)
                    }
                    Log.w("DASHBOARD_ACTIVITY", "SMS permissions not granted, skipping SMS")
                }
            }
            else -> {
                // Guest user or no pump number - no SMS sending, no loader needed
                hideLoader()
                Log.d("DASHBOARD_ACTIVITY", "No SMS needed for user type: $userType")
            }
        }
    }

    /**
     * Requests only the SMS permissions still missing, so the launcher's result map holds just
     * those. With all three granted, nothing is shown.
     */
    private fun checkSmsPermissions() {
        val permissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )

        val permissionsNeeded = permissions.filter { permission ->
            ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsNeeded.isNotEmpty()) {
            smsPermissionLauncher.launch(permissionsNeeded.toTypedArray())
        } else {
            Log.d("PUMP_FRAGMENT", "All SMS permissions already granted")
        }
    }
    /**
     * Reports false while the phone-state permission is missing. A null subscription list counts
     * as 0, and the elvis binds before the comparison, so the test is (size ?: 0) > 1. A
     * SecurityException also gives false.
     */
    private fun hasMultipleSims(): Boolean {
        val hasPermission = checkAndRequestPhoneStatePermission()
        if (!hasPermission) return false

        val subscriptionManager = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        return try {
            val subscriptionInfoList: List<SubscriptionInfo>? = subscriptionManager.activeSubscriptionInfoList
            subscriptionInfoList?.size ?: 0 > 1
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * Returns false and starts the system request when READ_PHONE_STATE is missing. A grant is
     * only logged in onRequestPermissionsResult, so the caller's send happens only when it is
     * called again.
     */
    private fun checkAndRequestPhoneStatePermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS), REQUEST_PHONE_STATE_PERMISSION)
            return false
        }
        return true
    }
    /**
     * True only when all three SMS permissions are granted; if any one is missing, callers take
     * the permission path.
     */
    private fun isSmsPermissionGranted(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )

        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The catch covers only exceptions thrown while sendMessage is called. Failures reported later
     * arrive as SmsStatus.Error in setupObservers, which ends the loader.
     */
    private fun sendSmsWithSelectedSim(pumpNumber: String) {
        try {
            val smsCode = "10#"
            sendMessageViewModel.sendMessage(pumpNumber, smsCode, selectedSubscriptionId)

            Log.d("DASHBOARD_ACTIVITY", "Refresh SMS sent to: $pumpNumber")

        } catch (e: Exception) {
            Log.e("DASHBOARD_ACTIVITY", "Error sending SMS: ${e.message}")
            Toast.makeText(this, resources.getString(R.string.refresh_fail), Toast.LENGTH_LONG)
                .show()
            hideLoader()
        }
    }

    fun resetSmsAttempts() {
        smsAttemptCount = 0
        Log.d("DASHBOARD_ACTIVITY", "SMS attempt count reset")
    }

    /**
     * These getters let fragments reach the view models scoped to this activity, so they share its
     * state.
     */
    fun getSendMessageViewModel(): SendMessageViewModel {
        return sendMessageViewModel
    }

    fun getDashboardViewModel(): DashboardViewmodel {
        return viewModel
    }

    /**
     * Sends any message for a fragment, using the same SIM choice rules as the refresh but without
     * touching the last-refresh time. With no SIM card it ends the loader with a toast; with an
     * SMS permission missing it ends the loader and asks again unless the permission is
     * permanently denied.
     */
    fun sendSmsFromFragment(phoneNumber: String, message: String) {
        if (!hasSimCard(this)) {
            Toast.makeText(this, resources.getString(R.string.sim_required), Toast.LENGTH_LONG).show()
            hideLoader()
            return
        }

        if (isSmsPermissionGranted()) {
            if (checkAndRequestPhoneStatePermission()) {
                val isMultiSim = hasMultipleSims()
                if (isMultiSim) {
                    if (preference.selectedSim == -1) {
                        DualSimUtil.showSimChooserDialog(this) { selectedSimInfo ->
                            selectedSubscriptionId = selectedSimInfo.subscriptionId
                            preference.selectedSim = selectedSubscriptionId
                            sendMessageViewModel.sendMessage(phoneNumber, message, selectedSubscriptionId)
                        }
                    } else {
                        selectedSubscriptionId = preference.selectedSim
                        sendMessageViewModel.sendMessage(phoneNumber, message, selectedSubscriptionId)
                    }
                } else {
                    sendMessageViewModel.sendMessage(phoneNumber, message, selectedSubscriptionId)
                }
            }
        } else {
            hideLoader()
            if (!permissionsPermanentlyDenied) checkSmsPermissions()
        }
    }
    /**
     * Only the first result, READ_PHONE_STATE, decides. A denial shows the settings dialog for it,
     * and other request codes are left to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("DASHBOARD_ACTIVITY", "Phone state permission granted")
        } else if (requestCode == REQUEST_PHONE_STATE_PERMISSION) {
            showPermissionDeniedDialog(
                getString(R.string.phone_state_permission_required),
                getString(R.string.this_permission_is_needed_to_support_multi_sim_devices_you_can_enable_it_in_settings),
                Manifest.permission.READ_PHONE_STATE
            )
            Log.e("DASHBOARD_ACTIVITY", "Phone state permission denied")
        }
    }
}
