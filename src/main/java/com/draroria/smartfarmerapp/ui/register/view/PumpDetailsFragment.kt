/*
 * Runs one registration step in which the user picks a user type, a variant and the pump's phone
 * number. User and Guest go straight to the next step, while Master sends a configuration SMS to
 * the pump and waits for its reply. A Master submit passes through the SMS permission check,
 * processForm, the SIM choice and continueProcessForm, which builds the message and hands it to
 * SendMessageViewModel. The pump's reply arrives either as the SMS_PROCESSED broadcast or through
 * the view model's receivedSms LiveData, and both lead to handleSmsResponse. The flags
 * isProcessingForm and isSmsBeingSent gate clicks and the layout until resetProcessingState clears
 * them, and RegistrationActivity owns the loading dialog, its timeout and the attempt count.
 */
package com.draroria.smartfarmerapp.ui.register.view

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.provider.ContactsContract
import android.telephony.SmsManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.draroria.android.template.ui.mainScreen.view.LoadingStateFragment
import com.draroria.android.template.ui.mainScreen.view.RegistrationActivity
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.common.showMessage
import com.draroria.smartfarmerapp.databinding.FragmentPumpDetailsBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewModelFactory
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.register.viewModel.SignupViewModel
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.hasSimCard
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.util.DualSimUtil

class PumpDetailsFragment : BaseFragment<FragmentPumpDetailsBinding>(), LoadingStateFragment {

    /**
     * Created in initObj; stores the chosen SIM subscription id across submissions and the number
     * the SMS was last sent to.
     */
    private lateinit var preference: PreferencesHelperImpl
    private lateinit var permissionLauncher: androidx.activity.result.ActivityResultLauncher<String>
    private lateinit var contactsPermissionLauncher: androidx.activity.result.ActivityResultLauncher<String>
    private lateinit var viewModel: DashboardViewmodel
    private lateinit var sendMessageViewModel: SendMessageViewModel

    /**
     * Asks for RECEIVE_SMS, READ_SMS and SEND_SMS in one request; its callback can resume a Master
     * submission that was waiting for them.
     */
    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Built once in initObj, then registered in onResume and unregistered in onPause, so replies
     * are only caught while the fragment is resumed.
     */
    private lateinit var smsProcessedReceiver: BroadcastReceiver

    /**
     * Scoped to the host activity, so the values moveToNextStep stores stay readable by other
     * fragments of the same activity that use activityViewModels.
     */
    private val signupViewModel: SignupViewModel by activityViewModels()
    private var userType: String = ""
    private var variantType: String = ""
    private var pumpNumber: String = ""
    /**
     * Filled by savePumpNumber from the picked contact's name and passed to signupViewModel in
     * moveToNextStep.
     */
    private var pumpName: String = ""
    /**
     * -1 means no SIM chosen: sendSmsWithSelectedSim then falls back to SmsManager.getDefault()
     * and getSelectedSimInfo returns null.
     */
    private var selectedSubscriptionId: Int = -1

    private var onPermissionDeniedListener: (() -> Unit)? = null

    private var onContactSelectedListener: ((String, String) -> Unit)? = null
    private var onPhoneNumberSelectedListener: ((String) -> Unit)? = null
    /**
     * Name of the last contact picked from the contact picker; cleared on any manual edit so a
     * typed number is not saved under a stale name.
     */
    private var selectedContactDisplayName: String = ""

    private companion object {
        /**
         * Only compared against in onRequestPermissionsResult; the launchers below do not use
         * request codes.
         */
        const val REQUEST_PHONE_STATE_PERMISSION = 1001
    }

    private lateinit var phoneStatePermissionLauncher: ActivityResultLauncher<String>

    /**
     * Set by continueProcessForm just before the send and cleared by resetProcessingState; while
     * set, continueProcessForm refuses a second send.
     */
    private var isSmsBeingSent = false

    private lateinit var callPhonePermissionLauncher: ActivityResultLauncher<String>
    private lateinit var contactPickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Keeps registerReceiver and unregisterReceiver paired, because unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private var isReceiverRegistered = false

    /**
     * Cached result of the SMS permission checks; it becomes true in checkSmsPermissions,
     * processForm and the launcher callback, and false on denial. showLoading passes it to the
     * activity.
     */
    private var hasSmsPermissions = false
    /**
     * True from a submit click until resetProcessingState; while set, repeat clicks are ignored
     * and setLayoutEnabled and updateSubmitButtonState keep the controls disabled.
     */
    private var isProcessingForm = false
    /**
     * Marks a Master submit that stopped to request SMS permissions, so the launcher callback
     * knows to call processForm once they are granted.
     */
    private var submitAwaitingSmsPermission = false

    // Permission status tracking
    private var hasContactsPermission = false
    /**
     * These cached flags are read instead of asking the system again; only checkInitialPermissions
     * and the launcher callbacks update them.
     */
    private var hasPhoneStatePermission = false
    private var hasCallPhonePermission = false

    override fun getViewBinding(): FragmentPumpDetailsBinding =
        FragmentPumpDetailsBinding.inflate(layoutInflater)

    override fun initObj() {
        // registerForActivityResult must be called before the fragment reaches STARTED, so every
        // launcher is created first. Both setup methods assign contactsPermissionLauncher, and
        // because setupRuntimePermissionLaunchers runs second, its callback is the one that stays.
        setupActivityResultLaunchers()
        setupSmsReceiver()

        setupRuntimePermissionLaunchers()

        checkInitialPermissions()

        preference = PreferencesHelperImpl(requireContext())
        viewModel = ViewModelProvider(
            this,
            DashboardViewModelFactory(preference)
        ).get(DashboardViewmodel::class.java)

        sendMessageViewModel = ViewModelProvider(
            this,
            SendMessageFactory(preference)
        ).get(SendMessageViewModel::class.java)

        // A request to pick a contact from the custom phone field goes through the permission
        // check before the picker opens; setupPhoneNumberEditText assigns the same handler again.
        binding.phonePickerEditText.onContactPickRequest = {
            checkContactsPermission()
        }

        // Set submit button initially disabled
        binding.submitButton.isEnabled = false

        // Only the appended asterisk is coloured red. For a label of 11 characters the span covers
        // index 11 to 12, which is exactly the "*".
        val phoneNumberSimple = resources.getString(R.string.pump_number)
        val asteriskText = SpannableString("$phoneNumberSimple*")
        asteriskText.setSpan(
            ForegroundColorSpan(Color.RED),
            phoneNumberSimple.length,
            phoneNumberSimple.length + "*".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.phonenumber.text = asteriskText

        // Observe SMS responses delivered through the ViewModel
        sendMessageViewModel.receivedSms.observe(viewLifecycleOwner) { smsInfo ->
            smsInfo?.let {
                // Null values are skipped; a non-null reply takes the same path as a reply that
                // arrives through the broadcast receiver.
                Log.d("PUMP_FRAGMENT", "Handling SMS from ViewModel: ${it.message}")
                handleSmsResponse(it)
            }
        }

        setupPhoneNumberEditText()
        setupSpinners()
        setupButtonClick()
        observeSmsStatus()
        // Runs last, so if any SMS permission is missing the system request appears as soon as the
        // step is shown.
        checkSmsPermissions()

    }

    /**
     * Each callback caches the result, runs the action stored by the caller when permission is
     * granted, and then clears that action so it cannot run again on a later, unrelated result.
     */
    private fun setupRuntimePermissionLaunchers() {
        contactsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            hasContactsPermission = isGranted
            if (isGranted) {
                Log.d("PUMP_FRAGMENT", "Contacts permission granted")
                pendingContactsAction?.invoke()
            } else {
                Log.e("PUMP_FRAGMENT", "Contacts permission denied")
                showPermissionDeniedDialog(
                    "Contacts Permission Required",
                    "This permission is needed to select contacts. You can enable it in Settings.",
                    Manifest.permission.READ_CONTACTS
                )
            }
            // Cleared on both outcomes, so an action stored for one request never runs on the
            // result of another.
            pendingContactsAction = null
        }

        phoneStatePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            hasPhoneStatePermission = isGranted
            if (isGranted) {
                Log.d("PUMP_FRAGMENT", "Phone state permission granted")
                pendingPhoneStateAction?.invoke()
            } else {
                Log.e("PUMP_FRAGMENT", "Phone state permission denied - multi-SIM support disabled")

                // The pending action runs even on denial, so a caller waiting on it is not left
                // hanging; callers can still check hasPhoneStatePermission, which is now false.
                pendingPhoneStateAction?.invoke()

                showPermissionDeniedDialog(
                    getString(R.string.phone_state_permission_required),
                    getString(R.string.this_permission_is_needed_to_support_multi_sim_devices_you_can_enable_it_in_settings),
                    Manifest.permission.READ_PHONE_STATE
                )
            }
            pendingPhoneStateAction = null
        }

        callPhonePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            hasCallPhonePermission = isGranted
            if (isGranted) {
                Log.d("PUMP_FRAGMENT", "Call phone permission granted")
                pendingCallPhoneAction?.invoke()
            } else {
                Log.e("PUMP_FRAGMENT", "Call phone permission denied")
                showPermissionDeniedDialog(
                    "Call Permission Required",
                    "This permission is needed to make phone calls. You can enable it in Settings.",
                    Manifest.permission.CALL_PHONE
                )
            }
            pendingCallPhoneAction = null
        }
    }

    /**
     * Seeds the cached permission flags from the current system state. Later changes made in
     * system settings are not seen until the fragment calls this again.
     */
    private fun checkInitialPermissions() {
        hasContactsPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

        hasPhoneStatePermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED

        hasCallPhonePermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED

        Log.d("PUMP_FRAGMENT",
            "Initial permissions - Contacts: $hasContactsPermission, " +
                    "Phone State: $hasPhoneStatePermission, " +
                    "Call Phone: $hasCallPhonePermission"
        )
    }

    /**
     * Examples: Master with an empty number enables the button; User with an invalid number
     * disables it; any type disables it while isProcessingForm is true.
     */
    private fun updateSubmitButtonState() {
        val phoneValid = binding.phonePickerEditText.isValid()
        val userTypeSelected = binding.usertypespn.getSelectedItem()
        val isMaster = userTypeSelected == "Master"

        // Enable submit button if phone is valid OR if Master is selected
        val shouldEnable = phoneValid || isMaster
        // The Master case does not look at the number here, but processForm still rejects a number
        // that is invalid or shorter than 10 digits.
        binding.submitButton.isEnabled = shouldEnable && !isProcessingForm

        Log.d("PUMP_FRAGMENT", "Submit button enabled: $shouldEnable, Phone valid: $phoneValid, User type: $userTypeSelected")
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so the receiver is registered only while the fragment is in the
        // foreground.
        registerSmsReceiver()
    }

    override fun onPause() {
        super.onPause()
        // A system permission dialog also pauses the fragment, which clears isProcessingForm; the
        // SMS launcher callback sets it again before resuming.
        resetProcessingState()
        unregisterSmsReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        resetProcessingState()
    }

    /**
     * A request to enable is ignored while a form is in progress. For example, enabled = true with
     * isProcessingForm = true still leaves every control disabled and at half opacity.
     */
    override fun setLayoutEnabled(enabled: Boolean) {
        val actuallyEnabled = enabled && !isProcessingForm
        binding.phonePickerEditText.isEnabled = actuallyEnabled
        binding.usertypespn.isEnabled = actuallyEnabled
        binding.varianttypespn.isEnabled = actuallyEnabled
        if (actuallyEnabled) {
            updateSubmitButtonState()
        } else {
            binding.submitButton.isEnabled = false
        }
        binding.phonePickerEditText.alpha = if (actuallyEnabled) 1.0f else 0.5f
        binding.usertypespn.alpha = if (actuallyEnabled) 1.0f else 0.5f
        binding.varianttypespn.alpha = if (actuallyEnabled) 1.0f else 0.5f
    }

    /**
     * True during a submit and during an SMS send; these two flags are set and cleared at
     * different points.
     */
    fun isCurrentlyProcessing(): Boolean = isProcessingForm || isSmsBeingSent

    private fun getRegistrationActivity(): RegistrationActivity? {
        return activity as? RegistrationActivity
    }

    /**
     * Hands the loading UI to RegistrationActivity together with a timeout callback and a retry
     * callback. Nothing is shown if the host is some other activity.
     */
    private fun showLoading() {
        getRegistrationActivity()?.showLoading(
            hasSmsPermissions,
            { handleLoadingTimeout() },
            // The last send is over once the dialog asks to retry, so the form may send again.
            { isSmsBeingSent = false; processForm() }
        )
        Log.d("PUMP_FRAGMENT", "Loading requested from RegistrationActivity")
    }

    private fun hideLoading() {
        getRegistrationActivity()?.hideLoading()
        Log.d("PUMP_FRAGMENT", "Loading hidden via RegistrationActivity")
    }

    /**
     * The attempt count comes from RegistrationActivity and is raised on each send result in
     * observeSmsStatus. For example, with 2 attempts a short toast is shown, and with 3 or more
     * the reset dialog appears.
     */
    private fun handleLoadingTimeout() {
        val activity = getRegistrationActivity()
        val currentAttempt = activity?.getSmsAttemptCount() ?: 0
        Log.d("PUMP_FRAGMENT", "Loading timeout - Current attempt: $currentAttempt, Max attempts: 3")

        // The form is unlocked before any message appears, so the user can submit again straight
        // away.
        resetProcessingState()
        setLayoutEnabled(true)

        if (currentAttempt >= 3) {
            showTimeoutDialog()
        } else {
            Toast.makeText(requireContext(), resources.getString(R.string.timeout), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be chosen. Both clear the
     * activity's attempt count, and only the positive button sends again.
     */
    private fun showTimeoutDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(resources.getString(R.string.sms_timeout))
            .setMessage(resources.getString(R.string.no_response_message))
            .setPositiveButton(resources.getString(R.string.reset_try)) { _, _ ->
                getRegistrationActivity()?.resetSmsAttempts()
                processForm()
            }
            .setNegativeButton(resources.getString(R.string.continue_anyway)) { _, _ ->
                getRegistrationActivity()?.resetSmsAttempts()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Handles results of permission requests made with requestPermissions; the launchers in this
     * fragment deliver their results to their own callbacks instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            // The log call itself calls isPhoneStatePermissionGiven, which launches
            // phoneStatePermissionLauncher whenever the cached flag is still false.
            Log.d("SIM_CHECK", "Has sim permission: ${isPhoneStatePermissionGiven()}")
        } else {
            Log.e("SIM_CHECK", "Permission denied!")
        }
    }

    /**
     * Runs onGranted straight away if permission is cached. Otherwise it stores onGranted for the
     * launcher callback and shows a rationale dialog first when the system says one is due.
     */
    private fun requestCallPhonePermission(onGranted: () -> Unit) {
        if (hasCallPhonePermission) {
            onGranted()
        } else {
            pendingCallPhoneAction = onGranted
            if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                showPermissionRationaleDialog(
                    resources.getString(R.string.contact_permission),
                    resources.getString(R.string.permission_contact_app),
                    resources.getString(R.string.grant_permission)
                ) {
                    callPhonePermissionLauncher.launch(Manifest.permission.CALL_PHONE)
                }
            } else {
                callPhonePermissionLauncher.launch(Manifest.permission.CALL_PHONE)
            }
        }
    }

    /**
     * Observed with the view's lifecycle, so status updates stop once the view is destroyed. Both
     * outcomes count as an attempt in RegistrationActivity.
     */
    private fun observeSmsStatus() {
        sendMessageViewModel.smsStatus.observe(viewLifecycleOwner) { status ->
            val registrationActivity = getRegistrationActivity()
            when (status) {
                is SendMessageViewModel.SmsStatus.Success -> {
                    // The attempt is counted when the send succeeds, not when the pump answers;
                    // handleSmsResponse clears the count once a reply arrives.
                    registrationActivity?.incrementSmsAttempt()
                    val currentAttempt = registrationActivity?.getSmsAttemptCount() ?: 0

                    Log.d("PUMP_FRAGMENT", "SMS sent successfully: ${status.message}, Attempt: $currentAttempt")

                    // Sent is not answered: the loading stays until the pump's reply or the
                    // activity's timeout.
                    Toast.makeText(requireContext(), resources.getString(R.string.sms_success), Toast.LENGTH_SHORT).show()
                    if (registrationActivity?.isMaxAttemptsReached() == true) {
                        Log.d("PUMP_FRAGMENT", "Max SMS attempts reached: $currentAttempt")
                    }
                }

                is SendMessageViewModel.SmsStatus.Error -> {
                    // A failed send ends the wait at once: the loading is hidden and the form is
                    // unlocked before the attempt is counted and the error is shown.
                    hideLoading()
                    resetProcessingState()
                    setLayoutEnabled(true)

                    registrationActivity?.incrementSmsAttempt()
                    val currentAttempt = registrationActivity?.getSmsAttemptCount() ?: 0

                    Toast.makeText(requireContext(), status.error, Toast.LENGTH_LONG).show()
                    Log.e("PUMP_FRAGMENT", "SMS sending failed: ${status.error}, Attempt: $currentAttempt")
                    if (registrationActivity?.isMaxAttemptsReached() == true) {
                        Log.d("PUMP_FRAGMENT", "Max SMS attempts reached after error: $currentAttempt")
                    }
                }
            }
        }
    }

    /**
     * Only broadcasts with the action SMS_PROCESSED are handled; the text is read from the
     * processed_sms extra.
     */
    private fun setupSmsReceiver() {
        smsProcessedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == "SMS_PROCESSED") {
                    val processedSms = intent.getStringExtra("processed_sms")
                    Log.d("PUMP_FRAGMENT", "Received SMS: $processedSms")
                    // A missing extra becomes an empty string and still goes to the parser.
                    handleReceivedSms(processedSms ?: "")
                }
            }
        }
    }

    /**
     * Does nothing if the receiver is already registered. A failed registration is only logged and
     * leaves isReceiverRegistered false, so the next onResume tries again.
     */
    private fun registerSmsReceiver() {
        if (!isReceiverRegistered) {
            try {
                val intentFilter = IntentFilter("SMS_PROCESSED").apply {
                    // The priority only orders ordered broadcasts; this filter matches the action
                    // alone.
                    priority = 1000
                }
                // From Android 13 (API 33) a receiver registered at runtime must state whether it
                // is exported.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Context.RECEIVER_NOT_EXPORTED
                } else {
                    0
                }

                // Use appropriate receiver registration based on Android version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requireContext().registerReceiver(smsProcessedReceiver, intentFilter, flags)
                } else {
                    // On older versions ContextCompat applies the same not-exported flag, so both
                    // branches register the receiver as not exported.
                    ContextCompat.registerReceiver(
                        requireContext(),
                        smsProcessedReceiver,
                        intentFilter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                }

                isReceiverRegistered = true
                Log.d("PUMP_FRAGMENT", "SMS receiver registered successfully")
            } catch (e: Exception) {
                Log.e("PUMP_FRAGMENT", "Error registering SMS receiver: ${e.message}", e)
            }
        }
    }

    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            try {
                // isReceiverRegistered is only cleared after a successful unregister; if it
                // throws, the flag stays true.
                requireContext().unregisterReceiver(smsProcessedReceiver)
                isReceiverRegistered = false
                Log.d("PUMP_FRAGMENT", "Local SMS receiver unregistered successfully")
            } catch (e: Exception) {
                Log.e("PUMP_FRAGMENT", "Error unregistering local SMS receiver: ${e.message}", e)
            }
        }
    }

    /**
     * Parses the raw text into SmsInfo on the main thread. If parsing throws, only the loading is
     * hidden and the processing flags are left as they were.
     */
    private fun handleReceivedSms(message: String) {
        activity?.runOnUiThread {
            try {
                val smsInfo = SmsInfo.parseSmsInfo(message)
                handleSmsResponse(smsInfo)
            } catch (e: Exception) {
                Log.e("PUMP_FRAGMENT", "Error handling received SMS: ${e.message}")
                hideLoading()
            }
        }
    }

    /**
     * Any reply ends the wait: the attempt count is cleared, the loading is hidden and the form is
     * unlocked before the text is inspected.
     */
    private fun handleSmsResponse(smsInfo: SmsInfo) {
        getRegistrationActivity()?.resetSmsAttempts()
        hideLoading()
        resetProcessingState()
        when {
            // Only this exact text, ignoring case, counts as Master confirmation and moves
            // registration forward; any other reply is only shown to the user.
            smsInfo.message.equals("CONGRATULATIONS YOU ARE THE NEW MASTER FOR BCH MOBILE CONTROLLER", ignoreCase = true) -> {
                Log.d("PUMP_FRAGMENT", "Master configuration response received")
                showMessage(requireContext(), smsInfo.message)
                moveToNextStep()
            }
            else -> {
                Log.d("PUMP_FRAGMENT", "General SMS received: ${smsInfo.message}")
                showMessage(requireContext(), smsInfo.message)
            }
        }
    }

    /**
     * Requests only the permissions that are still missing. For example, if SEND_SMS alone is
     * denied, the array holds just that one.
     */
    private fun checkSmsPermissions() {
        val permissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )

        val toRequest = permissions.filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }

        // When permissions are missing, hasSmsPermissions is left as it is here; the launcher
        // callback sets it.
        if (toRequest.isNotEmpty()) {
            smsPermissionLauncher.launch(toRequest.toTypedArray())
        } else {
            hasSmsPermissions = true
            Log.d("PUMP_FRAGMENT", "All SMS permissions already granted")
        }
    }

    // Fills the spinners; changing the user type refreshes the submit button state
    private fun setupSpinners() {
        // These literal strings are what setupButtonClick, updateSubmitButtonState and
        // continueProcessForm compare against, so renaming an item changes which path runs.
        val userTypes = listOf("Master", "User", "Guest")
        val variantTypes = listOf("BCHMC", "BCHMC+", "BCH SMART PRO")

        binding.usertypespn.setItems(userTypes)
        binding.varianttypespn.setItems(variantTypes)

        // Switching to or from Master changes whether a valid number is needed to enable the
        // button.
        binding.usertypespn.setOnItemSelectedListener { i, s ->
            // Update submit button state when user type changes
            updateSubmitButtonState()
        }

        binding.varianttypespn.setOnItemSelectedListener { i, s ->
            // Variant selection doesn't affect submit button state
        }
    }

    // Master sends the configuration SMS; other user types need a valid phone number
    private fun setupButtonClick() {
        // Three guards come first: a form already in progress, an SMS reply the activity is still
        // waiting for, and a second check of the in-progress flag. Only then is the form marked as
        // in progress.
        binding.submitButton.setOnClickListener {
            Log.d("PUMP_FRAGMENT", "Submit button clicked")
            if (isProcessingForm) {
                Log.d("PUMP_FRAGMENT", "Already processing form, ignoring click")
                return@setOnClickListener
            }

            val registrationActivity = getRegistrationActivity()
            // The activity tracks the wait for a reply, so a click during that wait only shows a
            // toast and leaves the form state as it is.
            if (registrationActivity?.isCurrentlyWaitingForSms() == true) {
                val timeoutMessage = resources.getString(R.string.please_wait)
                Toast.makeText(requireContext(), timeoutMessage, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (isProcessingForm) return@setOnClickListener
            isProcessingForm = true
            binding.submitButton.isEnabled = false

            val userType = binding.usertypespn.getSelectedItem().toString()
            val hasSmsPermission = isSmsPermissionGranted()

            // Only Master sends an SMS from here. Without SMS permissions the submit stays marked
            // as in progress while the permission request runs.
            if (userType == "Master") {
                if (hasSmsPermission) {
                    processForm()
                } else {
                    submitAwaitingSmsPermission = true
                    checkSmsPermissions()
                }
            } else {
                // For non-master users, validate phone number
                if (!binding.phonePickerEditText.isValid()) {
                    // An invalid number ends the submit and shows the error text;
                    // resetProcessingState then re-enables the controls.
                    binding.phoneErrorTextView.visibility = View.VISIBLE
                    binding.phonePickerEditText.setErrorTextView(binding.phoneErrorTextView)
                    resetProcessingState()
                } else {
                    binding.phoneErrorTextView.visibility = View.GONE

                    // Use non-null phone number (already validated)
                    val phoneNumber = binding.phonePickerEditText.getCleanPhoneNumber()!!
                    // Only the pump name is stored here; User and Guest move to the next step
                    // without sending any SMS.
                    savePumpNumber(phoneNumber)
                    moveToNextStep()
                }
            }
        }
    }

    /**
     * Clears both processing flags, restores the submit label and re-evaluates the button, so it
     * is safe to call from any success, failure or timeout path.
     */
    private fun resetProcessingState() {
        isProcessingForm = false
        isSmsBeingSent = false
        binding.submitButton.text = resources.getString(R.string.submit)
        updateSubmitButtonState()

        if (!isProcessingForm) {
            binding.phonePickerEditText.isEnabled = true
            binding.phonePickerEditText.alpha = 1.0f
        }
    }

    /**
     * Stores the current selections in the activity-scoped SignupViewModel and then asks
     * RegistrationActivity to show step 1. Any exception along the way is caught and shown as a
     * generic problem toast.
     */
    fun moveToNextStep() {
        resetProcessingState()
        // A null clean number becomes the text "null" through Kotlin's toString on a nullable
        // value.
        pumpNumber = binding.phonePickerEditText.getCleanPhoneNumber().toString()
        userType = binding.usertypespn.getSelectedItem().toString()
        variantType = binding.varianttypespn.getSelectedItem().toString()

        try {
            // viewModel is lateinit, so it is checked before currentStep is written.
            if (::viewModel.isInitialized) {
                viewModel.currentStep.value = 0
                Log.d("PUMP_FRAGMENT", "Moving to next step via ViewModel")
            }
            signupViewModel.setUserType(userType)
            signupViewModel.setVariantType(variantType)
            signupViewModel.setPumpNumber(pumpNumber)
            signupViewModel.setPumpName(pumpName)

            val registrationActivity = getRegistrationActivity()
            if (registrationActivity != null) {
                registrationActivity.goToStep(1)
                Log.d("PUMP_FRAGMENT", "Moving to next step via RegistrationActivity")
            } else {
                Log.e("PUMP_FRAGMENT", "RegistrationActivity not found")
            }
        } catch (e: Exception) {
            Log.e("PUMP_FRAGMENT", "Error moving to next step: ${e.message}")
            Toast.makeText(requireContext(), resources.getString(R.string.some_problem_occured), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the spinners again so that a retry uses the current selection. It then checks the
     * number, the SIM card, SMS permission and phone-state permission in that order, and each
     * failing check ends the call.
     */
    private fun processForm() {
        userType = binding.usertypespn.getSelectedItem().toString()
        variantType = binding.varianttypespn.getSelectedItem().toString()

        binding.phonePickerEditText.setErrorTextView(binding.phoneErrorTextView)
        if (!binding.phonePickerEditText.isValid()) {
            binding.phoneErrorTextView.visibility = View.VISIBLE
            resetProcessingState()
            return
        }

        val cleanPhoneNumber = binding.phonePickerEditText.getCleanPhoneNumber()

        // An extra length check on top of isValid. For example, "98765" has 5 characters and is
        // rejected, while a 10-digit number passes.
        if (cleanPhoneNumber.isNullOrEmpty() || cleanPhoneNumber.length < 10) {
            binding.phoneErrorTextView.text = "Enter a valid phone number"
            binding.phoneErrorTextView.visibility = View.VISIBLE
            binding.phoneErrorTextView.setTextColor(Color.RED)
            resetProcessingState()
            return
        }

        binding.phoneErrorTextView.text = ""
        binding.phoneErrorTextView.visibility = View.GONE

        if (!hasSimCard(requireContext())) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sim_required),
                Toast.LENGTH_LONG
            ).show()
            resetProcessingState()
            return
        }

        // Permission may have been granted since the flag was cached, for example on a retry, so
        // it is refreshed from the system first.
        if (isSmsPermissionGranted()) hasSmsPermissions = true
        if (userType == "Master" && !hasSmsPermissions) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sms_required),
                Toast.LENGTH_LONG
            ).show()
            submitAwaitingSmsPermission = true
            checkSmsPermissions()
            return
        }

        // Without phone-state permission the SIM count cannot be read. In that case this call has
        // just launched the request, whose callback runs only the empty pending action.
        if (isPhoneStatePermissionGiven()) {
            if (hasMultipleSim()) {
                // -1 means no SIM has been saved. The choice is stored in preference, so later
                // submissions reuse it without asking, and cancelling the chooser unlocks the
                // form.
                if (preference.getSelectedSim() == -1) {
                    DualSimUtil.showSimChooserDialog(
                        this,
                        { simInfo ->
                            selectedSubscriptionId = simInfo.subscriptionId
                            preference.setSelectedSim(selectedSubscriptionId)
                            Log.d("PUMP_FRAGMENT", "Selected SIM: ${simInfo.displayName} (ID: ${simInfo.subscriptionId})")
                            continueProcessForm(userType, variantType, cleanPhoneNumber)
                        },
                        {
                            resetProcessingState()
                        }
                    )
                } else {
                    selectedSubscriptionId = preference.getSelectedSim()
                    continueProcessForm(userType, variantType, cleanPhoneNumber)
                }
            } else {
                // With a single SIM, selectedSubscriptionId keeps its current value, which starts
                // at -1 and so sends through the default SmsManager.
                continueProcessForm(userType, variantType, cleanPhoneNumber)
            }
        } else {
            Log.d("PUMP_FRAGMENT", "Don't have permission, cannot move further.")
        }
    }

    /**
     * Returns true only if all three SMS permissions are granted; a single missing one makes it
     * false.
     */
    private fun isSmsPermissionGranted(): Boolean {
        val permissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )
        val allGranted = permissions.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        return allGranted
    }

    /**
     * Returns false at once; the permission result arrives later in phoneStatePermissionLauncher's
     * callback.
     */
    private fun checkAndRequestPhoneStatePermission(): Boolean {
        return if (hasPhoneStatePermission) {
            true
        } else {
            // No follow-up action is needed once the result arrives
            pendingPhoneStateAction = { }
            phoneStatePermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            false
        }
    }

    /**
     * isSmsBeingSent stops a second send while one is in progress, which can happen when the SIM
     * chooser callback and a retry overlap.
     */
    private fun continueProcessForm(userType: String, variantType: String, phoneNumber: String) {
        if (isSmsBeingSent) {
            Log.d("PUMP_FRAGMENT", "SMS already being sent, skipping")
            return
        }

        if (!hasSmsPermissions) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sms_required),
                Toast.LENGTH_LONG
            ).show()
            resetProcessingState()
            return
        }

        Log.d("PUMP_FRAGMENT", "Added $phoneNumber to allowed SMS numbers")
        var message = ""

        // Examples for the number 9876543210: User gives "15#9876543210#", Guest gives
        // "GUEST#9876543210#", and Master gives "MASTRCONF#" without the number.
        when (userType) {
            "User" -> message = "15#$phoneNumber#"
            "Master" -> {
                message = "MASTRCONF#"
            }
            "Guest" -> message = "GUEST#$phoneNumber#"
        }

        // isSmsBeingSent is set and the loading is shown before the send, so status updates from
        // the view model find the wait already in place.
        if (message.isNotEmpty()) {
            isSmsBeingSent = true
            showLoading()
            sendSmsWithSelectedSim(phoneNumber, message)
            Log.d("PUMP_FRAGMENT", "Attempting to send SMS to $phoneNumber with message: $message using subscription ID: $selectedSubscriptionId")
        } else {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.invalid_user_type),
                Toast.LENGTH_SHORT
            ).show()
            resetProcessingState()
        }
    }

    /**
     * Saves the pump name and stores the target number as the sender number in preference before
     * sending. A subscription id of -1 selects the default SmsManager.
     */
    private fun sendSmsWithSelectedSim(phoneNumber: String, message: String) {
        try {
            savePumpNumber(phoneNumber)
            preference.setSenderPumpNumber(phoneNumber)

            val smsManager = if (selectedSubscriptionId != -1) {
                SmsManager.getSmsManagerForSubscriptionId(selectedSubscriptionId)
            } else {
                SmsManager.getDefault()
            }

            // When the view model is ready, it sends and reports the outcome through smsStatus.
            // The SmsManager built above is used only in the direct-send branch, which produces no
            // smsStatus.
            if (::sendMessageViewModel.isInitialized) {
                sendMessageViewModel.sendMessage(phoneNumber, message, selectedSubscriptionId)
            } else {
                smsManager.sendTextMessage(phoneNumber, null, message, null, null)
                Log.d("PUMP_FRAGMENT", "SMS sent directly using SmsManager")
            }

        } catch (e: Exception) {
            // A failure here hides the loading but leaves isSmsBeingSent set until something calls
            // resetProcessingState.
            Log.e("PUMP_FRAGMENT", "Error sending SMS: ${e.message}")
            Toast.makeText(requireContext(), resources.getString(R.string.some_problem_occured), Toast.LENGTH_SHORT).show()
            hideLoading()
        }
    }

    /**
     * Relies on the cached flag. When it is false, this launches a request and returns false,
     * without waiting for the answer.
     */
    private fun isPhoneStatePermissionGiven(): Boolean {
        return if (!hasPhoneStatePermission) {
            checkAndRequestPhoneStatePermission()
            false
        } else {
            true
        }
    }

    /**
     * Counts active subscriptions: two give true, while one, none or a null list give false. A
     * missing permission is caught and also gives false.
     */
    private fun hasMultipleSim(): Boolean {
        val subscriptionManager = requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        return try {
            val subscriptionList = subscriptionManager.activeSubscriptionInfoList
            (subscriptionList?.size ?: 0) > 1
        } catch (e: SecurityException) {
            Log.e("PUMP_FRAGMENT", "Permission error checking SIMs: ${e.message}")
            false
        }
    }

    private fun resetSimSelection() {
        selectedSubscriptionId = -1
    }

    /**
     * Returns null when no SIM is chosen or when reading the subscription throws
     * SecurityException.
     */
    private fun getSelectedSimInfo(): SubscriptionInfo? {
        if (selectedSubscriptionId == -1) return null

        val subscriptionManager = requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        return try {
            subscriptionManager.getActiveSubscriptionInfo(selectedSubscriptionId)
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * Registers the contact-picker launcher, which hands the picker's result to the phone field,
     * plus the permission launchers for contacts, contacts-then-picker and SMS.
     */
    private fun setupActivityResultLaunchers() {
        contactPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            binding.phonePickerEditText.handleActivityResult(1001, result.resultCode, result.data)
        }

        // initObj runs setupRuntimePermissionLaunchers after this method, and that method assigns
        // contactsPermissionLauncher again, so the callback below is replaced by that later one.
        contactsPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            Log.d("PUMP_FRAGMENT", "Contacts permission result: $isGranted")
            hasContactsPermission = isGranted

            if (isGranted) {
                Log.d("PUMP_FRAGMENT", "Contacts permission granted")
                pendingContactsAction?.invoke()
            } else {
                Log.e("PUMP_FRAGMENT", "Contacts permission denied")
                // Show dialog to open app settings if the user permanently denies
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    Log.d("PUMP_FRAGMENT", "User selected 'Don't ask again', showing settings dialog")
                    showPermissionDeniedDialog(
                        "Contacts Permission Required",
                        "This permission is needed to select contacts",
                        Manifest.permission.READ_CONTACTS
                    )
                } else {
                    Log.d("PUMP_FRAGMENT", "Permission denied but can ask again")
                    Toast.makeText(requireContext(), resources.getString(R.string.contact_permission), Toast.LENGTH_LONG).show()
                }
            }
            pendingContactsAction = null
        }

        // Opens the picker directly when the permission is granted, without going through a
        // pending action.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                openContactPicker()
            } else {
                Toast.makeText(requireContext(), resources.getString(R.string.contact_permission_Settings), Toast.LENGTH_LONG).show()
            }
        }

        // An empty result map means the request was cancelled, so it takes the denial path like an
        // explicit false for any requested permission.
        smsPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            if (permissions.isEmpty() || permissions.values.any { !it }) {
                hasSmsPermissions = false
                // A denial also cancels a waiting Master submit, so a later grant from settings
                // does not send on its own.
                submitAwaitingSmsPermission = false
                Log.e("PUMP_FRAGMENT", "SMS permissions denied.")

                showPermissionDeniedDialog(
                    resources.getString(R.string.sms_req),
                    resources.getString(R.string.sms_required),
                    Manifest.permission.SEND_SMS
                )

                resetProcessingState()
                return@registerForActivityResult
            }

            hasSmsPermissions = true
            Log.d("PUMP_FRAGMENT", "All SMS permissions granted via launcher callback.")
            if (submitAwaitingSmsPermission) {
                submitAwaitingSmsPermission = false
                // The system permission dialog paused the fragment, and onPause cleared
                // isProcessingForm, so the flag is set again before the form resumes.
                isProcessingForm = true
                processForm()
            }
        }
    }

    /**
     * Refreshes only the contacts flag from the system, unlike checkInitialPermissions, which
     * refreshes all three.
     */
    private fun checkInitialContactsPermission() {
        val hasContacts = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

        hasContactsPermission = hasContacts
        Log.d("PUMP_FRAGMENT", "Initial contacts permission state: $hasContacts")
    }

    private fun setupPhoneNumberEditText() {
        binding.phonePickerEditText.apply {
            // Validation is turned on and the error view attached here, so isValid and the error
            // text used by updateSubmitButtonState and the submit path follow the field's own
            // rules.
            setValidationEnabled(true)
            setValidationErrorMessage("Please enter a valid phone number or select from contacts")
            setErrorTextView(binding.phoneErrorTextView)

            setOnPhoneNumberSelectedListener { phoneNumber ->
                Log.d("PUMP_FRAGMENT", "Phone number selected: $phoneNumber")
                updateSubmitButtonState()
            }

            setOnContactSelectedListener { displayName, phoneNumber ->
                Log.d("PUMP_FRAGMENT", "Contact selected: $displayName - $phoneNumber")
                selectedContactDisplayName = displayName
                updateSubmitButtonState()
            }

            setOnTextChangedListener { text ->
                Log.d("PUMP_FRAGMENT", "Phone text changed: $text")
                // Any manual edit after a pick clears the contact name, so savePumpNumber will not
                // store it as the pump name.
                if (selectedContactDisplayName.isNotEmpty()) {
                    selectedContactDisplayName = "" // Clear when user manually edits
                    Log.d("PUMP_FRAGMENT", "Cleared selected contact display name due to manual input")
                }
                updateSubmitButtonState()
            }

            onContactPickRequest = {
                checkContactsPermission()
            }
        }
    }

    /**
     * Each holds one callback to run when its permission result arrives. A new request replaces
     * the stored action, and the callback clears it after the result.
     */
    private var pendingContactsAction: (() -> Unit)? = null
    private var pendingPhoneStateAction: (() -> Unit)? = null
    private var pendingCallPhoneAction: (() -> Unit)? = null

    /**
     * Opens the picker at once when permission is cached. Otherwise it stores the picker as the
     * pending action and requests permission, showing a rationale dialog first if the system says
     * one is due.
     */
    private fun checkContactsPermission() {
        if (hasContactsPermission) {
            openContactPicker()
        } else {
            pendingContactsAction = { openContactPicker() }
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                showPermissionRationaleDialog(
                    "Contacts Permission",
                    "This permission is needed to select phone numbers from your contacts.",
                    "Grant Permission"
                ) {
                    contactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                }
            } else {
                contactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
            }
        }
    }

    /**
     * Runs onPositiveClick only from the positive button. Cancel just dismisses, so an action
     * stored earlier stays pending until the next permission result.
     */
    private fun showPermissionRationaleDialog(
        title: String,
        message: String,
        positiveButtonText: String,
        onPositiveClick: () -> Unit
    ) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText) { _, _ -> onPositiveClick() }
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .show()
    }

    private fun openContactPicker() {
        try {
            // Picks from the contacts' phone entries, so the result points to one phone number
            // rather than a whole contact.
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
            contactPickerLauncher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "${resources.getString(R.string.error_contact)} ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The number is only logged; only pumpName is set. For example, with name "" and a picked
     * contact "Farm Pump", pumpName becomes "Farm Pump", while an explicit name always wins.
     */
    private fun savePumpNumber(phoneNumber: String, name: String = "") {
        try {
            val finalName = if (name.isEmpty() && selectedContactDisplayName.isNotEmpty()) {
                selectedContactDisplayName
            } else {
                name
            }

            pumpName = finalName

            Log.d("PUMP_FRAGMENT", "Saved pump - Number: $phoneNumber, Name: $finalName")
        } catch (e: Exception) {
            Toast.makeText(requireContext(), resources.getString(R.string.error_saving_phone), Toast.LENGTH_SHORT).show()
        }
    }
}
