/*
 * Shows a screen of device details for a pump that is reached by SMS, and fills its rows from the
 * replies to SMS requests. Setup builds four rows (balance check, IMEI, factory version, RTC
 * time), starts observing DeviceInfoViewModel and, for users other than Guest, sends a refresh
 * request. Replies come back as an in-app SMS_PROCESSED broadcast, are parsed into SmsInfo and are
 * passed to both view models, and the values those view models emit update the rows and close the
 * loader. Tapping the balance-check row opens a six-field code sheet that sends a second kind of
 * request. One percentage loader, guarded by isLoaderVisible, covers every request, with a timeout
 * and a stepped wind-down before it hides.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.common.showMessage
import com.draroria.smartfarmerapp.databinding.DeviceInfoActivityBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.register.adapter.DeviceInfoAdapter
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.settings.viewmodel.DeviceInfoViewModel
import com.draroria.smartfarmerapp.util.DualSimUtil
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * All state below is read and written on the main thread: both Handlers use the main looper, the
 * coroutine runs in lifecycleScope, and SMS replies are handed to runOnUiThread.
 */
class DeviceInfoActivity : BaseActivity<DeviceInfoActivityBinding>() {
    private lateinit var viewModel: DeviceInfoViewModel
    private lateinit var deviceInfoAdapter: DeviceInfoAdapter
    /**
     * Frame animation of the loader image, taken from the overlay each time showLoading runs and
     * stopped when the loader is finally hidden.
     */
    var animation: AnimationDrawable? = null
    /**
     * Runs the percentage count-up and the wind-down steps; only the count-up is kept in
     * percentageRunnable, so only it can be removed later.
     */
    private val percentageHandler = Handler(Looper.getMainLooper())
    /**
     * Runs only the timeout runnable, so removing callbacks here never touches the percentage
     * steps.
     */
    private val loaderHandler = Handler(Looper.getMainLooper())

    /**
     * Built in initObj; read for the user type, the pump number and the stored SIM, and written
     * when a SIM is chosen.
     */
    lateinit var preference: PreferencesHelperImpl

    /**
     * Rows in display order; updateDeviceInfoItem finds a row by its itemType, so each type is
     * meant to appear once and the first match wins.
     */
    private val deviceInfoItems = mutableListOf<DeviceInfoItem>()
    private lateinit var sendMessageViewModel: SendMessageViewModel
    private var smsAttemptCount = 0
    /**
     * Set from the permission launcher result or from checkSmsPermissions; the send paths ask
     * isSmsPermissionGranted directly rather than reading this.
     */
    private var hasSmsPermissions = false
    /**
     * True from showLoader or showLoaderHalf until actuallyHideLoader runs; while it is true,
     * further show calls return at once, so overlapping requests share one loader and one timeout.
     */
    private var isLoaderVisible = false
    /**
     * Cleared as soon as a wind-down starts, which stops the count-up runnable at its next tick.
     */
    private var isPercentageLoaderActive = false
    private var loaderTimeoutRunnable: Runnable? = null
    private var percentageRunnable: Runnable? = null
    /**
     * Subscription used for every send; it is -1 until a SIM is chosen or read from preferences,
     * and on a single-SIM device the send paths leave it unchanged.
     */
    private var selectedSubscriptionId: Int = -1
    override fun getViewBinding() = DeviceInfoActivityBinding.inflate(layoutInflater)

    private lateinit var smsProcessedReceiver: BroadcastReceiver
    /**
     * Keeps register and unregister paired across onResume and onPause; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private var isReceiverRegistered = false
    /**
     * Last whole percentage shown by the count-up, from 0 to 99; the wind-down continues from it
     * up to 100.
     */
    private var loaderPercentage = 0


    /**
     * Order matters here: both view models must exist before loadDeviceInfo starts observing, and
     * setupAdapterView must assign deviceInfoAdapter before loadDeviceInfo submits to it, because
     * both are lateinit and throw if read first.
     */
    override fun initObj() {
        // Pads the root by the system bar insets so content is not drawn under the status or
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        preference = PreferencesHelperImpl(this)

        val factory = SendMessageFactory(preference)
        sendMessageViewModel = ViewModelProvider(this,factory)[SendMessageViewModel::class.java]
        viewModel = ViewModelProvider(this)[DeviceInfoViewModel::class.java]

        // smsProcessedReceiver has not been built yet at this point, before setupSmsReceiver, so
        // the isInitialized check turns this call into a no-op and registration is left to
        // onResume.
        registerSmsReceiver()

        setupRecyclerView()
        initData()
        setupAdapterView(deviceInfoItems)
        loadDeviceInfo()


        // Guest users get no permission launcher, no receiver and no initial refresh; only Master
        // and User get past the later check in the send paths.
        if (!preference.getUserType().equals("Guest")) {
            setupSmsPermissionLauncher()
            setupSmsReceiver()

            // Sends the first refresh request as soon as the screen opens, behind the 60 s loader.
            sendRefreshConfigurationSms()

        }
    }

    private fun setupRecyclerView() {
        binding.rvSettings.layoutManager = LinearLayoutManager(this)
        // setHasFixedSize tells RecyclerView that changes to the items do not change the size of
        // the RecyclerView itself.
        binding.rvSettings.setHasFixedSize(true)

    }

    /**
     * Builds a new adapter on each call and routes row taps to handleItemClick; the list it is
     * given is the live deviceInfoItems, not a copy.
     */
    private fun setupAdapterView(deviceInfoItems: MutableList<DeviceInfoItem>) {
        Log.d("DeviceInfoActivity", "Setting up RecyclerView")

        deviceInfoAdapter = DeviceInfoAdapter { item ->
            handleItemClick(item)
        }

        deviceInfoAdapter.submitList(deviceInfoItems)
        binding.rvSettings.adapter = deviceInfoAdapter
        Log.d("DeviceInfoActivity", "RecyclerView setup complete")


    }

    private fun handleItemClick(item: DeviceInfoItem) {
        Log.d("DeviceInfoActivity", "Item clicked: ${item.title}")

        // Only BALANCE_CHECK rows react to a tap, which matches the one row built with showArrow
        // set.
        when (item.itemType) {
            DeviceInfoType.BALANCE_CHECK -> performBalanceCheck()
            else -> {
                // Handle other items or do nothing
            }
        }
    }

    private fun performBalanceCheck() {
        Log.d("DeviceInfoActivity", "Balance check performed")
        showUssdBottomSheet()
    }

    /**
     * Sets the toolbar title and the click handlers, and fills the four rows with empty values;
     * loadDeviceInfo later clears the list and rebuilds the same four rows.
     */
    private fun initData() {
        binding.deviceInfoToolbase.title.text = resources.getString(R.string.device_info)
        deviceInfoItems.clear()
        // The bottom refresh area sends the refresh request again; a tap while a loader is showing
        // keeps the running loader and its timeout, because showLoader returns early.
        binding.bottomLayout.refreshLl.setOnClickListener {
            sendRefreshConfigurationSms()
        }

        binding.deviceInfoToolbase.ivArrowBack.setOnClickListener {
            onBackPressed()
        }
        deviceInfoItems.add(
            DeviceInfoItem(
                title = resources.getString(R.string.balance_check),
                value = "",
                itemType = DeviceInfoType.BALANCE_CHECK,
                showArrow = true
            )
        )

        deviceInfoItems.add(
            DeviceInfoItem(
                title = resources.getString(R.string.imei_number),
                value = "",
                itemType = DeviceInfoType.IMEI_NUMBER,
                showArrow = false
            )
        )

        deviceInfoItems.add(
            DeviceInfoItem(
                title = resources.getString(R.string.factory_version),
                value = "",
                itemType = DeviceInfoType.FACTORY_VERSION,
                showArrow = false
            )
        )
        deviceInfoItems.add(
            DeviceInfoItem(
                title = resources.getString(R.string.device_info_txv),
                value = "",
                itemType = DeviceInfoType.RTC_TIME,
                showArrow = false
            )
        )
    }

    /**
     * Rebuilds the rows with empty values, hands them to the adapter and only then attaches the
     * LiveData observers, so any value the view models already hold lands on the fresh rows once
     * the activity is started.
     */
    private fun loadDeviceInfo() {
        Log.d("DeviceInfoActivity", "Loading device info")

        // Clearing first keeps the list at four rows even though initData filled it moments
        // before.
        deviceInfoItems.clear()

        deviceInfoItems.add(
            DeviceInfoItem(
                title = resources.getString(R.string.balance_check),
                value = "",
                itemType = DeviceInfoType.BALANCE_CHECK,
                showArrow = true
            )
        )

        deviceInfoItems.add(
            DeviceInfoItem(
                title = resources.getString(R.string.imei_number),
                value = "",
                itemType = DeviceInfoType.IMEI_NUMBER,
                showArrow = false
            )
        )

        deviceInfoItems.add(
            DeviceInfoItem(
                title =resources.getString(R.string.factory_version),
                value = "",
                itemType = DeviceInfoType.FACTORY_VERSION,
                showArrow = false
            )
        )
        deviceInfoItems.add(
            DeviceInfoItem(
                title =resources.getString(R.string.device_info_txv),
                value = "",
                itemType = DeviceInfoType.RTC_TIME,
                showArrow = false
            )
        )

        // Passes the live list; later row updates submit copies instead.
        deviceInfoAdapter.submitList(deviceInfoItems)

        Log.d(
            "DeviceInfoActivity",
            "Initial device info loaded with ${deviceInfoItems.size} items"
        )

        observeViewModelData()
    }


    /**
     * Inflates the code sheet, links six fields so that typing one character moves focus forward,
     * and sends the joined code when Send is tapped.
     */
    fun showUssdBottomSheet() {
        val sheetView = layoutInflater.inflate(R.layout.ussd_bottom_sheet, null)
        val dialog = BottomSheetDialog(this)
        // Both the dialog window and the Material bottom-sheet container are made transparent, so
        // only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(sheetView)
        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            ?.setBackgroundColor(Color.TRANSPARENT)

        val codeFields = listOf<EditText>(
            sheetView.findViewById(R.id.digit1),
            sheetView.findViewById(R.id.digit2),
            sheetView.findViewById(R.id.digit3),
            sheetView.findViewById(R.id.digit4),
            sheetView.findViewById(R.id.digit5),
            sheetView.findViewById(R.id.digit6)
        )
        val sendBtn = sheetView.findViewById<Button>(R.id.sendBtn)

        // Focus moves forward only when a field holds exactly one character and is not the last
        // one; deleting does not move focus back. Every change checks all six fields again.
        codeFields.forEachIndexed { index, editText ->
            editText.doAfterTextChanged { editable ->
                if (editable != null && editable.length == 1 && index < codeFields.size - 1) {
                    codeFields[index + 1].requestFocus()
                }

                validateCode(codeFields, sendBtn)
            }
        }

        sendBtn.setOnClickListener {
            // Empty fields add nothing, so filling fields 1, 2 and 4 with 5, 0 and 7 gives 507.
            val code = codeFields.joinToString("") { it.text.toString() }
            sendUssdCode(code, dialog)
            // The sheet closes right after the send is started, whatever its outcome; progress
            // then shows on the loader behind it.
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Enables Send only when something other than * and # was typed: * and # alone leave an empty
     * string and keep Send disabled, while *1# leaves 1 and enables it. Until the first text
     * change, the button keeps the state set in its layout.
     */
    fun validateCode(fields: List<EditText>, sendBtn: Button) {
        val code = fields.joinToString("") { it.text.toString() }
        val cleanCode = code.replace("*", "").replace("#", "")

        sendBtn.isEnabled = cleanCode.isNotBlank()
        if (sendBtn.isEnabled) {
            sendBtn.setTextColor(resources.getColor(R.color.white))
        } else {
            sendBtn.setTextColor(resources.getColor(R.color.cCDD3DA))
        }
    }

    private fun sendUssdCode(code: String, dialog: BottomSheetDialog) {
        sendUSSDConfigurationSms(code)
    }

    /**
     * Uses the same checks as sendRefreshConfigurationSms but with the 30 s loader. Users other
     * than Master or User, or a missing pump number, stop here with the loader hidden. Missing SMS
     * permissions start a permission request and also stop, so the code has to be sent again after
     * granting them.
     */
    private fun sendUSSDConfigurationSms(ussd: String) {
        val userType = preference.getUserType()
        val pumpNumber = preference.getPumpNumber()

        showLoaderHalf()

        if ((userType != "Master" && userType != "User") || pumpNumber.isNullOrEmpty()) {
            hideLoader()
            Log.d("DASHBOARD_ACTIVITY", "No SMS needed for user type: $userType")
            return
        }

        if (!isSmsPermissionGranted()) {
            hideLoader()
            checkSmsPermissions()
            Log.w("DASHBOARD_ACTIVITY", "SMS permissions not granted, skipping SMS")
            return
        }

        // With several SIMs and none stored (-1), the choice made in the chooser is saved and
        // used, and the send happens only inside its callback; a stored choice is reused without
        // asking.
        if (hasMultipleSims()) {
            if (preference.getSelectedSim() == -1) {
                DualSimUtil.showSimChooserDialog(this) { selectedSubscription ->
                    selectedSubscriptionId = selectedSubscription.subscriptionId
                    preference.setSelectedSim(selectedSubscriptionId)
                    sendUSSDSmsWithSelectedSim(pumpNumber, ussd)
                }
            } else {
                selectedSubscriptionId = preference.getSelectedSim()
                sendUSSDSmsWithSelectedSim(pumpNumber, ussd)
            }
        } else {
            // With one SIM, or without the phone state permission, selectedSubscriptionId keeps
            // whatever value it already has.
            sendUSSDSmsWithSelectedSim(pumpNumber, ussd)
        }
    }


    /**
     * Each observer writes one row. A device time or MSISDN value also starts the loader
     * wind-down, and each IMEI value also queues a device time request.
     */
    private fun observeViewModelData() {
        var imeiNumber: String? = null
        var factoryVersion: String? = null

        viewModel.imei_number.observe(this) { imei ->
            Log.d("DeviceInfoActivity", "IMEI received: $imei")
            imeiNumber = imei
            updateDeviceInfoItem(DeviceInfoType.IMEI_NUMBER, imei ?: "")
            // Each IMEI emission, including a value already held when the observer becomes active,
            // schedules a 24# request 5 s later.
            sendDeviceTimeSms(preference.getPumpNumber())
        }

        viewModel.factory_version.observe(this) { version ->
            Log.d("DeviceInfoActivity", "Factory version received: $version")
            factoryVersion = version
            updateDeviceInfoItem(DeviceInfoType.FACTORY_VERSION, version ?: "")
        }

        // A device time value ends the wait started by sendDeviceTimeSms.
        viewModel.isDeviceTime.observe(this) { deviceTime ->
            completeLoaderAndHide()
            updateDeviceInfoItem(DeviceInfoType.RTC_TIME, deviceTime ?: "")
        }

        // An msisdn value closes the loader and is shown in a dialog that can only be closed with
        // its OK button.
        viewModel.msisdn.observe(this) { balance ->
            completeLoaderAndHide()
            showMssdnDialog(balance!!)
        }
    }
    private fun showMssdnDialog(msisdn:String){
        AlertDialog.Builder(this@DeviceInfoActivity)
            .setTitle(resources.getString(R.string.msisdn))
            .setMessage(msisdn)
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->

            }
            .setCancelable(false)
            .show()
    }

    /**
     * Replaces the matching row with a copy that holds the new value and submits a fresh list, so
     * the adapter receives a list instance different from the last one. A type with no row changes
     * nothing; IMEI_NUMBER, for example, matches index 1.
     */
    private fun updateDeviceInfoItem(type: DeviceInfoType, value: String) {
        val index = deviceInfoItems.indexOfFirst { it.itemType == type }
        if (index != -1) {
            deviceInfoItems[index] = deviceInfoItems[index].copy(value = value)
            deviceInfoAdapter.submitList(deviceInfoItems.toList())
            Log.d("DeviceInfoActivity", "Updated item ${type.name} with value: $value")
        }
    }


    /**
     * Builds the receiver only; registerSmsReceiver attaches it. Only SMS_PROCESSED intents with a
     * processed_sms extra are handled. Text that SmsInfo.parseSmsInfo rejects with an exception is
     * logged and dropped here, which leaves the loader to run until its timeout.
     */
    private fun setupSmsReceiver() {
        smsProcessedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, result: Intent?) {
                if (result?.action == "SMS_PROCESSED") {
                    val processedSms = result.getStringExtra("processed_sms")
                    processedSms?.let {
                        try {
                            val smsInfo = SmsInfo.parseSmsInfo(it)

                            val processedSms = result.getStringExtra("processed_sms") ?: ""
                            Log.d("PUMP_FRAGMENT", "Received SMS: $processedSms")

                            // Update your ViewModel or UI with the parsed information
                            handleReceivedSms(processedSms)
                        } catch (e: Exception) {
                            Log.e("DASHBOARD_VIEWMODEL", "Failed to parse SMS: ${e.message}")
                        }
                    }
                }
            }
        }

    }
    /**
     * Registers at most once, tracked by isReceiverRegistered, and only after setupSmsReceiver has
     * built the receiver. Both branches register it as not exported, so only broadcasts sent from
     * inside this app can reach it.
     */
    private fun registerSmsReceiver() {
        if (!isReceiverRegistered && ::smsProcessedReceiver.isInitialized) {
            try {
                val filter = IntentFilter("SMS_PROCESSED").apply {
                    priority = IntentFilter.SYSTEM_HIGH_PRIORITY
                }

                // Register with appropriate flags
                val flags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        RECEIVER_NOT_EXPORTED
                    } else {
                        0
                    }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(smsProcessedReceiver, filter, flags)
                } else {
                    ContextCompat.registerReceiver(
                        this, smsProcessedReceiver,
                        filter,
                        RECEIVER_NOT_EXPORTED
                    )
                }

                // Set only after registration has not thrown, so a failed attempt is tried again
                // on the next onResume.
                isReceiverRegistered = true
                Log.d("PUMP_FRAGMENT", "SMS receiver registered successfully")
            } catch (e: Exception) {
                Log.e(
                    "PUMP_FRAGMENT",
                    "Error registering SMS receiver: ${e.message}",
                    e
                )
            }
        }
    }
    /**
     * Parses the text again on the main thread, updates the screen through handleSmsResponse and
     * forwards the result to sendMessageViewModel. An exception while parsing or handling winds
     * the loader down instead of waiting for the timeout.
     */
    private fun handleReceivedSms(processedSms: String) {
        runOnUiThread {
            try {
                val smsInfo = SmsInfo.parseSmsInfo(processedSms)

                handleSmsResponse(smsInfo)
                sendMessageViewModel.onSmsReceived(smsInfo)
            } catch (e: Exception) {
                Log.e(
                    "DASHBOARD_ACTIVITY",
                    "Error handling received SMS: ${e.message}"
                )
                completeLoaderAndHide()
            }
        }
    }

    /**
     * Runs for every parsed reply: it resets the attempt count, shows the message text, hands the
     * message and its sender to DeviceInfoViewModel and stamps the refresh time.
     */
    private fun handleSmsResponse(smsInfo: SmsInfo) {
        resetSmsAttempts()
        showMessage(smsInfo.message)
        viewModel.processSmsMessage(smsInfo.message,smsInfo.sender)
        updateLastRefreshTime()
    }

    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * registerForActivityResult has to run before the activity reaches STARTED, so this happens
     * during setup, and checkSmsPermissions launches it later.
     */
    private fun setupSmsPermissionLauncher() {
        smsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.isNotEmpty() && permissions.values.all { it == true }
            hasSmsPermissions = allGranted

            if (allGranted) {
                Log.d("DASHBOARD_ACTIVITY", "All SMS permissions granted")
                Toast.makeText(
                    this,
                    resources.getString(R.string.sms_granted),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Log.e("DASHBOARD_ACTIVITY", "Some SMS permissions denied")
                Toast.makeText(
                    this,
                    resources.getString(R.string.sms_required),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Sends the 26# refresh request behind the 60 s loader. The loader is shown before the checks,
     * so each early return has to hide it again; hideLoader winds it down rather than hiding it at
     * once, which from 0 takes about 2 s of steps plus 1 s.
     */
    private fun sendRefreshConfigurationSms() {
        val userType = preference.getUserType()
        val pumpNumber = preference.getPumpNumber()

        showLoader()

        if ((userType != "Master" && userType != "User") || pumpNumber.isNullOrEmpty()) {
            hideLoader()
            Log.d("DASHBOARD_ACTIVITY", "No SMS needed for user type: $userType")
            return
        }

        if (!isSmsPermissionGranted()) {
            hideLoader()
            checkSmsPermissions()
            Log.w("DASHBOARD_ACTIVITY", "SMS permissions not granted, skipping SMS")
            return
        }

        if (hasMultipleSims()) {
            if (preference.getSelectedSim() == -1) {
                DualSimUtil.showSimChooserDialog(this) { selectedSubscription ->
                    selectedSubscriptionId = selectedSubscription.subscriptionId
                    preference.setSelectedSim(selectedSubscriptionId)
                    sendSmsWithSelectedSim(pumpNumber)
                }
            } else {
                selectedSubscriptionId = preference.getSelectedSim()
                sendSmsWithSelectedSim(pumpNumber)
            }
        } else {
            sendSmsWithSelectedSim(pumpNumber)
            // Only the single-SIM path stamps the time when sending; the other paths stamp it when
            // a reply is handled.
            updateLastRefreshTime()
        }
    }

    /**
     * Asks only for the permissions still missing, for example just SEND_SMS when the other two
     * are already held; if none are missing, it only records that all are granted.
     */
    private fun checkSmsPermissions() {
        val requiredPermissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )

        val permissionsToRequest = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsToRequest.isNotEmpty()) {
            hasSmsPermissions = false
            smsPermissionLauncher.launch(permissionsToRequest.toTypedArray())
        } else {
            hasSmsPermissions = true
            Log.d("DASHBOARD_ACTIVITY", "All SMS permissions already granted")
        }
    }


    private fun updateLastRefreshTime() {
        binding.bottomLayout.dateTime.text =
            getFormattedTimeAndDate()
    }

    /**
     * Returns two lines: the time in 12-hour form with an AM/PM marker, then the day, the full
     * month name and the four-digit year, both in the default locale and taken from the same
     * Calendar instant.
     */
    fun getFormattedTimeAndDate(): String {
        val calendar = Calendar.getInstance()

        val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())

        val time = timeFormat.format(calendar.time)
        val date = dateFormat.format(calendar.time)

        return "$time\n$date"
    }


    /**
     * Requires all three SMS permissions; if any one is missing, every send path stops.
     */
    private fun isSmsPermissionGranted(): Boolean {
        val requiredPermissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )

        return requiredPermissions.all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Counts the active subscriptions, which needs READ_PHONE_STATE. Without it, the permission is
     * requested and false is returned at once, so that send goes down the single-SIM path. A null
     * list counts as zero, and a SecurityException also gives false.
     */
    private fun hasMultipleSims(): Boolean {
        if (!checkAndRequestPhoneStatePermission()) {
            return false // Permission not granted yet
        }

        val subscriptionManager =
            getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        return try {
            val list: List<SubscriptionInfo>? = subscriptionManager.activeSubscriptionInfoList
            (list?.size ?: 0) > 1
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * Sends the fixed refresh text 26# to the pump number through sendMessageViewModel on
     * selectedSubscriptionId. Only exceptions thrown by the sendMessage call itself reach the
     * catch block, which shows a failure toast and winds the loader down.
     */
    private fun sendSmsWithSelectedSim(pumpNumber: String) {

        try {
            val message = "26#"

            sendMessageViewModel.sendMessage(
                pumpNumber,
                message,
                selectedSubscriptionId // Use the selected subscription ID
            )

            Log.d("DASHBOARD_ACTIVITY", "Refresh SMS sent to: $pumpNumber, with message: $message")

        } catch (e: Exception) {
            Log.e("DASHBOARD_ACTIVITY", "Error sending SMS: ${e.message}")
            Toast.makeText(this, resources.getString(R.string.refresh_fail), Toast.LENGTH_LONG)
                .show()

            hideLoader()
        }
    }
    private fun sendUSSDSmsWithSelectedSim(pumpNumber: String, ussd: String) {

        try {
            // The code is wrapped between 23# and a closing #, so a code of 507 becomes 23#507#.
            val message = "23#" + ussd + "#"

            sendMessageViewModel.sendMessage(
                pumpNumber,
                message,
                selectedSubscriptionId // Use the selected subscription ID
            )

            Log.d("DASHBOARD_ACTIVITY", "Refresh SMS sent to: $pumpNumber")

        } catch (e: Exception) {
            Log.e("DASHBOARD_ACTIVITY", "Error sending SMS: ${e.message}")
            Toast.makeText(this, resources.getString(R.string.refresh_fail), Toast.LENGTH_LONG)
                .show()

            hideLoader()
        }
    }

    /**
     * Shows the loader, which does nothing if one is already up, then waits 5 s in lifecycleScope
     * before sending 24#. The coroutine is cancelled if the activity is destroyed during the wait,
     * and nothing is sent in that case.
     */
    private fun sendDeviceTimeSms(pumpNumber: String) {
        showLoader()
        lifecycleScope.launch {
            Log.e("DASHBOARD_ACTIVITY","delayed by 5 seconds")
            delay(5000)
            try {
                val message = "24#"

                sendMessageViewModel.sendMessage(
                    pumpNumber,
                    message,
                    selectedSubscriptionId // Use the selected subscription ID
                )
                Log.d("DASHBOARD_ACTIVITY", "Refresh SMS sent to: $pumpNumber")

            } catch (e: Exception) {
                Log.e("DASHBOARD_ACTIVITY", "Error sending SMS: ${e.message}")
                Toast.makeText(
                    this@DeviceInfoActivity,
                    resources.getString(R.string.refresh_fail),
                    Toast.LENGTH_LONG
                )
                    .show()

                hideLoader()
            }
        }
    }


    /**
     * Called for each reply that is handled.
     */
    fun resetSmsAttempts() {
        smsAttemptCount = 0
        Log.d("DASHBOARD_ACTIVITY", "SMS attempt count reset")
    }

    /**
     * Returns whether READ_PHONE_STATE is held. When it is not, a request for it and for
     * READ_PHONE_NUMBERS is started with code 1002, and false is returned without waiting for the
     * answer.
     */
    private fun checkAndRequestPhoneStatePermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS
                ),
                1002
            )
            false // Permission not yet granted
        } else {
            true // Permission already granted
        }
    }

    /**
     * Uses the same stepping as completeLoaderAndHide and is called on early returns, send errors
     * and the timeout. From a fresh loader at 0 it shows 5%, 10% and so on up to 100% over about 2
     * s, then hides 1 s later.
     */
    fun hideLoader() {
        if (!isLoaderVisible) return

        isPercentageLoaderActive = false

        // Cancel any running percentage animation
        percentageRunnable?.let {
            // Removing the count-up keeps it from writing over the wind-down figures.
            percentageHandler.removeCallbacks(it)
        }

        // Animate from whatever current value to 100%
        val smoothHideAnimation = object : Runnable {
            override fun run() {
                if (loaderPercentage < 100) {
                    loaderPercentage = minOf(loaderPercentage + 5, 100) // Increment faster for smooth transition
                    updatePercentageDisplay(loaderPercentage)

                    if (loaderPercentage >= 100) {
                        // Reached 100%, now hide the loader
                        percentageHandler.postDelayed({
                            actuallyHideLoader()
                        }, 1000)
                    } else {
                        percentageHandler.postDelayed(this, 100)
                    }
                }
            }
        }

        // Start the smooth animation to 100%
        percentageHandler.post(smoothHideAnimation)
    }

    /**
     * The Handlers here post to the main looper, so runOnUiThread normally runs the update at
     * once.
     */
    private fun updatePercentageDisplay(percentage: Int) {
        runOnUiThread {
            binding.loadingOverlay.percentage.text = "$percentage%"
        }
    }
    /**
     * This is the only place that clears isLoaderVisible, so a new loader can be shown only after
     * it runs; it also cancels the pending timeout.
     */
    private fun actuallyHideLoader() {
        isLoaderVisible = false
        isPercentageLoaderActive = false
        loaderPercentage = 0

        animation?.stop()
        binding.loadingOverlay.loadingOverlay.visibility = View.GONE
        Log.d("DASHBOARD_ACTIVITY", "Loader hidden")

        loaderTimeoutRunnable?.let {
            loaderHandler.removeCallbacks(it)
            loaderTimeoutRunnable = null
        }
    }

    /**
     * Shows the overlay with a 60 s timeout. The count-up still lasts 30 s, so the display can sit
     * at 100% for up to 30 s before the timeout fires. A call made while a loader is visible keeps
     * the existing loader, its timeout and its onTimeout.
     */
    fun showLoader(onTimeout: (() -> Unit)? = null) {
        if (isLoaderVisible) return

        isLoaderVisible = true
        isPercentageLoaderActive = true
        loaderPercentage = 0

        showLoading()
        startPercentageAnimation()

        Log.d("DASHBOARD_ACTIVITY", "Loader shown with percentage tracking")

        // When it fires, and only if the loader is still showing, it runs onTimeout, winds the
        // loader down and tells the user that the request timed out.
        loaderTimeoutRunnable = Runnable {
            if (isLoaderVisible) {
                onTimeout?.invoke()
                hideLoader()
                completeLoaderAndHide()
                Toast.makeText(
                    this,
                    resources.getString(R.string.request_timeout),
                    Toast.LENGTH_LONG
                ).show()
                Log.w("DASHBOARD_ACTIVITY", "Loader timeout reached")
            }
        }
        loaderHandler.postDelayed(loaderTimeoutRunnable!!, 60_000)
    }

    /**
     * Same as showLoader except that the timeout is 30 s, matching the length of the count-up, so
     * the display reaches 100% at about the moment the timeout fires.
     */
    fun showLoaderHalf(onTimeout: (() -> Unit)? = null) {
        if (isLoaderVisible) return

        isLoaderVisible = true
        isPercentageLoaderActive = true
        loaderPercentage = 0

        showLoading()
        startPercentageAnimation()

        Log.d("DASHBOARD_ACTIVITY", "Loader shown with percentage tracking")

        loaderTimeoutRunnable = Runnable {
            if (isLoaderVisible) {
                onTimeout?.invoke()
                hideLoader()
                completeLoaderAndHide()
                Toast.makeText(
                    this,
                    resources.getString(R.string.request_timeout),
                    Toast.LENGTH_LONG
                ).show()
                Log.w("DASHBOARD_ACTIVITY", "Loader timeout reached")
            }
        }
        loaderHandler.postDelayed(loaderTimeoutRunnable!!, 30_000)
    }
    /**
     * Winds the loader down instead of hiding it at once, and returns at once if no loader is
     * showing. startPercentageAnimation keeps loaderPercentage at the displayed figure below 100,
     * so the wind-down starts from it, in steps of 5, one every 100 ms, taking at most about 2 s.
     * actuallyHideLoader then runs 1 s after it reaches 100.
     */
    private fun completeLoaderAndHide() {
        if (!isLoaderVisible) return

        isPercentageLoaderActive = false

        // Cancel any running percentage animation
        percentageRunnable?.let {
            percentageHandler.removeCallbacks(it)
        }

        // Animate from whatever current value to 100%
        val smoothHideAnimation = object : Runnable {
            override fun run() {
                if (loaderPercentage < 100) {
                    loaderPercentage = minOf(loaderPercentage + 5, 100) // Increment faster for smooth transition
                    updatePercentageDisplay(loaderPercentage)

                    if (loaderPercentage >= 100) {
                        // Reached 100%, now hide the loader
                        percentageHandler.postDelayed({
                            actuallyHideLoader()
                        }, 1000)
                    } else {
                        percentageHandler.postDelayed(this, 100)
                    }
                }
            }
        }

        // Start the smooth animation to 100%
        percentageHandler.post(smoothHideAnimation)
    }

    /**
     * With hasPermissions true, shows the overlay at 0% and starts the frame animation of the
     * loader image; the image's drawable must be an AnimationDrawable or the cast throws.
     */
    fun showLoading(
        hasPermissions: Boolean = true,
        onTimeout: (() -> Unit)? = null,
        onMaxAttempts: (() -> Unit)? = null
    ) {
        if (hasPermissions) {
            binding.loadingOverlay.loadingOverlay.visibility = View.VISIBLE

            // Initialize percentage display
            updatePercentageDisplay(0)

            animation = (binding.loadingOverlay.loaderImage.drawable as AnimationDrawable)
            animation?.start()

            Log.d("DASHBOARD_ACTIVITY", "Loading screen shown - waiting for SMS")
        } else {
            binding.loadingOverlay.loadingOverlay.visibility = View.GONE
        }
    }

    /**
     * Drives the on-screen figure from a local counter, which loaderPercentage follows below 100.
     * With the defaults there are 30000 / 50 = 600 steps of 100 / 600 ≈ 0.167 each. The display
     * reads 100% after about 30 s and holds there until a reply or the timeout hides the loader.
     * It stops as soon as either flag turns false.
     */
    private fun startPercentageAnimation(durationMillis: Long = 30000, updateInterval: Long = 50L) {
        if (!isPercentageLoaderActive) return

        // With the defaults this gives 600 steps and an increment of about 0.1667 per step.
        val steps = durationMillis / updateInterval
        val increment = 100f / steps.toFloat()
        var currentPercentage = 0f

        val updatePercentage = object : Runnable {
            override fun run() {
                if (isPercentageLoaderActive && isLoaderVisible) {
                    if (currentPercentage < 100f) {
                        currentPercentage += increment

                        // Ensure current percentage doesn't exceed 100
                        if (currentPercentage > 100f) {
                            currentPercentage = 100f
                        }

                        // Update UI with percentage
                        updatePercentageDisplay(currentPercentage.toInt())
                        // loaderPercentage stays at 99 or below, so a wind-down always has at
                        // least one step left before it hides the loader.
                        if (currentPercentage < 100f) loaderPercentage = currentPercentage.toInt()
                        percentageHandler.postDelayed(this, updateInterval)
                    } else {
                        // Animation complete
                        Log.d("DASHBOARD_ACTIVITY", "Reached 100%")
                    }
                }
            }
        }

        // Stored so that both wind-downs and onDestroy can remove the pending tick.
        percentageRunnable = updatePercentage
        percentageHandler.post(updatePercentage)
    }

    /**
     * Guarded by isReceiverRegistered, so a pause without an earlier successful registration does
     * nothing.
     */
    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(smsProcessedReceiver) // Unregister your local receiver
                isReceiverRegistered = false
                Log.d("PUMP_FRAGMENT", "Local SMS receiver unregistered successfully")
            } catch (e: Exception) {
                Log.e(
                    "PUMP_FRAGMENT",
                    "Error unregistering local SMS receiver: ${e.message}",
                    e
                )
            }
        }
    }

    /**
     * Registering on resume and unregistering on pause means that replies broadcast while the
     * screen is not in the foreground are not seen here.
     */
    override fun onResume() {
        super.onResume()
        registerSmsReceiver()

    }

    override fun onPause() {
        super.onPause()
        unregisterSmsReceiver()
    }

    /**
     * Removes the pending timeout and the pending count-up tick and stops any further count-up; a
     * tick already queued would also stop once it sees the flag is false.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Clean up all handlers and callbacks
        loaderTimeoutRunnable?.let {
            loaderHandler.removeCallbacks(it)
        }
        percentageRunnable?.let {
            percentageHandler.removeCallbacks(it)
        }
        isPercentageLoaderActive = false
    }

}
