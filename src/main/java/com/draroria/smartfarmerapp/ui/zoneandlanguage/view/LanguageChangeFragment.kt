/*
 * Lets the user pick an app language from a list narrowed by the stored zone. For Master users
 * with a stored pump number, it then sends a configuration SMS before restarting the app through
 * SplashActivity. initObj builds the preference helper, the SMS permission launcher, the view
 * models and the list. The submit click saves the language through LanguageSelectionViewModel and
 * shows loading on the host ZoneAndLangActivity. sendLanguageConfigurationSms then resolves the
 * SIM and hands off to sendSmsWithSelectedSim, which sends a "11#<position>#" message and waits
 * for "sms_sent" before navigating. The steps share selectedLanguage, selectedSubscriptionId and
 * the host reference, which becomes null after onDestroyView.
 */
package com.draroria.smartfarmerapp.ui.zoneandlanguage.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.draroria.android.template.ui.mainScreen.view.LoadingStateFragment
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.databinding.FragmentChooseLanguageBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewModelFactory
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.register.adapter.LanguageAdapter
import com.draroria.smartfarmerapp.ui.register.model.LanguageItem
import com.draroria.smartfarmerapp.ui.register.viewModel.LanguageSelectionViewModel
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.splash.SplashActivity
import com.draroria.smartfarmerapp.util.DualSimUtil

class LanguageChangeFragment : BaseFragment<FragmentChooseLanguageBinding>(),
    LoadingStateFragment {
    /**
     * Holds the chosen code for the rest of the flow: the adapter click and setupAdapter push into
     * it, and submit calls saveLanguageAndNavigate on it.
     */
    private val viewModel: LanguageSelectionViewModel by viewModels()



    private lateinit var languageAdapter: LanguageAdapter
    private lateinit var preference: PreferencesHelperImpl
    private lateinit var sendMessageViewModel: SendMessageViewModel
    /**
     * Empty until a row is tapped or a saved language matches a listed item; submit checks it
     * before saving or sending anything.
     */
    private var selectedLanguage = ""

    /**
     * Nullable, and only used through ?.let in moveToPreviousStep.
     */
    private var dashboardviewModel: DashboardViewmodel? = null

    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * Null when the host is not a ZoneAndLangActivity; every use goes through ?. so loading,
     * attempt counting and back navigation silently do nothing then.
     */
    private var registrationActivity: ZoneAndLangActivity? = null
    // Add a field to store the selected SIM
    private var selectedSubscriptionId: Int = -1


    companion object {
        /**
         * Request code that onRequestPermissionsResult matches for the phone-state request made in
         * checkAndRequestPhoneStatePermission.
         */
        const val REQUEST_PHONE_STATE_PERMISSION = 1002
    }

    override fun getViewBinding(): FragmentChooseLanguageBinding  {
        return FragmentChooseLanguageBinding.inflate(layoutInflater)
    }

    override fun initObj() {
        preference = PreferencesHelperImpl(requireContext())

        registrationActivity = activity as? ZoneAndLangActivity

        // Initialize the permission launcher
        smsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.isNotEmpty() && permissions.values.all { it }
            if (!allGranted) {
                Log.e("PUMP_FRAGMENT", "Some SMS permissions denied")
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.sms_required),
                    Toast.LENGTH_LONG
                ).show()
                return@registerForActivityResult
            }
            Log.d("PUMP_FRAGMENT", "All SMS permissions granted")
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sms_granted),
                Toast.LENGTH_SHORT
            ).show()
        }

        // Initialize ViewModels
        val factory = DashboardViewModelFactory(preference)
        // Scoped to this fragment, not the activity, so the currentStep written in
        // moveToPreviousStep lives in this fragment's own instance.
        dashboardviewModel = ViewModelProvider(this, factory)[DashboardViewmodel::class.java]

        val smsFactory = SendMessageFactory(preference)
        // SendMessageViewModel supplies both LiveData streams this fragment watches: smsStatus in
        // observeSmsStatus and smsSent in sendSmsWithSelectedSim.
        sendMessageViewModel = ViewModelProvider(this, smsFactory)[SendMessageViewModel::class.java]

        binding.layoutBottombar.nextButtonText.text= getString(R.string.submit)
        binding.layoutBottombar.backButtonText.text= getString(R.string.back)
        // Setup initial UI
        getLanguagesFromPreference()
        setupRecyclerView()
        setupClickListeners()
        observeSmsStatus()
    }

    /**
     * Disabling dims the buttons and list to half alpha; enabling restores full alpha and
     * re-enables the submit button whatever selectedLanguage holds.
     */
    override fun setLayoutEnabled(enabled: Boolean) {
        // Disable/enable navigation buttons
        binding.layoutBottombar.layoutnext.isEnabled = enabled
        binding.layoutBottombar.layoutback.isEnabled = enabled

        // Disable/enable RecyclerView
        binding.recyclerViewLanguages.isEnabled = enabled

        // Optional: Add visual feedback
        val alpha = if (enabled) 1.0f else 0.5f
        binding.layoutBottombar.layoutnext.alpha = alpha
        binding.layoutBottombar.layoutback.alpha = alpha
        binding.recyclerViewLanguages.alpha = alpha

        // Update adapter state
        if (::languageAdapter.isInitialized) {
            languageAdapter.setEnabled(enabled)
        }
    }


    /**
     * The outcome is only logged; a grant runs hasMultipleSims once more, which re-checks the
     * permission before querying subscriptions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("LANGUAGE_SIM_CHECK", "Has multiple SIMs: ${hasMultipleSims()}")
        } else {
            Log.e("LANGUAGE_SIM_CHECK", "Permission denied!")
        }
    }



    /**
     * Both outcomes hide the loading view. Success only toasts, because navigation is driven by
     * the smsSent observer in sendSmsWithSelectedSim.
     */
    private fun observeSmsStatus() {
        sendMessageViewModel.smsStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                is SendMessageViewModel.SmsStatus.Success -> {
                    Log.d("LANGUAGE_FRAGMENT", "SMS sent successfully: ${status.message}")
                        hideProgressDialog()
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.conf_sms_success),
                        Toast.LENGTH_SHORT
                    ).show()


                }
                is SendMessageViewModel.SmsStatus.Error -> {
                    Log.e("LANGUAGE_FRAGMENT", "SMS sending failed: ${status.error}")
                        hideProgressDialog()
                        handleSmsError(status.error)
                }
            }
        }
    }

    /**
     * The error text is only logged by the caller. Here the host's attempt counter goes up by one,
     * and the same message is shown long once the host reports the limit reached, short otherwise.
     */
    private fun handleSmsError(error: String) {
        // Increment attempt count and check if max reached
        registrationActivity?.let { activity ->
            activity.incrementSmsAttempt()

            if (activity.isMaxAttemptsReached()) {
                // Max attempts reached - show a long message
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.problem_occured),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // Show a short message
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.problem_occured),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Simplified show progress dialog
    private fun showProgressDialog() {
        // Does nothing without a ZoneAndLangActivity host. When the host reports the maximum
        // attempts, its callback starts the whole send flow again through
        // sendLanguageConfigurationSms.
        registrationActivity?.let { activity ->
            val hasPermissions = isSmsPermissionGranted()

            activity.showLoading(
                hasPermissions = hasPermissions,
                onTimeout = {
                    // Optional: Custom timeout handling
                    Log.d("LANGUAGE_FRAGMENT", "SMS timeout occurred")
                    Toast.makeText(requireContext(), resources.getString(R.string.no_response_message), Toast.LENGTH_SHORT).show()
                },
                onMaxAttempts = {
                    // Max attempts reached - send the configuration SMS again
                    Log.d("LANGUAGE_FRAGMENT", "Max attempts reached, resetting")
                    sendLanguageConfigurationSms()
                }
            )
            Log.d("LANGUAGE_FRAGMENT", "Progress dialog shown")
        }
    }

    // Simplified hide progress dialog
    private fun hideProgressDialog() {
        // Safe to call when no loading is showing or after onDestroyView, since the call is
        // skipped when the host reference is null.
        registrationActivity?.hideLoading()
        Log.d("LANGUAGE_FRAGMENT", "Progress dialog hidden")
    }

    /**
     * A null or blank zone leaves all eleven languages in the list; otherwise
     * filterLanguagesByZone narrows it before setupAdapter builds the list.
     */
    private fun getLanguagesFromPreference() {
        val selectedZone = preference.getSelectedZone()
        Log.d("LanguageSelection", "Selected zone from preference: $selectedZone")

        // Get all available languages
        var availableLanguages = getAllLanguages()
        Log.d("LanguageSelection", "Total languages available: ${availableLanguages.size}")

        // Filter languages based on selected zone
        if (!selectedZone.isNullOrEmpty()) {
            availableLanguages = filterLanguagesByZone(availableLanguages, selectedZone)
        } else {
            Log.w("LanguageSelection", "Zone is null or empty, showing all languages")
        }

        Log.d("LanguageSelection", "Filtered languages count: ${availableLanguages.size}")
        availableLanguages.forEach { }

        setupAdapter(availableLanguages)
    }

    private fun getAllLanguages(): List<LanguageItem> {
        // Read once here so each item's selected flag reflects the stored code, e.g. a stored "te"
        // marks only the Telugu row.
        val selectedLanguage = preference.getLanguage()
        Log.d("LanguageSelection", "Saved language from preference: $selectedLanguage")

        return listOf(
            LanguageItem("en", getString(R.string.english), selectedLanguage == "en"),
            LanguageItem("hi", getString(R.string.hindi), selectedLanguage == "hi"),
            LanguageItem("mr", getString(R.string.marathi), selectedLanguage == "mr"),
            LanguageItem("gu", getString(R.string.gujrati), selectedLanguage == "gu"),
            LanguageItem("pa", getString(R.string.punjabi), selectedLanguage == "pa"),
            LanguageItem("kn", getString(R.string.kanadda), selectedLanguage == "kn"),
            LanguageItem("te", getString(R.string.telugu), selectedLanguage == "te"),
            LanguageItem("ta", getString(R.string.tamil), selectedLanguage == "ta"),
            LanguageItem("or", getString(R.string.odia), selectedLanguage == "or"),
            LanguageItem("as", getString(R.string.assamese), selectedLanguage == "as"),
            LanguageItem("bn", getString(R.string.bangali), selectedLanguage == "bn")
        )
    }

    /**
     * Each known zone keeps five items, English, Hindi and three regional ones, in the input
     * order. Trimming handles stray spaces, but the match is case-sensitive: "SOUTH " becomes
     * SOUTH and yields en, hi, kn, te, ta, while "south" falls to the else branch and keeps all
     * eleven.
     */
    private fun filterLanguagesByZone(languages: List<LanguageItem>, zone: String): List<LanguageItem> {
        Log.d("LanguageSelection", "Filtering languages for zone: '$zone'")

        // Clean the zone string in case of extra spaces
        val cleanZone = zone.trim()

        val filteredLanguages = when (cleanZone) {
            "NORTH_WEST" -> {
                Log.d("LanguageSelection", "Applying NORTH_WEST filter")
                languages.filter {
                    it.code in listOf("en", "hi", "mr", "gu", "pa")
                }
            }
            "SOUTH" -> {
                Log.d("LanguageSelection", "Applying SOUTH filter")
                languages.filter {
                    it.code in listOf("en", "hi", "kn", "te", "ta")
                }
            }
            "EAST" -> {
                Log.d("LanguageSelection", "Applying EAST filter")
                languages.filter {
                    it.code in listOf("en", "hi", "or", "as", "bn")
                }
            }
            else -> {
                Log.w("LanguageSelection", "Unknown zone '$cleanZone', showing all languages")
                // Log all available zone constants for debugging
                Log.d("LanguageSelection", "Available zone constants - NORTH_WEST: 'NORTH_WEST', SOUTH: 'SOUTH', EAST: 'EAST'")
                languages
            }
        }

        Log.d("LanguageSelection", "Filter result: ${filteredLanguages.size} languages")
        return filteredLanguages
    }

    private fun setupRecyclerView() {
        binding.recyclerViewLanguages.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Tells the RecyclerView its size does not change with adapter content, which lets it
            // skip some relayout passes.
            setHasFixedSize(true)
        }
    }

    /**
     * A saved language counts only if it appears in the filtered list. For example, with saved
     * "mr" and zone SOUTH there is no match, so submit stays disabled until a row is tapped.
     */
    private fun setupAdapter(languages: List<LanguageItem>) {
        Log.d("LanguageSelection", "Setting up adapter with ${languages.size} languages")

        val savedLanguage: String = preference.getLanguage()
        val preSelectedLanguage = languages.find { it.code == savedLanguage }
        // Only used in the log message below; the guest check on submit reads getUserType instead.
        val isGuestMode = preference.getVariantType() == "Guest"

        if (preSelectedLanguage != null && !savedLanguage.isNullOrEmpty()) {
            selectedLanguage = preSelectedLanguage.code
            binding.layoutBottombar.layoutnext.isEnabled = true
            Log.d("LanguageSelection", "Pre-selected language from preferences: $selectedLanguage")
        } else {
            binding.layoutBottombar.layoutnext.isEnabled = false
            Log.d(
                "LanguageSelection",
                "No pre-selected language. Submit button enabled for guest: $isGuestMode"
            )
        }

        // Each tap overwrites selectedLanguage, enables submit and forwards the code to the view
        // model. The fragment keeps no other record of which row is chosen.
        languageAdapter = LanguageAdapter(languages) { language ->
            selectedLanguage = language.code
            binding.layoutBottombar.layoutnext.isEnabled = true
            viewModel.setSelectedLanguage(selectedLanguage)
            Log.d("LanguageSelection", "Selected language: $selectedLanguage")
        }

        binding.recyclerViewLanguages.adapter = languageAdapter

        // Sends the pre-selection to the view model so a submit without any tap still has a
        // language to save.
        if (selectedLanguage.isNotEmpty()) {
            viewModel.setSelectedLanguage(selectedLanguage)
        }
    }

    /**
     * While the host reports it is waiting for an SMS reply, both buttons ignore clicks so the
     * flow cannot be left or restarted mid-send.
     */
    private fun setupClickListeners() {
        binding.layoutBottombar.layoutback.setOnClickListener {
            // Check if currently waiting for SMS
            if (registrationActivity?.isCurrentlyWaitingForSms() == true) {
               return@setOnClickListener
            } else {
                moveToPreviousStep()
            }
        }

        binding.layoutBottombar.layoutnext.setOnClickListener {
            // Check if currently waiting for SMS
            if (registrationActivity?.isCurrentlyWaitingForSms() == true) {
                return@setOnClickListener
            }

            val userType = preference.getUserType()
            // A Guest goes to the dashboard even with no language chosen; the save runs only when
            // one is set, and no SMS is sent for this type.
            if (userType == "Guest") {
                if (selectedLanguage.isNotEmpty()) {
                    viewModel.saveLanguageAndNavigate()
                }
                proceedToDashboard()
            } else {
                // Other user types must choose first. Loading is shown before sending, and
                // sendLanguageConfigurationSms itself decides whether an SMS goes out or the app
                // moves straight on.
                if (selectedLanguage.isNotEmpty()) {
                    viewModel.saveLanguageAndNavigate()
                    showProgressDialog()
                    sendLanguageConfigurationSms()
                } else {
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.select_language),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // Helper function to get language position code based on zone and language
    private fun getLanguagePositionCode(): String {
        val zone = preference.getSelectedZone()
        val cleanZone = zone?.trim() ?: ""
        // The stored language takes precedence; selectedLanguage is used only when the preference
        // returns null.
        val language = preference.getLanguage() ?: selectedLanguage

        Log.d("LANGUAGE_FRAGMENT", "Getting position code for zone: $cleanZone, language: $language")

        val languagePosition = when (cleanZone) {
            "NORTH_WEST" -> {
                when (language) {
                    "hi" -> 2
                    "mr" -> 3
                    "gu" -> 4
                    "pa" -> 5
                    else -> 1 // English is default for all zones
                }
            }
            "SOUTH" -> {
                when (language) {
                    "hi" -> 2
                    "kn" -> 3
                    "te" -> 4
                    "ta" -> 5
                    else -> 1 // English is default for all zones
                }
            }
            "EAST" -> {
                when (language) {
                    "hi" -> 2
                    "or" -> 3
                    "as" -> 4
                    "bn" -> 5
                    else -> 1 // English is default for all zones
                }
            }
            else -> {
                Log.w("LANGUAGE_FRAGMENT", "Unknown zone, defaulting to position 1")
                1 // Default fallback
            }
        }

        val fullMessage = "11#$languagePosition#"
        return fullMessage
    }

    // Simplified permission check
    private fun checkAndRequestPhoneStatePermission(): Boolean {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS
                ),
                REQUEST_PHONE_STATE_PERMISSION
            )
            return false
        }
        return true
    }
    // Simplified dual SIM detection
    private fun hasMultipleSims(): Boolean {
        // Always check permission before accessing SIM info
        if (!checkAndRequestPhoneStatePermission()) return false
        val subscriptionManager = requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        val subscriptionInfoList = try {
            subscriptionManager.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            // A revoked permission between the check and the query also yields false.
            return false
        }
        // A null list counts as zero SIMs, so the result is false.
        return (subscriptionInfoList?.size ?: 0) > 1
    }

    // Reset SIM selection
    private fun resetSimSelection() {
        // -1 is the sentinel that getSelectedSimInfo treats as no SIM chosen.
        selectedSubscriptionId = -1
    }
    // Simplified SIM info retrieval
    private fun getSelectedSimInfo(): SubscriptionInfo? {
        // Returns null for the -1 sentinel or when reading SIM info is refused with a
        // SecurityException.
        if (selectedSubscriptionId == -1) return null

        val subscriptionManager = requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        return try {
            subscriptionManager.getActiveSubscriptionInfo(selectedSubscriptionId)
        } catch (e: SecurityException) {
            null
        }
    }
    // Simplified SMS sending flow with SIM selection
    private fun sendLanguageConfigurationSms() {
        val userType = preference.getUserType()
        val masterMobile = preference.getPumpNumber()

        // Early return conditions
        if (userType != "Master" || masterMobile.isNullOrEmpty()) {
            Log.d("LANGUAGE_FRAGMENT", "No SMS needed for user type: $userType")
            hideProgressDialog()
            proceedToDashboard()
            return
        }

        if (!isSmsPermissionGranted()) {
            hideProgressDialog()
            checkSmsPermissions()
            Log.w("LANGUAGE_FRAGMENT", "SMS permissions not granted, skipping SMS")
            return
        }

        // Handle SIM selection if multiple SIMs available
        if (hasMultipleSims()) {
            if(preference.getSelectedSim() == -1) {
                // The chooser callback runs only after the user picks, so sending continues from
                // inside it rather than after this call returns.
                DualSimUtil.showSimChooserDialog(this) { selectedSim ->
                    selectedSubscriptionId = selectedSim.subscriptionId
                    preference.setSelectedSim(selectedSubscriptionId)
                    Log.d(
                        "LANGUAGE_FRAGMENT",
                        "Selected SIM: ${selectedSim.displayName} (ID: ${selectedSim.subscriptionId})"
                    )
                    showProgressDialog()
                    sendSmsWithSelectedSim(masterMobile)
                }
            } else {
                selectedSubscriptionId = preference.getSelectedSim()!!
                sendSmsWithSelectedSim(masterMobile)
            }
        } else {
            // Single SIM case - use the current subscription ID
            sendSmsWithSelectedSim(masterMobile)
        }
    }

    // Core SMS sending logic
    private fun sendSmsWithSelectedSim(masterMobile: String) {
        showProgressDialog()

        val userType = preference.getUserType()
        val selectedLanguageCode = getLanguagePositionCode()
        val smsMessage = selectedLanguageCode.toString()

        Log.d("LANGUAGE_FRAGMENT", "Language position code: $selectedLanguageCode")
        Log.d("LANGUAGE_FRAGMENT", "Complete SMS message: $smsMessage")
        Log.d("LANGUAGE_FRAGMENT", "Sending to pump number: $masterMobile")
        Log.d("LANGUAGE_FRAGMENT", "Using subscription ID: $selectedSubscriptionId")

        registrationActivity?.incrementSmsAttempt()
        try {
            // Repeats the caller's Master and pump-number check; when it fails, the method ends
            // with loading still shown and no send.
            if (userType == "Master") {
                if (!masterMobile.isNullOrEmpty()) {
                    // Send SMS with selected subscription ID
                    sendMessageViewModel.sendMessage(
                        masterMobile,
                        smsMessage,
                        selectedSubscriptionId // Pass the selected SIM subscription ID
                    )
                    // Observe SMS sent status - this will now trigger after SMS is confirmed sent
                    sendMessageViewModel.smsSent.removeObservers(viewLifecycleOwner)
                    // A value other than "sms_sent" leaves loading up; the smsStatus observer
                    // handles success and error toasts separately.
                    sendMessageViewModel.smsSent.observe(viewLifecycleOwner) { status ->
                        if (status == "sms_sent") {
                            // Add a small delay before proceeding to ensure everything is processed
                            Handler(Looper.getMainLooper()).postDelayed({
                                // CRITICAL: Check if fragment is still attached and view is not destroyed
                                if (isAdded && view != null && activity != null) {
                                    try {
                                        proceedToDashboard()
                                    } catch (e: IllegalStateException) {
                                        // Fragment detached during dashboard navigation
                                        Log.e("LanguageChangeFragment", "Error proceeding to dashboard after delay, fragment likely detached: ${e.message}")
                                    }
                                } else {
                                    Log.w("LanguageChangeFragment", "Fragment not attached or view destroyed, cannot proceed to dashboard after delay.")
                                }
                            }, 3000L)

                        }
                    }
                    return // Exit here to wait for SMS confirmation
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by the send call land here; failures reported
            // later arrive through smsStatus.
            Log.e("LANGUAGE_FRAGMENT", "Error sending SMS: ${e.message}")
            hideProgressDialog()
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.error_occurred),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Requests only the permissions not yet held, e.g. just SEND_SMS if the other two are granted;
     * the result goes to the launcher from initObj.
     */
    private fun checkSmsPermissions() {
        val permissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )

        val permissionsToRequest = permissions.filter { permission ->
            ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsToRequest.isNotEmpty()) {
            smsPermissionLauncher.launch(permissionsToRequest.toTypedArray())
        } else {
            Log.d("PUMP_FRAGMENT", "All SMS permissions already granted")
        }
    }


    // Helper function to get language code for SMS (without encoding)
    private fun getLanguageCodeForSms(languageConstant: String): String {
        return when (languageConstant) {
            "en" -> "EN"
            "hi" -> "HI"
            "mr" -> "MR"
            "gu" -> "GU"
            "pa" -> "PA"
            "kn" -> "KN"
            "te" -> "TE"
            "ta" -> "TA"
            "or" -> "OR"
            "as" -> "AS"
            "bn" -> "BN"
            else -> "EN" // Default fallback
        }
    }
    // Simplified permission checking
    private fun isSmsPermissionGranted(): Boolean {
        return listOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        ).all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Restarts the app at SplashActivity and finishes the host activity. It does nothing if the
     * fragment is detached, and a navigation failure only shows a toast.
     */
    private fun proceedToDashboard() {
        // CRITICAL: Check if fragment is still attached and context is available
        if (isAdded && context != null) {
            try {
                // This function is called only after SMS is confirmed sent or when SMS is not needed.
                val intent = Intent(requireActivity(), SplashActivity::class.java)
                // CLEAR_TOP together with NEW_TASK brings SplashActivity up in a task context, and
                // any copy already on the back stack is reused with the activities above it
                // closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                requireActivity().finish()
            } catch (e: Exception) {
                Log.e("LANGUAGE_FRAGMENT", "Error navigating to dashboard: ${e.message}")
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.problem_occured),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Sets step 1 on the fragment-scoped dashboard view model, then asks the host to go back. The
     * host is looked up again from the activity rather than taken from the field.
     */
    private fun moveToPreviousStep() {
        try {
            dashboardviewModel?.let {
                it.currentStep.value = 1
                Log.d("LANGUAGE_FRAGMENT", "Moving to previous step via ViewModel")
            }

            val registrationActivity = activity as? ZoneAndLangActivity
            if (registrationActivity != null) {
                registrationActivity.previousStep()
                Log.d("LANGUAGE_FRAGMENT", "Moving to previous step via RegistrationActivity")
            } else {
                Log.e("LANGUAGE_FRAGMENT", "RegistrationActivity not found")
            }

        } catch (e: Exception) {
            Log.e("LANGUAGE_FRAGMENT", "Error moving to previous step: ${e.message}")
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.error_occurred),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // After this, host calls made through the field become no-ops, including those from
        // loading callbacks that fire late.
        registrationActivity = null
    }
}
