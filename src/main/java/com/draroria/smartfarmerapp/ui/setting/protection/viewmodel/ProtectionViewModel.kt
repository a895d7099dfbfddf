/*
 * Drives a protection-settings screen in MVI style: processIntent sends each intent to a private
 * handler, which updates _state and emits one-off toasts through sendEffect. Setting values are
 * held in settingsRepository as two maps, current and original, and a screen item is highlighted
 * while its current value differs from its original. Loading uses built-in defaults for guests,
 * reuses cached values, or sends a get-settings SMS to the pump number and parses the reply.
 * Saving turns only the highlighted items into SMS commands, sends them one after another and
 * tracks each one's status by id. Incoming SMS text reaches smsManager only through the
 * HandleSmsResponse intent, and outstanding commands are cancelled in onCleared.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.MVIBaseViewModel
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.setting.protection.SettingItem
import com.draroria.smartfarmerapp.ui.setting.protection.repository.ProtectionSettingsRepository
import com.draroria.smartfarmerapp.ui.setting.protection.sms.CommandResult
import com.draroria.smartfarmerapp.ui.setting.protection.sms.CommandStatus
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSManager
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SettingItemConstants
import com.draroria.smartfarmerapp.ui.setting.protection.sms.toUiTextError
import com.draroria.smartfarmerapp.ui.setting.protection.toProtectionEncodedToString
import com.draroria.smartfarmerapp.util.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The default settingsRepository is the ProtectionSettingsRepository object itself, so every
 * instance built without an explicit repository shares the same current and original maps.
 */
class ProtectionViewModel(
    val smsManager: SMSManager,
    val preferencesHelper: PreferencesHelperImpl,
    val settingsRepository: ProtectionSettingsRepository = ProtectionSettingsRepository
) : MVIBaseViewModel<ProtectionViewIntent, ProtectionUiState, ProtectionViewEffect>(
    initialState = ProtectionUiState()
) {

    private val TAG = "ProtectionViewModel"

    /**
     * Only loading and saving launch coroutines; the other handlers update state synchronously on
     * the calling thread.
     */
    override fun processIntent(intent: ProtectionViewIntent) {
        when (intent) {
            is ProtectionViewIntent.LoadCurrentSettings -> loadCurrentSettings(intent.forceRefresh)
            is ProtectionViewIntent.SaveSettings -> saveSettings(intent.settings)
            is ProtectionViewIntent.UpdateSettings -> updateSettings(intent.settings)
            is ProtectionViewIntent.UpdateSettingValue -> updateSettingValue(intent.settingId, intent.newValue)
            is ProtectionViewIntent.ClearError -> clearError()
            is ProtectionViewIntent.HandleSmsResponse -> handleSmsResponse(intent.response)
        }
    }

    /**
     * forceRefresh chooses between the cached values and a new SMS round trip; guests skip both.
     */
    private fun loadCurrentSettings(forceRefresh: Boolean) {
        // Runs on the main dispatcher, the same thread that applies the user's edits.
        viewModelScope.launch {
            // mainLoading stays true until updateSettingsFromRepository or one of the error
            // branches clears it.
            _state.value = _state.value.copy(mainLoading = true, error = null)
            try {
                // Guest users get the built-in default settings instead of querying the pump
                if (preferencesHelper.userType == "Guest") {
                    // Each default item's command becomes a key and its value becomes the value,
                    // the same map shape that the parsed SMS reply produces.
                    val simpleSettings = SettingItemConstants.settingItemList.associate { it.command to it.value }
                    settingsRepository.updateSettingsFromResponse(simpleSettings)
                    updateSettingsFromRepository()
                    return@launch
                }
                // With a cache and no forced refresh, current values are reset to the originals,
                // so unsaved edits are dropped and no SMS is sent; for example, original "5"
                // edited to "7" comes back as "5", unhighlighted.
                if (!forceRefresh && settingsRepository.getAllSettings().isNotEmpty()) {
                    settingsRepository.updateSettings(settingsRepository.getOriginalSettings())
                    updateSettingsFromRepository()
                } else {
                    // The list holds a single command, so onProgress runs at most once with that
                    // command's result, while onProgressUpdate reports the percentage.
                    smsManager.sendCommandsSequentially(
                        preferenceHelper =  preferencesHelper,
                        listOf(settingsRepository.createGetSettingsCommand(preferencesHelper.getPumpNumber())),
                        onProgress = {
                            Log.d(TAG, "Result received : ${it.response}")
                            if (it.command is SMSCommand.GetProtectionSettings) {
                                // A successful result with a null response leaves the state
                                // unchanged, mainLoading included.
                                if (it.success) {
                                    it.response?.let { response ->
                                        val parsedSettings = smsManager.parseSettingsResponse(response)
                                        settingsRepository.updateSettingsFromResponse(parsedSettings)
                                        updateSettingsFromRepository()
                                    }
                                } else {
                                    Log.e(TAG, "GetSettings command failed: ${it.error}")
                                    _state.value = _state.value.copy(
                                        mainLoading = false,
                                        error = UiText.StringResource(R.string.error_setting_fetching_exception)
                                    )
                                    viewModelScope.launch {
                                        sendEffect(ProtectionViewEffect.ShowToast(UiText.StringResource(R.string.request_timeout)))
                                    }
                                }
                            }
                        },
                        onProgressUpdate = { progress ->
                            // Update state with the progress percentage
                            _state.value = _state.value.copy(
                                progressPercentage = progress,
                            )
                        }
                    )
                }
            } catch (e: Exception) {
                // Only exceptions thrown inside this coroutine land here; failed results reported
                // through onProgress are handled in the branch above.
                Log.e(TAG, "Error loading settings: ${e.message}", e)
                _state.value = _state.value.copy(
                    mainLoading = false,
                    error = UiText.StringResource(R.string.error_setting_fetching_exception)
                )
            }
        }
    }

    /**
     * Two guards stop a save: the repository reports no changes, or the caller's list has no
     * highlighted item; either one shows the same toast and sends nothing.
     */
    private fun saveSettings(settings: List<SettingItem>) {
        
        if (!settingsRepository.hasChangesToSave()) {
            viewModelScope.launch(Dispatchers.Default) {
                sendEffect(ProtectionViewEffect.ShowToast(UiText.StringResource(R.string.no_changes_to_save)))
            }
            return
        }
        
        // The caller's list is filtered, not the state's, so the highlight flags the caller passes
        // decide what is sent.
        val changedSettings = settings.filter { it.highlight }
        
        if (changedSettings.isEmpty()) {
            CoroutineScope(viewModelScope.coroutineContext).launch {
                sendEffect(ProtectionViewEffect.ShowToast(UiText.StringResource(R.string.no_changes_to_save)))
            }
            return
        }

        viewModelScope.launch {
            try {
                // Each encoded command carries an id, and the progress map below is keyed by that
                // id.
                val commands = changedSettings.toProtectionEncodedToString( preferencesHelper.getPumpNumber())

                val commandIds = commands.map { it.id }
                // Every command starts as PENDING. commandIds keeps the order in which they are
                // sent.
                val initialCommandProgress = commands.associate { it.id to CommandStatus.PENDING }
                // Both start timestamps get the current time, and any progress from an earlier
                // save is replaced.
                _state.value = _state.value.copy(
                    commandProgress = initialCommandProgress,
                    commandIds = commandIds,
                    saveStartTimeMillis = System.currentTimeMillis(),
                    firstCommandStartTimeMillis = System.currentTimeMillis(),
                    progressPercentage = 0
                )

                smsManager.sendCommandsSequentially(
                    preferenceHelper = preferencesHelper,
                    commands = commands,
                    onProgress = { result ->
                        val updatedProgress = _state.value.commandProgress.toMutableMap()
                        val status = when {
                            result.success -> CommandStatus.SUCCESS
                            else -> CommandStatus.FAILED
                        }
                        updatedProgress[result.command.id] = status

                        _state.value = _state.value.copy(
                            commandProgress = updatedProgress,
                            lastCommandEndTimeMillis = System.currentTimeMillis()
                        )

                        viewModelScope.launch {
                            // A toast is sent for every result, successful or not, with text built
                            // from the result.
                            sendEffect(ProtectionViewEffect.ShowToast(result.toUiTextError()))
                        }
                         updateSettingHighlight(result)
                    },
                    onProgressUpdate = { progress ->
                        _state.value = _state.value.copy(progressPercentage = progress)
                    }

                )
            } catch (e: Exception) {
                Log.e(TAG, "[saveSettings] Error saving settings: ${e.message}", e)
                _state.value = _state.value.copy(
                    error = UiText.StringResource(R.string.error_saving_settings_exception)
                )
            }
        }
    }

    /**
     * The message text is passed on together with the time of receipt as the current clock value.
     */
    private fun handleSmsResponse(response: SmsInfo) {
        smsManager.handleResponse(response.message, System.currentTimeMillis())
    }

    /**
     * Replaces the item list as given, without touching the repository or recomputing highlights.
     */
    private fun updateSettings(settings: List<SettingItem>) {
        _state.value = _state.value.copy(settings = settings)
    }

    /**
     * The repository gets the raw value first; only the item whose command equals settingId is
     * rebuilt, and all others pass through unchanged.
     */
    private fun updateSettingValue(settingId: String, rawValue: String) {
        settingsRepository.updateSettingValue(settingId, rawValue)
        val updated = _state.value.settings.map { item ->
            if (item.command != settingId) return@map item

            when (item) {
                is SettingItem.SpinnerSettingItem -> {
                    val option = rawValue.toDoubleOrNull()
                    val originalValue =
                        settingsRepository.getOriginalSettings()[item.command]
                    // Values are compared as strings, so "05" against an original "5" counts as
                    // changed.
                    val isChanged = originalValue != rawValue
                    // For spinner items rawValue must be integer text, because toInt throws on
                    // anything else and nothing here catches it.
                    item.copy(
                        protectionItem = item.protectionItem.copy(selectedRawValue = rawValue.toInt()),
                        highlight = isChanged
                    )
                }

                is SettingItem.RadioSettingItem -> {
                    // A value that matches no option leaves the screen item as it was, although
                    // the repository already holds the new value.
                    val newIndex = item.options.indexOfFirst { it.value == rawValue }
                    if (newIndex >= 0) {
                        val originalValue =
                            settingsRepository.getOriginalSettings()[item.command]
                        val isChanged = originalValue != rawValue
                        item.copy(selectedIndex = newIndex, highlight = isChanged)
                    } else item
                }
            }
        }
        _state.value = _state.value.copy(settings = updated)
    }


    private fun clearError() {
        _state.value = _state.value.copy(error = null)
    }

    /**
     * Merges repository values into the screen items, first seeding the list from the defaults if
     * it is still empty.
     */
    private fun updateSettingsFromRepository() {
        if (_state.value.settings.isEmpty()) {
            initializeDefaultSettings()
        }
        
        val newValues = settingsRepository.getAllSettings()
        val originalValues = settingsRepository.getOriginalSettings()
        try {
            val current = _state.value.settings
            val updatedSettings = current.map { item ->
                when (item) {

                    is SettingItem.SpinnerSettingItem -> {
                        // Items whose command has no entry in the repository keep their current
                        // selection and highlight.
                        val newValue = newValues[item.command]
                        if (newValue != null) {
                            val original = originalValues[item.command]
                            // Highlight is on only when the repository's current and original
                            // strings differ; "3" against "3" clears it.
                            val highlight = original != newValue
                            // A non-integer value makes toInt throw, which the catch below turns
                            // into an empty list and an error.
                            item.copy(
                                protectionItem = item.protectionItem.copy(
                                    selectedRawValue = newValue.toInt()
                                ), highlight = highlight
                            )
                        } else item
                    }

                    is SettingItem.RadioSettingItem -> {
                        val newValue = newValues[item.command]
                        if (newValue != null) {
                            val newIndex = item.options.indexOfFirst {
                                it.value == newValue
                            }
                            if (newIndex >= 0) {
                                val original = originalValues[item.command]
                                val highlight = original != newValue
                                item.copy(
                                    selectedIndex = newIndex, highlight = highlight
                                )
                            } else item
                        } else item
                    }
                }
            }
            _state.value = _state.value.copy(
                settings = updatedSettings,
                mainLoading = false
            )
        } catch (e: Exception) {
            Log.e("SettingsViewModel", "Error loading settings", e)
            _state.value = _state.value.copy(
                mainLoading = false,
                settings = emptyList(),
                error = UiText.StringResource(R.string.error_setting_fetching_exception)
            )
        }
    }

    /**
     * Settles the highlight of the item a SetProtectionSetting result refers to; other command
     * types change nothing, though the state is still rewritten.
     */
    private fun updateSettingHighlight(result: CommandResult) {
        val current = _state.value.settings.toMutableList()
         if (result.command is SMSCommand.SetProtectionSetting) {
            // The item key is the part between the first and second '#', so a command "A#b#c"
            // targets the item whose command is "b"; with no '#', getOrNull gives null and no item
            // matches.
            val commandSuffix = result.command.command.split("#").getOrNull(1)
            val index = current.indexOfFirst { it.command == commandSuffix }
            if (index >= 0) {
                val oldItem = current[index]
                val updated = when (oldItem) {

                    is SettingItem.SpinnerSettingItem -> {
                        // On success the value shown on screen becomes both current and original
                        // in the repository, so later comparisons treat it as saved.
                        if (result.success) {
                            settingsRepository.updateSettingValue(
                                oldItem.command,
                                oldItem.protectionItem.selectedRawValue.toString()
                            )
                            settingsRepository.updateOriginalValue(
                                oldItem.command,
                                oldItem.protectionItem.selectedRawValue.toString()
                            )
                            // copy makes a new item with the highlight cleared, and that new
                            // instance goes back into the list.
                            oldItem.copy(highlight = false)
                        } else {
                            // A failed item stays highlighted, so it is picked up again by the
                            // next save.
                            oldItem.copy(highlight = true)
                        }
                    }

                    is SettingItem.RadioSettingItem -> {
                        if (result.success) {
                            val selectedValue =
                                oldItem.options.getOrNull(oldItem.selectedIndex)?.value ?: ""
                            settingsRepository.updateSettingValue(
                                oldItem.command,
                                selectedValue
                            )
                            settingsRepository.updateOriginalValue(
                                oldItem.command,
                                selectedValue
                            )
                            oldItem.copy(highlight = false)
                        } else {
                            oldItem.copy(highlight = true)
                        }
                    }
                }
                // Writes the rebuilt item back at the same position, keeping the list order.
                current[index] = updated
            }
        }
        _state.value = _state.value.copy(settings = current)
    }


    /**
     * The constant item objects themselves are put into the state after initCache, not copies of
     * them.
     */
    private fun initializeDefaultSettings() {
        _state.value =
            _state.value.copy(settings = SettingItemConstants.settingItemList.map {
                it.initCache()
                it
            })
    }

    /**
     * Cancels the SMS commands still queued or in flight, so none keep running after the view
     * model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        smsManager.cancelAllCommands()
    }
}
