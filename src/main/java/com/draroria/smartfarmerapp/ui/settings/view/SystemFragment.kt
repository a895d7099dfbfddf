/*
 * Shows a screen of system settings (pump mode, on-time delay, daily timer, retentive mode and
 * registration) as rows that are drawn from the ViewModel's state flow, and turns each user action
 * on those rows into a SystemSettingIntent. Replies arriving as "SMS_PROCESSED" broadcasts are
 * parsed and passed to the ViewModel's handleResponse, and that call feeds the state back to the
 * screen. Rows open bottom sheets, and the open sheet is kept in a field. This lets later state
 * emissions push fresh values into a sheet that is still open, while the last* fields stop the
 * same value from being pushed twice. The lateinit viewModel is created in setUpViewModel, and
 * every listener, observer and the first LoadUi depend on it.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.SMSBroadcastBaseFragment
import com.draroria.smartfarmerapp.common.data.DailyTimerSheetData
import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.databinding.FragmentSystemBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.getTimeFromFormattedString
import com.draroria.smartfarmerapp.ui.setting.protection.sms.RealSMSManager
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSManager
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSResponseHandler
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.DailyTimerBottomSheet
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.EnterTimeBottomSheet
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.EnterTimeSpinnerBottomSheet
import com.draroria.smartfarmerapp.ui.settings.bottomSheet.RegistrationBottomSheet
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemRepository
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import com.draroria.smartfarmerapp.ui.settings.view.state.DailyTimerState
import com.draroria.smartfarmerapp.ui.settings.view.state.OnTimeDelayState
import com.draroria.smartfarmerapp.ui.settings.view.state.PumpModeState
import com.draroria.smartfarmerapp.ui.settings.view.state.RegistrationSettingState
import com.draroria.smartfarmerapp.ui.settings.view.state.RetentiveModeState
import com.draroria.smartfarmerapp.ui.settings.view.state.SystemItem
import com.draroria.smartfarmerapp.ui.settings.view.state.SystemSettingIntent
import com.draroria.smartfarmerapp.ui.settings.view.state.SystemSettingSideEffect
import com.draroria.smartfarmerapp.ui.settings.view.state.SystemUIState
import com.draroria.smartfarmerapp.ui.settings.view.viewmodel.SystemViewModel
import com.draroria.smartfarmerapp.ui.settings.view.viewmodel.SystemViewModelFactory
import com.draroria.smartfarmerapp.util.DialogUtils
import com.draroria.smartfarmerapp.util.toUiTextError
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * The binding type is fixed to FragmentSystemBinding, and getViewBinding supplies it. The SMS
 * hooks come from SMSBroadcastBaseFragment.
 */
class SystemFragment : SMSBroadcastBaseFragment<FragmentSystemBinding>() {

    /**
     * Each field stays null until its matching sheet is opened. observeUiState pushes updates into
     * a sheet only when its field is non-null.
     */
    private var currentEnterTimeBottomSheet:EnterTimeBottomSheet? = null
    private var currentDailyTimerBottomSheet: DailyTimerBottomSheet? = null
    private var currentEnterTimeSpinnerBottomSheet: EnterTimeSpinnerBottomSheet? = null

    /**
     * These hold the last value given to each open sheet. A new state value is sent to a sheet
     * only when it differs from the value held here. Each field is seeded with the current state
     * at the moment its sheet opens.
     */
    private var lastRetentiveModeValue: String? = null
    private var lastOnTimeDelayValue: String? = null
    private var lastDailyTimerList: List<TimerData>? = null

    /**
     * Returns the current UI state from the ViewModel.
     *
     * Provides type-safe access to the current state for use in UI components
     * and event handlers throughout the fragment.
     *
     * @return The current [SystemUIState] instance
     */
    private val currentState: SystemUIState
        get() = viewModel.state.value

    /**
     * ViewModel instance responsible for managing all business logic and state
     * related to the system settings UI.
     *
     * It follows the MVI pattern and exposes:
     * - UI state (`state`) for rendering
     * - User intents (`processIntent()`) to respond to interactions
     * - Single-use side effects (`effect`) for transient actions like toasts or dialogs
     *
     * Initialized in `setUpViewModel()`.
     */
    lateinit var viewModel: SystemViewModel

    /**
     * Preferences helper used to retrieve device-specific or app-related persisted data.
     *
     * Lazily loaded for efficient access.
     */
    private val preferencesHelper: PreferencesHelperImpl by lazy {
        // Being lazy, the helper calls requireContext on first use, so it must not be touched
        // before the fragment is attached.
        PreferencesHelperImpl(requireContext())
    }

    override fun getViewBinding(): FragmentSystemBinding {
        return FragmentSystemBinding.inflate(layoutInflater)
    }

    /**
     * The broadcast is acted on only when its action is "SMS_PROCESSED" and the "processed_sms"
     * extra is present; otherwise nothing happens.
     */
    override fun onSMSProcessed(intent: Intent) {
        if (intent.action == "SMS_PROCESSED") {
            // Get the SMS details
            val smsDetails = intent.getStringExtra("processed_sms")
            smsDetails?.let {
                // The parsed message text and its converted time go to the ViewModel, which turns
                // the SMS reply into state changes.
                val smsInfo = SmsInfo.parseSmsInfoIgnoringNextLines(it)
                val time = getTimeFromFormattedString(smsInfo.time)
                viewModel.handleResponse(smsInfo.message, time)
            }
        }
    }

    /**
     * viewModel is lateinit, so setUpViewModel must finish before any listener callback fires or
     * the refresh button is pressed. initView runs before the first render, so the row labels and
     * removed toggles are already in place.
     */
    override fun initObj() {
        initToolbar()
        initView()
        setUpViewModel()
        initListener()
        setupRefresherView()
    }

    /**
     * The type check compares against the exact string "Guest". A guest sees the current time, and
     * any other user sees the cached refresh time.
     */
    private fun setupRefresherView() {
        val isGuestMode = preferencesHelper.getUserType() == "Guest"

        // Get the refresh time text
        val currentTime = getRefreshTime(isGuestMode)

        // Set the refresh time to the refresher view
        binding.refresherView.setDateTime(currentTime)

        // Enable the refresh button
        binding.refresherView.setRefreshEnabled(true)

        // Set up refresh button click
        binding.refresherView.setOnRefreshClickListener {
            // Disable refresh button
            binding.refresherView.setRefreshEnabled(false)
            // Request to load UI and show progress
            viewModel.processIntent(SystemSettingIntent.LoadUi(requireContext(), true))
        }
    }

    /**
     * Initializes the toolbar section of the fragment.
     *
     * Sets up navigation behavior and updates the toolbar title.
     */
    private fun initToolbar() {
        binding.toolbar.apply {
            ivArrowBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
            title.text = getString(R.string.label_system_settings)
        }
    }

    /**
     * Initializes the ViewModel with its required dependencies.
     *
     * Responsibilities:
     * - Sets up [SMSManager] for handling outgoing and incoming SMS commands.
     * - Instantiates [SystemRepository] for managing local and SMS-based data.
     * - Creates the [SystemViewModel] with required context and dependencies.
     * - Observes UI state and handles one-time events.
     */
    private fun setUpViewModel() {
        // One smsManager is shared by the repository and the factory, so both use the same SMS
        // sender and response handler.
        val smsResponseHandler = SMSResponseHandler()
        val smsManager = RealSMSManager(context = requireContext(), responseHandler = smsResponseHandler)

        val systemRepository = SystemRepository(preferencesHelper = preferencesHelper, smsManager = smsManager)

        val factory = SystemViewModelFactory(
            context = requireContext(),
            smsManager = smsManager,
            repository = systemRepository
        )

        // The provider is scoped to this fragment, so an existing SystemViewModel is reused after
        // recreation. In that case the factory, and the smsManager and repository just built for
        // it, are not used.
        viewModel = ViewModelProvider(this, factory)[SystemViewModel::class.java]

        // Both observers use viewLifecycleOwner, so this must run only after the fragment's view
        // has been created.
        observeUiState()
        handleOneTimeEvent()
    }

    /**
     * On recreation the retained ViewModel already holds its state, so LoadUi is dispatched only
     * on a fresh start.
     */
    override fun handleSavedInstanceState(savedInstanceState: Bundle?) {
        // Only load data if there's no saved state
        if (savedInstanceState == null) {
            viewModel.processIntent(SystemSettingIntent.LoadUi(requireContext(), firstLoad = true))
        }
    }

    /**
     * Observes one-time events emitted by the ViewModel.
     *
     * These include transient events like showing dialogs, toasts, or opening the daily timer bottom sheet.
     */
    private fun handleOneTimeEvent() {
        // Observe one-time events
        viewLifecycleOwner.lifecycleScope.launch {
            // Effects are collected only while the view is at least STARTED, and collection
            // resumes each time it returns to STARTED. collectLatest cancels the handling of one
            // effect if the next one arrives while it is suspended.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.effect.collectLatest { event ->
                    when (event) {
                        is SystemSettingSideEffect.ShowToast -> {
                            Toast.makeText(requireContext(), event.message.asString(requireContext()), Toast.LENGTH_SHORT).show()
                        }
                        // This is the only place the daily timer sheet is opened, so both daily
                        // timer row listeners reach it through the ViewModel rather than directly.
                        SystemSettingSideEffect.ShowDailyTimerBottomSheet -> openDailyTimerBottomSheet()
                        is SystemSettingSideEffect.ShowNotMasterDialog -> {

                            // If the dialog throws, the same message is shown as a toast and the
                            // exception is logged, so the user still sees it.
                            try {
                                showMasterError(message = event.message.asString(requireContext()))
                            } catch (e: Exception) {
                                // Fallback to toast if dialog fails
                                Toast.makeText(requireContext(), event.message.asString(requireContext()), Toast.LENGTH_SHORT).show()
                                Log.e("SystemFragment", "Error showing master error dialog: ${e.message}", e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Displays an error dialog when the "Not a Master" condition occurs.
     *
     * Used when the user attempts a master-level operation without master access.
     */
    fun showMasterError(message: String) {
        // This builds the dialog from the fragment's context, so it needs the fragment to be
        // attached.
        DialogUtils.showMasterError(message, requireContext())
    }

    /**
     * Observes the UI state exposed by the ViewModel and updates the UI accordingly.
     */
    private fun observeUiState() {
        // Unlike the other collectors, this one is not wrapped in repeatOnLifecycle. It keeps
        // rendering until the view's lifecycle is destroyed, including while the fragment is
        // stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collect UI state changes
            viewModel.state.collectLatest { state ->
                // Update loading state
                if (state.isLoading) {
                    // mainContent is assigned again just below from isSuccessReceivedForOneTime,
                    // and that later assignment decides its final visibility for this emission.
                    binding.mainContent.visibility = View.GONE
                    binding.loadingOverlay.visibility = View.VISIBLE
                    binding.loadingOverlay.show()
                    // The overlay shows the daily timer progress as plain text, so a progress of
                    // 40 is shown as "40".
                    binding.loadingOverlay.setPercentage(state.dailyTimerData.progress.toString())
                } else {
                    // Clearing the percentage first means a later loading phase does not briefly
                    // show a stale number.
                    binding.loadingOverlay.setPercentage("")
                    binding.loadingOverlay.visibility = View.GONE
                    binding.loadingOverlay.hide()
                }

                // Update success content visibility for initial load
                binding.mainContent.visibility =
                    if (state.isSuccessReceivedForOneTime) View.VISIBLE else View.GONE

                // Update refresher view based on state
                binding.refresherView.visibility =
                    if (!state.isLoading) View.VISIBLE else View.GONE

                // Render each setting item
                renderPumpModeState(state.pumpModeData)
                // Each render method reads only its own slice of the state, except
                // renderOnTimeDelayState, which also reads isUserMode through currentState.
                renderOnTimeDelayState(state.onTimeDelayData)
                renderDailyTimerState(state.dailyTimerData)
                renderRetentiveModeState(state.retentiveModeData)
                renderRegistrationSettingState(state.registrationSettingData)

                // The refresh time is recomputed on every emission. In guest mode the label
                // therefore moves to the current time each time the state changes.
                val currentTimeString = getRefreshTime(state.isGuestMode)

                binding.refresherView.setDateTime(currentTimeString)

                // Enable the refresh button only when not loading
                binding.refresherView.setRefreshEnabled(!state.isLoading)

                // The delay value is pushed into the open sheet only when it changed. For example,
                // if the sheet opened with "10" and the state still says "10", the sheet is left
                // alone.
                val newDelayValue = state.onTimeDelayData.delayDuration

                if (currentEnterTimeBottomSheet != null && newDelayValue != lastOnTimeDelayValue) {
                    currentEnterTimeBottomSheet?.updateEditTextValue(newDelayValue)
                    lastOnTimeDelayValue = newDelayValue
                }

                // The lists are compared with !=, which uses List equality, so a new list with
                // equal elements does not trigger an update.
                val newTimerList = state.dailyTimerData.dailyTimerList
                if (currentDailyTimerBottomSheet != null && newTimerList != lastDailyTimerList) {
                    currentDailyTimerBottomSheet?.updateTimerList(newTimerList)
                    lastDailyTimerList = newTimerList
                }

                val newRetentiveModeValue = state.retentiveModeData.retentiveTimeDuration
                if (currentEnterTimeSpinnerBottomSheet != null && newRetentiveModeValue != lastRetentiveModeValue) {
                    // Builds "0", "30", … "1440": the same 49 entries the sheet opens with. For
                    // example, "90" selects index 3. A value that is not in the list selects
                    // position 0 instead of failing.
                    val spinnerItems = (0..48).map { (it * 30).toString() }
                    val selectedPosition = spinnerItems.indexOf(newRetentiveModeValue).takeIf { it >= 0 } ?: 0
                    currentEnterTimeSpinnerBottomSheet?.updateSpinnerItems(spinnerItems, selectedPosition)
                    lastRetentiveModeValue = newRetentiveModeValue
                }
            }
        }

        // Collect unhandled messages
        viewLifecycleOwner.lifecycleScope.launch {
            // Each message from unhandledMessagesFlow is turned into an error text and shown as a
            // short toast, only while the view is STARTED.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.unhandledMessagesFlow.collect { message ->
                    Toast.makeText(requireContext(), message.toUiTextError().asString(requireContext()), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns the refresh time text: the current time in guest mode, otherwise the cached
     * refresh time or a placeholder when none is cached.
     */
    fun getRefreshTime(isGuestMode: Boolean): String {
        // In guest mode no cache is read, and the label is always the moment of the call.
        return if (isGuestMode) {
            SystemRepository.getCurrentFormattedTime()
        } else {
            if (SystemSettingCache.hasRefreshTime()) {
                // The non-null assertion relies on hasRefreshTime having returned true on the line
                // above.
                SystemSettingCache.getRefreshTime()!!
            } else {
                getString(R.string.refresh_time_placeholder)
            }
        }
    }

    /**
     * This row only mirrors the state; the pump mode itself is changed through the listener set in
     * initListener.
     */
    fun renderPumpModeState(state: PumpModeState) {
        binding.itemPumpMode.apply {
            visibility = if (state.shouldBeVisible) View.VISIBLE else View.GONE
            editingMode = state.isEditable
            mode = state.pumpMode
        }
    }

    /**
     * The steps run in a fixed order, and enableToggling comes last so it overrides the earlier
     * disables. For example, with isActive true, shouldBeEnableStateModeOn false and
     * shouldBeDisableStateModeOn true, the row is disabled first and then ends up enabled.
     */
    fun renderOnTimeDelayState(state : OnTimeDelayState){
        binding.itemOnTimeDelay.apply {
            visibility = if (state.shouldBeVisible) View.VISIBLE else View.GONE
            // The arrow is hidden in user mode, which matches the toggle click listener returning
            // early in user mode.
            setArrowIconVisibility(!currentState.isUserMode)

            // Disable toggling if needed
            if (!state.shouldBeEnableStateModeOn) {
                disableToggling()
            }

            // Update toggle & value
            if (state.isActive) {
                // The duration string is put into the duration_min resource, so a delayDuration of
                // "15" fills that template with "15".
                updateValue(getString(R.string.duration_min, state.delayDuration))
            } else {
                updateValue(null, false, false)
                disableToggling()
            }

            // Enable toggling if needed
            if (state.isActive && state.shouldBeDisableStateModeOn) {
                enableToggling()
            }
        }
    }

    /**
     * The toggling rules match renderOnTimeDelayState. Editing mode is turned on only when editing
     * is allowed and the timer is active, and turned off whenever editing is not allowed. If
     * editing is allowed but the timer is inactive, the editing mode is left as it was.
     */
    fun renderDailyTimerState(state: DailyTimerState) {
        binding.itemDailyTimer.apply {
            visibility = if (state.shouldBeVisible) View.VISIBLE else View.GONE

            if (!state.shouldBeEnableStateModeOn) {
                disableToggling()
            }

            if (state.isActive) {
                updateValue(timerList = state.dailyTimerList)
            }  else {
                updateValue(null, false, false, emptyList())
                disableToggling()
            }

            if (state.isActive && state.shouldBeDisableStateModeOn) {
                enableToggling()
            }

            if(state.isEditingAllow && state.isActive){
                unableEditingMode()
            } else if(!state.isEditingAllow){
                disableEditingMode()
            }

            // Progress logic
            if (state.isProgressVisible) {
                // This runs after the loading block in observeUiState, so when isProgressVisible
                // is true it overwrites the percentage that block set, including the empty string
                // set when not loading.
                binding.loadingOverlay.setPercentage(state.progress.toString())
                println("Daily Timer Progress: ${state.progress}%")
            }
        }
    }

    /**
     * The retentive duration counts as active only if it parses to a non-zero number. For example,
     * "90" is shown, while "0" or "abc" (where toIntOrNull gives null, and null becomes 0) clears
     * the value and disables toggling as if the mode were off.
     */
    fun renderRetentiveModeState(state: RetentiveModeState) {
        binding.itemRetentiveMode.apply {
            visibility = if (state.shouldBeVisible) View.VISIBLE else View.GONE

            // Disable toggling if needed
            if (!state.shouldBeEnableStateModeOn) {
                disableToggling()
            }

            // Toggle & value updates
            if (state.isActive) {
                if ((state.retentiveTimeDuration.toIntOrNull() ?: 0) != 0) {
                    updateValue(getString(R.string.duration_min, state.retentiveTimeDuration))
                } else {
                    updateValue(null, false, false)
                    disableToggling()
                }
            }else{
                updateValue(null, false, false)
                disableToggling()
            }

            // Enable toggling if needed
            if (state.isActive && state.shouldBeDisableStateModeOn) {
                enableToggling()
            }
        }
    }

    /**
     * This follows the same toggling and editing rules as the daily timer row. An active
     * registration calls updateValue with its default arguments, so no duration text is shown.
     */
    fun renderRegistrationSettingState(state: RegistrationSettingState){
        binding.itemRegistrationSettings.apply {
            visibility = if (state.shouldBeVisible) View.VISIBLE else View.GONE
            if (!state.shouldBeEnableStateModeOn) {
                disableToggling()
            }
            if (state.isActive) {
                updateValue()
            }else{
                updateValue(null, false, false)
                disableToggling()
            }
            if (state.isActive && state.shouldBeDisableStateModeOn) {
                enableToggling()
            }
            if(state.isEditingAllow && state.isActive){
                unableEditingMode()
            } else if(!state.isEditingAllow){
                disableEditingMode()
            }
        }
    }

    /**
     * removeToggle is called for the on-time delay, retentive mode and registration rows but not
     * the daily timer row.
     */
    private fun initView() {
        binding.apply {
            itemOnTimeDelay.setText(getString(R.string.label_on_time_delay))
            itemOnTimeDelay.removeToggle()

            itemDailyTimer.setText(getString(R.string.label_daily_timer))

            itemRetentiveMode.setText(getString(R.string.label_retentive_mode))
            itemRetentiveMode.removeToggle()

            itemRegistrationSettings.setText(getString(R.string.label_registration_settings))
            itemRegistrationSettings.removeToggle()
        }
    }

    /**
     * Initializes listeners for user interactions with the UI.
     *
     * Sets up:
     * - Pump mode selection buttons (Auto/Manual)
     * - Toggle switches for system controls (ON Time Delay, DAILY TIMER, etc.)
     *
     * All interactions dispatch appropriate [SystemSettingIntent] to the ViewModel.
     */
    private fun initListener() {
        // A selection equal to the state's current pump mode is ignored. Every other selection is
        // sent unchanged as ProcessPumpMode, with one branch for each MODE value.
        binding.itemPumpMode.apply {
            setModeChangeListener { mode ->
                if (mode != currentState.pumpModeData.pumpMode) {
                    when (mode) {
                        DashboardViewmodel.MODE.MANUAL -> viewModel.processIntent(
                            SystemSettingIntent.ProcessPumpMode(
                                DashboardViewmodel.MODE.MANUAL
                            )
                        )

                        DashboardViewmodel.MODE.AUTO -> viewModel.processIntent(
                            SystemSettingIntent.ProcessPumpMode(
                                DashboardViewmodel.MODE.AUTO
                            )
                        )

                        DashboardViewmodel.MODE.UNKNOWN -> viewModel.processIntent(
                            SystemSettingIntent.ProcessPumpMode(
                                DashboardViewmodel.MODE.UNKNOWN
                            )
                        )
                    }
                }
            }
        }

        // ON TIME DELAY Toggle listener
        binding.itemOnTimeDelay.apply {
            // In user mode the click does nothing. Otherwise the sheet opens with the current
            // delay, and the opened sheet is kept so observeUiState can update its text field.
            onToggleClickListener { toggleOn ->

                if(currentState.isUserMode){
                    return@onToggleClickListener
                }

                // The sheet is added to the activity's fragment manager, so it is not tied to this
                // fragment's child fragment manager.
                currentEnterTimeBottomSheet =  EnterTimeBottomSheet.showSheet(
                    fragmentManager =  requireActivity().supportFragmentManager ,
                    title = getString(R.string.label_add_on_time_delay),
                    buttonText = getString(R.string.label_save_delay_duration),
                    isRefreshingEnable = currentState.onTimeDelayData.isRefreshingEnable,
                    editTextLabelId = R.string.label_delay_duration,
                    initialValue = currentState.onTimeDelayData.delayDuration,
                    callBackListener = object : EnterTimeBottomSheet.EnterTimeCallBackListener{
                        // Refresh dispatches LoadUi first and then closes the sheet. Any exception
                        // from dismiss is swallowed, so a failed dismiss does not stop the reload.
                        override fun onClickRefresh() {
                            viewModel.processIntent(SystemSettingIntent.LoadUi(requireContext(), true))
                            try {
                                currentEnterTimeBottomSheet?.dismiss()
                            } catch (_: Exception) {
                            }
                        }
                        override fun onCLickSubmit(no: String) {
                            viewModel.processIntent(SystemSettingIntent.ProcessOnTimeDelayData(no))
                        }
                    },
                    isUserMode = currentState.isUserMode
                )

                // Seeding this with the value the sheet opened with stops the next state emission
                // from pushing that same value back into it.
                lastOnTimeDelayValue = currentState.onTimeDelayData.delayDuration
            }

            // Handler for only checked changes
            onChange {
                // Only changes of the checked state reach here, and each one is reported as an
                // editing change for ON_TIME_DELAY.
                viewModel.processIntent(
                    SystemSettingIntent.ProcessEditing(
                        SystemItem.ON_TIME_DELAY,
                        it // true if toggle is turned ON
                    )
                )
            }

        }

        // DAILY TIMER Toggle listener
        binding.itemDailyTimer.apply {
            onToggleClickListener {
                // The click only asks the ViewModel; the sheet appears when the
                // ShowDailyTimerBottomSheet effect comes back through handleOneTimeEvent.
                viewModel.processIntent(SystemSettingIntent.ProcessDailyTimerBottomSheet)
            }

            // Handler for only checked changes
            onChange {
                // Turning the toggle on asks for the timer sheet, the same as a click. Turning it
                // off sends an editing change with false.
                if (it) {
                    viewModel.processIntent(SystemSettingIntent.ProcessDailyTimerBottomSheet)
                } else {
                    viewModel.processIntent(
                        SystemSettingIntent.ProcessEditing(
                            SystemItem.DAILY_TIMER,
                            it // false if toggle is turned OFF
                        )
                    )
                }
            }
        }

        binding.itemRetentiveMode.apply {
            // Toggle click listener
            onToggleClickListener {
                // This list must stay identical to the one built in observeUiState, because
                // positions from one are used to select items in the other.
                val spinnerItems = (0..48).map { (it * 30).toString() }
                // A duration that is not in the list, such as "45", falls back to position 0,
                // which is "0".
                val selectedPosition = spinnerItems.indexOf(currentState.retentiveModeData.retentiveTimeDuration)
                    .takeIf { it >= 0 } ?: 0

                currentEnterTimeSpinnerBottomSheet = EnterTimeSpinnerBottomSheet.showSheet(
                    fragmentManager = requireActivity().supportFragmentManager,
                    title = getString(R.string.label_retentive_mode),
                    buttonText = getString(R.string.label_save_retentive_time_duration),
                    spinnerLabelId = R.string.label_retentive_time_duration,
                    spinnerItems = spinnerItems,
                    selectedPosition = selectedPosition,
                    isRefreshingEnable = currentState.retentiveModeData.isRefreshingEnable,
                    callBackListener = object : EnterTimeSpinnerBottomSheet.EnterTimeSpinnerCallBackListener {
                        override fun onClickRefresh() {
                            viewModel.processIntent(SystemSettingIntent.LoadUi(requireContext(), true))
                            try {
                                currentEnterTimeSpinnerBottomSheet?.dismiss()
                            } catch (e: Exception) {
                            }
                        }
                        override fun onClickSubmit(selectedItem: String) {
                            // The chosen item is sent as the selected string, for example "120",
                            // not as its position.
                            viewModel.processIntent(SystemSettingIntent.ProcessRetentiveDuration(selectedItem))
                        }
                    }
                )
                // The seed stops observeUiState from sending the same spinner selection back into
                // the sheet that was just opened.
                lastRetentiveModeValue = currentState.retentiveModeData.retentiveTimeDuration
            }

            // Handler for only checked changes
            onChange {
                viewModel.processIntent(
                    SystemSettingIntent.ProcessEditing(
                        SystemItem.RETENTIVE_MODE,
                        it // true if toggle is turned ON
                    )
                )
            }
        }

        binding.itemRegistrationSettings.apply {
            // Toggle click listener
            onToggleClickListener {
                // For registration, a click and turning the toggle off both open the registration
                // sheet.
                openRegistrationBottomSheet()
            }

            // Handler for only checked changes
            onChange {
                // Unlike the on-time delay and retentive mode rows, only turning this toggle on is
                // sent as an editing change. Turning it off opens the sheet instead.
                if (!it) {
                    openRegistrationBottomSheet()
                }else{
                    viewModel.processIntent(
                        SystemSettingIntent.ProcessEditing(
                            SystemItem.REGISTRATION,
                            it // true if toggle is turned ON
                        )
                    )
                }
            }
        }
    }

    private fun openRegistrationBottomSheet() {
        // The sheet starts from the current user and variant types, and its result is sent as
        // ProcessRegistration. It is not stored in a field, so later state changes are not pushed
        // into it.
        RegistrationBottomSheet.showSheet(
            fragmentManager = requireActivity().supportFragmentManager,
            userType = currentState.registrationSettingData.currentUserType,
            variantType = currentState.registrationSettingData.currentVariantType,
            registrationCallBack = object : RegistrationBottomSheet.Companion.RegistrationCallBack{
                override fun onCallBack(userType: String, variantType: String) {
                    viewModel.processIntent(SystemSettingIntent.ProcessRegistration(userType = userType, variantType = variantType))
                }
            }
        )
    }


    /**
     * The sheet receives the current timer list and maxTimer as its limit. Saving sends the whole
     * edited list as ProcessDailyTimerList.
     */
    fun openDailyTimerBottomSheet() {
        currentDailyTimerBottomSheet = DailyTimerBottomSheet.showSheet(
            fragmentManager = requireActivity().supportFragmentManager,
            data = DailyTimerSheetData(
                timerList = currentState.dailyTimerData.dailyTimerList,
                maxLimit = currentState.dailyTimerData.maxTimer,
            ),
            callBackListener = object : DailyTimerBottomSheet.Companion.DailyTimerCallBack {
                override fun onClickSaveTimer(list: List<TimerData>) {
                    viewModel.processIntent(SystemSettingIntent.ProcessDailyTimerList(list))
                }

                // Refresh reloads the settings and then closes the sheet, and any exception from
                // dismiss is ignored.
                override fun onClickRefresh() {
                    viewModel.processIntent(SystemSettingIntent.LoadUi(requireContext(), true))
                    try {
                        currentDailyTimerBottomSheet?.dismiss()
                    } catch (_: Exception) {
                    }
                }
            }
        )

        // Seeding with the list the sheet opened with means only a changed list from a later
        // emission is pushed through updateTimerList.
        lastDailyTimerList = currentState.dailyTimerData.dailyTimerList
    }
}
