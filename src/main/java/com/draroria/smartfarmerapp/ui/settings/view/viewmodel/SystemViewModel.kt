/*
 * Drives the system settings screen in MVI style: processIntent turns each SystemSettingIntent
 * into SystemUIState changes through setState, and into one-off SystemSettingSideEffects through
 * sendEffect. Most intents first raise isLoading and reset the progress bar. They then call a
 * SystemRepository operation in viewModelScope and feed its progress callbacks into
 * dailyTimerData. The returned Resource is mapped to a final state: Success updates the matching
 * section, Error shows a toast and NotMasterError shows the not-master dialog. loadUi fetches all
 * settings and rebuilds the whole state through mapMasterSmsResponseToSystemUIState, and a
 * registration that changes the variant clears shared caches and reloads. Incoming messages go to
 * the repository through handleResponse, and the repository is cleared in onCleared.
 */
package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

import androidx.lifecycle.viewModelScope
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.MVIBaseViewModel
import com.draroria.smartfarmerapp.common.data.PumpMode
import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.setting.protection.ProtectionRefreshCache
import com.draroria.smartfarmerapp.ui.setting.protection.repository.ProtectionSettingsRepository
import com.draroria.smartfarmerapp.ui.settings.view.data.MasterSmsResponse
import com.draroria.smartfarmerapp.ui.settings.view.data.Resource
import com.draroria.smartfarmerapp.ui.settings.view.data.RetentiveModeData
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
import com.draroria.smartfarmerapp.util.UiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Converts the dashboard's mode to the PumpMode sent by the repository. Only AUTO and MANUAL
 * convert; every other MODE value yields null, which ProcessPumpMode treats as an invalid
 * selection.
 */
private fun dashboardModeToPumpMode(mode: DashboardViewmodel.MODE): PumpMode? =
    when (mode) {
        DashboardViewmodel.MODE.AUTO -> PumpMode.AUTO
        DashboardViewmodel.MODE.MANUAL -> PumpMode.MANUAL
        else -> null
    }

/**
 * preferencesHelper is handed to repository.updateDailyTimers and is read for the user and variant
 * type when a settings response is mapped.
 */
class SystemViewModel(
    val preferencesHelper: PreferencesHelperImpl,
    private val repository: SystemRepository
) :
    MVIBaseViewModel<SystemSettingIntent, SystemUIState, SystemSettingSideEffect>(SystemUIState()) {

    /**
     * Re-reads repository.unhandledMessagesFlow on every access and exposes it unchanged; this
     * view model does not collect it.
     */
    val unhandledMessagesFlow: Flow<String>
        get() = repository.unhandledMessagesFlow

    /**
     * Passes an incoming message and its timestamp to the repository unchanged; no parsing or
     * state change happens here.
     */
    fun handleResponse(message: String, timestamp: Long) {
        repository.handleResponse(message, timestamp)
    }

    /**
     * processIntent is not a suspend function, so repository work runs inside
     * viewModelScope.launch, and effects sent outside a coroutine get their own launch.
     */
    override fun processIntent(intent: SystemSettingIntent) {
        when (intent) {
            is SystemSettingIntent.LoadUi -> loadUi(intent.forceRefresh, intent.firstLoad)
            is SystemSettingIntent.ProcessPumpMode -> {
                // The loading state and progress 0 are set before the mode is validated, so the
                // invalid-mode path below has to undo them.
                setState { copy(isLoading = true, dailyTimerData = dailyTimerData.copy(progress = 0, isProgressVisible = true)) }
                // An unmappable mode restores isLoading, hides the progress bar, shows an
                // invalid-mode toast and returns from processIntent without calling the
                // repository.
                val pumpMode = dashboardModeToPumpMode(intent.mode) ?: run {
                    setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                    viewModelScope.launch {
                        sendEffect(SystemSettingSideEffect.ShowToast(UiText.StringResource(R.string.invalid_mode_selected)))
                    }
                    return
                }
                viewModelScope.launch {
                    // isProgressVisible is true only for progress 0 to 99, so a report of 100 (or a
                    // negative value) ends the loading indicator before the result arrives.
                    repository.changePumpMode(pumpMode, onProgressUpdate = { progress ->
                        setState {
                            copy(
                                dailyTimerData = dailyTimerData.copy(progress = progress, isProgressVisible = progress in 0 until 100)
                            )
                        }
                    }).also {
                        // All three branches clear isLoading and hide the progress bar, so no
                        // outcome leaves the screen stuck in loading.
                        when (it) {
                            is Resource.Success -> {
                                // On success the stored mode is the dashboard MODE from the
                                // intent, not the converted PumpMode, and progress is set to 100
                                // whatever the last callback reported.
                                setState {
                                    copy(
                                        isLoading = false,
                                        dailyTimerData = dailyTimerData.copy(progress = 100, isProgressVisible = false),
                                        pumpModeData = pumpModeData.copy(pumpMode = intent.mode)
                                    )
                                }
                                // The success message is optional; when it is null no toast is
                                // shown.
                                it.message?.let {
                                    viewModelScope.launch { sendEffect(SystemSettingSideEffect.ShowToast(it)) }
                                }
                            }

                            is Resource.Error -> {
                                setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                                viewModelScope.launch { sendEffect(SystemSettingSideEffect.ShowToast(it.uiText)) }
                            }

                            is Resource.NotMasterError -> {
                                setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                                sendEffect(SystemSettingSideEffect.ShowNotMasterDialog(it.uiText))
                            }
                        }
                    }
                }
            }
            is SystemSettingIntent.ProcessOnTimeDelayData -> {
                setState { copy(isLoading = true, dailyTimerData = dailyTimerData.copy(progress = 0, isProgressVisible = true)) }
                viewModelScope.launch {
                    // Text that is not a number, including an empty string, becomes 0.0 and is
                    // still sent: "2.5" gives 2.5 and "abc" gives 0.0.
                    val duration = intent.duration.toDoubleOrNull() ?:0.0

                    repository.updateAddOnTimeDelay(duration) { progress ->
                        setState { copy( dailyTimerData = dailyTimerData.copy(progress = progress, isProgressVisible = progress in 0 until 100)) }

                    }.also {
                        when(it){
                            is Resource.Error -> {
                                setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                                sendEffect(SystemSettingSideEffect.ShowToast(it.uiText))
                            }
                            is Resource.NotMasterError -> {
                                setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                                sendEffect(SystemSettingSideEffect.ShowNotMasterDialog(it.uiText))
                            }
                            is Resource.Success ->{
                                // Naming the lambda parameter _ keeps it referring to the outer
                                // Resource inside this block. The success data must be a
                                // DashboardViewmodel.ONDELAY, since the cast throws
                                // ClassCastException for any other type. Its time becomes
                                // delayDuration, and the delay is marked active.
                                setState { _ ->
                                    copy(
                                        isLoading = false,
                                        onTimeDelayData = onTimeDelayData.copy(
                                            isActive = true,
                                            delayDuration = (it.data as DashboardViewmodel.ONDELAY).time
                                        ),
                                        dailyTimerData = dailyTimerData.copy(progress = 100, isProgressVisible = false)
                                    )
                                }
                                it.message?.let {
                                    sendEffect(SystemSettingSideEffect.ShowToast(it))
                                }
                            }
                        }
                    }
                }
            }
            is SystemSettingIntent.ProcessEditing -> {
                // isLoading is raised here and lowered again by processEditing for every item
                // except DAILY_TIMER, whose timer request clears it when the result arrives.
                setState { copy(isLoading = true ) }
                processEditing(intent.item, intent.isCheck)
            }
            is SystemSettingIntent.ProcessDailyTimerList -> {
                // processDailyTimer clears isLoading and hides progress in each of its result
                // branches.
                setState { copy(isLoading = true, dailyTimerData = dailyTimerData.copy(progress = 0, isProgressVisible = true)) }
                processDailyTimer(intent.list)
            }

            is SystemSettingIntent.ProcessRetentiveDuration -> {
                setState { copy(isLoading = true, dailyTimerData = dailyTimerData.copy(progress = 0, isProgressVisible = true)) }
                // The duration is sent in 30-minute steps
                val cycles =  ((intent.min.toIntOrNull() ?: 0)/30)
                // cycles counts whole 30-minute steps and drops the remainder. For example, "95"
                // gives 95 / 30 = 3, "20" gives 0, and non-numeric text gives 0.
                viewModelScope.launch {
                    repository.setRetentiveMode(cycles, onProgressUpdate = { progress ->
                        setState { copy(dailyTimerData = dailyTimerData.copy(progress = progress, isProgressVisible = progress in 0 until 100)) }
                    }).also { result ->
                        when(result){
                            is Resource.Error -> {
                                setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                                sendEffect(SystemSettingSideEffect.ShowToast(result.uiText))
                            }
                            is Resource.NotMasterError -> {
                                setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                                sendEffect(SystemSettingSideEffect.ShowNotMasterDialog(result.uiText))
                            }
                            is Resource.Success -> {
                                // The success data is cast to RetentiveModeData, and any other
                                // type throws. The shown duration comes from the result's
                                // durationMinutes, turned into text, not from the minutes in the
                                // intent.
                                setState {
                                    copy(
                                        isLoading = false,
                                        retentiveModeData = retentiveModeData.copy(isActive = (result.data as RetentiveModeData).isActive, retentiveTimeDuration = (result.data as RetentiveModeData).durationMinutes.toString()),
                                        dailyTimerData = dailyTimerData.copy( progress = 100, isProgressVisible = false)
                                    )
                                }
                                result.message?.let { sendEffect(SystemSettingSideEffect.ShowToast(it)) }
                            }
                        }
                    }
                }
            }
            is SystemSettingIntent.ProcessRegistration -> {
                setState { copy(isLoading = true) }
                // The variant is read before the update so that a change can be detected once the
                // update succeeds.
                val oldVariant = repository.getVariantType()
                val userType = intent.userType
                val variantType = intent.variantType

                // updateRegistrationSetting is called directly from processIntent rather than from
                // a coroutine, so its Resource is available at once.
                repository.updateRegistrationSetting(userType, variantType).also {
                    when(it){
                        is Resource.Error -> {
                            viewModelScope.launch{ sendEffect(SystemSettingSideEffect.ShowToast(it.uiText)) }
                            setState { copy(isLoading = false) }
                        }
                        is Resource.NotMasterError -> {
                            viewModelScope.launch{ sendEffect(SystemSettingSideEffect.ShowNotMasterDialog(it.uiText)) }
                            setState { copy(isLoading = false) }
                        }
                        is Resource.Success -> {
                            // isUser is read once after the update. It sets isUserMode, and a user
                            // account loses editing of retentive mode and daily timers.
                            val isUser =repository.isUser()
                            setState {
                                copy(
                                    isGuestMode = repository.isGuestMode(),
                                    isUserMode = isUser,
                                    registrationSettingData = registrationSettingData.copy(
                                        currentUserType = userType,
                                        currentVariantType = variantType,
                                        isActive = true,
                                    ),
                                    retentiveModeData = retentiveModeData.copy(isEditingAllow = !isUser),
                                    dailyTimerData = dailyTimerData.copy(isEditingAllow = !isUser),
                                )
                            }
                            viewModelScope.launch {
                                sendEffect(SystemSettingSideEffect.ShowToast(UiText.StringResource(R.string.setting_saved_successfully)))
                            }

                            // A changed variant marks isSuccessReceivedForOneTime false, clears
                            // the system, protection-refresh and protection-settings caches, and
                            // reloads with loadUi(true, true). isLoading, raised at the start of
                            // this branch, stays on until that reload finishes; an unchanged
                            // variant just ends loading.
                            if(oldVariant != variantType){
                                setState { copy(isSuccessReceivedForOneTime = false) }
                                SystemSettingCache.clearCache()
                                ProtectionRefreshCache.clear()
                                ProtectionSettingsRepository.clearSettings()
                                loadUi(true, true)
                            }else{
                                setState { copy(isLoading = false) }
                            }
                        }
                    }
                }
            }
            is SystemSettingIntent.ProcessDailyTimerBottomSheet -> {
                // A user account gets the not-master dialog with the repository's message; any
                // other account gets the daily timer bottom sheet.
                viewModelScope.launch {
                    repository.isUser().also {
                        if (it) {
                            sendEffect(SystemSettingSideEffect.ShowNotMasterDialog(repository.getMasterOnlyErrorMessage()))
                        } else {
                            sendEffect(SystemSettingSideEffect.ShowDailyTimerBottomSheet)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the given timers to the repository and awaits its result before applying it.
     * processEditing calls this with an empty list.
     */
    private fun processDailyTimer(list: List<TimerData>) {
        viewModelScope.launch {
            repository.updateDailyTimers(
                preferencesHelper = preferencesHelper,
                timerList = list,
                onTimerResult = {
                    viewModelScope.launch { sendEffect(SystemSettingSideEffect.ShowToast(it.message)) }

                },
                onProgressUpdate = { progress -> setState {
                    copy( dailyTimerData = dailyTimerData.copy(progress = progress, isProgressVisible = progress in 0 until 100))
                } }
            ).await().also {
                when(it){
                    is Resource.Error -> {
                        setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                        sendEffect(SystemSettingSideEffect.ShowToast(it.uiText))
                    }
                    is Resource.NotMasterError -> {
                        setState { copy(isLoading = false, dailyTimerData = dailyTimerData.copy(isProgressVisible = false)) }
                        sendEffect(SystemSettingSideEffect.ShowNotMasterDialog(it.uiText))
                    }
                    is Resource.Success -> {
                        // An empty results list adds a no-changes toast; the state below is
                        // updated in either case.
                        if(it.data.results.isEmpty()) {
                            sendEffect(SystemSettingSideEffect.ShowToast(UiText.StringResource(R.string.no_changes_to_save)))
                        }
                        // isActive follows whether any timers came back, and the list is cut to
                        // getMaxDailyTimer(). For example, with a maximum of 4 and 6 updated
                        // timers, only the first 4 are kept.
                        setState { _ ->
                            copy(
                                isLoading = false,
                                dailyTimerData = dailyTimerData.copy(
                                    isActive = it.data.updatedTimers.isNotEmpty(),
                                    dailyTimerList = it.data.updatedTimers.take(repository.getMaxDailyTimer()),
                                    progress = 100,
                                    isProgressVisible = false
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a switch from the settings list; only DAILY_TIMER reaches the repository, and every
     * other item is applied to the state directly.
     */
    private fun processEditing(item: SystemItem, check: Boolean){
        when(item){
            // Toggling pump mode changes nothing except ending the loading state raised by
            // ProcessEditing.
            SystemItem.PUMP_MODE -> {
                setState { copy(isLoading = false) }
            }
            SystemItem.ON_TIME_DELAY -> {
                setState {
                    copy(
                        isLoading = false,
                        onTimeDelayData = onTimeDelayData.copy(isActive = check)
                    )
                }
            }
            // Both switch directions send an empty timer list; check is not passed on for this
            // item.
            SystemItem.DAILY_TIMER -> {
                setState { copy(isLoading = true) }
                processDailyTimer(listOf())
            }
            SystemItem.RETENTIVE_MODE -> {
                setState {
                    copy(
                        isLoading = false,
                        retentiveModeData = retentiveModeData.copy(isActive = check)
                    )
                }
            }
            // This toggle clears isProcessing itself, as it makes no repository call.
            SystemItem.REGISTRATION -> {
                setState {
                    copy(
                        isLoading = false,
                        registrationSettingData = registrationSettingData.copy( isActive = check)
                    )
                }
            }
        }
    }

    /**
     * isOnline is inverted before it reaches getSystemSettings, so loadUi(true, ...) passes false
     * as the first argument. firstLoading also raises isFirstLoadLoading, which every result
     * branch clears.
     */
    private fun loadUi(isOnline: Boolean, firstLoading: Boolean) {

        if(firstLoading){
            setState { copy( isLoading = true, isFirstLoadLoading = true, isGuestMode = repository.isGuestMode() ) }
        }else{
            setState { copy( isLoading = true, isGuestMode = repository.isGuestMode() ) }
        }

        viewModelScope.launch {
            // Each progress update also refreshes isGuestMode from the repository.
            repository.getSystemSettings(isOnline.not(), onProgressUpdate = { progress ->
                setState { copy(dailyTimerData = dailyTimerData.copy(progress = progress, isProgressVisible = progress in 0 until 100)
                    , isGuestMode = repository.isGuestMode()) }
            }).also {
                when (it) {
                    is Resource.Error -> {
                        setState { copy( isLoading = false, isFirstLoadLoading = false, isGuestMode = repository.isGuestMode()) }
                        viewModelScope.launch { sendEffect(SystemSettingSideEffect.ShowToast(it.uiText)) }
                    }
                    is Resource.NotMasterError -> {
                        // A not-master result while loading only ends the loading flags; unlike
                        // the other operations, no dialog or toast is shown.
                        setState { copy(isLoading = false, isFirstLoadLoading = false, isGuestMode = repository.isGuestMode()) }
                    }
                    is Resource.Success -> {
                        // The current state is discarded. Every field that the mapper and this
                        // copy do not set returns to its constructor default, and
                        // isSuccessReceivedForOneTime becomes true only here.
                        setState { _ ->
                            mapMasterSmsResponseToSystemUIState(it.data).copy(
                                isLoading = false,
                                isFirstLoadLoading = false,
                                isSuccessReceivedForOneTime = true,
                                isGuestMode = repository.isGuestMode(),
                                isUserMode = repository.isUser())
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a complete SystemUIState from a settings response. Editing rights come from the
     * repository's account and variant checks, not from the response.
     */
    private fun mapMasterSmsResponseToSystemUIState(sms: MasterSmsResponse): SystemUIState {
        val pumpModeData = PumpModeState(
            isEditable = true,
            pumpMode = sms.mode
        )

        // The on-time delay is editable only when the variant is not Pro. It is active only when
        // the reported time is present and non-empty, so a null onDelay gives an inactive state
        // with an empty duration.
        val onTimeDelayData = OnTimeDelayState(
            isEditingAllow = repository.isProVariant().not(),
            isActive = ((sms.onDelay?.time.isNullOrEmpty()).not()),
            delayDuration = (sms.onDelay?.time ?:""),
        )

        // Timers beyond getMaxDailyTimer() are dropped before activity is checked, so an active
        // timer past the limit does not make the section active.
        val timers = sms.dailyTimer.take(repository.getMaxDailyTimer())
        val dailyTimerData = DailyTimerState(
            isEditingAllow = repository.isUser().not(),
            isActive = timers.any { it.isTimeActive },
            maxTimer = repository.getMaxDailyTimer(),
            dailyTimerList = timers
        )

        // A null retentiveMode, or isActive not equal to true, both give an inactive state; a
        // missing duration shows as an empty string.
        val retentiveModeData = RetentiveModeState(
            isEditingAllow = repository.isUser().not(),
            isActive = (sms.retentiveMode?.isActive == true),
            retentiveTimeDuration = sms.retentiveMode?.durationMinutes?.toString() ?: "",
        )

        // When the preferences return null, the user and variant type fall back to fixed default
        // values.
        val type = preferencesHelper.getUserType() ?: "Master"
        val variant = preferencesHelper.getVariantType() ?: "BCHMC"

        val registrationSettingData = RegistrationSettingState(
            currentUserType = type,
            currentVariantType = variant,
        )

        return SystemUIState(
            isLoading = false,
            pumpModeData = pumpModeData,
            onTimeDelayData = onTimeDelayData,
            dailyTimerData = dailyTimerData,
            retentiveModeData = retentiveModeData,
            registrationSettingData = registrationSettingData
        )
    }

    /**
     * The repository is cleared after the base class has done its own cleanup.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clear()
    }
}
