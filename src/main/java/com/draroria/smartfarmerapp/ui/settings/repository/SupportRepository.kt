/*
 * Groups the support actions of the settings screen: role and variant checks read from
 * preferences, PDF export on the IO dispatcher, removal of the current pump, and SMS reset
 * commands. Each reset method checks the user role and variant first. It then sends one command
 * through the SMS manager, reports progress as 0 before and 100 after, and maps the outcome to a
 * Resource. Removing a pump updates preferences, then clears database data depending on whether
 * any pump is left. Incoming SMS replies go to the SMS manager, and its unhandled messages are
 * exposed as a flow.
 */
package com.draroria.smartfarmerapp.ui.settings.repository

import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.SaveFile
import com.draroria.smartfarmerapp.preference.PreferenceHelper
import com.draroria.smartfarmerapp.ui.setting.protection.sms.ResetFactorySmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSManager
import com.draroria.smartfarmerapp.ui.setting.protection.sms.TheftResetCommandSmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.toUiTextError
import com.draroria.smartfarmerapp.ui.settings.view.data.Resource
import com.draroria.smartfarmerapp.util.DatabaseHelper
import com.draroria.smartfarmerapp.util.UiText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class SupportRepository(
    private val saveFile: SaveFile,
    private val smsManager: SMSManager,
    private val preferencesHelper: PreferenceHelper,
    private val dataBaseHelper: DatabaseHelper,
) {

    /**
     * Read from preferences on every access rather than cached, so variant checks follow later
     * preference changes.
     */
    private val variantType: String? get() = preferencesHelper.getVariantType()

    fun isGuestMode(): Boolean = preferencesHelper.getUserType() == "Guest"

    val unhandledMessagesFlow: Flow<String> get() = smsManager.unhandledMessagesFlow

    /**
     * Only these two variant strings pass, and a null variant fails.
     */
    fun isValidVariant(): Boolean = when (variantType) {
        "BCH SMART PRO",
        "BCHMC+" -> true
        else -> false
    }

    /**
     * Guest and Master both count as valid here; any other type, or null, fails.
     */
    fun isValidUser(): Boolean =
        preferencesHelper.getUserType() == "Guest" ||
                preferencesHelper.getUserType() == "Master"

    fun getPumpNumber() = preferencesHelper.getPumpNumber()

    suspend fun saveFileToLocal(
        response: suspend (UiText) -> Unit
    ) = withContext(Dispatchers.IO) {
        saveFile.savePdfToDownloads(response)
    }

    suspend fun getFileInfo(): Pair<String, Long>? = withContext(Dispatchers.IO) {
        saveFile.getFileInfo()
    }

    /**
     * Returns true when no pump number remains after the removal, and false when others are still
     * stored.
     */
    suspend fun updateCurrentPumpNumber(): Boolean = withContext(Dispatchers.IO) {
        updatePumpNumber()
    }

     private suspend fun updatePumpNumber(): Boolean {

        val pumpNumberList = preferencesHelper.getPumpNumberList().toMutableList()
        val pumpNumber = preferencesHelper.getPumpNumber()

        // For example, with list [A, B] and current A, only B is left, so pump-related data and
        // the cache are cleared and the result is false. With list [A], nothing is left, so all
        // data is cleared and the result is true.
        return if (pumpNumberList.isNotEmpty()) {

            // Removes only the first match from the local copy; this copy decides which branch
            // runs, while removePumpNumber updates the stored list.
            pumpNumberList.remove(pumpNumber)

            preferencesHelper.removePumpNumber(pumpNumber, true)

            if (pumpNumberList.isEmpty()) {
                //clear db having not pump number
                dataBaseHelper.clearAllData()
                true
            } else {
                dataBaseHelper.clearPumpRelatedData()
                dataBaseHelper.clearAllCache()
                false
            }
        } else true
    }

    // Sends the factory reset command, reporting progress through the callback
    suspend fun resetFactory(
        onProgressUpdate: ((Int) -> Unit)? = null
    ): Resource<Unit> = when {
        // A guest gets Success right away, and no SMS is sent.
        isGuestMode() -> Resource.Success(Unit)
        !isValidVariant() -> Resource.Error(UiText.StringResource(R.string.message_restricted_user_to_perform_action))
        else -> {
            // Progress 0 and 100 are reported whether or not the command succeeds.
            onProgressUpdate?.invoke(0)
            val result = smsManager.sendCommandsSequentially(
                preferencesHelper,
                listOf(ResetFactorySmsCommand(getPumpNumber())),
                onProgressUpdate
            )
            onProgressUpdate?.invoke(100)
            if (result.success) Resource.Success(Unit)
            else Resource.Error(result.toUiTextError())
        }
    }

    // Sends the theft reset command, reporting progress through the callback
    suspend fun theftReset(
        onProgressUpdate: ((Int) -> Unit)? = null
    ): Resource<UiText> = when {
        !isValidUser() -> Resource.Error(UiText.StringResource(R.string.message_restricted_user_to_perform_action))
        // Only Guest reaches this branch, since isValidUser already passed, so the guest message
        // is returned.
        isGuestMode() -> getMasterOnlyError()
        else -> {
            onProgressUpdate?.invoke(0)
            val pumpNumber = getPumpNumber()
            val result = smsManager.sendCommandsSequentially(
                preferencesHelper,
                listOf(TheftResetCommandSmsCommand(pumpNumber, pumpNumber.takeLast(4))),
                onProgressUpdate
            )
            onProgressUpdate?.invoke(100)
            // A success also carries the result's UiText, so the caller has a message to show.
            if (result.success) Resource.Success(result.toUiTextError())
            else Resource.Error(result.toUiTextError())
        }
    }

    /**
     * Picks the guest or the non-master message from the current guest mode.
     */
    private fun getMasterOnlyError(): Resource<UiText> = Resource.NotMasterError(
        if (isGuestMode()) UiText.StringResource(R.string.guest_user_dialog_message)
        else UiText.StringResource(R.string.not_master_user_dialog_message)
    )

    fun getSupportUrl(): String {
        return when (variantType) {
            "BCHMC",
            "BCH SMART PRO",
            "BCHMC+" -> "https://support.example/"

            else -> "https://support.example/"
        }
    }

    /**
     * Hands the raw reply and its timestamp to the SMS manager unchanged.
     */
    fun handleSmsResponse(message: String, timestamp: Long) {
        smsManager.handleResponse(message, timestamp)
    }
}
