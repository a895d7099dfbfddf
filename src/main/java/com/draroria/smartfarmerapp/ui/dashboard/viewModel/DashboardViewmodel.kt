/*
 * Turns SMS text from the pump controller into dashboard state that observers can watch through
 * LiveData. processSmsMessage is the single entry point. It picks a handler from the message text:
 * the stater-condition parser, the pump start/stop handler, the IVRS toggles or the notification
 * handler. Each handler writes pump, fault and power fields into the shared SystemSettingCache and
 * then republishes the cached master response. The running state is read before and after each
 * message so the pump timer is started or cleared in the cache. A separate wizard step counter
 * lives alongside this state.
 */
package com.draroria.smartfarmerapp.ui.dashboard.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draroria.smartfarmerapp.base.BaseViewModel
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.settings.view.data.MasterSmsResponse
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemRepository
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import com.draroria.smartfarmerapp.ui.settings.view.data.convertStaterConditionMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Holds preferencesHelperImpl, which this class uses only to reset the retentive mode end time
 * whenever a line reports the pump stopped.
 */
class DashboardViewmodel(
    val preferencesHelperImpl: PreferencesHelperImpl
) : BaseViewModel<DashboardNavigator>() {

    companion object {
        const val TAG = "DASHBOARD_VIEWMODEL"

    }

    enum class FAULT {
        PHASE_FAIL, ERROR, HEALTHY, UNKNOWN
    }

    enum class PUMPSTATE {
        RUNNING, STOPPED, UNKNOWN
    }

    /**
     * Holds display text: the line after any colon, the pump enum name from a status report, or
     * "UNKNOWN" after a reset.
     */
    data class PUMP_STATE(val status: String)

    data class PUMP_OFF(val status: String)

    data class PUMP_ON(val status: String)

    // Track current wizard step
    val currentStep = MutableLiveData<Int>()
    /**
     * Set to true for every pump start/stop message; nothing in this class sets it back to false.
     */
    private val _isReceivedPumpState = MutableLiveData<Boolean>()
    var isReceivedPumpState: LiveData<Boolean> = _isReceivedPumpState

    enum class DAILYTIMER {
        ENABLED, DISABLED, UNKNOWN
    }

    private val _isMasterResponse = MutableLiveData<MasterSmsResponse>()
    var isMasterResponse: LiveData<MasterSmsResponse> = _isMasterResponse


    // PRIVATE CHANNEL FOR INTERNAL USE
    private val _masterSingleEvent = Channel<MasterSmsResponse>(Channel.BUFFERED)

    // PUBLIC FLOW FOR OBSERVERS
    val masterSingleEvent: Flow<MasterSmsResponse> = _masterSingleEvent.receiveAsFlow()

    data class CurrentStatus(val current: Float, val status: String)

    /**
     * Written to the cache as YES on pump start and power restored, and as NO on power gone.
     */
    enum class POWERPRESENT {
        YES, NO, UNKNOWN
    }

    data class NETWORK(val percentage: String)
    enum class IVRS {
        ENABLED, DISABLED, UNKNOWN
    }

    enum class MODE {
        MANUAL, AUTO, UNKNOWN
    }

    data class ONDELAY(val time: String)


    private val _userType = MutableLiveData<String>()
    val userType: LiveData<String>
        get() = _userType
    private val _pump_number = MutableLiveData<String>()
    val pump_number: LiveData<String>
        get() = _pump_number
    private val _pump_state = MutableLiveData<PUMP_STATE>()
    val pump_state: LiveData<PUMP_STATE> = _pump_state
    private val _ivrs = MutableLiveData<IVRS>()
    val ivrs: LiveData<IVRS> = _ivrs
    private val _network = MutableLiveData<NETWORK>()
    val network: LiveData<NETWORK> = _network
    private val _mode = MutableLiveData<MODE>()
    val mode: LiveData<MODE> = _mode
    private val _on_delay = MutableLiveData<ONDELAY>()
    val on_delay: LiveData<ONDELAY> = _on_delay
    private val _shouldRefreshFaultList = MutableLiveData<Boolean>()
    val shouldRefreshFaultList: LiveData<Boolean> = _shouldRefreshFaultList

    data class Notification(val status: String)

    private val _notificationMessage = MutableLiveData<Notification>()
    val notificationMessage: LiveData<Notification> = _notificationMessage

    private val _isLoading = MutableLiveData<DashboardLoadingState>()
    var isLoading: LiveData<DashboardLoadingState> = _isLoading


    /**
     * With no stored refresh time (no status report parsed yet), every field gets a placeholder.
     * Otherwise pump state, mode and master response stay unset until a message arrives. Both
     * branches set _isLoading, which setLoading(Boolean) and getLoading depend on.
     */
    init {
        currentStep.value = 1 // Initially show Step 1
        if (!SystemSettingCache.hasRefreshTime()) {
            initializeDefaultValues()
        } else {
            _isLoading.value = DashboardLoadingState(false,DashboardLoadingSource.PUMP_OFF)
            _network.value = NETWORK("0.0")
            _on_delay.value =
                ONDELAY("0 sec")
            _ivrs.value = IVRS.UNKNOWN
            _notificationMessage.value =
                Notification("")
        }
    }

    // Navigate to next step
    fun goToNextStep() {
        // A null step counts as 1, so the first call yields 2; there is no upper bound.
        val nextStep = (currentStep.value ?: 1) + 1
        currentStep.value = nextStep

    }

    // Navigate to specific step
    fun goToStep(step: Int) {
        currentStep.value = step
    }

    fun resetNotification() {
        _notificationMessage.value = Notification("")
    }

    /**
     * Resets only this ViewModel's LiveData to placeholders, including an empty MasterSmsResponse;
     * SystemSettingCache is not touched.
     */
    fun initializeDefaultValues() {
        _pump_state.value =
            PUMP_STATE("UNKNOWN")
        _ivrs.value = IVRS.UNKNOWN
        _network.value = NETWORK("0.0")
        _mode.value = MODE.UNKNOWN
        _on_delay.value = ONDELAY("0 sec")

        // Don't show loading on startup
        _isLoading.value = DashboardLoadingState(false,DashboardLoadingSource.PUMP_OFF)
        _isMasterResponse.value = MasterSmsResponse()

        // Clear notification messages
        _notificationMessage.value = Notification("")


    }

    fun clearPumpState() {
        _pump_state.value = PUMP_STATE("UNKNOWN")
    }





    /**
     * Branch order matters: "STATER CONDITION" is tested first, so a status report that contains
     * the word ERROR is still parsed. The schedule phrases use contains on the untrimmed message,
     * while the other pump phrases need whole-text equality on the trimmed one. For example, "PUMP
     * STOPPED\nDRY RUN FAULT" equals none of them and has no "ERROR", so it reaches
     * handleNotifications.
     */
    fun processSmsMessage(message: String, sender: String) {
        val cleanMessage = message.trim()
        Log.d(TAG, "Processing SMS: $cleanMessage from $sender")
        // Snapshot taken before any handler runs, so refreshRunningTimer can tell a
        // stopped-to-running change from a repeat.
        val oldPumpRunning = getMasterData()?.isPumpRunning() ?: false
        when {
            cleanMessage.contains("STATER CONDITION", true) -> {
                handleStaterConditionMessage(cleanMessage)
            }

            cleanMessage.equals("PUMP STARTED IN AUTO MODE", true) ||
                    cleanMessage.equals("PUMP STARTED MANUALLY", true) ||
                    cleanMessage.equals("PUMP STARTED", true) ||
                    cleanMessage.equals("PUMP IS ALLREADY ON", true) || message.contains(
                "PUMP STARTED ON SCHEDULE",
                true
            ) || message.contains("PUMP STOPPED ON SCHEDULE", true) || cleanMessage.equals(
                "PUMP IN FAULTY STATE",
                true
            ) || cleanMessage.equals(
                "PUMP START PROBLEM, CONTACT ELECTRICIAN",
                true
            ) || cleanMessage.equals("PUMP IS ALLREADY OFF", true) || cleanMessage.equals(
                "PUMP IS ALREADY OFF",
                true
            ) || cleanMessage.equals("PUMP STOPPED", true) || cleanMessage.equals(
                "PUMP STOPPED MANUALLY",
                true
            ) -> {

                handlePUMP_ON_OFF(cleanMessage)


            }

            // Only logged. Because this check comes before the IVRS checks, any IVRS reply
            // containing "ERROR" changes no state.
            cleanMessage.contains("ERROR", true) -> {
                Log.d(TAG, "Error message received: $cleanMessage")
            }

            // Both phrases must be present. updateivrs returns the updated cached response, which
            // is republished so observers see the new IVRS value.
            cleanMessage.contains("IVRS ENABLE", true) &&
                    cleanMessage.contains("MISS CALL DISABLED", true) -> {
                _ivrs.value = IVRS.ENABLED
                val currentStatus = SystemSettingCache.updateivrs(IVRS.ENABLED)
                updateMasterResponse(currentStatus)

            }

            cleanMessage.contains("IVRS DISABLE", true) &&
                    cleanMessage.contains("MISS CALL ENABLED", true) -> {
                _ivrs.value = IVRS.DISABLED
                val currentStatus = SystemSettingCache.updateivrs(IVRS.DISABLED)
                updateMasterResponse(currentStatus)
            }

            else -> {
                Log.d(TAG, "No match found. Forwarding to handleNotifications()")
                handleNotifications(cleanMessage, sender)
            }


        }
        // Runs after every branch, including ones that only logged the message.
        refreshRunningTimer(oldPumpRunning)
    }

    /**
     * The start time is saved only on a stopped-to-running change, so repeated running reports
     * keep the first timestamp. For example, old false and new true saves now; old true and new
     * true does nothing. Any non-running result, including an empty cache, clears the timer.
     */
    private fun refreshRunningTimer(wasPumpRunning: Boolean) {
        if (getMasterData()?.isPumpRunning() ?: false) {
            if (!wasPumpRunning) {
                SystemSettingCache.savePumpTimerState(true, System.currentTimeMillis())
            }
        } else {
            SystemSettingCache.clearPumpTimerState()
        }

    }

    /**
     * With no cached master response, the message is dropped and only the fault-list refresh flag
     * is raised. Matching is case-insensitive whole-text equality, embedded newline included, so
     * each fault text must arrive with exactly that line break.
     */
    fun handleNotifications(message: String, sender: String) {
        // Try to get data from cache first
        val masterData: MasterSmsResponse? = SystemSettingCache.getMasterSmsResponse()

        // If cache is empty, request a fault list refresh
        if (masterData == null) {
            refreshFaultList()
            return
        }
        try {
            // Fault messages: pump stopped with an error
            if (message.equals("POWER NOT AVAILABLE \n CAN'T START PUMP", true) ||
                message.equals(
                    "PUMP STOP PROBLEM, CONTACT ELECTRICIAN",
                    true
                ) || message.equals("PUMP STOPPED\nTHERMAL OVERLOAD FAULT", true)
                || message.equals("PUMP STOPPED\nDRY RUN FAULT", true) || message.equals(
                    "PUMP STOPPED\nDRY RUN FAULT",
                    true
                )
                || message.equals("PUMP STOPPED\nPHASE REVERSAL  FAULT", true) ||
                message.equals("PUMP STOPPED\nPHASE REVERSAL FAULT", true) || message.equals(
                    "PUMP STOPPED\nUNBALANCE FAULT",
                    true
                ) || message.equals(
                    "PUMP STOPPED\nPHASE LOSS FAULT", true
                ) || message.equals(
                    "PUMP STOPPED\nOVER VOLT FAULT",
                    true
                ) || message.equals("PUMP STOPPED\nUNDER VOLT FAULT", true)
            ) {

                // substringAfter(":") returns the whole text when there is no colon, so "PUMP
                // STOPPED\nDRY RUN FAULT" is shown unchanged. This branch marks the cache stopped
                // with ERROR, ends loading, resets the live pump state to UNKNOWN and then
                // publishes the cache snapshot.
                _notificationMessage.value =
                    Notification(message.substringAfter(":").trim())
                SystemSettingCache.updatePumpState(PUMPSTATE.STOPPED)
                SystemSettingCache.updateFault(FAULT.ERROR)
                setLoading(false)
                clearPumpState()
                _isMasterResponse.value = SystemSettingCache.getMasterData()


            } else if (
                message.equals(
                    "FAULT CLEARED",
                    true
                ) || message.equals(
                    "FAULT CLEARED,ON DELAY IN PROGRESS",
                    true
                )
            ) {
                // A cleared fault leaves the pump stopped but healthy; loading and the live pump
                // state are left as they were.
                _notificationMessage.value =
                    Notification(message.substringAfter(":").trim())
                SystemSettingCache.updatePumpState(PUMPSTATE.STOPPED)
                SystemSettingCache.updateFault(FAULT.HEALTHY)
                _isMasterResponse.value = SystemSettingCache.getMasterData()
            } else if (message.equals(
                    "POWER RESTORED",
                    true
                )
            ) {
                _notificationMessage.value =
                    Notification(message.substringAfter(":").trim())
                // Power is marked present, but the pump stays stopped until a start message
                // arrives.
                SystemSettingCache.updatepowerPresent(POWERPRESENT.YES)
                SystemSettingCache.updatePumpState(PUMPSTATE.STOPPED)
                _isMasterResponse.value = SystemSettingCache.getMasterData()
            } else if (message.equals(
                    "POWER GONE",
                    true
                )
            ) {
                _notificationMessage.value =
                    Notification(message.substringAfter(":").trim())
                // Unlike "PUMP STOPPED POWER GONE" below, this branch also ends loading and resets
                // the live pump state.
                SystemSettingCache.updatePumpState(PUMPSTATE.STOPPED)

                SystemSettingCache.updatepowerPresent(POWERPRESENT.NO)
                setLoading(false)

                clearPumpState()

                _isMasterResponse.value = SystemSettingCache.getMasterData()
            } else if (message.equals(
                    "PUMP STOPPED POWER GONE",
                    true
                )
            ) {
                _notificationMessage.value =
                    Notification(message.substringAfter(":").trim())
                SystemSettingCache.updatePumpState(PUMPSTATE.STOPPED)
                SystemSettingCache.updatepowerPresent(POWERPRESENT.NO)
                _isMasterResponse.value = SystemSettingCache.getMasterData()
            } else {
                // Anything unmatched up to here is only logged.
                handleGeneralMessage(message, sender)
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error parsing PUMP ON/OFF message: ${e.message}")
        }
    }

    private fun refreshFaultList() {
        // The flag stays true until resetShouldRefreshFaultFlag is called.
        _shouldRefreshFaultList.value = true
    }

    fun resetShouldRefreshFaultFlag() {
        _shouldRefreshFaultList.value = false
    }


    /**
     * The line list and the variant regex are only logged; the actual parsing is done by
     * convertStaterConditionMessage. A null result leaves all state unchanged. A parsed report is
     * stored in the cache and its refresh time is stamped, which sends the next init into its else
     * branch. IVRS and pump state are then taken from the report, and it is published to both the
     * LiveData and the one-shot channel.
     */
    private fun handleStaterConditionMessage(message: String) {
        try {
            // Split message into lines for parsing
            val lines = message.lines().map { it.trim() }
            Log.d(TAG, "Parsing STATER CONDITION message with ${lines.size} lines")

            // Determine message variant: look for *X STATER CONDITION* pattern
            val regex = Regex("""\*([^*]+)STATER CONDITION\*""")
            // For text containing "*X STATER CONDITION*", group 1 is "X " and trims to "X";
            // without the starred pattern the result is null.
            val variantType = regex.find(message)?.groups?.get(1)?.value?.trim()
            variantType?.let { Log.d(TAG, "Variant type: $it") }
            Log.d(TAG, "STATER CONDITION parsed successfully")

            val masterData = convertStaterConditionMessage(message)
            masterData?.let {
                SystemSettingCache.setMasterSmsResponse(it)


                val newIvrsStatus = masterData.ivrs


                _ivrs.value = newIvrsStatus
                SystemSettingCache.setRefreshTime(SystemRepository.getCurrentFormattedTime())
                _notificationMessage.value = Notification("")
                _pump_state.value =
                    PUMP_STATE(masterData.pumpState?.name ?: "")

                _isMasterResponse.value = masterData
                // trySend does not suspend, so it can be called from this non-suspending method.
                _masterSingleEvent.trySend(masterData)
            }


        } catch (e: Exception) {
            Log.e(TAG, "Error parsing STATER CONDITION message: ${e.message}")
        }
    }


    /**
     * Each line is handled on its own, and the cache snapshot is republished after every line,
     * even one that matches no branch. Start phrases are tested first. "PUMP STOPPED ON SCHEDULE"
     * has no "PUMP STARTED" in it, so it reaches the stop branch through startsWith("PUMP
     * STOPPED"). There, with no colon, the whole line becomes the pump state.
     */
    private fun handlePUMP_ON_OFF(message: String) {
        try {

            val lines = message.lines().map { it.trim() }
            _isReceivedPumpState.value = true
            for (line in lines) {
                when {
                    // PUMP STARTED IN AUTO MODE
                    line.contains("PUMP STARTED IN AUTO MODE", true) ||
                            line.contains("PUMP STARTED MANUALLY", true) ||
                            line.contains("PUMP STARTED", true) ||
                            line.contains("PUMP IS ALLREADY ON", true) || line.contains(
                        "PUMP STARTED ON SCHEDULE",
                        true
                    ) -> {

                        _pump_state.value =
                            PUMP_STATE(line.substringAfter(":").trim())
                        SystemSettingCache.updatepowerPresent(POWERPRESENT.YES)
                        SystemSettingCache.updatePumpState(PUMPSTATE.RUNNING)
                        SystemSettingCache.updateFault(FAULT.HEALTHY)
                        _notificationMessage.value = Notification("")

                    }

                    // PUMP IN FAULTY STATE
                    line.startsWith("PUMP IN FAULTY STATE", true) ||
                            line.startsWith("PUMP START PROBLEM, CONTACT ELECTRICIAN", true) -> {

                        _pump_state.value =
                            PUMP_STATE(line.substringAfter(":").trim())
                        SystemSettingCache.updatePumpState(PUMPSTATE.STOPPED)
                        SystemSettingCache.updateFault(FAULT.ERROR)
                        _notificationMessage.value = Notification("")

                    }

                    // PUMP IS ALREADY OFF / PUMP STOPPED
                    line.startsWith("PUMP IS ALLREADY OFF", true) ||
                            line.startsWith("PUMP IS ALREADY OFF", true) ||
                            line.startsWith("PUMP STOPPED", true) ||
                            line.startsWith("PUMP STOPPED MANUALLY", true) ||
                            line.startsWith("PUMP STOPPED ON SCHEDULE", true) -> {

                        _pump_state.value =
                            PUMP_STATE(line.substringAfter(":").trim())
                        SystemSettingCache.updatePumpState(PUMPSTATE.STOPPED)
                        _notificationMessage.value = Notification("")

                        // Any stop line resets the saved retentive mode end time to 0.
                        preferencesHelperImpl.saveRetentiveModeEndTime(0L)
                    }

                    // The cache is set to RUNNING only when the cached fault name is "HEALTHY". A
                    // missing cache or fault gives null, and the null-safe equals returns false.
                    line.contains("RUNNING", true) -> {
                        Log.d("DASHBOARD_FRAGMENT", "PUMP_STARTED - Starting forward timer")
                        val currentState =
                            getMasterData()?.faultState?.name
                        if (currentState.equals("HEALTHY")) {
                            SystemSettingCache.updatePumpState(PUMPSTATE.RUNNING)
                        }
                        _notificationMessage.value = Notification("")
                    }
                }

                _isMasterResponse.value = SystemSettingCache.getMasterData()

            }

        } catch (e: Exception) {
            Log.e(TAG, "Error parsing PUMP ON/OFF message: ${e.message}")
        }
    }

    /**
     * Returns null when the cache holds no master response; processSmsMessage and
     * refreshRunningTimer then treat the pump as not running.
     */
    fun getMasterData(): MasterSmsResponse?{
        return SystemSettingCache.getMasterSmsResponse()
    }


    private fun handleGeneralMessage(message: String, sender: String) {

        Log.d(TAG, "General message received from $sender: $message")
    }


    fun setLoading(loadingState: DashboardLoadingState) {
        _isLoading.value = loadingState
    }

    /**
     * Keeps the current loading source and changes only the flag. If _isLoading were still null,
     * it would stay null.
     */
    fun setLoading(isLoading: Boolean) {
        _isLoading.value = _isLoading.value?.copy(isLoading = isLoading)
    }

    fun getLoading(): DashboardLoadingState {
        // Throws if _isLoading has no value; init sets one in both of its branches.
        return _isLoading.value!!
    }


    fun updateMasterResponse(masterSmsResponse: MasterSmsResponse) {
        _isMasterResponse.value = masterSmsResponse
    }


    fun resetToDefaults() {
        initializeDefaultValues()
    }

    private fun getCurrentTime(): String {
        // Formats the current time as 24-hour hours:minutes:seconds in the default locale, with a
        // new formatter on each call.
        val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return dateFormat.format(Date())
    }


    override fun onCleared() {
    }

    // Data class for general messages
    data class GeneralMessage(
        val type: Type,
        val message: String,
        val timestamp: String,
        val sender: String? = null
    ) {
        /**
         * Categories for a GeneralMessage; sender defaults to null when not given.
         */
        enum class Type { SUCCESS, ERROR, INFO, WARNING }
    }

}
