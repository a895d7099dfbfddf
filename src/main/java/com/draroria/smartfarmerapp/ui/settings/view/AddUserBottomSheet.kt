/*
 * Collects a phone number for a new device, typed or picked from contacts, and passes it with the
 * picked contact's name to onDeviceAdded once SMS permissions and, with more than one SIM, a SIM
 * choice are in place. A submit click runs the permission check, then processFormAfterPermissions
 * validates the number and resolves the SIM, and continueProcessForm fires the callback and
 * dismisses. Replies arrive from a local "SMS_PROCESSED" broadcast and from the
 * SendMessageViewModel's receivedSms. Both go to handleSmsResponse, and only one fixed reply text
 * also fires the callback. The isProcessingForm and isSmsBeingSent flags block re-entry and are
 * cleared by resetProcessingState on failure, pause and view teardown. A main-looper Handler
 * drives a progress animation and a 30-second timeout posted on the root view, and hideLoading
 * cancels both.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.showMessage
import com.draroria.smartfarmerapp.databinding.AddUserBottomSheetBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel.SmsStatus
import com.draroria.smartfarmerapp.ui.settings.viewmodel.SettingsViewModel
import com.draroria.smartfarmerapp.util.DualSimUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Callers must set onDeviceAdded before the sheet's view is created, or onViewCreated dismisses it
 * at once.
 */
class AddUserBottomSheet : BottomSheetDialogFragment() {

    private lateinit var viewModel: SettingsViewModel
    private var _binding: AddUserBottomSheetBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView has inflated
     * the layout.
     */
    private val binding get() = checkNotNull(_binding)

    private lateinit var preference: PreferencesHelperImpl
    private lateinit var sendMessageViewModel: SendMessageViewModel

    /**
     * These four views are null until initializeLoadingViews runs. updateProgress uses safe calls,
     * so it does nothing before then.
     */
    private var percentageText:TextView? = null
    private var loadingText:TextView? = null
    private var progressDescription:TextView? = null
    private var progressBar: ProgressBar? = null
    // Activity result launchers
    private lateinit var contactPickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var phoneStatePermissionLauncher: ActivityResultLauncher<String>

    // Selected contact info
    private var selectedContactDisplayName: String = ""
    /**
     * Stays INVALID_SUBSCRIPTION_ID until processFormAfterPermissions resolves a SIM. While it is
     * invalid, sendSmsWithSelectedSim falls back to the default SmsManager.
     */
    private var selectedSubscriptionId: Int = SubscriptionManager.INVALID_SUBSCRIPTION_ID

    // Permission flags
    private var hasSmsPermissions = false
    /**
     * Read by hasMultipleSims. While false, the multi-SIM check is skipped and a READ_PHONE_STATE
     * request is launched instead.
     */
    private var hasPhoneStatePermission = false

    // Callback invoked with the phone number and display name of the added device
    var onDeviceAdded: ((phoneNumber: String, deviceName: String) -> Unit)? = null

    // SMS attempt tracking for this bottom sheet
    private var smsAttemptCount = 0
    /**
     * Attempts are counted on both Success and Error status. Reaching 3 after an Error shows the
     * max-attempts dialog, and the next submit click starts again from 0.
     */
    private val maxSmsAttempts = 3
    /**
     * Runs from 0 to 100 in steps of 2 every 100 ms, so a full run takes about 50 ticks, roughly 5
     * seconds.
     */
    private var currentProgress = 0
    private val SMS_TIMEOUT_DURATION = 30000L // 30 seconds

    // SMS receiver variables
    private lateinit var smsProcessedReceiver: BroadcastReceiver
    /**
     * Both onViewCreated and onResume call registerSmsReceiver. This flag keeps the receiver from
     * being registered twice or unregistered when it was never registered.
     */
    private var isReceiverRegistered = false
    private var isProcessingForm = false
    /**
     * Bound to the main looper, so the progress runnables update views on the UI thread.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private var progressRunnable: Runnable? = null
    private var timeoutRunnable: Runnable? = null
    private var isSmsBeingSent = false

    var pumpnumber: String = ""
    var pumpname: String = ""

    /**
     * onCreateDialog reads this through the theme property, so the BottomSheetDialog is built with
     * this style.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // With ADJUST_RESIZE the window shrinks when the keyboard opens, which keeps the phone
        // field and submit button reachable.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AddUserBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system recreates has lost its callback, so it closes instead of taking
        // input that would go nowhere.
        if (onDeviceAdded == null) dismiss()
        // The order matters. initializeComponents assigns the lateinit sendMessageViewModel that
        // setupObservers reads. setupSmsReceiver creates the lateinit receiver that
        // registerSmsReceiver registers, and swapping either pair throws
        // UninitializedPropertyAccessException.
        initializeComponents()
        setupObservers()
        setupClickListeners()
        localObserver()
        checkInitialPermissions()
        setupSmsReceiver()
        registerSmsReceiver()
    }


    private fun initializeComponents() {
        preference = PreferencesHelperImpl(requireContext())
        // Scoped to this fragment and built by SendMessageFactory from the preferences helper.
        // SettingsViewModel below uses the default factory.
        sendMessageViewModel = ViewModelProvider(
            this,
            SendMessageFactory(preference)
        )[SendMessageViewModel::class.java]

        viewModel = ViewModelProvider(this)[SettingsViewModel::class.java]


        initializeLoadingViews()

        setupActivityResultLaunchers()
        setupPhoneNumberEditText()
        setupButtons()
        setupValidation()

        // Observe SMS responses from ViewModel
        sendMessageViewModel.receivedSms.observe(viewLifecycleOwner) { smsInfo ->
            smsInfo?.let {
                Log.d("PUMP_FRAGMENT", "Handling SMS from ViewModel: ${it.message}")
                handleSmsResponse(it)
            }
        }
    }

    private fun initializeLoadingViews() {
        progressBar = binding.loadingLayout.progressBar
        percentageText = binding.loadingLayout.percentageText
        progressDescription = binding.loadingLayout.progressDescription
        loadingText = binding.loadingLayout.loadingText
    }

    private fun localObserver(){
        // This observer is tied to the fragment's lifecycle, not the view's. The overlay is shown
        // or hidden purely from SettingsViewModel.isLoading.
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                // Show global loading using your loading layout
                binding.loadingLayout.loadingOverlay.visibility = View.VISIBLE
            } else {
                binding.loadingLayout.loadingOverlay.visibility = View.GONE
            }
        }
    }
    /**
     * registerForActivityResult must be called before the fragment reaches STARTED. Running it
     * from onViewCreated meets that, and moving it into a click handler would throw.
     */
    private fun setupActivityResultLaunchers() {
        // Register launcher for contact picker
        contactPickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Let the helper handle the result
                    binding.phonePickerEditText.handleActivityResult(
                        1001, // Use any request code
                        result.resultCode,
                        result.data
                    )
                }
            }

        // Register launcher for contacts permission
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    openContactPicker()
                } else {
                    Toast.makeText(
                        requireContext(),
                        "Permission denied. Enable Contacts permission in Settings.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        smsPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                // continueProcessForm checks the permissions again and reports a denial itself.
                hasSmsPermissions = permissions.isNotEmpty() && permissions.values.all { it }
                // Processing continues on both grant and denial so the flow does not stall with
                // isProcessingForm still set.
                processFormAfterPermissions()
            }

        phoneStatePermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                hasPhoneStatePermission = isGranted
            }
    }

    private fun setupPhoneNumberEditText() {
        binding.phonePickerEditText.apply {

            // Enable validation
            setValidationEnabled(true)
            // Set validation error message
            setValidationErrorMessage("Please enter a valid phone number or select from contacts")

            // Set error text view for validation errors
            setErrorTextView(binding.phoneErrorTextView)

            // Set listeners
            setOnPhoneNumberSelectedListener { phoneNumber ->
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Phone number selected: $phoneNumber")
                updateSaveButtonState()
            }

            setOnContactSelectedListener { contactName, phoneNumber ->
                Log.d(
                    "ADD_DEVICE_BOTTOM_SHEET",
                    "Contact selected: $contactName - $phoneNumber"
                )
                selectedContactDisplayName = contactName
                updateSaveButtonState()
            }

            setOnTextChangedListener { phoneNumber ->
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Phone text changed: $phoneNumber")
                // Editing the number by hand after a contact pick drops the contact name. Picking
                // "Ana" and then changing a digit submits an empty device name instead of a name
                // tied to another number.
                if (selectedContactDisplayName.isNotEmpty()) {
                    selectedContactDisplayName = ""
                    Log.d(
                        "ADD_DEVICE_BOTTOM_SHEET",
                        "Cleared selected contact display name due to manual input"
                    )
                }
                updateSaveButtonState()
            }

            // Handle contact picker request
            onContactPickRequest = {
                checkContactsPermission()
            }
        }
    }

    private fun checkContactsPermission() {
        // Three cases: already granted opens the picker, a rationale case shows a toast before
        // asking, and any other case asks directly. The grant callback opens the picker
        // afterwards.
        when {
            ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED -> {
                openContactPicker()
            }

            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) -> {
                Toast.makeText(
                    requireContext(),
                    "Contacts permission is required to pick phone numbers.",
                    Toast.LENGTH_LONG
                ).show()
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }

            else -> {
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
        }
    }

    private fun setupButtons() {
        // Starts disabled; updateSaveButtonState enables it once the phone field reports a valid
        // number.
        binding.submitButton.isEnabled = false
    }

    private fun setupValidation() {
        updatePhoneNumberVisibility()
        updateSaveButtonState()
    }

    private fun openContactPicker() {
        try {
            val intent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            )
            contactPickerLauncher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Error opening contacts: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updatePhoneNumberVisibility() {
        updateSaveButtonState()
    }

    private fun setupObservers() {
        // Observe SMS status from ViewModel
        sendMessageViewModel.smsStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                is SmsStatus.Success -> {
                    // Track successful SMS attempt
                    smsAttemptCount++
                    Log.d(
                        "ADD_DEVICE_BOTTOM_SHEET",
                        "SMS sent successfully: ${status.message}, Attempt: $smsAttemptCount"
                    )
                    Toast.makeText(requireContext(), "SMS sent successfully", Toast.LENGTH_SHORT)
                        .show()

                    if (smsAttemptCount >= maxSmsAttempts) {
                        Log.d(
                            "ADD_DEVICE_BOTTOM_SHEET",
                            "Max SMS attempts reached: $smsAttemptCount"
                        )
                    }
                }

                is SmsStatus.Error -> {
                    hideLoading()
                    resetProcessingState()

                    // Increment attempt count and show error
                    smsAttemptCount++
                    Toast.makeText(
                        requireContext(),
                        "SMS sending failed: ${status.error}",
                        Toast.LENGTH_LONG
                    ).show()
                    Log.e(
                        "ADD_DEVICE_BOTTOM_SHEET",
                        "SMS sending failed: ${status.error}, Attempt: $smsAttemptCount"
                    )

                    // Show error dialog if max attempts reached
                    if (smsAttemptCount >= maxSmsAttempts) {
                        Log.d(
                            "ADD_DEVICE_BOTTOM_SHEET",
                            "Max SMS attempts reached after error: $smsAttemptCount"
                        )
                        showMaxAttemptsDialog()
                    }
                }
            }
        }
    }

    private fun setupClickListeners() {
        binding.submitButton?.setOnClickListener {
            Log.d("ADD_DEVICE_BOTTOM_SHEET", "Submit button clicked")

            // Prevent multiple rapid clicks
            if (isProcessingForm) {
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Already processing form, ignoring click")
                return@setOnClickListener
            }
            isProcessingForm = true
            binding.submitButton?.setEnabled(false)

            // Reset attempt count if at max, allowing fresh start
            if (smsAttemptCount >= maxSmsAttempts) {
                smsAttemptCount = 0
            }

            // With all three SMS permissions granted the form runs at once. Otherwise the missing
            // ones are requested and the launcher callback runs the form.
            if (isSmsPermissionGranted()) {
                processFormAfterPermissions()
            } else {
                checkSmsPermissions()
            }
        }
    }

    private fun updateSaveButtonState() {
        val isValid = binding.phonePickerEditText.isValid()
        binding.submitButton.isEnabled = isValid
        // Half opacity marks the disabled state visually, matching disableAllUIElements.
        binding.submitButton.alpha = if (isValid) 1.0f else 0.5f
        Log.d(
            "ADD_DEVICE_BOTTOM_SHEET",
            "Save button enabled: $isValid, Phone valid: $isValid"
        )
    }

    private fun checkInitialPermissions() {
        val smsPermissions = arrayOf(
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS
        )

        // True only if RECEIVE_SMS, READ_SMS and SEND_SMS are all granted; any one missing makes
        // it false.
        hasSmsPermissions = smsPermissions.all { permission ->
            ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        hasPhoneStatePermission = ContextCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED

        Log.d(
            "ADD_DEVICE_BOTTOM_SHEET",
            "Initial permissions - SMS: $hasSmsPermissions, Phone State: $hasPhoneStatePermission"
        )
    }

    private fun isSmsPermissionGranted(): Boolean {
        val permissions = arrayOf(
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS
        )

        // Checks the system state on every call rather than the cached hasSmsPermissions.
        // continueProcessForm relies on this as the final gate.
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun checkSmsPermissions() {
        val permissions = arrayOf(
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_SMS,
            android.Manifest.permission.SEND_SMS
        )

        // Only the permissions not yet granted are requested, so the system dialog asks for the
        // missing ones alone.
        val permissionsToRequest = permissions.filter { permission ->
            ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsToRequest.isNotEmpty()) {
            smsPermissionLauncher.launch(permissionsToRequest.toTypedArray())
        } else {
            // The flag is refreshed here; continueProcessForm checks the permissions again itself.
            hasSmsPermissions = true
            processFormAfterPermissions()
        }
    }

    private fun processFormAfterPermissions() {
        // Validate phone number first
        if (!binding.phonePickerEditText.isValid()) {
            binding.phoneErrorTextView?.visibility = View.VISIBLE
            return
        }

        val cleanPhoneNumber = binding.phonePickerEditText.getCleanPhoneNumber()

        // The cleaned number needs at least 10 characters. A 9-digit entry is rejected with the
        // red error text, and the processing flags are freed for another try.
        if (cleanPhoneNumber.isNullOrEmpty() || cleanPhoneNumber.length < 10) {
            binding.phoneErrorTextView.text = getString(R.string.valid_phone_error)
            binding.phoneErrorTextView?.visibility = View.VISIBLE
            binding.phoneErrorTextView?.setTextColor(Color.RED)
            resetProcessingState()
            return
        }

        // Without READ_PHONE_STATE this launches a permission request and returns false, so that
        // first submit goes on as single-SIM.
        val hasMultipleSims = hasMultipleSims()

        if (hasMultipleSims) {
            // -1 means no SIM is stored yet. The chooser answers asynchronously, and its pick is
            // saved, so later submits reuse that subscription without asking again.
            if (preference.getSelectedSim() == -1) {
                DualSimUtil.showSimChooserDialog(this) { info ->
                    selectedSubscriptionId = info.subscriptionId
                    preference.setSelectedSim(selectedSubscriptionId)
                    Log.d(
                        "ADD_DEVICE_BOTTOM_SHEET",
                        "Selected SIM: ${info.displayName} (ID: ${info.subscriptionId})"
                    )
                    continueProcessForm(cleanPhoneNumber, selectedContactDisplayName)
                }
            } else {
                selectedSubscriptionId = preference.getSelectedSim()
                continueProcessForm(cleanPhoneNumber, selectedContactDisplayName)
            }
        } else {
            continueProcessForm(cleanPhoneNumber, selectedContactDisplayName)
        }
    }

    private fun continueProcessForm(phoneNumber: String, deviceName: String) {
        // Returns quietly while isSmsBeingSent is true, leaving the processing flags as they are.
        if (isSmsBeingSent) {
            Log.d("ADD_DEVICE_BOTTOM_SHEET", "SMS already being sent, skipping")
            return
        }

        // This checks the current SMS permissions, not a cached flag.
        if (!isSmsPermissionGranted()) {
            Toast.makeText(requireContext(), "SMS permissions are required", Toast.LENGTH_LONG)
                .show()
            resetProcessingState()
            return
        }

        // This path only hands the cleaned number and the contact name, possibly empty, to the
        // caller before closing. It sends no SMS itself.
        onDeviceAdded?.invoke(phoneNumber, deviceName)

        // Dismiss the bottom sheet
        dismiss()
    }

    private fun sendSmsWithSelectedSim(phoneNumber: String, message: String, deviceName: String) {
        try {
            // A resolved subscription gets that SIM's SmsManager; otherwise the default one is
            // used.
            val smsManager = if (selectedSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                SmsManager.getSmsManagerForSubscriptionId(selectedSubscriptionId)
            } else {
                SmsManager.getDefault()
            }

            // When the view model is ready, sending goes through it with the subscription id. The
            // direct SmsManager send passes no sent or delivery intents, so no status comes back
            // from it.
            if (this::sendMessageViewModel.isInitialized) {
                sendMessageViewModel.sendMessage(
                    phoneNumber,
                    message,
                    selectedSubscriptionId
                )
            } else {
                smsManager.sendTextMessage(phoneNumber, null, message, null, null)
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "SMS sent directly using SmsManager")
            }
        } catch (e: Exception) {
            Log.e("ADD_DEVICE_BOTTOM_SHEET", "Error sending SMS: ${e.message}")
            Toast.makeText(requireContext(), "Error sending SMS: ${e.message}", Toast.LENGTH_SHORT)
                .show()
            hideLoading()
            resetProcessingState()
        }
    }
    private fun showLoading() {
        // The animation restarts from 0 on each call, and the inputs are disabled until
        // hideLoading re-enables them.
        currentProgress = 0
        updateProgress(0, "Initializing...")
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                // Show global loading using your loading layout
                binding.loadingLayout.loadingOverlay.visibility = View.VISIBLE
            }
        }
        disableAllUIElements()
        startProgressAnimation()

        // Start timeout timer
        timeoutRunnable = Runnable {
            handleLoadingTimeout()
        }
        // The timeout is posted on the root view, not on progressHandler, so it must be removed
        // through binding.root, as hideLoading does.
        binding.root.postDelayed(timeoutRunnable!!, SMS_TIMEOUT_DURATION)

        Log.d("ADD_DEVICE_BOTTOM_SHEET", "Full screen loading shown with progress")
    }

    private fun disableAllUIElements() {
        binding.apply {
            phoneNumberLayout.isEnabled = false
            submitButton.isEnabled = false
            phoneNumberLayout.alpha = 0.5f
            submitButton.alpha = 0.5f
        }
    }

    private fun enableAllUIElements() {
        binding.apply {
            phoneNumberLayout.isEnabled = true
            submitButton.isEnabled = true
            phoneNumberLayout.alpha = 1.0f
            submitButton.alpha = 1.0f
        }
    }

    private fun startProgressAnimation() {
        progressRunnable = object : Runnable {
            override fun run() {
                // Each tick adds 2 and reschedules after 100 ms. At 38 the text reads "Checking
                // permissions...", and from 96 to 100 it reads "Almost done...".
                if (currentProgress < 100) {
                    currentProgress += 2
                    val description = when {
                        currentProgress < 20 -> "Initializing..."
                        currentProgress < 40 -> "Checking permissions..."
                        currentProgress < 60 -> "Preparing SMS..."
                        currentProgress < 80 -> "Sending message..."
                        currentProgress < 95 -> "Waiting for response..."
                        else -> "Almost done..."
                    }
                    updateProgress(currentProgress, description)
                    progressHandler.postDelayed(this, 100)
                } else {
                    // Stop at 95% and wait for SMS response
                    updateProgress(95, "Waiting for confirmation...")
                }
            }
        }
        progressHandler.post(progressRunnable!!)
    }

    private fun updateProgress(progress: Int, description: String) {
        progressBar?.progress = progress
        percentageText?.text = "$progress%"
        progressDescription?.text = description
    }

    private fun completeProgress() {
        // The pending tick is cancelled first so it cannot overwrite the 100% shown here.
        // hideLoading then runs 500 ms later.
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        currentProgress = 100
        updateProgress(100, "Completed!")
        progressHandler.postDelayed({
            hideLoading()
        }, 500)
    }

    private fun hideLoading() {
        // Cancels the animation and the timeout and re-enables the inputs. The overlay itself
        // follows SettingsViewModel.isLoading.
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        viewModel.isLoading.observe(this) { isLoading ->
            if (isLoading) {
                // Show global loading using your loading layout
                binding.loadingLayout.loadingOverlay.visibility = View.VISIBLE
            }else{
                binding.loadingLayout.loadingOverlay.visibility = View.GONE
            }
        }
        enableAllUIElements()
        timeoutRunnable?.let { binding.root.removeCallbacks(it) }
        Log.d("ADD_DEVICE_BOTTOM_SHEET", "Loading hidden")
    }

    private fun handleLoadingTimeout() {
        Log.d(
            "ADD_DEVICE_BOTTOM_SHEET",
            "Loading timeout - Current attempt: $smsAttemptCount, Max attempts: $maxSmsAttempts"
        )
        // Runs 30 s after showLoading if hideLoading has not cancelled it. It frees the form and
        // hides loading, then shows a dialog if 3 or more attempts have been counted, else a
        // toast.
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        resetProcessingState()
        hideLoading()

        if (smsAttemptCount >= maxSmsAttempts) {
            showTimeoutDialog()
        } else {
            Toast.makeText(requireContext(), "SMS timeout. Please try again.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun showTimeoutDialog() {
        // Not cancelable, so the user must choose. "Try Again" clears the count and re-runs the
        // whole submit handler through performClick.
        AlertDialog.Builder(requireContext())
            .setTitle("SMS Timeout")
            .setMessage("No response received after multiple attempts. Do you want to try again?")
            .setPositiveButton("Try Again") { _, _ ->
                smsAttemptCount = 0
                binding.submitButton?.performClick()
            }
            .setNegativeButton("Cancel") { _, _ -> }
            .setCancelable(false)
            .show()
    }

    private fun showMaxAttemptsDialog() {
        // Same retry pattern as the timeout dialog: the count goes to 0 and the submit click path
        // runs again from its start.
        AlertDialog.Builder(requireContext())
            .setTitle("Maximum Attempts Reached")
            .setMessage("Failed to send SMS after $maxSmsAttempts attempts. Please check your network connection and try again.")
            .setPositiveButton("Try Again") { _, _ ->
                smsAttemptCount = 0
                binding.submitButton?.performClick()
            }
            .setNegativeButton("Cancel") { _, _ -> }
            .setCancelable(false)
            .show()
    }

    private fun resetProcessingState() {
        // Clears both re-entry guards so the submit click and continueProcessForm accept new work.
        isProcessingForm = false
        isSmsBeingSent = false
    }

    private fun hasMultipleSims(): Boolean {
        if (!hasPhoneStatePermission) {
            phoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            return false
        }
        val subscriptionManager =
            requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        return try {
            // Elvis binds tighter than >, so a null list counts as 0. Two active subscriptions
            // give true, and one or none give false.
            subscriptionManager.activeSubscriptionInfoList?.size ?: 0 > 1
        } catch (e: SecurityException) {
            Log.e("ADD_DEVICE_BOTTOM_SHEET", "Permission error checking SIMs: ${e.message}")
            false
        }
    }

    // SMS receiver setup
    private fun setupSmsReceiver() {
        smsProcessedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only the "SMS_PROCESSED" action is handled. A missing "processed_sms" extra is
                // passed on as an empty string, which parsing receives as-is.
                if (intent?.action == "SMS_PROCESSED") {
                    val processedSms = intent.getStringExtra("processed_sms")
                    Log.d("ADD_DEVICE_BOTTOM_SHEET", "Received SMS: $processedSms")
                    handleReceivedSms(processedSms ?: "")
                }
            }
        }
    }

    private fun registerSmsReceiver() {
        if (!isReceiverRegistered) {
            try {
                val filter = IntentFilter("SMS_PROCESSED").apply {
                    priority = IntentFilter.SYSTEM_HIGH_PRIORITY
                }
                // Use the appropriate registration method based on Android version
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                    // For Android 13 and above
                    requireContext().registerReceiver(
                        smsProcessedReceiver,
                        filter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
                    // For Android 12 and below
                    @Suppress("UnspecifiedRegisterReceiverFlag")
                    ContextCompat.registerReceiver(
                        requireContext(),
                        smsProcessedReceiver,
                        filter,
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    )
                }
                isReceiverRegistered = true
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "SMS receiver registered successfully")
            } catch (e: Exception) {
                Log.e("ADD_DEVICE_BOTTOM_SHEET", "Error registering SMS receiver: ${e.message}", e)
            }
        }
    }
    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
                // On failure the flag stays true, and a later call tries to unregister again.
                requireContext().unregisterReceiver(smsProcessedReceiver)
                isReceiverRegistered = false
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "SMS receiver unregistered successfully")
            } catch (e: Exception) {
                Log.e(
                    "ADD_DEVICE_BOTTOM_SHEET",
                    "Error unregistering SMS receiver: ${e.message}",
                    e
                )
            }
        }
    }

    private fun handleReceivedSms(processedSms: String) {
        // The receiver may be called on a non-UI thread, so the work is moved to the UI thread. If
        // the fragment has no activity, the reply is dropped.
        activity?.runOnUiThread {
            try {
                val info: SmsInfo = SmsInfo.parseSmsInfo(processedSms)
                handleSmsResponse(info)
            } catch (e: Exception) {
                // A reply that fails to parse ends loading and frees the form instead of waiting
                // for the timeout.
                Log.e("ADD_DEVICE_BOTTOM_SHEET", "Error handling received SMS: ${e.message}")
                hideLoading()
                resetProcessingState()
            }
        }
    }

    /**
     * Every reply, expected or not, resets the attempt count, finishes the progress and frees the
     * form. Only the device-added step depends on the text.
     */
    private fun handleSmsResponse(smsInfo: SmsInfo) {
        // Reset attempt count on successful response
        smsAttemptCount = 0

        // Complete the progress animation
        completeProgress()

        // Reset processing states
        resetProcessingState()

        // Check if this is the expected master configuration response
        val expectedResponse = "CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER"
        // The compare ignores case only; extra spaces or text make it an unexpected reply, which
        // is shown but does not close the sheet.
        if (smsInfo.message.equals(expectedResponse, ignoreCase = true)) {
            Log.d("ADD_DEVICE_BOTTOM_SHEET", "Master configuration response received")
            showMessage(requireContext(), smsInfo.message)

            // Notify the device-added callback
            onDeviceAdded?.invoke(binding.phonePickerEditText.getCleanPhoneNumber().toString(), selectedContactDisplayName)

            // Dismiss the bottom sheet after successful operation
            dismiss()
        } else {
            Log.d("ADD_DEVICE_BOTTOM_SHEET", "Unexpected SMS received: ${smsInfo.message}")
            showMessage(requireContext(), smsInfo.message)
        }
    }

    /**
     * Re-registers after onPause removed the receiver. On the first resume the flag is already set
     * from onViewCreated, so nothing is registered twice.
     */
    override fun onResume() {
        super.onResume()
        registerSmsReceiver()
    }

    override fun onPause() {
        super.onPause()
        // Replies broadcast while the sheet is paused are not received. The processing flags are
        // cleared so a returning user can submit again.
        resetProcessingState()
        unregisterSmsReceiver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending progress ticks so they do not touch views after teardown, and drops the
        // receiver.
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        resetProcessingState()
        unregisterSmsReceiver()
    }

}
