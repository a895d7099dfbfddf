/*
 * A bottom sheet that collects a phone number, typed or picked from the contacts, for one UserItem
 * and hands it to the caller. Submitting checks the SMS permissions, a minimum number length and,
 * on multi-SIM phones, a stored or chosen subscription. It then passes the number, the picked
 * contact name and the item's userId to onDeviceAdded and closes. Alongside this it listens for
 * processed SMS from a broadcast and from the send view model. It counts send attempts against a
 * limit and drives a progress overlay with a timeout. isProcessingForm and isSmsBeingSent guard
 * against re-entry, and resetProcessingState clears both on every exit path.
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
import android.os.Build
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
import com.draroria.smartfarmerapp.ui.settings.viewmodel.SettingsViewModel
import com.draroria.smartfarmerapp.ui.settings.viewmodel.UserItem
import com.draroria.smartfarmerapp.util.DualSimUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The constructor item defaults to four empty strings. It is kept in mData: its number prefills
 * the field and its userId is passed unchanged to onDeviceAdded.
 */
class EditUserBottomSheet(deviceItem: UserItem = UserItem("", "", "", "")) : BottomSheetDialogFragment() {
    /**
     * Receives the clean phone number, the contact display name (empty when none was picked) and
     * mData.userId. It must be set before the sheet is shown, because onViewCreated dismisses the
     * sheet when it is null.
     */
    var onDeviceAdded: ((String, String, String) -> Unit)? = null
    var onDeviceEdited: ((String, String, String) -> Unit)? = null
    private lateinit var binding: AddUserBottomSheetBinding
    private lateinit var sendMessageViewModel: SendMessageViewModel
    private lateinit var preference: PreferencesHelperImpl
    /**
     * Holds the name from the contact picker. It is cleared on any manual edit, so a name is only
     * passed along with a number that came from the picker.
     */
    private var selectedContactDisplayName: String = ""
    private lateinit var contactPickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var phoneStatePermissionLauncher: ActivityResultLauncher<String>
    /**
     * These are cached flags. hasPhoneStatePermission decides whether hasMultipleSims queries the
     * SIMs or asks for the permission, while SMS sending re-checks the live permission state.
     */
    private var hasSmsPermissions = false
    private var hasPhoneStatePermission = false
    /**
     * Set when submit is clicked and cleared by resetProcessingState. While it is true, further
     * submit clicks are ignored.
     */
    private var isProcessingForm = false
    /**
     * -1 means no subscription is chosen. sendSmsWithSelectedSim then falls back to the default
     * SmsManager.
     */
    private var selectedSubscriptionId: Int = -1
    private lateinit var viewModel: SettingsViewModel

    // Number of SMS attempts made
    private var smsAttemptCount = 0
    private val maxSmsAttempts = 3
    private var isSmsBeingSent = false

    // Timeout handler variables
    private var timeoutRunnable: Runnable? = null
    /**
     * 30000 ms, so handleLoadingTimeout fires 30 seconds after showLoading unless hideLoading
     * cancels it first.
     */
    private val SMS_TIMEOUT_DURATION: Long = 30000

    // Progress bar variables
    private var progressBar: ProgressBar? = null
    private var percentageText: TextView? = null
    private var progressDescription: TextView? = null
    private var loadingText: TextView? = null
    private var progressRunnable: Runnable? = null
    /**
     * It is bound to the main looper, so the progress runnables update views on the UI thread.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private var currentProgress = 0

    private var mData:UserItem

    init {
        mData = deviceItem
    }


    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens, so the phone field and
     * the submit button stay reachable.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        val window = dialog.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AddUserBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet that the system recreates has lost its callback, so it closes instead of taking
        // input that would go nowhere.
        if (onDeviceAdded == null) dismiss()

        // initializeComponents must come first: setupObservers and localObserver read the lateinit
        // view models it assigns, and would throw if called before it.
        initializeComponents()
        setupObservers()
        setupClickListeners()
        localObserver()
        checkInitialPermissions()
        // setupSmsReceiver has to run before registerSmsReceiver, because registration uses the
        // lateinit receiver object it creates.
        setupSmsReceiver()
        registerSmsReceiver()
    }

    private fun initializeComponents() {
        preference = PreferencesHelperImpl(requireContext())
        val factory = SendMessageFactory(preference)
        // The view models are scoped to this fragment, so their state ends with the sheet.
        // SendMessageViewModel needs the factory to receive the preference helper.
        sendMessageViewModel = ViewModelProvider(this, factory)[SendMessageViewModel::class.java]
        viewModel=ViewModelProvider(this)[SettingsViewModel::class.java]

        initializeLoadingViews()
        setupActivityResultLaunchers()
        setupPhoneNumberEditText()
        setupButtons()
        setupValidation()

        // Each non-null received SMS takes the same path as one from the broadcast receiver,
        // through handleSmsResponse.
        sendMessageViewModel.receivedSms.observe(viewLifecycleOwner) { smsInfo ->
            smsInfo?.let {

                // Handle the new SMS response
                handleSmsResponse(it)
            }
        }
    }

    private fun initializeLoadingViews() {
        progressBar = binding.loadingLayout.progressBar
        percentageText = binding.loadingLayout.percentageText
        progressDescription = binding.loadingLayout.progressDescription
        loadingText = binding.loadingLayout.loadingText
        binding.phonePickerEditText.setText(mData.number)
    }

    private fun localObserver() {
        // Mirrors the settings view model's loading flag onto the shared overlay: true shows it
        // and false hides it.
        viewModel.isLoading.observe(this){
            if (it) {
                binding.loadingLayout.loadingOverlay.visibility = View.VISIBLE
            }else{
                binding.loadingLayout.loadingOverlay.visibility = View.GONE
            }
        }
    }

    private fun setupActivityResultLaunchers() {
        // The picked contact is forwarded to the custom field with request code 1001. Only
        // RESULT_OK is forwarded, so a cancelled pick leaves the field as it was.
        contactPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                binding.phonePickerEditText.handleActivityResult(
                    1001,
                    result.resultCode,
                    result.data
                )
            }
        }

        // When the contacts permission is granted, the picker opens straight away, so the user
        // need not tap again.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                openContactPicker()
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.contact_permission),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        smsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            // continueProcessForm checks the permissions again and reports a denial itself.
            hasSmsPermissions = permissions.isNotEmpty() && permissions.values.all { it }
            // The grant flag is true only when the map is non-empty and every entry is granted.
            // For example, {SEND_SMS=true, READ_SMS=false} gives false. The isNotEmpty check is
            // needed because all on an empty map is true.
            processFormAfterPermissions()
        }

        // The result is only stored here. The next submit reads it through hasMultipleSims.
        phoneStatePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            hasPhoneStatePermission = isGranted
        }
    }

    private fun setupPhoneNumberEditText() {
        binding.phonePickerEditText.apply {
            setValidationEnabled(true)
            setValidationErrorMessage(resources.getString(R.string.enter_valid_phone))
            setErrorTextView(binding.phoneErrorTextView)

            // Each of the three field listeners re-evaluates the submit button, so its state
            // follows the field's own validity.
            setOnPhoneNumberSelectedListener { phoneNumber ->
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Phone number selected: $phoneNumber")
                updateSaveButtonState()
            }

            setOnContactSelectedListener { contactName, phoneNumber ->
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Contact selected: $contactName - $phoneNumber")
                selectedContactDisplayName = contactName
                updateSaveButtonState()
            }

            setOnTextChangedListener { text ->
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Phone text changed: $text")
                // Typing after a contact pick drops the contact name, so an edited number is not
                // sent with a name it no longer matches.
                if (selectedContactDisplayName.isNotEmpty()) {
                    selectedContactDisplayName = ""
                    Log.d(
                        "ADD_DEVICE_BOTTOM_SHEET",
                        "Cleared selected contact display name due to manual input"
                    )
                }
                updateSaveButtonState()
            }

            onContactPickRequest = {
                checkContactsPermission()
            }
        }
    }

    private fun checkContactsPermission() {
        // Granted opens the picker. A rationale case shows a toast and then requests the
        // permission. Any other case requests it directly, and both requests finish in
        // permissionLauncher's callback.
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED -> {
                openContactPicker()
            }

            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) -> {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.contact_permission),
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
        // The button starts disabled and is only enabled once updateSaveButtonState finds the
        // field valid.
        binding.submitButton.isEnabled = false
    }

    private fun setupValidation() {
        // updatePhoneNumberVisibility only calls updateSaveButtonState, so this evaluates the
        // button twice with the same result.
        updatePhoneNumberVisibility()
        updateSaveButtonState()
    }

    private fun openContactPicker() {
        // Any exception while launching the pick intent ends in a short error toast instead of a
        // crash.
        try {
            val intent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            )
            contactPickerLauncher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.some_problem_occured),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun updatePhoneNumberVisibility() {
        updateSaveButtonState()
    }

    private fun setupObservers() {
        // Success counts an attempt and shows a toast; reaching the limit there is only logged.
        // Error hides the overlay, frees the form and counts an attempt. The error that brings the
        // count to 3 opens the max-attempts dialog.
        sendMessageViewModel.smsStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                is SendMessageViewModel.SmsStatus.Success -> {
                    // Increment attempt count on actual send
                    smsAttemptCount++
                    Log.d("ADD_DEVICE_BOTTOM_SHEET", "SMS sent successfully: ${status.message}, Attempt: $smsAttemptCount")
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.sms_success),
                        Toast.LENGTH_SHORT
                    ).show()

                    // Check if max attempts reached
                    if (smsAttemptCount >= maxSmsAttempts) {
                        Log.d("ADD_DEVICE_BOTTOM_SHEET", "Max SMS attempts reached: $smsAttemptCount")
                        // We'll handle this in the timeout mechanism
                    }
                }

                is SendMessageViewModel.SmsStatus.Error -> {
                    hideLoading()
                    resetProcessingState()
                    // Increment attempt count on error
                    smsAttemptCount++
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.some_problem_occured),
                        Toast.LENGTH_LONG
                    ).show()
                    Log.e("ADD_DEVICE_BOTTOM_SHEET", "SMS sending failed: ${status.error}, Attempt: $smsAttemptCount")
                    
                    // Check if max attempts reached after error
                    if (smsAttemptCount >= maxSmsAttempts) {
                        Log.d("ADD_DEVICE_BOTTOM_SHEET", "Max SMS attempts reached after error: $smsAttemptCount")
                        showMaxAttemptsDialog()
                    }
                }
            }
        }
    }

    private fun setupClickListeners() {
        // Submit disables the button and marks the form busy before anything else, so a second tap
        // cannot start a parallel run. Without SMS permissions the request callback resumes at
        // processFormAfterPermissions.
        binding.submitButton.setOnClickListener {
            android.util.Log.d("ADD_DEVICE_BOTTOM_SHEET", "Submit button clicked")

            if (isProcessingForm) {
                android.util.Log.d("ADD_DEVICE_BOTTOM_SHEET", "Already processing form, ignoring click")
                return@setOnClickListener
            }

            isProcessingForm = true
            binding.submitButton.isEnabled = false

            // Reset attempt count once the limit was reached
            if (smsAttemptCount >= maxSmsAttempts) {
                smsAttemptCount = 0
            }

            if (isSmsPermissionGranted()) {
                processFormAfterPermissions()
            } else {
                checkSmsPermissions()
            }
        }
    }

    private fun updateSaveButtonState() {
        // Validity comes from the custom field. An invalid number disables the button and dims it
        // to half opacity.
        val isValid = binding.phonePickerEditText.isValid()
        binding.submitButton.apply {
            isEnabled = isValid
            alpha = if (isValid) 1.0f else 0.5f
        }
        Log.d(
            "ADD_DEVICE_BOTTOM_SHEET",
            "Save button enabled: $isValid, Phone valid: $isValid"
        )
    }

    private fun checkInitialPermissions() {
        // The three SMS permissions count as granted only when all of them are granted.
        hasSmsPermissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        ).all {
            ContextCompat.checkSelfPermission(requireContext(), it) ==
                    PackageManager.PERMISSION_GRANTED
        }

        hasPhoneStatePermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED

        Log.d(
            "ADD_DEVICE_BOTTOM_SHEET",
            "Initial permissions - SMS: $hasSmsPermissions, Phone State: $hasPhoneStatePermission"
        )
    }

    private fun isSmsPermissionGranted(): Boolean {
        return arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        ).all {
            ContextCompat.checkSelfPermission(requireContext(), it) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    private fun checkSmsPermissions() {
        // Only the missing permissions are requested. For example, with SEND_SMS already granted,
        // just RECEIVE_SMS and READ_SMS are asked for. If none is missing, the form goes on at
        // once.
        val permissionsToRequest = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        ).filter {
            ContextCompat.checkSelfPermission(requireContext(), it) !=
                    PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        if (permissionsToRequest.isNotEmpty()) {
            smsPermissionLauncher.launch(permissionsToRequest)
        } else {
            hasSmsPermissions = true
            processFormAfterPermissions()
        }
    }

    private fun processFormAfterPermissions() {
        // A field that fails its own validation only shows the error view and stops here.
        if (!binding.phonePickerEditText.isValid()) {
            binding.phoneErrorTextView.visibility = View.VISIBLE
            return
        }

        val phoneNumber = binding.phonePickerEditText.getCleanPhoneNumber()
        // The clean number must have at least 10 characters, so a 9-character number is rejected.
        // The processing state is reset so that submit works again.
        if (phoneNumber.isNullOrEmpty() || phoneNumber.length < 10) {
            binding.phoneErrorTextView.text = resources.getString(R.string.enter_valid_phone)
            binding.phoneErrorTextView.visibility = View.VISIBLE
            binding.phoneErrorTextView.setTextColor(Color.RED)
            resetProcessingState()
            return
        }

        // Check for multiple SIM before proceeding
        if (hasMultipleSims()) {
            // A stored -1 means no SIM has been chosen yet. The chooser stores the pick, so later
            // submits reuse it without asking. The return makes the form wait for the chooser
            // callback.
            if (preference.getSelectedSim() == -1) {
                DualSimUtil.showSimChooserDialog(this) { selectedSim ->
                    selectedSubscriptionId = selectedSim.subscriptionId
                    preference.setSelectedSim(selectedSubscriptionId)
                    Log.d("ADD_DEVICE_BOTTOM_SHEET", "Selected SIM: ${selectedSim.displayName} (ID: ${selectedSim.subscriptionId})")
                    continueProcessForm(phoneNumber, selectedContactDisplayName)
                }
                return
            } else {
                selectedSubscriptionId = preference.getSelectedSim()
                continueProcessForm(phoneNumber, selectedContactDisplayName)
            }
        } else {
            continueProcessForm(phoneNumber, selectedContactDisplayName)
        }
    }

    private fun continueProcessForm(phoneNumber: String, deviceName: String) {
        // resetProcessingState clears this flag. While it is set, the form stops here without
        // reporting anything.
        if (isSmsBeingSent) {
            Log.d("ADD_DEVICE_BOTTOM_SHEET", "SMS already being sent, skipping")
            return
        }

        // This checks the current SMS permissions, not a cached flag.
        if (!isSmsPermissionGranted()) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sms_required),
                Toast.LENGTH_LONG
            ).show()
            resetProcessingState()
            return
        }

        // The callback gets the number, the possibly empty contact name and the item's userId. The
        // sheet then closes.
        onDeviceAdded?.invoke(phoneNumber, deviceName, mData.userId)
        dismiss()
    }

    /**
     * Uses the chosen subscription's SmsManager, or the default one when the id is -1. When the
     * view model is ready, it delegates to sendMessage with the same id. Otherwise it sends
     * directly without sent or delivery intents. Any exception shows a toast and frees the form.
     */
    private fun sendSmsWithSelectedSim(
        phoneNumber: String,
        message: String,
        deviceName: String
    ) {
        try {
            val smsManager = if (selectedSubscriptionId != -1) {
                SmsManager.getSmsManagerForSubscriptionId(selectedSubscriptionId)
            } else {
                SmsManager.getDefault()
            }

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
            android.util.Log.e("ADD_DEVICE_BOTTOM_SHEET", "Error sending SMS: ${e.message}")
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.some_problem_occured),
                Toast.LENGTH_SHORT
            ).show()
            hideLoading()
            resetProcessingState()
        }
    }

    /**
     * Resets the bar to 0, shows the overlay, locks the inputs and starts the animation. It then
     * arms the 30-second timeout.
     */
    private fun showLoading() {
        currentProgress = 0
        updateProgress(0, "Initializing...")
        binding.loadingLayout.loadingOverlay.visibility = View.VISIBLE
        disableAllUIElements()

        startProgressAnimation()

        // Start timeout handler
        timeoutRunnable = Runnable {
            handleLoadingTimeout()
        }
        // The timeout is posted on binding.root because hideLoading cancels it through the same
        // view.
        binding.root.postDelayed(timeoutRunnable!!, SMS_TIMEOUT_DURATION)

        Log.d("ADD_DEVICE_BOTTOM_SHEET", "Full screen loading shown with progress")
    }

    private fun disableAllUIElements() {
        binding.phoneNumberLayout.isEnabled = false
        binding.submitButton.isEnabled = false
        binding.phoneNumberLayout.alpha = 0.5f
        binding.submitButton.alpha = 0.5f
    }

    private fun enableAllUIElements() {
        binding.phoneNumberLayout.isEnabled = true
        binding.submitButton.isEnabled = true
        binding.phoneNumberLayout.alpha = 1.0f
        binding.submitButton.alpha = 1.0f
    }

    /**
     * The runnable adds 2 every 100 ms, so it reaches 100 after 50 steps, about 5 seconds. The
     * next run then shows 95 and stops posting, so the bar settles at 95% until completeProgress
     * or the timeout.
     */
    private fun startProgressAnimation() {
        progressRunnable = object : Runnable {
            override fun run() {
                if (currentProgress < 100) {
                    currentProgress += 2
                    updateProgress(currentProgress, "")
                    progressHandler.postDelayed(this, 100)
                } else {
                    updateProgress(95, "")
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

    /**
     * Stops the animation and shows 100%. The overlay stays visible for another 500 ms before
     * hideLoading runs.
     */
    private fun completeProgress() {
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        currentProgress = 100
        updateProgress(100, "")
        progressHandler.postDelayed({
            hideLoading()
        }, 500)
    }

    /**
     * Re-enables the phone layout and the submit button whether or not the field is valid. It also
     * cancels the pending timeout, so a late timeout cannot fire after a response.
     */
    private fun hideLoading() {
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        binding.loadingLayout.loadingOverlay.visibility = View.GONE
        enableAllUIElements()

        // Cancel timeout handler
        timeoutRunnable?.let { binding.root.removeCallbacks(it) }

        Log.d("ADD_DEVICE_BOTTOM_SHEET", "Loading hidden")
    }

    /**
     * A timeout frees the form and hides the overlay. Once the count has reached the limit, it
     * shows the retry dialog; below the limit, it only shows a toast.
     */
    private fun handleLoadingTimeout() {
        Log.d("ADD_DEVICE_BOTTOM_SHEET", "Loading timeout - Current attempt: $smsAttemptCount, Max attempts: $maxSmsAttempts")

        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        resetProcessingState()
        hideLoading()

        // Show the dialog once the attempt limit is reached
        if (smsAttemptCount >= maxSmsAttempts) {
            showTimeoutDialog()
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sms_timeout),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The dialog cannot be cancelled, so one button must be chosen. Try again resets the count and
     * clicks submit, which runs the normal submit path.
     */
    private fun showTimeoutDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.sms_timeout))
            .setMessage(resources.getString(R.string.no_response_message))
            .setPositiveButton(resources.getString(R.string.try_again)) { _, _ ->
                // Reset count when trying again
                smsAttemptCount = 0
                binding.submitButton.performClick()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                // Do nothing, just close the dialog
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Both the title and the message use the sms_timeout text. Try again behaves as in
     * showTimeoutDialog.
     */
    private fun showMaxAttemptsDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.sms_timeout))
            .setMessage(resources.getString(R.string.sms_timeout))
            .setPositiveButton(resources.getString(R.string.try_again)) { _, _ ->
                // Reset count when trying again
                smsAttemptCount = 0
                binding.submitButton.performClick()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ ->
                // Do nothing, just close the dialog
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Called on errors, timeouts, responses, failed validation, pause and view destruction, so a
     * later submit is never blocked by a finished run.
     */
    private fun resetProcessingState() {
        isProcessingForm = false
        isSmsBeingSent = false
    }

    /**
     * More than one active subscription means a multi-SIM phone. A null list counts as 0, and a
     * SecurityException is treated as a single SIM.
     */
    private fun hasMultipleSims(): Boolean {
        if (!hasPhoneStatePermission) {
            phoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            return false
        }

        val subscriptionManager = requireContext().getSystemService(
            Context.TELEPHONY_SUBSCRIPTION_SERVICE
        ) as SubscriptionManager

        return try {
            (subscriptionManager.activeSubscriptionInfoList?.size ?: 0) > 1
        } catch (e: SecurityException) {
            Log.e("ADD_DEVICE_BOTTOM_SHEET", "Permission error checking SIMs: ${e.message}")
            false
        }
    }

    /**
     * This flag guards against registering twice, once in onViewCreated and again in onResume. It
     * also stops an unregister of a receiver that is not registered.
     */
    private var isReceiverRegistered = false

    private lateinit var smsProcessedReceiver: BroadcastReceiver

    /**
     * Only the SMS_PROCESSED action is handled. A missing processed_sms extra is passed on as an
     * empty string.
     */
    private fun setupSmsReceiver() {
        smsProcessedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null && intent.action == "SMS_PROCESSED") {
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
                // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver.
                // API 33 and up call the Context overload directly, and older versions go through
                // ContextCompat.
                val filter = IntentFilter("SMS_PROCESSED").apply {
                    priority = IntentFilter.SYSTEM_HIGH_PRIORITY
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requireContext().registerReceiver(
                        smsProcessedReceiver,
                        filter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                } else {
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
                Log.e(
                    "ADD_DEVICE_BOTTOM_SHEET",
                    "Error registering SMS receiver: ${e.message}",
                    e
                )
            }
        }
    }

    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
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
        // Parsing and handling run on the UI thread because they touch views. When the fragment
        // has no activity, nothing runs. A parse failure hides the overlay and frees the form.
        activity?.runOnUiThread {
            try {
                val smsInfo = SmsInfo.parseSmsInfo(processedSms)
                handleSmsResponse(smsInfo)
            } catch (e: Exception) {
                Log.e("ADD_DEVICE_BOTTOM_SHEET", "Error handling received SMS: ${e.message}")
                hideLoading()
                resetProcessingState()
            }
        }
    }

    /**
     * Any response counts as an answer: it resets the attempt count, finishes the progress bar and
     * frees the form. Only a message equal to the fixed confirmation text, ignoring case, calls
     * onDeviceAdded and closes the sheet. Any other message is only shown, and the sheet stays
     * open.
     */
    private fun handleSmsResponse(smsInfo: SmsInfo) {

        // Reset attempt count on successful response
        smsAttemptCount = 0

        completeProgress()
        resetProcessingState()

        when {
            smsInfo.message.equals(
                "CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER",
                ignoreCase = true
            ) -> {
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Master configuration response received")
                showMessage(requireContext(), smsInfo.message)
                // The number is read again from the field at response time, not kept from the
                // submit.
                onDeviceAdded?.invoke(binding.phonePickerEditText.getCleanPhoneNumber().toString(),selectedContactDisplayName, mData.userId)
                dismiss()
            }

            else -> {
                Log.d("ADD_DEVICE_BOTTOM_SHEET", "Unexpected SMS received: ${smsInfo.message}")
                showMessage(requireContext(), smsInfo.message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers again after a pause. The flag skips this when onViewCreated has already
        // registered the receiver.
        registerSmsReceiver()
    }

    override fun onPause() {
        super.onPause()
        // While paused, the receiver is unregistered, so SMS_PROCESSED broadcasts sent in that
        // time do not reach this sheet.
        resetProcessingState()
        unregisterSmsReceiver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the progress runnable so it does not update views after they are gone.
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        resetProcessingState()
        unregisterSmsReceiver()
    }
}
