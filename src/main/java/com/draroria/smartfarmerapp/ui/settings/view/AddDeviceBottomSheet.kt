/*
 * Shows a bottom-sheet form for adding a pump by phone number, user type and variant, and saves it
 * to preferences. Non-Master entries are saved and the sheet closes at once. Master entries first
 * send a fixed SMS to the number and wait for a reply, which can arrive through the view model's
 * receivedSms LiveData or a locally registered broadcast. While waiting, a simulated progress bar
 * runs under a 30-second timeout. The isProcessingForm and isSmsBeingSent flags block double
 * submission, and resetProcessingState clears them on failure, timeout, reply or pause.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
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
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.showMessage
import com.draroria.smartfarmerapp.databinding.AddDeviceBottomSheetBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.hasSimCard
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.settings.viewmodel.SettingsViewModel
import com.draroria.smartfarmerapp.util.DatabaseHelper
import com.draroria.smartfarmerapp.util.DualSimUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * All permission launchers are registered from onViewCreated, which comes before the fragment
 * starts, as registerForActivityResult requires.
 */
class AddDeviceBottomSheet : BottomSheetDialogFragment() {
    private var _binding: AddDeviceBottomSheetBinding? = null
    /**
     * Throws once onDestroyView has nulled _binding, so delayed callbacks check _binding before
     * touching views.
     */
    private val binding get() = _binding!!
    private lateinit var preference: PreferencesHelperImpl
    private lateinit var sendMessageViewModel: SendMessageViewModel
    private lateinit var viewModel: SettingsViewModel
    private lateinit var contactPickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    /**
     * Holds the name of a picked contact and is cleared when the user edits the number by hand, so
     * a typed number never keeps a stale name.
     */
    private var selectedContactDisplayName: String = ""

    // Progress bar related variables
    private var progressBar: ProgressBar? = null
    private var percentageText: TextView? = null
    private var progressDescription: TextView? = null
    private var loadingText: TextView? = null
    /**
     * Runs from 0 to 100 in steps of 2 while the loading overlay is shown.
     */
    private var currentProgress = 0
    /**
     * Uses the main looper so the progress runnable can update views directly.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private var progressRunnable: Runnable? = null
    /**
     * Posted on binding.root, not on progressHandler, so it has to be removed through the root
     * view.
     */
    private var timeoutRunnable: Runnable? = null

    // Dual SIM support
    private var selectedSubscriptionId: Int = -1
    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var phoneStatePermissionLauncher: ActivityResultLauncher<String>
    private var hasPhoneStatePermission = false

    // SMS handling related
    private var databaseHelper: DatabaseHelper? = null
    var pumpnumber: String = ""
    var pumpname: String = ""

    // Flags to prevent unwanted form submission
    private var isProcessingForm = false
    private var isSmsBeingSent = false
    /**
     * Counts SMS outcomes. When errors reach maxSmsAttempts (3), a dialog is shown. Any reply
     * resets it to 0.
     */
    private var smsAttemptCount = 0
    private val maxSmsAttempts = 3

    // Permission related variables
    private var hasSmsPermissions = false
    /**
     * Makes register and unregister idempotent, since they are called from onViewCreated,
     * onResume, onPause and onDestroyView.
     */
    private var isReceiverRegistered = false

    // Callback invoked when a device is added
    var onDeviceAdded: ((String, String) -> Unit)? = null

    private val SMS_TIMEOUT_DURATION = 30000L // 30 sec

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AddDeviceBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initializeComponents must run first because it creates the preference helper and both view
     * models that the observers and listeners use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeComponents()
        setupObservers()
        setupClickListeners()
        localObserver()

        checkInitialPermissions()
        // Builds the receiver object first, because registerSmsReceiver reads the lateinit
        // smsProcessedReceiver.
        setupSmsReceiver()
        registerSmsReceiver()
    }

    private fun initializeComponents() {
        preference = PreferencesHelperImpl(requireContext())
        sendMessageViewModel = ViewModelProvider(
            this,
            SendMessageFactory(preference)
        )[SendMessageViewModel::class.java]
        viewModel = ViewModelProvider(this)[SettingsViewModel::class.java]
        databaseHelper = DatabaseHelper(preference)

        // Appends a red asterisk to the label. For example, if the text were "Pump Number" (11
        // chars), the span would cover index 11 to 12, so only the asterisk is red.
        val pumpNumber = resources.getString(R.string.pump_number)
        val asterisk = "*"
        val spannableString = SpannableString(pumpNumber + asterisk)
        val startIndex = pumpNumber.length
        val endIndex = startIndex + asterisk.length
        spannableString.setSpan(
            ForegroundColorSpan(Color.RED),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.pumpNumber.text = spannableString

        // Initialize loading views
        initializeLoadingViews()

        setupActivityResultLaunchers()
        setupSpinners()
        setupPhoneNumberEditText()
        setupButtons()
        setupValidation()

        // Replies delivered through the view model take the same path as broadcast replies, via
        // handleSmsResponse.
        sendMessageViewModel.receivedSms.observe(viewLifecycleOwner) { smsInfo ->
            smsInfo?.let {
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

    private fun localObserver() {
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (_binding == null) return@observe
            // This overlay is also driven by showLoading and hideLoading, so either source can
            // show or hide it.
            if (isLoading) binding.loadingLayout.loadingOverlay.visibility =
                View.VISIBLE else binding.loadingLayout.loadingOverlay.visibility = View.GONE
        }
    }

    private fun setupActivityResultLaunchers() {
        contactPickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The result goes to the custom edit text only on RESULT_OK, tagged with
                    // request code 1001, so a cancelled pick leaves the field unchanged.
                    binding.phonePickerEditText.handleActivityResult(
                        1001,
                        result.resultCode,
                        result.data
                    )
                }
            }

        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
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

        smsPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                // continueProcessForm reports a denial through hasSmsPermissions.
                hasSmsPermissions = permissions.isNotEmpty() && permissions.values.all { it }
                // Runs whether or not access was granted. For Master, continueProcessForm then
                // stops with a toast. For other types, the device is saved without SMS.
                processFormAfterPermissions()
            }

        phoneStatePermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                hasPhoneStatePermission = isGranted
            }
    }

    private fun setupPhoneNumberEditText() {
        with(binding.phonePickerEditText) {
            setValidationEnabled(true)
            setValidationErrorMessage(resources.getString(R.string.enter_valid_phone))
            setErrorTextView(binding.phoneErrorTextView)
            setOnPhoneNumberSelectedListener { phoneNumber ->
                updateSaveButtonState()
            }
            setOnContactSelectedListener { contactName, phoneNumber ->
                selectedContactDisplayName = contactName
                updateSaveButtonState()
            }
            // Typing after picking a contact drops the contact name, so the pump would then be
            // saved with an empty name.
            setOnTextChangedListener { cleanNumber ->
                if (selectedContactDisplayName.isNotEmpty()) {
                    selectedContactDisplayName = ""
                }
                updateSaveButtonState()
            }
            // The picker icon goes through the contacts permission check before the picker opens.
            onContactPickRequest = {
                checkContactsPermission()
            }
        }
    }

    private fun checkContactsPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openContactPicker()
        } else {
            // Both branches request READ_CONTACTS. The rationale branch only shows an explanatory
            // toast first.
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.contact_permission),
                    Toast.LENGTH_LONG
                ).show()
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            } else {
                permissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
        }
    }

    private fun setupButtons() {
        // Starts disabled, and setupValidation recomputes the state right after.
        binding.submitButton.isEnabled = false
    }

    private fun setupValidation() {
        updatePhoneNumberVisibility()
        updateSaveButtonState()
    }

    private fun setupSpinners() {
        // "Master" is compared as a literal in updateSaveButtonState and
        // processFormAfterPermissions, so renaming this option changes which path a submission
        // takes.
        val usertypeOptions = listOf("Master", "User")
        binding.usertypeSpinner.setItems(usertypeOptions)

        // The chosen variant is stored as its display string through saveDeviceToPreferences.
        val variantTypeOptions = listOf("BCHMC", "BCHMC+", "BCH SMART PRO")
        binding.variantTypeSpinner.setItems(variantTypeOptions)

        binding.usertypeSpinner.setOnItemSelectedListener { _, _ ->
            updateSaveButtonState()
            updatePhoneNumberVisibility()
        }

        binding.variantTypeSpinner.setOnItemSelectedListener { _, _ ->
        }
    }

    private fun openContactPicker() {
        try {
            val intent = Intent(
                Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            )
            contactPickerLauncher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                "Error opening contacts: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun updatePhoneNumberVisibility() {
        binding.usertypeSpinner.getSelectedItem() == "Master"
        updateSaveButtonState()
    }

    /**
     * On Success it only counts and toasts, and the overlay stays up until a reply or the timeout.
     * On Error it clears loading and the flags at once.
     */
    private fun setupObservers() {
        sendMessageViewModel.smsStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                is SendMessageViewModel.SmsStatus.Success -> {
                    smsAttemptCount++
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.sms_success),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                is SendMessageViewModel.SmsStatus.Error -> {
                    hideLoading()
                    resetProcessingState()
                    smsAttemptCount++
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.some_problem_occured),
                        Toast.LENGTH_LONG
                    ).show()

                    // For example, the third error brings up the dialog, whose OK resets the
                    // counter and resubmits through the click listener.
                    if (smsAttemptCount >= maxSmsAttempts) {
                        showMaxAttemptsDialog()
                    }
                }
            }
        }
    }

    private fun setupClickListeners() {
        binding.submitButton.setOnClickListener {
            // Ignores taps while a submission is still in flight.
            if (isProcessingForm) return@setOnClickListener
            // Checks for a duplicate by the cleaned number before any flags are set, so a
            // duplicate leaves the form ready for another try.
            if (preference.isPumpExists(binding.phonePickerEditText.getCleanPhoneNumber().toString())) Toast.makeText(
                context,
                resources.getString(R.string.pump_already_exist),
                Toast.LENGTH_LONG
            ).show()
            else {
                isProcessingForm = true
                binding.submitButton.isEnabled = false

                // Once the limit is reached, a new manual submission starts a fresh count.
                if (smsAttemptCount >= maxSmsAttempts) {
                    smsAttemptCount = 0
                }

                // With all three SMS permissions granted, the form goes ahead directly. Otherwise
                // the missing ones are requested, and the launcher callback resumes the form.
                if (isSmsPermissionGranted()) {
                    processFormAfterPermissions()
                } else {
                    checkSmsPermissions()
                }
            }
        }
    }

    private fun updateSaveButtonState() {
        val selectedType = binding.usertypeSpinner.getSelectedItem()
        val isPhoneValid: Boolean = binding.phonePickerEditText.isValid()

        // A Master selection enables the button even with an invalid number.
        // processFormAfterPermissions checks the number again and rejects it there.
        val isEnabled = selectedType == "Master" || isPhoneValid
        binding.submitButton.isEnabled = isEnabled
        binding.submitButton.alpha = if (isEnabled) 1.0f else 0.5f
    }

    /**
     * Takes a snapshot at view creation. hasSmsPermissions ends true only if RECEIVE_SMS, READ_SMS
     * and SEND_SMS are all granted, and the loop stops at the first one missing.
     */
    private fun checkInitialPermissions() {
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.RECEIVE_SMS)
        permissions.add(Manifest.permission.READ_SMS)
        permissions.add(Manifest.permission.SEND_SMS)

        hasSmsPermissions = true
        for (i in permissions.indices) {
            val permission = permissions[i]
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                hasSmsPermissions = false
                break
            }
        }

        hasPhoneStatePermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns the current grant state without updating hasSmsPermissions, which keeps the value
     * last stored by checkInitialPermissions or a launcher callback.
     */
    private fun isSmsPermissionGranted(): Boolean {
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.RECEIVE_SMS)
        permissions.add(Manifest.permission.READ_SMS)
        permissions.add(Manifest.permission.SEND_SMS)

        for (i in permissions.indices) {
            val permission = permissions[i]
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    private fun checkSmsPermissions() {
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.RECEIVE_SMS)
        permissions.add(Manifest.permission.READ_SMS)
        permissions.add(Manifest.permission.SEND_SMS)

        val permissionsToRequest: MutableList<String> = ArrayList()

        for (i in permissions.indices) {
            val permission = permissions[i]
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(permission)
            }
        }

        // Only missing permissions are requested. For example, if SEND_SMS is already granted, the
        // array holds RECEIVE_SMS and READ_SMS, and the callback judges only those two.
        if (permissionsToRequest.isNotEmpty()) {
            smsPermissionLauncher.launch(permissionsToRequest.toTypedArray<String>())
        } else {
            hasSmsPermissions = true
            processFormAfterPermissions()
        }
    }

    /**
     * Validation order is both spinner selections, then the edit text's own check, then a minimum
     * length of 10 digits.
     */
    private fun processFormAfterPermissions() {
        val selectedType = binding.usertypeSpinner.getSelectedItem()
        val selectedVariant = binding.variantTypeSpinner.getSelectedItem()

        if (selectedType == null || selectedVariant == null) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.select_var_usr),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if (!binding.phonePickerEditText.isValid()) {
            binding.phoneErrorTextView.visibility = View.VISIBLE
            resetProcessingState()
            return
        }

        val phoneNumber = binding.phonePickerEditText.getCleanPhoneNumber()
        // For example, a 9-digit clean number is rejected here even if isValid accepted it.
        if (phoneNumber.isNullOrEmpty() || phoneNumber.length < 10) {
            binding.phoneErrorTextView.text = resources.getString(R.string.enter_valid_phone)
            binding.phoneErrorTextView.visibility = View.VISIBLE
            binding.phoneErrorTextView.setTextColor(Color.RED)
            resetProcessingState()
            return
        }
        // Captured before the SIM dialog can appear. The dialog callback reads
        // selectedContactDisplayName at the time it runs instead.
        val displayName = selectedContactDisplayName

        if (selectedType == "Master") {
            // If READ_PHONE_STATE is missing, hasMultipleSims launches a request and returns
            // false, so this submission takes the single-SIM branch.
            if (hasMultipleSims()) {
                // If we already have a selected SIM ID, use it
                if (preference.selectedSim == -1 ) {
                    // No stored SIM ID, show selection dialog
                    DualSimUtil.showSimChooserDialog(this) { subscriptionInfo ->
                        selectedSubscriptionId = subscriptionInfo.subscriptionId
                        // Saving the choice means later submissions reuse this subscription and
                        // skip the dialog.
                        preference.selectedSim = selectedSubscriptionId

                        // Set the sender pump number for this SIM
                        preference.setSenderPumpNumber(phoneNumber)
                        continueProcessForm(phoneNumber, selectedContactDisplayName)
                    }
                } else {
                    // Use stored SIM ID, set sender pump number
                    selectedSubscriptionId = preference.selectedSim
                    preference.setSenderPumpNumber(phoneNumber)
                    continueProcessForm(phoneNumber, displayName)
                }
            } else {
                // Single SIM - use default
                preference.setSenderPumpNumber(phoneNumber)
                continueProcessForm(phoneNumber, displayName)
            }
        } else {
            // Not Master type
            saveDeviceToPreferences(phoneNumber, displayName)
            onDeviceAdded?.invoke(binding.phonePickerEditText.getCleanPhoneNumber().toString(), selectedContactDisplayName)
            dismiss()
        }
    }

    private fun continueProcessForm(phoneNumber: String, displayName: String) {
        // Blocks a second send while one is still waiting for a reply or the timeout.
        if (isSmsBeingSent) return

        if (!hasSmsPermissions) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sms_required), Toast.LENGTH_LONG
            ).show()
            resetProcessingState()
            return
        }

        if (!hasSimCard(requireContext())) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sim_required), Toast.LENGTH_LONG
            ).show()
            resetProcessingState()
            updateSaveButtonState()
            return
        }

        // Set before showLoading so re-entry is blocked. resetProcessingState clears it on reply,
        // error, timeout or pause.
        isSmsBeingSent = true
        showLoading()

        val message = "MASTRCONF#"
        sendSmsWithSelectedSim(phoneNumber, message, displayName)
    }

    @SuppressLint("MissingPermission")
    private fun sendSmsWithSelectedSim(phoneNumber: String, message: String, displayName: String) {
        try {
            // A subscription id of -1 falls back to the default manager. That manager is used only
            // on the direct-send branch below.
            val smsManager = if (selectedSubscriptionId != -1) {
                // Use specific SIM ID for sending
                SmsManager.getSmsManagerForSubscriptionId(selectedSubscriptionId)
            } else {
                // Use default SmsManager
                SmsManager.getDefault()
            }

            // Send SMS using ViewModel if available
            if (::sendMessageViewModel.isInitialized) {
                sendMessageViewModel.sendMessage(phoneNumber, message, selectedSubscriptionId)
            } else {
                // Fallback to direct SMS send
                smsManager.sendTextMessage(phoneNumber, null, message, null, null)
            }

        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.some_problem_occured),
                Toast.LENGTH_SHORT
            ).show()
            hideLoading()
            resetProcessingState()
        }
    }

    private fun showLoading() {
        if (_binding == null) return

        // Each showing starts the bar again from 0%.
        this.currentProgress = 0
        updateProgress(0, "")

        binding.loadingLayout.loadingOverlay.visibility = View.VISIBLE
        disableAllUIElements()
        startProgressAnimation()

        timeoutRunnable = Runnable {
            handleLoadingTimeout()
        }
        // If neither a reply nor an error arrives within 30000 ms, handleLoadingTimeout runs.
        // hideLoading removes this callback.
        binding.root.postDelayed(timeoutRunnable, SMS_TIMEOUT_DURATION)
    }

    private fun disableAllUIElements() {
        if (_binding == null) return
        binding.usertypeSpinner.isEnabled = false
        binding.variantTypeSpinner.isEnabled = false
        binding.phoneNumberLayout.isEnabled = false
        // enableAllUIElements later turns the submit button back on directly, without calling
        // updateSaveButtonState.
        binding.submitButton.isEnabled = false

        binding.usertypeSpinner.alpha = 0.5f
        binding.variantTypeSpinner.alpha = 0.5f
        binding.phoneNumberLayout.alpha = 0.5f
        binding.submitButton.alpha = 0.5f
    }

    private fun enableAllUIElements() {
        if (_binding == null) return
        binding.usertypeSpinner.isEnabled = true
        binding.variantTypeSpinner.isEnabled = true
        binding.phoneNumberLayout.isEnabled = true
        binding.submitButton.isEnabled = true

        binding.usertypeSpinner.alpha = 1.0f
        binding.variantTypeSpinner.alpha = 1.0f
        binding.phoneNumberLayout.alpha = 1.0f
        binding.submitButton.alpha = 1.0f
    }

    private fun startProgressAnimation() {
        progressRunnable = object : Runnable {
            override fun run() {
                // Adds 2% every 100 ms, so 100% shows after 50 ticks (about 5 s). The next tick
                // sets the bar to 98% and stops reposting, so it rests there until a reply or the
                // timeout.
                if (currentProgress < 100) {
                    currentProgress += 2

                    val description = when {
                        currentProgress < 20 -> ""
                        currentProgress < 40 -> ""
                        currentProgress < 60 -> ""
                        currentProgress < 80 -> ""
                        currentProgress < 95 -> ""
                        else -> ""
                    }

                    updateProgress(currentProgress, description)
                    progressHandler.postDelayed(this, 100)
                } else {
                    updateProgress(98, "")
                }
            }
        }
        progressHandler.post(progressRunnable!!)
    }

    private fun updateProgress(progress: Int, description: String) {
        if (_binding == null) return
        progressBar?.progress = progress
        percentageText?.text = "$progress%"
        progressDescription?.text = description
    }

    /**
     * Called on any reply. It stops the animation, shows 100%, and hides the overlay 500 ms later.
     */
    private fun completeProgress() {
        if (_binding == null) return
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        currentProgress = 100
        updateProgress(100, "Completed!")

        // This delayed call is not removed in onDestroyView, and the _binding guard in hideLoading
        // covers a sheet closed in the meantime.
        progressHandler.postDelayed({
            hideLoading()
        }, 500)
    }

    private fun hideLoading() {
        if (_binding == null) return

        progressRunnable?.let {
            progressHandler.removeCallbacks(it)
        }

        binding.loadingLayout.loadingOverlay.visibility = View.GONE
        enableAllUIElements()

        // Removing the timeout here means a reply or error within 30 s cancels it.
        timeoutRunnable?.let {
            binding.root.removeCallbacks(it)
        }
    }

    /**
     * Does not increment smsAttemptCount, so the dialog shows only when errors have already
     * reached the limit. Otherwise only a toast appears.
     */
    private fun handleLoadingTimeout() {
        if (_binding == null) return

        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        resetProcessingState()
        hideLoading()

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

    private fun showTimeoutDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.sms_timeout))
            .setMessage(resources.getString(R.string.timeout))
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                smsAttemptCount = 0
                // performClick resubmits through the full listener, including the duplicate and
                // permission checks.
                binding.submitButton.performClick()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
            .setCancelable(false)
            .show()
    }

    private fun showMaxAttemptsDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.no_response_message))
            .setMessage(resources.getString(R.string.some_problem_occured))
            .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                smsAttemptCount = 0
                // Same resubmit path as the timeout dialog, with the counter cleared first so the
                // click listener does not reset it again.
                binding.submitButton.performClick()
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> }
            .setCancelable(false)
            .show()
    }

    /**
     * Leaves smsAttemptCount alone, so retries still count toward the dialog limit.
     */
    private fun resetProcessingState() {
        isProcessingForm = false
        isSmsBeingSent = false
    }

    /**
     * Has a side effect: without READ_PHONE_STATE, it requests that permission and reports a
     * single SIM for this call.
     */
    private fun hasMultipleSims(): Boolean {
        if (!this.hasPhoneStatePermission) {
            this.phoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            return false
        }
        val subscriptionManager = requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        return try {
            val subscriptionList = subscriptionManager.activeSubscriptionInfoList
            // For example, two active subscriptions give true, one gives false, and a null list
            // counts as 0.
            val count = if (subscriptionList != null) subscriptionList.size else 0
            count > 1
        } catch (e: SecurityException) {
            false
        }
    }

    private fun setupSmsReceiver() {
        smsProcessedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Listens for a custom action. Because the receiver is registered as not exported,
                // broadcasts from other apps are not delivered.
                if (intent?.action == "SMS_PROCESSED") {
                    // A missing extra becomes an empty string. If SmsInfo.parseSmsInfo throws on
                    // it, handleReceivedSms clears the loading state.
                    val processedSms = intent?.getStringExtra("processed_sms") ?: ""
                    handleReceivedSms(processedSms)
                }
            }
        }
    }

    private fun registerSmsReceiver() {
        if (!isReceiverRegistered) {
            try {
                val filter = IntentFilter("SMS_PROCESSED").apply {
                    // Priority only affects delivery order among receivers of ordered broadcasts.
                    priority = IntentFilter.SYSTEM_HIGH_PRIORITY
                }

                // API 33 and later use the platform overload with the export flag. Earlier
                // versions go through ContextCompat with the same flag.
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
                // Set only after a successful call, so a failed registration is tried again on the
                // next onResume.
                isReceiverRegistered = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
                requireContext().unregisterReceiver(smsProcessedReceiver)
                // Left true if unregistering throws, so a later call tries again.
                isReceiverRegistered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Assigned in setupSmsReceiver, which onViewCreated calls before the first registration.
     */
    private lateinit var smsProcessedReceiver: BroadcastReceiver

    private fun handleReceivedSms(processedSms: String) {
        // If the fragment is detached, activity is null and the reply is dropped.
        activity?.runOnUiThread {
            try {
                val smsInfo = SmsInfo.parseSmsInfo(processedSms)
                handleSmsResponse(smsInfo)
            } catch (e: Exception) {
                hideLoading()
                resetProcessingState()
            }
        }
    }

    private fun handleSmsResponse(smsInfo: SmsInfo) {
        // Any parsed reply resets the counter and completes the progress bar, whether or not it is
        // the success text.
        smsAttemptCount = 0

        completeProgress()
        resetProcessingState()

        // Only this exact text, compared ignoring case, counts as success. Any other reply is
        // shown, and the sheet stays open with the form usable again.
        if (smsInfo.message.equals(
                "CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER",
                ignoreCase = true
            )
        ) {
            showMessage(requireContext(), smsInfo.message)

            // The number is read again from the edit text at reply time, rather than passed along
            // from the send.
            saveDeviceToPreferences(
                binding.phonePickerEditText.getCleanPhoneNumber().toString(),
                selectedContactDisplayName
            )

            onDeviceAdded?.invoke(
                binding.phonePickerEditText.getCleanPhoneNumber().toString(),
                selectedContactDisplayName
            )

            dismiss()
        } else {
            showMessage(requireContext(), smsInfo.message)
        }
    }

    /**
     * addPump receives both spinner selections as strings. Errors become a toast instead of being
     * thrown, so callers still invoke onDeviceAdded and dismiss.
     */
    private fun saveDeviceToPreferences(phone: String, name: String) {
        try {
            preference.addPump(
                phone,
                name,
                binding.usertypeSpinner.getSelectedItem().toString(),
                binding.variantTypeSpinner.getSelectedItem().toString()
            )
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.some_problem_occured),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onResume() {
        super.onResume()
        registerSmsReceiver()
    }

    override fun onPause() {
        super.onPause()
        // While paused, the broadcast receiver is off, so SMS_PROCESSED broadcasts sent during
        // that time do not reach this fragment.
        resetProcessingState()
        unregisterSmsReceiver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        progressRunnable?.let { progressHandler.removeCallbacks(it) }
        // Runs before _binding is nulled, while the root view can still remove the timeout
        // callback.
        timeoutRunnable?.let { _binding?.root?.removeCallbacks(it) }
        // When the sheet closes, the sender pump number is reset to the current pump's number with
        // the extra flag set to true.
        preference.setSenderPumpNumber(preference.currentPumpInfo!!.number, true)
        resetProcessingState()
        unregisterSmsReceiver()
        _binding = null
    }
}
