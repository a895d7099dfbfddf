/*
 * Shows the protection settings as an editable list, loading and saving them through a view model
 * that talks to the device over SMS. Processed-SMS broadcasts are parsed and passed to the view
 * model as responses. Its state flow drives which of the list, error layout or loading overlay is
 * visible, and when the last refresh time moves forward. Saving first compares the adapter's
 * values with the repository's originals and sends nothing when they all match. Guest users get
 * refresh and save disabled, and the repository's settings are cleared when the fragment is
 * destroyed.
 */
package com.draroria.smartfarmerapp.ui.setting.protection

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.SMSBroadcastBaseFragment
import com.draroria.smartfarmerapp.databinding.FragmentProtectionRecyclerBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.setting.protection.repository.ProtectionSettingsRepository
import com.draroria.smartfarmerapp.ui.setting.protection.sms.RealSMSManager
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSResponseHandler
import com.draroria.smartfarmerapp.ui.setting.protection.viewmodel.ProtectionViewEffect
import com.draroria.smartfarmerapp.ui.setting.protection.viewmodel.ProtectionViewIntent
import com.draroria.smartfarmerapp.ui.setting.protection.viewmodel.ProtectionViewModel
import com.draroria.smartfarmerapp.ui.setting.protection.viewmodel.ProtectionViewModelFactory
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemRepository
import com.draroria.smartfarmerapp.util.DialogUtils
import com.draroria.smartfarmerapp.util.toUiTextError
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ProtectionRecyclerFragment :
    SMSBroadcastBaseFragment<FragmentProtectionRecyclerBinding>() {

    private val TAG = "ProtectionFragment"

    private lateinit var adapter: ProtectionSettingsAdapter
    private lateinit var viewModel: ProtectionViewModel
    /**
     * Set in initObj before the adapter is built; a "User" account may view settings, but pressing
     * save only shows the master-user error.
     */
    private var isUserMode: Boolean = false
    /**
     * Whether the previous state emission was loading or saving, so the next idle emission with
     * content can tell that a load or save has just ended.
     */
    private var wasBusy: Boolean = false

    private lateinit var preference: PreferencesHelperImpl
    /**
     * Reads preference, so the first access must come after initObj assigns it or lateinit throws;
     * the lazy value never changes afterwards.
     */
    private val isGuestMode: Boolean by lazy {
        preference.userType == "Guest"
    }

    /**
     * Only "SMS_PROCESSED" broadcasts that carry the extra are used; a message that fails to parse
     * is logged and dropped, so the view model never receives it.
     */
    override fun onSMSProcessed(intent: Intent) {
        if (intent.action == "SMS_PROCESSED") {
            intent.getStringExtra("processed_sms")?.let { rawSms ->
                try {
                    val smsInfo = SmsInfo.parseSmsInfo(rawSms)
                    viewModel.processIntent(ProtectionViewIntent.HandleSmsResponse(smsInfo))
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to parse SMS: ${e.message}")
                }
            }
        }
    }

    override fun getViewBinding(): FragmentProtectionRecyclerBinding =
        FragmentProtectionRecyclerBinding.inflate(layoutInflater)

    /**
     * preference must be set first because isUserMode and isGuestMode read it, and setupViewModel
     * must precede observeViewModel, which reads viewModel.state at once. handleGuestMode runs
     * last so its no-op listeners replace the refresh listeners set just before it.
     */
    override fun initObj() {
        preference = PreferencesHelperImpl(requireContext())
        isUserMode = preference.userType == "User"

        initToolbar()
        initializeRefresherView()
        setupRefreshClickListener()
        setupViewModel()
        setupRecyclerView()
        observeViewModel()
        setupSaveButton()
        initRefreshButton()
        handleGuestMode()
    }

    override fun handleSavedInstanceState(savedInstanceState: Bundle?) {
        // forceRefresh false lets the view model reuse data it may already hold; only the refresh
        // buttons pass true.
        viewModel.processIntent(ProtectionViewIntent.LoadCurrentSettings(forceRefresh = false))
    }

    /*********************************
     * Guest Mode
     *********************************/
    private fun handleGuestMode() {
        if (isGuestMode) {
            // Disable refresh clicks
            binding.refresherView.setOnTouchListener { _, _ -> true }
            binding.refresherViewStandalone.setOnTouchListener { _, _ -> true }
            binding.refresherView.setOnRefreshClickListener {}
            binding.refresherViewStandalone.setOnRefreshClickListener {}

            // Disable save button
            binding.btnSaveDetails.isEnabled = false
        }
    }

    override fun onDestroy() {
        // The repository is reached without an instance, so its data outlives this fragment; for
        // guests it is cleared here so a later screen does not start with it.
        if (isGuestMode) ProtectionSettingsRepository.clearSettings()
        super.onDestroy()
    }

    /*********************************
     * Toolbar & Refresh
     *********************************/
    private fun initToolbar() {
        binding.protectionToolbar.ivArrowBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.protectionToolbar.title.text = getString(R.string.protection_settings)
    }

    private fun initRefreshButton() {
        // The standalone refresher is the one shown in the error layout; each press disables it
        // until updateLastRefreshTime or showErrorContent enables it again.
        binding.refresherViewStandalone.setOnRefreshClickListener {
            binding.refresherViewStandalone.setRefreshEnabled(false)
            viewModel.processIntent(ProtectionViewIntent.LoadCurrentSettings(forceRefresh = true))
        }
        binding.refresherViewStandalone.setOnRefreshClickListener {
            binding.refresherViewStandalone.setRefreshEnabled(false)
            viewModel.processIntent(ProtectionViewIntent.LoadCurrentSettings(forceRefresh = true))
        }
    }

    private fun initializeRefresherView() {
        // The cached time lets a recreated fragment show the last refresh; with none cached, the
        // placeholder text is shown instead.
        val refreshTime = if (ProtectionRefreshCache.hasRefreshTime())
            ProtectionRefreshCache.getRefreshTime()!!
        else
            requireContext().getString(R.string.refresh_time_placeholder)

        binding.refresherView.setDateTime(refreshTime)
        binding.refresherViewStandalone.setDateTime(refreshTime)
    }

    private fun setupRefreshClickListener() {
        binding.refresherView.setOnRefreshClickListener {
            binding.refresherView.setRefreshEnabled(false)
            viewModel.processIntent(ProtectionViewIntent.LoadCurrentSettings(forceRefresh = true))
        }
    }

    private fun updateLastRefreshTime() {
        val currentTime = SystemRepository.getCurrentFormattedTime()
        // Cached so that initializeRefresherView shows this time the next time the screen opens.
        ProtectionRefreshCache.setRefreshTime(currentTime)
        binding.refresherView.setDateTime(currentTime)
        binding.refresherViewStandalone.setDateTime(currentTime)
        // Re-enables both refreshers, which their click handlers disabled before asking for a
        // reload.
        binding.refresherView.setRefreshEnabled(true)
        binding.refresherViewStandalone.setRefreshEnabled(true)
    }

    /*********************************
     * RecyclerView & Adapter
     *********************************/
    private fun setupRecyclerView() {
        // Radio choices are written straight onto the item without going through the view model,
        // and the save check later reads selectedIndex from these items; value changes are sent to
        // the view model instead. Spinner clicks are ignored.
        adapter = ProtectionSettingsAdapter(
            isUserMode = isUserMode,
            onSpinnerClick = { _ -> },
            onRadioSelection = { item, i -> item.selectedIndex = i },
            onValueChanged = { id, value ->
                viewModel.processIntent(
                    ProtectionViewIntent.UpdateSettingValue(id, value)
                )
            }
        )
        // Must come before the adapter is attached below, because RecyclerView.Adapter rejects
        // this call once it has observers.
        adapter.setHasStableIds(true)

        binding.rvSettings.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = this@ProtectionRecyclerFragment.adapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    /*********************************
     * ViewModel & Observations
     *********************************/
    private fun setupViewModel() {
        // On a configuration change ViewModelProvider returns the existing view model and does not
        // call the factory, so the manager built here is then left unused.
        val smsResponseHandler = SMSResponseHandler()
        val realSMSManager = RealSMSManager(requireContext(), smsResponseHandler)

        val baseViewModelFactory = ProtectionViewModelFactory(requireContext(), realSMSManager)

        viewModel = ViewModelProvider(this, baseViewModelFactory).get(ProtectionViewModel::class.java)
    }

    private fun observeViewModel() {
        // Launched in the view lifecycle scope, so each collector stops when the view is destroyed
        // and starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collectLatest { state ->
                if (!state.mainLoading) {
                    // An empty list is handled the same as an error: the list is hidden and only
                    // the standalone refresher is offered.
                    if (state.error != null || state.settings.isEmpty()) {
                        showErrorContent()
                    } else {
                        showSuccessContent()
                        adapter.updateSettings(state.settings)
                        // This runs only when a load or a save has just finished. So the shown time
                        // moves forward after a save as well as after a refresh.
                        if (wasBusy) updateLastRefreshTime()
                        binding.btnSaveDetails.visibility = View.VISIBLE
                    }

                    // While saving, the touch stopper covers the content and consumes every touch,
                    // so the values cannot change mid-save.
                    if (state.isStillSaving) {
                        binding.btnSaveDetails.isEnabled = false
                        binding.touchStopper.visibility = View.VISIBLE
                        binding.touchStopper.setOnTouchListener { _, _ -> true }
                    } else {
                        binding.btnSaveDetails.isEnabled = true
                        binding.touchStopper.visibility = View.GONE
                        binding.touchStopper.setOnTouchListener(null)
                    }

                    binding.mainContent.visibility = View.VISIBLE

                } else {
                    // During the main load all content and both refreshers are hidden, leaving
                    // only the overlay.
                    binding.mainContent.visibility = View.GONE
                    binding.btnSaveDetails.visibility = View.GONE
                    binding.refresherView.visibility = View.GONE
                    binding.refresherViewStandalone.visibility = View.GONE
                }

                // The overlay stays up for both loading and saving, showing progressPercentage
                // formatted through R.string.percentage.
                if (state.mainLoading || state.isStillSaving) {
                    binding.loadingOverlay.show()
                    binding.loadingOverlay.visibility = View.VISIBLE
                    binding.loadingOverlay.setPercentage(getString(R.string.percentage, state.progressPercentage))
                } else {
                    binding.loadingOverlay.hide()
                    binding.loadingOverlay.visibility = View.GONE
                }

                // Updated only after rendering, so the check above sees the previous emission. For
                // example, a busy emission followed by an idle one with settings updates the time
                // once; a second idle emission does not.
                wasBusy = state.mainLoading || state.isStillSaving

                // Runs on every emission because the branch above re-enables save whenever no save
                // is in progress, which would otherwise undo the guest restriction.
                handleGuestMode()
                Log.d(TAG, "UI State: $state")
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effect.collectLatest { effect ->
                when (effect) {
                    is ProtectionViewEffect.ShowToast -> Toast.makeText(
                        requireContext(),
                        effect.message.asString(requireContext()),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Messages the SMS manager could not match to a request are shown only as toasts.
            viewModel.smsManager.unhandledMessagesFlow.collectLatest { message ->
                Toast.makeText(requireContext(), message.toUiTextError().asString(requireContext()), Toast.LENGTH_SHORT).show()
            }
        }

    }

    /*********************************
     * Save Button
     *********************************/
    private fun setupSaveButton() {
        binding.btnSaveDetails.setOnClickListener {
            // User mode is stopped before any comparison, so it never reaches the view model.
            if (isUserMode) {
                showMasterError()
                return@setOnClickListener
            }

            val changedSettings = adapter.getCurrentSettings()
            // True only when every item equals its original, so an empty list also counts as no
            // changes. A command missing from the originals gives null, which never equals a
            // string, so that item counts as changed.
            val noChanges = changedSettings.all { item ->
                when (item) {
                    is SettingItem.SpinnerSettingItem -> {
                        // The raw value is compared as it is with the stored original, which is raw
                        // too. For example, raw 11 is compared with "11", not with its shown 55.
                        // With no selection, the item's min is used instead.
                        val value = item.protectionItem.selectedRawValue?.let {
                            it.toString()
                        } ?: item.protectionItem.min.toString()
                        value == viewModel.settingsRepository.getOriginalSettings()[item.command]
                    }
                    is SettingItem.RadioSettingItem -> {
                        // An out-of-range index gives "", which matches only an original that is
                        // the empty string.
                        val selectedValue = item.options.getOrNull(item.selectedIndex)?.value ?: ""
                        selectedValue == viewModel.settingsRepository.getOriginalSettings()[item.command]
                    }
                }
            }

            if (noChanges) {
                Toast.makeText(requireContext(), R.string.no_changes_to_save, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The list sent is the same one just compared, as getCurrentSettings returned it.
            viewModel.processIntent(ProtectionViewIntent.SaveSettings(changedSettings))
        }
    }

    /*********************************
     * UI State Helpers
     *********************************/
    private fun showSuccessContent() {
        // With content loaded, the inline refresher replaces the standalone one.
        binding.refresherView.visibility = View.VISIBLE
        binding.refresherViewStandalone.visibility = View.GONE
        binding.refresherView.setRefreshEnabled(true)
        binding.rvSettings.visibility = View.VISIBLE
    }

    private fun showErrorContent() {
        binding.rvSettings.visibility = View.GONE
        binding.refresherView.visibility = View.GONE
        binding.refresherViewStandalone.visibility = View.VISIBLE
        binding.refresherViewStandalone.setRefreshEnabled(true)
    }

    private fun showMasterError() {
        // If the dialog cannot be shown, the same message falls back to a toast and the exception
        // is logged.
        try {
            val message = getString(R.string.not_master_user_dialog_message)
            DialogUtils.showMasterError(message, requireContext())
        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                getString(R.string.not_master_user_dialog_message),
                Toast.LENGTH_SHORT
            ).show()
            Log.e("Protection_Recycler_Fragment", "Error showing master error dialog: ${e.message}", e)
        }
    }
}
