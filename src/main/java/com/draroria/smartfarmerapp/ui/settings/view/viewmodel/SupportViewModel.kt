package com.draroria.smartfarmerapp.ui.settings.view.viewmodel

import androidx.lifecycle.viewModelScope
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.MVIBaseViewModel
import com.draroria.smartfarmerapp.ui.settings.repository.SupportRepository
import com.draroria.smartfarmerapp.ui.settings.view.data.Resource
import com.draroria.smartfarmerapp.util.UiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class SupportViewModel(
    private val supportRepository: SupportRepository
) :
    MVIBaseViewModel<SupportSettingIntent, SupportSettingState, SupportSettingSideEffect>(
        SupportSettingState()
    ) {

    /**
     * Each read delegates to the repository's flow rather than holding a copy in the view model.
     */
    val unhandledMessagesFlow: Flow<String>
        get() = supportRepository.unhandledMessagesFlow

    /**
     * Resets the settings to factory defaults.
     *
     * This function:
     * 1. Updates the loading state.
     * 2. Calls the repository to reset settings, providing a progress callback.
     * 3. Handles the result of the reset operation:
     *    - On success, updates the pump number and sends a success effect.
     *    - On error, sends an error message effect.
     *    - On not master error, sends a message effect.
     * 4. On error, resets the UI state.
     */
    private fun resetFactory() {
        // The work runs in viewModelScope and is cancelled when the view model is cleared.
        viewModelScope.launch {
            setState { it.copy(isLoading = true) }
            // The callback may fire many times during the reset; each call replaces the progress
            // in state.
            val result = supportRepository.resetFactory(
                onProgressUpdate = { progress: Int ->
                    setState {
                        it.copy(
                            isProgressVisible = progress in 0..99,
                            progress = progress
                        )
                    }
                }
            )
            when (result) {
                is Resource.Success -> {
                    // isLoading stays true here; updatePumpNumber clears it only after the pump
                    // number has been updated.
                    setState { it.copy(isProgressVisible = false) }
                    updatePumpNumber()
                }

                is Resource.Error -> {
                    // In the error branches loading is cleared here, because the pump number
                    // update that clears it on success is skipped.
                    sendEffect(
                        SupportSettingSideEffect.ShowMessage(
                            result.uiText
                        )
                    )
                    setState { it.copy(isLoading = false, isProgressVisible = false) }
                }

                is Resource.NotMasterError -> {
                    sendEffect(
                        SupportSettingSideEffect.ShowMessage(
                            result.uiText
                        )
                    )
                    setState { it.copy(isLoading = false, isProgressVisible = false) }
                }
            }
        }
    }

    /**
     * Performs theft reset and displays appropriate messages.
     *
     * - Shows progress during the reset.
     * - On success, sends a success message.
     * - On "not master" error, sends a special side-effect (for dialogs).
     * - On general error, sends an error message.
     * - At the end, resets loading state and UI flags.
     */
    private fun theftReset() {
        viewModelScope.launch {
            setState { it.copy(isLoading = true) }
            val result = supportRepository.theftReset(
                onProgressUpdate = { progress: Int ->
                    setState { it.copy(isProgressVisible = progress in 0..99, progress = progress) }
                }
            )
            when (result) {
                is Resource.Success -> {
                    sendEffect(
                        SupportSettingSideEffect.ShowMessage(
                            result.data
                        )
                    )
                }

                is Resource.NotMasterError -> {
                    // Unlike the factory reset, a "not master" result here gets its own dialog
                    // effect instead of a plain message.
                    sendEffect(
                        SupportSettingSideEffect.ShowNotMasterDialog(
                            message = result.uiText
                        )
                    )
                }

                is Resource.Error -> {
                    sendEffect(SupportSettingSideEffect.ShowMessage(result.uiText))
                }
            }
            // This runs after every branch, so loading and progress are always cleared once the
            // theft reset finishes.
            setState { it.copy(isLoading = false, isProgressVisible = false) }
        }
    }

    /**
     * Updates the device's current pump number and navigates the user accordingly.
     *
     * - Clears the loading state after updating the pump number.
     * - Sends a confirmation message indicating successful factory reset.
     * - Determines the next action:
     *   - Restart the app if required.
     *   - Otherwise, send [SupportSettingSideEffect.MoveToDesBoard].
     */
    private suspend fun updatePumpNumber() {
        val restartRequired = supportRepository.updateCurrentPumpNumber()
        setState { it.copy(isLoading = false) }
        // The success message is sent before the navigation effect, so it is emitted first.
        sendEffect(
            SupportSettingSideEffect.ShowMessage(
                message = UiText.StringResource(R.string.message_factory_reset_success)
            )
        )
        // Whether a restart is needed comes from the pump number update, which runs first.
        val nextAction: SupportSettingSideEffect = if (restartRequired) {
            SupportSettingSideEffect.ReStart
        } else {
            SupportSettingSideEffect.MoveToDesBoard
        }
        sendEffect(nextAction)
    }


    /**
     * Processes incoming user intents and delegates them to appropriate handling functions or repository methods.
     *
     * This function:
     * - Downloads a file when [SupportSettingIntent.DownloadFile] is triggered.
     * - Loads data and updates temporary loading states for [SupportSettingIntent.LoadData].
     * - Resets factory settings for [SupportSettingIntent.ResetFactory].
     * - Handles incoming SMS responses for [SupportSettingIntent.HandleSmsResponse].
     * - Performs a theft reset when [SupportSettingIntent.TheftReset] is triggered.
     * - Emits a side-effect to open the support URL for [SupportSettingIntent.OpenSupportUrl].
     *
     * @param intent The user-initiated action to process.
     */
    override fun processIntent(intent: SupportSettingIntent) {
        when (intent) {
            SupportSettingIntent.DownloadFile -> {
                downLoadFileToLocalStorage()
            }

            SupportSettingIntent.LoadData -> {
                setState { it.copy(isLoading = true, isFirstLoading = true) }
                loadData()
                // loadData only launches a coroutine and returns at once; it clears both flags
                // together with the loaded values once the repository has answered.
            }

            SupportSettingIntent.ResetFactory -> {
                resetFactory()
            }

            is SupportSettingIntent.HandleSmsResponse -> {
                // The SMS is passed straight to the repository with its timestamp; no state
                // changes here.
                supportRepository.handleSmsResponse(intent.message, intent.timestamp)
            }

            SupportSettingIntent.TheftReset -> {
                theftReset()
            }

            SupportSettingIntent.OpenSupportUrl -> {
                openSupportUrl()
            }
        }
    }

    /**
     * Loads initial data for the support settings.
     *
     * Fetches data from the repository to determine:
     * - The validity of the variant.
     * - The validity of the current user.
     *
     * Updates the UI state:
     * - `shouldShowFactoryResetOption`: true if the variant is valid and the user is valid,
     *                      or if the app is in guest mode.
     * - `shouldShowTheftReset`: true if the current user is valid.
     */
    private fun loadData() {
        viewModelScope.launch {
            val isValidUser = supportRepository.isValidUser()
            setState {
                it.copy(
                    shouldShowFactoryResetOption = (
                            supportRepository.isValidVariant() && supportRepository.isValidUser()
                                    || supportRepository.isGuestMode()
                            ),
                    shouldShowTheftReset = isValidUser,
                    isLoading = false,
                    isFirstLoading = false
                )
            }
        }
    }

    /**
     * Handles downloading a file to the device's local storage.
     *
     * This function:
     * 1. Sets the UI state to show a loading indicator.
     * 2. Launches a coroutine to save the file via the repository.
     * 3. Once the file is saved, sends a side-effect to display the result message.
     * 4. Updates the UI state to indicate that loading has finished.
     */
    private fun downLoadFileToLocalStorage() {
        // Loading is set before the coroutine starts, so the indicator shows immediately; it
        // clears only when the repository invokes the callback.
        setState { it.copy(isLoading = true) }
        viewModelScope.launch {
            supportRepository.saveFileToLocal { uiText ->
                sendEffect(
                    SupportSettingSideEffect.ShowMessage(
                        uiText,
                        1
                    )
                )
                setState { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Sends a side-effect to open the support URL.
     *
     * This function:
     * 1. Fetches the support URL from the repository.
     * 2. Emits a [SupportSettingSideEffect.OpenUrl] side-effect with the URL
     *    so that the UI can open it in the appropriate way (e.g., browser).
     */
    private fun openSupportUrl() {
        // The URL is fetched inside the coroutine, so the effect is sent only after the repository
        // returns it.
        viewModelScope.launch {
            sendEffect(
                SupportSettingSideEffect.OpenUrl(
                    supportRepository.getSupportUrl()
                )
            )
        }
    }
}
