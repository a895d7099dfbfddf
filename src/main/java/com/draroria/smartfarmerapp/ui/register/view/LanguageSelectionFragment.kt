/*
 * Shows the language step of registration, with the list narrowed by the zone stored in
 * preferences. On submit it saves the signup data and, for a Master user with a pump number, sends
 * the pump an SMS of the form "11#<position>#" before opening the dashboard. initObj wires
 * everything in order: the preference helper, the permission launcher, both view models, the list,
 * the button listeners and the SMS status observer. The chosen code lives in selectedLanguage,
 * which setupAdapter and the adapter callback write and the submit handler and SMS code read. The
 * SMS path runs showProgressDialog, then sendLanguageConfigurationSms, then
 * sendSmsWithSelectedSim, with the loading overlay and attempt counter held by
 * RegistrationActivity.
 */
package com.draroria.smartfarmerapp.ui.register.view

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
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.draroria.android.template.ui.mainScreen.view.LoadingStateFragment
import com.draroria.android.template.ui.mainScreen.view.RegistrationActivity
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.common.showMessage
import com.draroria.smartfarmerapp.databinding.FragmentChooseLanguageBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewModelFactory
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.register.adapter.LanguageAdapter
import com.draroria.smartfarmerapp.ui.register.model.LanguageItem
import com.draroria.smartfarmerapp.ui.register.viewModel.LanguageSelectionViewModel
import com.draroria.smartfarmerapp.ui.register.viewModel.SendMessageFactory
import com.draroria.smartfarmerapp.ui.register.viewModel.SignupViewModel
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.hasSimCard
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.util.DualSimUtil

/**
 * setLayoutEnabled is the LoadingStateFragment hook: it locks the bottom bar and the list
 * together.
 */
class LanguageSelectionFragment : BaseFragment<FragmentChooseLanguageBinding>(), LoadingStateFragment {

    private val viewModel: LanguageSelectionViewModel by viewModels()
    /**
     * Stays null until setupAdapter runs, so setLayoutEnabled reaches it only through a safe call
     * and otherwise touches just the views.
     */
    private var languageAdapter: LanguageAdapter? = null
    private var dashboardviewModel: DashboardViewmodel? = null
    /**
     * An empty string means no choice yet; for a non-guest, submit then shows the select_language
     * toast instead of saving.
     */
    private var selectedLanguage: String = ""
    private lateinit var preference: PreferencesHelperImpl
    private lateinit var sendMessageViewModel: SendMessageViewModel
    /**
     * Set by a cast that yields null outside a RegistrationActivity and cleared in onDestroyView;
     * every use goes through ?. or ?: return, so without it the loading overlay, attempt counting
     * and back navigation do nothing.
     */
    private var registrationActivity: RegistrationActivity? = null
    /**
     * -1 means no SIM chosen yet; the SIM chooser or saved SIM is only consulted while it is -1,
     * and whatever value it holds is passed as subscriptionId when sending.
     */
    private var selectedSubscriptionId = -1
    private lateinit var smsPermissionLauncher: ActivityResultLauncher<Array<String>>
    companion object {
        // Matched in onRequestPermissionsResult to recognise the READ_PHONE_STATE request made in
        // checkAndRequestPhoneStatePermission.
        const val REQUEST_PHONE_STATE_PERMISSION = 1002
    }
    /**
     * Only ever set to true here, either from a granted permission result or a successful check;
     * nothing sets it back to false.
     */
    var hasPhoneStatePermission = false

    override fun getViewBinding(): FragmentChooseLanguageBinding {
        return FragmentChooseLanguageBinding.inflate(layoutInflater)
    }

    override fun initObj() {
        preference = PreferencesHelperImpl(requireContext())
        registrationActivity = activity as? RegistrationActivity
        // Registered before setupClickListeners so checkSmsPermissions can launch it from a click;
        // an empty result map counts as denied because allGranted requires isNotEmpty.
        smsPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.isNotEmpty() && permissions.values.all { it }
            if (allGranted) {
                Log.d("PUMP_FRAGMENT", "All SMS permissions granted")
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.sms_granted),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Log.e("PUMP_FRAGMENT", "Some SMS permissions denied")
                val title = resources.getString(R.string.sms_req)
                val message = resources.getString(R.string.sms_required)
                showPermissionDeniedDialog(
                    title,
                    message,
                    Manifest.permission.SEND_SMS
                )
            }
        }
        // Both view models are scoped to this fragment through ViewModelProvider(this) and receive
        // the same PreferencesHelperImpl instance.
        val factory = DashboardViewModelFactory(preference)
        dashboardviewModel =
            ViewModelProvider(this, factory).get(DashboardViewmodel::class.java)

        val factory1 = SendMessageFactory(preference)
        sendMessageViewModel =
            ViewModelProvider(this, factory1).get(SendMessageViewModel::class.java)


        binding.layoutBottombar.nextButtonText.setText(getString(R.string.submit))
        binding.layoutBottombar.backButtonText.setText(getString(R.string.back))


        getLanguagesFromPreference()
        setupRecyclerView()
        setupClickListeners()
        // Runs last and observes with viewLifecycleOwner, so the SMS status observer lives only as
        // long as this view.
        observeSmsStatus()
    }


    /**
     * Enabling or disabling applies to the next button, the back button and the list together, and
     * dims them to half alpha; for example setLayoutEnabled(false) leaves all three at 0.5f and
     * passes false to the adapter.
     */
    override fun setLayoutEnabled(enabled: Boolean) {
        binding.layoutBottombar.layoutnext.isEnabled = enabled
        binding.layoutBottombar.layoutback.isEnabled = enabled
        binding.recyclerViewLanguages.isEnabled = enabled

        val alpha = if (enabled) 1.0f else 0.5f
        binding.layoutBottombar.layoutnext.alpha = alpha
        binding.layoutBottombar.layoutback.alpha = alpha
        binding.recyclerViewLanguages.alpha = alpha
        languageAdapter?.setEnabled(enabled)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] is checked, which is READ_PHONE_STATE as the first entry in the
        // requested array; the READ_PHONE_NUMBERS result does not affect the flag.
        if (requestCode == REQUEST_PHONE_STATE_PERMISSION && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasPhoneStatePermission = true
            Log.d("SIM_CHECK", "Has sim permission: $hasPhoneStatePermission")
        } else {

            Log.e("LANGUAGE_SIM_CHECK", "Permission denied!")
        }
    }
    private fun observeSmsStatus() {
        // Success and Error both hide the overlay first, so a reply of either kind ends the
        // waiting state started by showProgressDialog.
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
                    showMessage(requireContext(),status.error)
                }
            }
        }
    }
    private fun handleSmsError(error: String) {

        val registration = registrationActivity ?: return

        registration.incrementSmsAttempt()

        if (registration.isMaxAttemptsReached()) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.problem_occured),
                Toast.LENGTH_LONG
            ).show()
        } else {

            Toast.makeText(
                requireContext(),
                resources.getString(R.string.problem_occured),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    private fun showProgressDialog() {
        val registration = registrationActivity ?: return
        // hasPermissions reflects the SMS permissions at the moment loading starts. When the maximum
        // number of attempts is reached, the configuration SMS is sent again.
        registration.showLoading(
            hasPermissions = isSmsPermissionGranted(),
            onTimeout = {
                Log.d("LANGUAGE_FRAGMENT", "SMS timeout occurred")
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.no_response_message),
                    Toast.LENGTH_SHORT
                ).show()
            },
            onMaxAttempts = {
                Log.d("LANGUAGE_FRAGMENT", "Max attempts reached, resetting")
                sendLanguageConfigurationSms()
            }
        )
        Log.d("LANGUAGE_FRAGMENT", "Progress dialog shown")
    }


    /**
     * Does nothing but log when the host is not a RegistrationActivity.
     */
    private fun hideProgressDialog() {
        registrationActivity?.hideLoading()
        Log.d("LANGUAGE_FRAGMENT", "Progress dialog hidden")
    }

    /**
     * A null or empty zone shows all eleven languages; otherwise filterLanguagesByZone picks the
     * subset, and setupAdapter receives the result.
     */
    private fun getLanguagesFromPreference() {
        val selectedZone = preference.selectedZone

        Log.d("LanguageSelection", "Selected zone from preference: $selectedZone")

        val allLanguages = getAllLanguages()

        Log.d("LanguageSelection", "Total languages available: ${allLanguages.size}")


        val languages = if (!selectedZone.isNullOrEmpty()) {
            filterLanguagesByZone(allLanguages, selectedZone)
        } else {
            Log.w("LanguageSelection", "Zone is null or empty, showing all languages")
            allLanguages
        }

        Log.d("LanguageSelection", "Filtered languages count: ${languages.size}")

        languages.forEach { }

        setupAdapter(languages)
    }

    private fun getAllLanguages(): List<LanguageItem> {

        val savedLanguage = preference.language



        Log.d("LanguageSelection", "Saved language from preference: $savedLanguage")

        // Each item is flagged selected only when its code equals the saved language; the codes
        // are distinct, so at most one item carries the flag.
        return listOf(
            LanguageItem("en", getString(R.string.english), savedLanguage == "en"),
            LanguageItem("hi", getString(R.string.hindi), savedLanguage == "hi"),
            LanguageItem("mr", getString(R.string.marathi), savedLanguage == "mr"),
            LanguageItem("gu", getString(R.string.gujrati), savedLanguage == "gu"),
            LanguageItem("pa", getString(R.string.punjabi), savedLanguage == "pa"),
            // South zone
            LanguageItem("kn", getString(R.string.kanadda), savedLanguage == "kn"),
            LanguageItem("te", getString(R.string.telugu), savedLanguage == "te"),
            LanguageItem("ta", getString(R.string.tamil), savedLanguage == "ta"),
            // East zone
            LanguageItem("or", getString(R.string.odia), savedLanguage == "or"),
            LanguageItem("as", getString(R.string.assamese), savedLanguage == "as"),
            LanguageItem("bn", getString(R.string.bangali), savedLanguage == "bn")
        )
    }

    private fun filterLanguagesByZone(
        languages: List<LanguageItem>,
        zone: String
    ): List<LanguageItem> {
        Log.d("LanguageSelection", "Filtering languages for zone: '$zone'")
        // The zone is trimmed, then matched exactly and case-sensitively: " SOUTH " keeps en, hi,
        // kn, te, ta in master-list order, while "south" falls to else and keeps all eleven.
        val cleanZone = zone.trim()
        val result = when (cleanZone) {
            // North-west zone - Codes: "en", "hi", "mr", "gu", "pa"
            "NORTH_WEST" -> {
                Log.d("LanguageSelection", "Applying NORTH_WEST filter")
                languages.filter { it.code in listOf("en", "hi", "mr", "gu", "pa") }
            }

            // South zone - Codes: "en", "hi", "kn", "te", "ta"
            "SOUTH" -> {
                Log.d("LanguageSelection", "Applying SOUTH filter")
                languages.filter { it.code in listOf("en", "hi", "kn", "te", "ta") }
            }

            // East zone - Codes: "en", "hi", "or", "as", "bn"
            "EAST" -> {
                Log.d("LanguageSelection", "Applying EAST filter")
                languages.filter { it.code in listOf("en", "hi", "or", "as", "bn") }
            }

            else -> {
                Log.w("LanguageSelection", "Unknown zone '$cleanZone', showing all languages")
                Log.d(
                    "LanguageSelection",
                    "Available zone constants - NORTH_WEST: 'NORTH_WEST', " +
                            "SOUTH: 'SOUTH', EAST: 'EAST'"
                )
                languages
            }
        }

        Log.d("LanguageSelection", "Filter result: ${result.size} languages")
        return result
    }

    private fun setupRecyclerView() {
        binding.recyclerViewLanguages.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Fixed size lets the RecyclerView skip re-measuring itself when adapter content
            // changes.
            setHasFixedSize(true)
        }
    }

    private fun setupAdapter(languages: List<LanguageItem>) {
        Log.d("LanguageSelection", "Setting up adapter with ${languages.size} languages")


        val savedLanguage = preference.language
        // Looks only in the filtered list, so a saved code outside the zone's subset gives null
        // here.
        val preSelectedLanguage = languages.find { it.code == savedLanguage }



        // A saved code still preselects even when hidden by the zone filter: with saved "kn" and
        // zone EAST, find returns null but selectedLanguage becomes "kn" and next is enabled. Only
        // when nothing is saved does next start disabled.
        if (preSelectedLanguage != null || savedLanguage.isNotEmpty()) {
            selectedLanguage = preSelectedLanguage?.code ?: savedLanguage
            binding.layoutBottombar.layoutnext.isEnabled = true
            Log.d(
                "LanguageSelection",
                "Pre-selected language from preferences: $selectedLanguage"
            )
        } else {
            binding.layoutBottombar.layoutnext.isEnabled = false
            val userType = preference.variantType

            val isGuest = userType.equals("Guest", ignoreCase = false)
            Log.d("LanguageSelection", "No pre-selected language. Submit button enabled for guest: $isGuest")
        }

        // Each tap replaces the selection, re-enables next and pushes the code to the view model.
        languageAdapter = LanguageAdapter(languages) { selectedLanguageItem ->
            selectedLanguage = selectedLanguageItem.code
            binding.layoutBottombar.layoutnext.isEnabled = true


            viewModel.setSelectedLanguage(selectedLanguage)

            Log.d("LanguageSelection", "Selected language: $selectedLanguage")

        }

        binding.recyclerViewLanguages.adapter = languageAdapter


        // Pushes a restored selection to the view model so it holds the same value a tap would
        // have set.
        if (selectedLanguage.isNotEmpty()) {
            viewModel.setSelectedLanguage(selectedLanguage)
        }
    }

    private fun setupClickListeners() {

        // activityViewModels shares the SignupViewModel of the host activity, where the earlier
        // steps filled pump number, user type, variant and pump name; the delegate resolves on
        // first use inside the click.
        val signupViewModel: SignupViewModel by activityViewModels()

        binding.layoutBottombar.layoutback.setOnClickListener {

            // Back is ignored while the activity reports it is waiting for an SMS reply.
            if (registrationActivity?.isCurrentlyWaitingForSms() == true) {
                return@setOnClickListener
            }
            moveToPreviousStep()
        }

        binding.layoutBottombar.layoutnext.setOnClickListener {
            // READ_PHONE_STATE is checked before anything else; if missing, the request is fired
            // and the click ends, so the user has to press submit again after granting.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
                checkAndRequestPhoneStatePermission()
                Toast.makeText(requireContext(), "Permission required", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (registrationActivity?.isCurrentlyWaitingForSms() == true) {
                return@setOnClickListener
            }

            // The current value of userType is read directly. Without a value the user is treated
            // as non-guest.
            val isGuestUser = signupViewModel.userType.value.equals("Guest", ignoreCase = false)

            // Guest users never send an SMS; the data is saved only when a language is chosen.
            if (isGuestUser) {

                if (selectedLanguage.isNotEmpty()) {
                    // Null LiveData values are passed on as empty strings.
                    val pumpnumber = signupViewModel.pump_number.value ?: ""
                    val usertype = signupViewModel.userType.value ?: ""
                    val variantType = signupViewModel.variant_type.value ?: ""
                    val pumpname = signupViewModel.pump_name.value ?: ""

                    viewModel.saveDataAndNavigate(
                        pumpnumber,
                        usertype,
                        variantType,
                        pumpname
                    )
                }


               // Guests go to the dashboard whether or not a language was chosen.
               proceedToDashboard()
            } else {
                if (selectedLanguage.isNotEmpty()) {
                    val pumpnumber = signupViewModel.pump_number.value ?: ""
                    val usertype = signupViewModel.userType.value ?: ""
                    val variantType = signupViewModel.variant_type.value ?: ""
                    val pumpname = signupViewModel.pump_name.value ?: ""

                    viewModel.saveDataAndNavigate(
                        pumpnumber,
                        usertype,
                        variantType,
                        pumpname
                    )
                        // The overlay is shown before sending; every branch of
                        // sendLanguageConfigurationSms that does not send hides it again.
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

    /**
     * Maps the zone and saved language to the item's 1-based place in that zone's list; for zone
     * "SOUTH" and language "te" the position is 4 and the result is "11#4#".
     */
    private fun getLanguagePositionCode(): String {
        val savedZone = preference.selectedZone?.trim() ?: ""
        val savedLanguage = preference.language ?: selectedLanguage

        Log.d("LANGUAGE_FRAGMENT", "Getting position code for zone: $savedZone, language: $savedLanguage")

        val position = when (savedZone) {
            // North-west zone - positions: en=1, hi=2, mr=3, gu=4, pa=5
            "NORTH_WEST" -> when (savedLanguage) {
                "en" -> 1
                "hi" -> 2
                "mr" -> 3
                "gu" -> 4
                "pa" -> 5
                else -> 1 // Fallback to English
            }

            // South zone - positions: en=1, hi=2, kn=3, te=4, ta=5
            "SOUTH" -> when (savedLanguage) {
                "en" -> 1
                "hi" -> 2
                "kn" -> 3
                "te" -> 4
                "ta" -> 5
                else -> 1 // Fallback to English
            }

            // East zone - positions: en=1, hi=2, or=3, as=4, bn=5
            "EAST" -> when (savedLanguage) {
                "en" -> 1
                "hi" -> 2
                "or" -> 3
                "as" -> 4
                "bn" -> 5
                else -> 1 // Fallback to English
            }

            else -> {
                // Unknown or empty zones give position 1, the same as English in every zone.
                Log.w("LANGUAGE_FRAGMENT", "Unknown zone, defaulting to position 1")
                1
            }
        }

        return "11#$position#"
    }


    /**
     * Returns true at once when granted; otherwise it fires the request on the activity and
     * returns false, and the answer arrives later through the permission callback.
     */
    private fun checkAndRequestPhoneStatePermission(): Boolean {
        val hasPermission = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasPermission) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS
                ),
                REQUEST_PHONE_STATE_PERMISSION
            )
            return false
        } else {
            hasPhoneStatePermission = true
            return true
        }
    }

    /**
     * Check if device has multiple SIMs
     */
    private fun hasMultipleSims(): Boolean {
        // May trigger a permission request as a side effect; without the permission it reports a
        // single SIM.
        val hasPermission = checkAndRequestPhoneStatePermission()
        if (!hasPermission) return false

        val subscriptionManager =
            requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        val activeSubscriptions = try {
            subscriptionManager.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            return false
        }

        // A null subscription list counts as zero, so only two or more active subscriptions return
        // true.
        return (activeSubscriptions?.size ?: 0) > 1
    }



    /**
     * Reset SIM selection for fresh selection
     */
    private fun resetSimSelection() {
        selectedSubscriptionId = -1
    }


    private fun getSelectedSimInfo(): SubscriptionInfo? {
        if (selectedSubscriptionId == -1) return null

        val subscriptionManager =
            requireContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        return try {
            subscriptionManager.getActiveSubscriptionInfo(selectedSubscriptionId)
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * Decision order: no SIM card stops with a toast; then only a Master with a non-empty pump
     * number sends, after SMS permissions and READ_PHONE_STATE are both granted. Anyone else hides
     * the overlay and goes straight to the dashboard.
     */
    private fun sendLanguageConfigurationSms() {
        val userType = preference.userType
        val pumpNumber = preference.pumpNumber

        if (!hasSimCard(requireContext())) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.sim_required),
                Toast.LENGTH_LONG
            ).show()
            hideProgressDialog()
            return
        }

        if (userType == "Master") {
            if (!pumpNumber.isNullOrEmpty()) {
                if (isSmsPermissionGranted()) {

                    if (checkAndRequestPhoneStatePermission()) {

                        // The SIM choice is asked only on multi-SIM devices while no subscription
                        // is set; the overlay is hidden first because the chooser dialog replaces
                        // it, and shown again once a SIM is known.
                        if (hasMultipleSims() && selectedSubscriptionId == -1) {
                            hideProgressDialog()

                            val savedSim = preference.selectedSim
                            // A SIM saved in preferences is reused without a dialog; a SIM picked
                            // in the dialog is saved there, so later sends skip the chooser.
                            if (savedSim == -1) {
                                DualSimUtil.showSimChooserDialog(this) { selectedSim ->
                                    selectedSubscriptionId = selectedSim.subscriptionId
                                    preference.selectedSim = selectedSubscriptionId

                                    showProgressDialog()
                                    sendSmsWithSelectedSim(pumpNumber)
                                }
                            } else {
                                selectedSubscriptionId = savedSim
                                showProgressDialog()
                                sendSmsWithSelectedSim(pumpNumber)
                            }
                            return
                        } else {
                            // Reached on a single-SIM device or when a subscription is already
                            // set, so selectedSubscriptionId may still be -1 here.
                            sendSmsWithSelectedSim(pumpNumber)
                            return
                        }
                    } else {
                        hideProgressDialog()
                        checkAndRequestPhoneStatePermission()
                        return
                    }
                } else {
                    hideProgressDialog()
                    // Missing SMS permissions are requested instead of sending; the user has to
                    // submit again once they are granted.
                    checkSmsPermissions()
                    Log.w("LANGUAGE_FRAGMENT", "SMS permissions not granted, skipping SMS")
                    return
                }
            }
        }

        // Reached when the user type is not "Master" or the pump number is null or empty.
        Log.d("LANGUAGE_FRAGMENT", "No SMS needed for user type: $userType")
        hideProgressDialog()
        proceedToDashboard()

    }


    private fun sendSmsWithSelectedSim(pumpNumber: String) {
        val userType = preference.userType
        // The message body is the position code alone, for example "11#2#" for Hindi.
        val languageCode = getLanguagePositionCode()
        val smsMessage = "$languageCode"

        Log.d("LANGUAGE_FRAGMENT", "Language position code: $languageCode")
        Log.d("LANGUAGE_FRAGMENT", "Complete SMS message: $smsMessage")
        Log.d("LANGUAGE_FRAGMENT", "Sending to pump number: $pumpNumber")
        Log.d("LANGUAGE_FRAGMENT", "Using subscription ID: $selectedSubscriptionId")

        // Counts every send, including a resend triggered by onMaxAttempts in showProgressDialog.
        registrationActivity?.incrementSmsAttempt()

        try {
            if (userType == "Master") {
                if (pumpNumber.isNotEmpty()) {

                    sendMessageViewModel.sendMessage(
                        phoneNumber = pumpNumber,
                        message = smsMessage,
                        subscriptionId = selectedSubscriptionId
                    )
                    // Observers are removed before adding one, so repeated sends keep a single
                    // observer and navigation is scheduled once per "sms_sent".
                    sendMessageViewModel.smsSent.removeObservers(viewLifecycleOwner)
                    sendMessageViewModel.smsSent.observe(viewLifecycleOwner){
                        if(it =="sms_sent"){
                            hideProgressDialog()
                            // Navigation waits 3000 ms after the sent signal; proceedToDashboard
                            // checks isAdded again because the fragment may be gone by then.
                            Handler(Looper.getMainLooper()).postDelayed({
                                proceedToDashboard()
                            }, 3000)

                        }
                    }

                }
            }
        } catch (e: Exception) {
            Log.e("LANGUAGE_FRAGMENT", "Error sending SMS: ${e.message}")

            // A thrown exception from the send call ends the wait and shows error_occurred instead
            // of navigating.
            hideProgressDialog()
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.error_occurred),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Only permissions not yet granted are requested; when none are missing nothing is launched
     * and the result callback in initObj does not run.
     */
    private fun checkSmsPermissions() {
        val permissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )
        val permissionsToRequest = ArrayList<String>()

        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(permission)
            }
        }

        if (permissionsToRequest.isNotEmpty()) {
            smsPermissionLauncher.launch(permissionsToRequest.toTypedArray())
        } else {
            Log.d("PUMP_FRAGMENT", "All SMS permissions already granted")
        }
    }

    private fun getLanguageCodeForSms(languageConstant: String): String {
        return when (languageConstant) {
            "en" -> "EN"      // English
            "hi" -> "HI"      // Hindi
            "mr" -> "MR"      // Marathi
            "gu" -> "GU"      // Gujarati
            "ta" -> "TA"      // Tamil
            "te" -> "TE"      // Telugu
            "kn" -> "KN"      // Kannada
            "or" -> "OR"      // Odia
            "pa" -> "PA"      // Punjabi
            "as" -> "AS"      // Assamese
            "bn" -> "BN"      // Bengali
            else -> "EN"
        }
    }


    /**
     * All three SMS permissions are required; the first one missing returns false.
     */
    private fun isSmsPermissionGranted(): Boolean {
        val requiredPermissions = arrayOf(
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS
        )

        for (permission in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    private fun proceedToDashboard() {

        // Guards delayed or late calls made after the fragment has left its activity.
        if (!isAdded || context == null) {
            return
        }

        try {
            // Login is marked before starting the dashboard, so the flag is set even if
            // startActivity then throws.
            preference.isLoggedIn = true
            val intent = Intent(requireContext(), DashboardActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK removes the registration screens from the back stack,
                // and the chosen code travels as the selected_language extra.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("selected_language", selectedLanguage)
            }
            startActivity(intent)
            activity?.finish()
        } catch (e: Exception) {
            Log.e("LANGUAGE_FRAGMENT", "Error navigating to dashboard: ${e.message}")

            context?.let {
                Toast.makeText(
                    it,
                    getString(R.string.problem_occured),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    private fun moveToPreviousStep() {
        try {
            if (dashboardviewModel != null) {
                // Step 2 is written to the fragment-scoped dashboard view model, then the host
                // activity is asked to go back.
                dashboardviewModel?.currentStep?.value = 2
                Log.d("LANGUAGE_FRAGMENT", "Moving to previous step via ViewModel")
            }

            // Casts the activity again here rather than using the field, so a host that is not a
            // RegistrationActivity only logs an error.
            val registrationActivity = activity as? RegistrationActivity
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
        // Drops the activity reference with the view; later callbacks see null and skip the
        // overlay and attempt calls.
        registrationActivity = null
    }

}
