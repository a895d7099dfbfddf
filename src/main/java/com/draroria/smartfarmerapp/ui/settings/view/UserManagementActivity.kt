/*
 * Lists the up to four user slots stored for the current pump and lets Master and User accounts
 * add, edit, delete or refresh them by SMS commands sent to the pump number. Each action builds a
 * command string, shows a percentage loader and sends the command through SendMessageViewModel on
 * the chosen SIM. Replies arrive as SMS_PROCESSED broadcasts, are parsed into SmsInfo and passed
 * to SettingsViewModel, and this activity's observers of its LiveData update preferences, the
 * adapter and the add button. Between sending and the reply, the pending user and whether it is an
 * edit are held in companion fields. The loader ramps toward 100% over 30 s and jumps to 100% in
 * 5% steps once a reply or error arrives; otherwise a 30 s timeout ends it.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionManager
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.common.showMessage
import com.draroria.smartfarmerapp.databinding.DeviceManagementBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.hasSimCard
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.settings.view.adapter.UserAdapter
import com.draroria.smartfarmerapp.ui.settings.viewmodel.SettingsViewModel
import com.draroria.smartfarmerapp.ui.settings.viewmodel.UserItem
import com.draroria.smartfarmerapp.util.DualSimUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Suppress("DEPRECATION")
class UserManagementActivity : BaseActivity<DeviceManagementBinding>() {
    /**
     * Starts as a copy of the stored users in setupAdapter and is handed to UserAdapter. The add,
     * edit and remove paths look up slots in it by userId and notify the adapter at the matching
     * index.
     */
    private var userList = mutableListOf<UserItem>()
    private lateinit var usersAdapter: UserAdapter
    private lateinit var viewModel: SettingsViewModel
    lateinit var preference: PreferencesHelperImpl
    private lateinit var sendMessageViewModel: SendMessageViewModel
    private var hasSmsPermissions = false
    /**
     * Taken from the loader image each time showLoading runs, so that actuallyHideLoader can stop
     * the frame animation.
     */
    var animation: AnimationDrawable? = null

    companion object {
        /**
         * Used as the fragment tag for both the add and the edit bottom sheets.
         */
        private const val tag = "AddDeviceBottomSheet"
        /**
         * The user a sent command concerns, kept until the reply arrives so that
         * observeSmsResponse can match the reply text against its userId. Because it lives in the
         * companion object, every instance of this activity in the process shares it.
         */
        private var userData: UserItem? = null
        /**
         * When a matching success reply arrives, this chooses between editing an existing slot
         * (true, set by the edit sheet) and adding a new one (false, set by the add sheet).
         */
        private var isEdited: Boolean = false
    }

    // SMS attempt tracking
    private var smsAttemptCount = 0
    /**
     * Requests the SMS permissions that checkSmsPermissions finds missing. It is created only for
     * non-Guest users, in initObj.
     */
    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var smsProcessedReceiver: BroadcastReceiver
    /**
     * Guards registerSmsReceiver and unregisterSmsReceiver so the receiver is registered at most
     * once and is unregistered only while registered.
     */
    private var isReceiverRegistered = false

    // Loader state
    private var isLoaderVisible = false
    /**
     * The pending 30 s timeout that showLoader posts on loaderHandler. actuallyHideLoader and
     * onDestroy clear it.
     */
    private var loaderTimeoutRunnable: Runnable? = null

    // Percentage loader variables
    private var percentageRunnable: Runnable? = null
    /**
     * Reset to 0 by showLoader and by actuallyHideLoader. The finishing runnables in hideLoader
     * and completeLoaderAndHide also write to it.
     */
    private var loaderPercentage = 0
    /**
     * Once false, the ramp runnable stops at its next tick. Only showLoader sets it to true.
     */
    private var isPercentageLoaderActive = false
    override fun getViewBinding(): DeviceManagementBinding {
        return DeviceManagementBinding.inflate(layoutInflater)
    }

    /**
     * The order matters here. setupAdapter must run before observeSmsResponse, because LiveData
     * can deliver its current value to an observer as soon as the activity is active, and those
     * observers use the lateinit usersAdapter. SettingsViewModel uses the default factory, while
     * SendMessageViewModel is built through SendMessageFactory with the preferences.
     */
    override fun initObj() {
        preference = PreferencesHelperImpl(this)
        sendMessageViewModel = ViewModelProvider(
            this,
            SendMessageFactory(preference)
        )[SendMessageViewModel::class.java]
        viewModel = ViewModelProvider(this)[SettingsViewModel::class.java]
        setupRecyclerView()
        initUi()
        setupAdapter()
        observeSmsResponse()
        // Guest accounts get no permission launcher and no SMS receiver. For other types, an empty
        // stored user list sends the refresh command at once so the slots can be filled from the
        // pump's reply.
        if (preference.userType != "Guest") {
            setupSmsPermissionLauncher()
            setupSmsReceiver()
            registerSmsReceiver()
            val userList=preference.userInfoList
            if(userList.isNullOrEmpty()) {
                sendRefreshConfigurationSms()
            }

        }
    }

    private fun initUi() {
        binding.toolbar.headerTitleTxv.text =
            getString(R.string.user_management)
        binding.toolbar.back.setOnClickListener {
            // onBackPressed is deprecated; the class-level DEPRECATION suppression covers this
            // call.
            this.onBackPressed()
        }
        // Shows the refresh row, whose button sends the same refresh command as the initial
        // empty-list load.
        binding.bottomLayout.refreshMainLl.visibility = View.VISIBLE
        binding.submitButtonTxv.text =
            resources.getText(R.string.add_user)
        binding.bottomLayout.refresh.setOnClickListener {
            sendRefreshConfigurationSms()
        }
        binding.maxDeviceTxv.text = getString(R.string.device_max_users)

        // Shows the stored text of the last refresh or reply, as written by updateLastRefreshTime.
        binding.bottomLayout?.dateTime?.text = preference.userRefresh
        setupAddDeviceButton()
    }

    private fun setupRecyclerView() {
        binding.recyclerList.layoutManager = LinearLayoutManager(this)
        binding.recyclerList.setHasFixedSize(true)
    }

    private fun setupAdapter() {
        // toMutableList makes a new list, so later changes to userList do not touch the stored
        // preferences.
        userList = preference.userInfoList.toMutableList()
        binding.toolbar.btnDeleteAll.visibility = View.VISIBLE
        // Delete all needs confirmation and sends the fixed command string on OK. The dialog is
        // not cancelable, so only OK or Cancel closes it. The stored list is cleared only later,
        // when a delete reply containing ALL USER REMOVED reaches removeDataAndProceed.
        binding.toolbar.btnDeleteAll.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.delete_all_users))
                .setMessage(resources.getString(R.string.delete_all_users_conf)  )
                .setPositiveButton(resources.getString(R.string.ok)
                ) { _, _ ->
                    var formattedMessage = "25#1234#"
                    sendMessageSms(formattedMessage)
                }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .show()
        }
        // The first callback deletes one user after confirmation; the second opens the edit sheet
        // for that user.
        usersAdapter = UserAdapter(
            userList,
            { deleteposition ->
                AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.delete_confirm))
                    .setMessage(resources.getString(R.string.delete_confirm_msg))
                    .setPositiveButton(resources.getString(R.string.ok)
                    ) { _, _ ->
                        userData = deleteposition
                        // userData is recorded before sending so the deleteMessage observer can
                        // match the reply against its userId. Slot USER n maps to the command
                        // 25#n#; for example, USER 3 gives 25#3#. Any other userId leaves the
                        // message empty.
                        var formattedMessage = ""
                        when (deleteposition.userId) {
                            "USER 1" -> {
                                formattedMessage = "25#1#"
                            }

                            "USER 2" -> {
                                formattedMessage = "25#2#"
                            }

                            "USER 3" -> {
                                formattedMessage = "25#3#"
                            }

                            "USER 4" -> {
                                formattedMessage = "25#4#"
                            }
                        }
                        sendMessageSms(formattedMessage)
                        // This shows the refresh text already stored. The send above does not
                        // change it; only a reply or a single-SIM send stamps a new time.
                        binding.bottomLayout.dateTime.text = preference.userRefresh

                    }
                    .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                    .setCancelable(false)
                    .show()
            },
            { userData ->
                showEditDeviceBottomSheet(userData)
            }
        )
        binding.recyclerList.adapter = usersAdapter
        // updateData is called only when stored users exist; otherwise the adapter keeps the list
        // it was built with.
        if (!preference.userInfoList.isNullOrEmpty()) {
            usersAdapter.updateData(preference.userInfoList)
        }
    }

    /**
     * Editing reuses the add command format: the slot's prefix 15# to 18#, then the new number and
     * #. For example, USER 1 with number 12345 gives 15#12345#. isEdited is set so the success
     * reply leads to editUser instead of addUser. The rebuilt item always gets the role User.
     */
    private fun showEditDeviceBottomSheet(deviceItem: UserItem) {
        val editSheet = EditUserBottomSheet(deviceItem)
        editSheet.onDeviceAdded = { phoneNumber, deviceName, userId ->
            isEdited = true
            userData = UserItem(userId, phoneNumber, deviceName, "User")
            var formattedMessage = ""
            when (userData?.userId) {
                "USER 1" -> {
                    formattedMessage = "15#${userData!!.number}#"
                }

                "USER 2" -> {
                    formattedMessage = "16#${userData!!.number}#"
                }

                "USER 3" -> {
                    formattedMessage = "17#${userData!!.number}#"
                }

                "USER 4" -> {
                    formattedMessage = "18#${userData!!.number}#"
                }
            }
            sendMessageSms(formattedMessage)
        }
        editSheet.show(supportFragmentManager, tag)
    }

    /**
     * If unregisterReceiver throws, the exception is printed and the flag stays true.
     */
    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(smsProcessedReceiver)
                isReceiverRegistered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Enabled only while fewer than four users are stored. It re-runs on resume and after replies
     * handled in observeSmsResponse, so its state follows the stored count. The disabled branch
     * leaves the earlier listener attached, but a disabled view does not deliver clicks.
     */
    private fun setupAddDeviceButton() {
        if (preference.userInfoList.size < 4) {
            binding.addDevice.isEnabled = true
            binding.addDevice?.setOnClickListener {
                showAddDeviceBottomSheet()
            }
        } else {
            binding.addDevice.isEnabled = false
        }
    }

    /**
     * Re-checks the add button in case the stored list changed while paused, and registers the
     * receiver again if it is not registered.
     */
    override fun onResume() {
        super.onResume()
        setupAddDeviceButton()
        if (!isReceiverRegistered) {
            registerSmsReceiver()
        }
    }

    /**
     * Resets the sender pump number to the current pump's number, so currentPumpInfo must be
     * non-null here. It then removes the ramp and timeout runnables from their handlers.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterSmsReceiver()
        preference.setSenderPumpNumber(preference.currentPumpInfo!!.number)
        percentageRunnable?.let {
            percentageHandler.removeCallbacks(it)
        }
        // Clean up timeout handler
        loaderTimeoutRunnable?.let {
            loaderHandler.removeCallbacks(it)
        }
    }

    /**
     * Both handlers post to the main looper, so the loader runnables and their view updates run on
     * the UI thread.
     */
    private val percentageHandler = Handler(Looper.getMainLooper())
    private val loaderHandler = Handler(Looper.getMainLooper())
    /**
     * Adds a user to the first free slot, and a number already stored is refused with a toast.
     * Otherwise the first of USER 1 to USER 4 not in use is picked: with USER 1 and USER 3 taken,
     * USER 2 is chosen and the number 12345 becomes the command 16#12345#. The user is saved only
     * once the success reply names that slot.
     */
    private fun showAddDeviceBottomSheet() {
        val bottomSheet = AddUserBottomSheet()
        bottomSheet.onDeviceAdded = add@{ phoneNumber, deviceName ->
            isEdited = false
            if (!preference.isUserPhoneNumberExists(phoneNumber)) {
                // Get the current list of users
                val currentUsers = preference.userInfoList

                // Extract used USER IDs
                val usedUserIds = currentUsers.map { it.userId }

                // Find the first unused USER ID from 1 to 4
                val allowedUserIds = listOf("USER 1", "USER 2", "USER 3", "USER 4")
                val nextUserId = allowedUserIds.firstOrNull { it !in usedUserIds }

                // If no USER ID is available, show an error

                if(nextUserId == null) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.device_max_users),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Leaves only the sheet callback: no command is sent, and userData keeps its
                    // previous value.
                    return@add
                }

                // Create new user
                userData = UserItem(nextUserId.toString(), phoneNumber, deviceName, "User")

                // Prepare SMS command prefix based on user ID
                var commandPrefix = ""
                when (nextUserId) {
                    "USER 1" -> commandPrefix = "15#"
                    "USER 2" -> commandPrefix = "16#"
                    "USER 3" -> commandPrefix = "17#"
                    "USER 4" -> commandPrefix = "18#"
                }

                sendMessageSms("$commandPrefix${userData!!.number}#")
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.user_already_exist),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        bottomSheet.show(supportFragmentManager, tag)
    }

    /**
     * The AndroidX result API requires registerForActivityResult to be called before the activity
     * is started, so this runs from initObj rather than on demand. Any denied permission in the
     * result shows showPermissionDeniedDialog with SEND_SMS as the permission named.
     */
    private fun setupSmsPermissionLauncher() {
        val smsPermission = android.Manifest.permission.SEND_SMS

        // Launcher for requesting SMS permissions
        smsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.isNotEmpty() && permissions.values.all { it }
            // An empty result map means the request was cancelled, so it counts as not granted.
            hasSmsPermissions = allGranted

            if (allGranted) {
                Toast.makeText(this,
                    resources.getString(R.string.sms_granted), Toast.LENGTH_SHORT)
                    .show()
            } else {
                val title = resources.getString(R.string.sms_req)
                val message = resources.getString(R.string.sms_required)
                showPermissionDeniedDialog(title, message, smsPermission)
            }
        }
    }

    /**
     * Sends the refresh command 20# to the stored pump number. The loader is shown before any
     * check, and each branch that cannot send hides it again. These are a userType other than
     * Master or User, an empty pump number, or missing SMS permissions; in the last case the
     * missing permissions are requested and the user must refresh again after granting them. Only
     * the single-SIM path stamps the refresh time at send.
     */
    private fun sendRefreshConfigurationSms() {
        val userTag = preference.userType
        val senderNumber = preference.pumpNumber

        showLoader()


        if (userTag == "Master" || userTag == "User") {
            if (!senderNumber.isNullOrEmpty()) {
                // Only send SMS if permissions were previously granted
                if (isSmsPermissionGranted()) {
                    // hasMultipleSims returns false when READ_PHONE_STATE is missing, and requests
                    // it, so that case is sent as single SIM. With several SIMs, the saved SIM is
                    // used; when none is saved (-1), the chooser dialog is shown and the send
                    // waits for the choice.
                    if (hasMultipleSims()) {
                        if (preference.selectedSim == -1) {
                            DualSimUtil.showSimChooserDialog(this) { chosenSim ->
                                selectedSubscriptionId = chosenSim.subscriptionId
                                sendSmsWithSelectedSim(senderNumber)
                            }
                        } else {
                            selectedSubscriptionId = preference.selectedSim
                            sendSmsWithSelectedSim(senderNumber)
                        }
                    } else {
                        sendSmsWithSelectedSim(senderNumber)
                        updateLastRefreshTime()
                    }
                } else {
                    hideLoader()
                    checkSmsPermissions()
                }
            } else {
                hideLoader()
            }
        } else {
            hideLoader()
        }
    }

    /**
     * Collects only the SMS permissions not yet granted and requests just those. With all three
     * granted, it returns without launching.
     */
    private fun checkSmsPermissions() {
        val requiredPermissions = arrayOf(
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS
        )

        val permissionsToRequest = mutableListOf<String>()
        for (permission in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission)
            }
        }

        // If all permissions are already granted, return early
        if (permissionsToRequest.isEmpty()) {
            hasSmsPermissions = true
            return
        }

        hasSmsPermissions = false
        smsPermissionLauncher.launch(permissionsToRequest.toTypedArray())
    }

    /**
     * Stores the current time first and then shows the stored value, so the label and the
     * preferences hold the same text.
     */
    private fun updateLastRefreshTime() {
        val refreshTime = getFormattedTimeAndDate()
        preference.userRefresh = refreshTime
        binding.bottomLayout?.dateTime?.text = preference.userRefresh
    }

    /**
     * Reacts only to the SMS_PROCESSED action, and only when the processed_sms extra is present.
     * The result of the first parse is discarded; it only decides whether handleReceivedSms is
     * called. handleReceivedSms then reads the same extra and parses it again on the UI thread.
     */
    private fun setupSmsReceiver() {
        smsProcessedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "SMS_PROCESSED") {
                    val processedSms = intent.getStringExtra("processed_sms") ?: return

                    try {
                        // Messages that fail to parse are ignored
                        SmsInfo.parseSmsInfo(processedSms)
                        val rawMessage = intent.getStringExtra("processed_sms") ?: ""
                        handleReceivedSms(rawMessage)
                    } catch (e: Exception) {}
                }
            }
        }
    }

    /**
     * Registered as not exported, so broadcasts sent by other apps do not reach it. On Android 13
     * and later the platform call takes the flag directly, and ContextCompat supplies the
     * equivalent on older versions. The priority only affects ordering among ordered broadcasts.
     */
    private fun registerSmsReceiver() {
        if (!isReceiverRegistered) {
            try {
                val filter = IntentFilter("SMS_PROCESSED").apply {
                    priority = IntentFilter.SYSTEM_HIGH_PRIORITY
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(smsProcessedReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    ContextCompat.registerReceiver(
                        this,
                        smsProcessedReceiver,
                        filter,
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    )
                }
                isReceiverRegistered = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parsing and handling run on the UI thread because they touch views. If either step throws,
     * the loader is finished instead of being left running.
     */
    private fun handleReceivedSms(processedSms: String) {
        runOnUiThread {
            try {
                val smsInfo = SmsInfo.parseSmsInfo(processedSms)
                handleSmsResponse(smsInfo)
                sendMessageViewModel.onSmsReceived(smsInfo)
            } catch (e: Exception) {
                completeLoaderAndHide()
            }
        }
    }

    /**
     * Finishes the loader from wherever the ramp stopped, and returns at once when nothing is
     * shown. isLoaderVisible stays true until actuallyHideLoader runs, so a second call while
     * finishing posts a second count-up on the same loaderPercentage.
     */
    private fun completeLoaderAndHide() {
        if (!isLoaderVisible) return                // loader never shown

        // Stop current moving animation
        isPercentageLoaderActive = false
        percentageRunnable?.let { percentageHandler.removeCallbacks(it) }

        // Animate to 100 %
        val finishRunnable = object : Runnable {
            override fun run() {
                // This counts up from loaderPercentage, which startPercentageAnimation keeps at
                // the displayed value below 100. From there it takes steps of 5% every 100 ms,
                // capped at 100, and then holds 1 s at 100%.
                if (loaderPercentage < 100) {
                    loaderPercentage = minOf(loaderPercentage + 5, 100)
                    updatePercentageDisplay(loaderPercentage)

                    if (loaderPercentage >= 100) {
                        percentageHandler.postDelayed({
                            actuallyHideLoader()
                        }, 1000)
                    } else {
                        percentageHandler.postDelayed(this, 100)
                    }
                }
            }
        }
        percentageHandler.post(finishRunnable)
    }

    /**
     * The only place that clears isLoaderVisible. It also hides the overlay and clears the
     * timeout, and it is reached after the count-up has held 1 s at 100%.
     */
    private fun actuallyHideLoader() {
        isLoaderVisible = false
        isPercentageLoaderActive = false
        loaderPercentage = 0
        animation?.stop()
        binding.loadingOverlay?.loadingOverlay?.visibility = View.GONE

        // Clear any pending timeout
        loaderTimeoutRunnable?.let {
            loaderHandler.removeCallbacks(it)
            loaderTimeoutRunnable = null
        }
    }

    /**
     * Posted handler runnables already run on the main thread, where runOnUiThread runs the block
     * immediately.
     */
    private fun updatePercentageDisplay(percentage: Int) {
        runOnUiThread {
            binding.loadingOverlay.percentage?.text = "$percentage%"
        }
    }

    /**
     * The loader starts finishing and the attempt count resets before the message is shown and
     * handed to SettingsViewModel with its sender; then the refresh time is stamped. This method
     * does not change the list itself; slot changes come from the SettingsViewModel LiveData
     * observed in observeSmsResponse.
     */
    private fun handleSmsResponse(smsInfo: SmsInfo) {
        completeLoaderAndHide()
        resetSmsAttempts()
        showMessage(this, smsInfo.message)
        viewModel.processSmsMessage(smsInfo.message, smsInfo.sender)
        updateLastRefreshTime()
    }

    fun resetSmsAttempts() {
        smsAttemptCount = 0
    }

    /**
     * Returns two lines in the default locale: the 12-hour time with its AM/PM marker, then the
     * day, full month name and four-digit year. New SimpleDateFormat instances are made on each
     * call, so no formatter is shared.
     */
    fun getFormattedTimeAndDate(): String {
        val calendar = Calendar.getInstance()
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())

        val formattedTime = timeFormat.format(calendar.time)
        val formattedDate = dateFormat.format(calendar.time)

        return "$formattedTime\n$formattedDate"
    }

    /**
     * Shows a stable loader with timeout handling
     */
    fun showLoader(onTimeout: (() -> Unit)? = null) {
        // A second call while the loader is visible, including during the finishing count-up, is
        // ignored. It neither restarts the ramp nor replaces the pending timeout.
        if (isLoaderVisible) return // Already showing

        isLoaderVisible = true
        isPercentageLoaderActive = true
        loaderPercentage = 0

        showLoading()
        startPercentageAnimation()

        // Set timeout to prevent infinite loading
        loaderTimeoutRunnable = Runnable {
            if (isLoaderVisible) { // Still loading after timeout
                onTimeout?.invoke()
                hideLoader()
                completeLoaderAndHide()
                Toast.makeText(
                    this,
                    resources.getString(R.string.request_timeout),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        loaderHandler.postDelayed(loaderTimeoutRunnable!!, 30000L)
    }

    /**
     * Ramps the shown percentage evenly over durationMillis. With the defaults, 30000 / 50 gives
     * 600 ticks by Long division, so each 50 ms tick adds 100 / 600, about 0.17%, and the display
     * reaches 100 after about 30 s. currentPercentage is local to each call, so every showLoader
     * starts a fresh ramp from 0.
     */
    private fun startPercentageAnimation(
        durationMillis: Long = 30000L,
        updateIntervalMillis: Long = 50L
    ) {
        if (!isPercentageLoaderActive) return

        var currentPercentage = 0f
        val increment = 100f / (durationMillis / updateIntervalMillis)

        percentageRunnable = object : Runnable {
            override fun run() {
                if (!isPercentageLoaderActive || !isLoaderVisible || currentPercentage >= 100f) {
                    return
                }

                currentPercentage += increment
                if (currentPercentage > 100f) {
                    currentPercentage = 100f
                }

                updatePercentageDisplay(currentPercentage.toInt())
                // loaderPercentage stays at most 99 here, so the finishing runnables always have
                // at least one step to make before they reach actuallyHideLoader.
                if (currentPercentage < 100f) loaderPercentage = currentPercentage.toInt()

                // Continue animation if not complete
                if (currentPercentage < 100f) {
                    percentageHandler.postDelayed(this, updateIntervalMillis)
                }
            }
        }
        percentageHandler.post(percentageRunnable!!)
    }

    /** Show loader overlay */
    fun showLoading(
        hasPermissions: Boolean = true,
        onTimeout: (() -> Unit)? = null,
        onMaxAttempts: (() -> Unit)? = null
    ) {
        // The loader image drawable must be an AnimationDrawable, or the cast throws.
        if (hasPermissions) {
            binding.loadingOverlay?.loadingOverlay?.visibility = View.VISIBLE
            updatePercentageDisplay(0)
            animation = binding.loadingOverlay.loaderImage.drawable as AnimationDrawable
            animation?.start()
        } else {
            binding.loadingOverlay?.loadingOverlay?.visibility = View.GONE
        }
    }

    /**
     * Uses the same finishing count-up as completeLoaderAndHide. From a ramp stopped at 42%, 5%
     * steps every 100 ms give 47, 52 … 97, then 100 after 12 steps, roughly 1.1 s. The overlay
     * then stays 1 s at 100% before actuallyHideLoader runs.
     */
    fun hideLoader() {
        if (!isLoaderVisible) return     // already hidden

        // Stop moving animation, keep the handle alive for completion
        isPercentageLoaderActive = false
        // Clearing isPercentageLoaderActive also makes a ramp tick that is already queued return
        // without reposting.
        percentageRunnable?.let { percentageHandler.removeCallbacks(it) }

        val finishRunnable = object : Runnable {
            override fun run() {
                if (loaderPercentage < 100) {
                    loaderPercentage = minOf(loaderPercentage + 5, 100)
                    updatePercentageDisplay(loaderPercentage)

                    if (loaderPercentage >= 100) {
                        percentageHandler.postDelayed({
                            actuallyHideLoader()
                        }, 1000)                    // keep overlay 1 s at 100 %
                    } else {
                        percentageHandler.postDelayed(this, 100)
                    }
                }
            }
        }
        percentageHandler.post(finishRunnable)
    }

    /**
     * Sends the refresh command on selectedSubscriptionId. If sendMessage throws, a failure toast
     * is shown and the loader starts hiding; stamping the refresh time stays with the caller.
     */
    fun sendSmsWithSelectedSim(pumpNumber: String) {
        try {
            val message = "20#"

            sendMessageViewModel.sendMessage(
                pumpNumber,
                message,
                selectedSubscriptionId
            )
        } catch (e: Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.refresh_fail),
                Toast.LENGTH_LONG
            ).show()
            hideLoader()
        }

    }

    /**
     * Uses the same gating as the refresh path, except that a SIM card must be present first;
     * without one, a toast is shown and no loader appears. The caller's command is sent unchanged.
     */
    private fun sendMessageSms(message: String) {
        val userTag = preference.userType
        val senderNumber = preference.pumpNumber

        if (!hasSimCard(this)) {
            Toast.makeText(
                this,
                resources.getString(R.string.sim_required),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Show loader first
        showLoader()

        if (userTag == "Master" || userTag == "User") {
            if (!senderNumber.isNullOrEmpty()) {
                if (isSmsPermissionGranted()) {
                    if (hasMultipleSims()) {
                        if (preference.selectedSim == -1) {
                            DualSimUtil.showSimChooserDialog(this) { chosenSim ->
                                selectedSubscriptionId = chosenSim.subscriptionId
                                // Send SMS after SIM is chosen
                                sendMessageWithSelectedSim(senderNumber, message)
                            }
                        } else {
                            // Default SIM set, directly send
                            selectedSubscriptionId = preference.selectedSim
                            sendMessageWithSelectedSim(senderNumber, message)
                        }
                    } else {
                        // Single SIM, send directly
                        sendMessageWithSelectedSim(senderNumber, message)
                        // Only the single-SIM path stamps the refresh time at send; the SIM-choice
                        // paths rely on the reply.
                        updateLastRefreshTime()
                    }
                } else {
                    hideLoader()
                    checkSmsPermissions()
                }
            } else {
                hideLoader()
            }
        } else {
            hideLoader()
        }
    }

    /**
     * On success, the sender pump number is set to the number written to. It is set back to the
     * current pump's number on failure here, in observeSmsResponse and in onDestroy.
     */
    fun sendMessageWithSelectedSim(pumpNumber: String, message: String) {
        try {
            sendMessageViewModel.sendMessage(
                pumpNumber,
                message,
                selectedSubscriptionId
            )
            preference.setSenderPumpNumber(pumpNumber)
        } catch (e: Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.refresh_fail),
                Toast.LENGTH_LONG
            ).show()
            preference.setSenderPumpNumber(preference.currentPumpInfo!!.number)
            hideLoader()
        }
    }

    /**
     * The subscription id for the next send. It starts at -1 and changes only on the multi-SIM
     * paths, so single-SIM sends keep whatever was last chosen in this activity.
     */
    private var selectedSubscriptionId: Int = -1
    /**
     * True only with READ_PHONE_STATE granted and more than one active subscription. A null list
     * or a SecurityException counts as no subscriptions.
     */
    fun hasMultipleSims(): Boolean {
        val isReadPhoneStatePermission = checkAndRequestPhoneStatePermission()
        if (!isReadPhoneStatePermission) return false
        @Suppress("DEPRECATION")
        val subscriptionManager =
            (getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager)
        val subscriptionInfoList = try {
            subscriptionManager.activeSubscriptionInfoList
        } catch (_: SecurityException) {
            null
        }
        return (subscriptionInfoList?.size ?: 0) > 1
    }

    /**
     * Registers three observers tied to this activity's lifecycle. A full user list replaces the
     * adapter data and the stored users, ends the loader and stamps the time. A success reply
     * counts only when it contains the pending user's id, ignoring case; for example, pending USER
     * 2 matches text containing user 2. A delete reply always ends the loader.
     */
    private fun observeSmsResponse() {
        viewModel.pumpUsers.observe(this) { pumpUsers ->
            usersAdapter.updateData(pumpUsers)
            preference.saveUsers(pumpUsers)
            hideLoader()
            updateLastRefreshTime()
            setupAddDeviceButton()
        }

        viewModel.successMessage.observe(this) { message ->
            if (message != null) {
                val userID = userData?.userId

                if (message.contains(userID.toString(), true)) {
                    completeLoaderAndHide()
                    if (isEdited) {
                        saveDataandproceed(userData!!)
                    } else {
                        addDataandproceed(userData!!)
                    }
                    setupAddDeviceButton()
                }
            }
        }

        viewModel.deleteMessage.observe(this) { message ->
            if (message != null) {
                completeLoaderAndHide()
                removeDataAndProceed(message, userData?.takeIf { message.contains(it.userId, true) })
                setupAddDeviceButton()
            }
        }

        // Set once, when the observers are registered, so that sends start from the current pump's
        // number. currentPumpInfo must be non-null here.
        preference.setSenderPumpNumber(preference.currentPumpInfo!!.number)

    }

    /**
     * Stores the edited number and name for the slot, and reloads the adapter from preferences
     * when the stored list is not empty. It also replaces the slot's entry in userList and
     * notifies that position.
     */
    private fun saveDataandproceed(userData: UserItem) {
        preference.editUser(userData.userId, userData.number, userData.displayName)

        // Refresh list after edit
        val updatedUserList = preference.userInfoList
        if (!updatedUserList.isNullOrEmpty()) {
            usersAdapter.updateData(updatedUserList)
        }

        // Find index of updated item
        val userIndex = userList.indexOfFirst { it.userId == userData.userId }
        if (userIndex != -1) {
            userList[userIndex] = userData
            usersAdapter.notifyItemChanged(userIndex)
        }
    }

    /**
     * Stores the new user, then reloads the adapter from preferences. userList changes only if it
     * already held an entry with the same userId; that entry is replaced and notified.
     */
    private fun addDataandproceed(userData: UserItem) {
        preference.addUser(userData.userId, userData.number, userData.displayName)

        val updatedUserList = preference.userInfoList
        if (!updatedUserList.isNullOrEmpty()) {
            usersAdapter.updateData(updatedUserList)
        }

        val deviceIndex = userList.indexOfFirst { it.userId == userData.userId }
        if (deviceIndex != -1) {
            // Existing device update
            userList[deviceIndex] = userData
            usersAdapter.notifyItemChanged(deviceIndex)
        }
    }

    private fun removeDataAndProceed(message: String, userData: UserItem?) {
        // A delete-all reply is recognised by its text. Any other delete reply removes only the
        // pending user, which the caller passes only when the reply names its slot.
        if (message.contains("ALL USER REMOVED")) {
            preference.removeAllUsers()
        } else {
            if (userData != null) {
                preference.removeUser(
                    userData.userId,
                    userData.number,
                    true
                )
            }
        }
        // After the stored change, the adapter is reloaded, with an empty list when nothing
        // remains.
        val updatedUserList = preference.userInfoList
        if (updatedUserList.isNullOrEmpty()) {
            usersAdapter.updateData(emptyList())
        } else {
            usersAdapter.updateData(updatedUserList)
        }

        // When userData is null or its slot is not in userList, the search finds nothing and
        // notifyDataSetChanged redraws everything.
        val userIndex = userList.indexOfFirst { it.userId == userData?.userId }
        if (userIndex != -1) {
            userList.removeAt(userIndex)
            usersAdapter.notifyItemRemoved(userIndex)
        } else {
            // fallback if item not found, refresh entire list
            usersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the current grant state without waiting for the request. When READ_PHONE_STATE is
     * missing, it asks for it together with READ_PHONE_NUMBERS and returns false at once.
     */
    private fun checkAndRequestPhoneStatePermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.READ_PHONE_NUMBERS
                ),
                1002
            )
            false
        } else true
    }
    /**
     * True only if RECEIVE_SMS, READ_SMS and SEND_SMS are all granted. It only checks and never
     * requests.
     */
    private fun isSmsPermissionGranted(): Boolean {
        val requiredPermissions = arrayOf(
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS
        )

        return requiredPermissions.all { permission ->
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}
