/*
 * Gives the settings screens the state of a pump controller that is reached over SMS, and the
 * means to change it. Role and variant checks read PreferenceHelper, and commands go through
 * SMSManager.sendCommandsSequentially. A successful reply is written back into the shared
 * SystemSettingCache, so later reads with canUseCache can skip the SMS round trip. Guests get a
 * fixed demo response, and every write is gated to the Master role. The daily timer update hands
 * back a Deferred that is completed from the per-command callback once every command has reported.
 */
package com.draroria.smartfarmerapp.ui.settings.view.data

import android.util.Log

import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.data.PumpMode
import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.preference.PreferenceHelper
import com.draroria.smartfarmerapp.preference.pumpNumber
import com.draroria.smartfarmerapp.preference.retentiveModeEndTime
import com.draroria.smartfarmerapp.preference.userType
import com.draroria.smartfarmerapp.preference.variantType
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.setting.protection.sms.CommandResult
import com.draroria.smartfarmerapp.ui.setting.protection.sms.DailyTimerSmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.MasterSmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.OnTimeDelaySmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.PumpAutoSmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.PumpManualSmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.RetentiveModeSmsCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSCommand
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSManager
import com.draroria.smartfarmerapp.ui.setting.protection.sms.toUiTextError
import com.draroria.smartfarmerapp.util.UiText

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * Holds no state of its own; cached settings and their refresh time live in SystemSettingCache,
 * and the retentive end time lives in preferences.
 */
class SystemRepository(
    private val preferencesHelper: PreferenceHelper,
    private val smsManager: SMSManager
) {

    /**
     * Role checks compare the stored userType string exactly and case-sensitively, so any other
     * value matches none of the three.
     */
    fun isGuestMode(): Boolean = preferencesHelper.userType == "Guest"

    fun isMaster(): Boolean = preferencesHelper.userType == "Master"

    fun isUser(): Boolean = preferencesHelper.userType == "User"

    fun isProVariant(): Boolean = preferencesHelper.variantType == "BCH SMART PRO"

    /**
     * Pro variants get four timer slots and all others get one; getChangedTimers pads lists to
     * this count and numbers slots from 1 up to it.
     */
    fun getMaxDailyTimer(): Int = if (isProVariant()) 4 else 1

    fun getVariantType(): String = preferencesHelper.variantType

    val unhandledMessagesFlow get() = smsManager.unhandledMessagesFlow

    /**
     * getSystemSettings needs this timestamp to be non-null before it serves from cache, so it is
     * stamped only after a successful fetch.
     */
    private fun updateLastRefreshTime() {
        val formatTime = getCurrentFormattedTime()
        SystemSettingCache.setRefreshTime(formatTime)

    }

    suspend fun getSystemSettings(
        canUseCache: Boolean,
        onProgressUpdate: ((Int) -> Unit)?
    ): Resource<MasterSmsResponse> {
        if (isGuestMode()) {
            return Resource.Success(createGuestDemoResponse())
        }

        // The cache is used only when the caller allows it and both a stored response and a
        // refresh time exist.
        val canReturnCache = canUseCache &&
                SystemSettingCache.masterSmsResponse != null &&
                SystemSettingCache.getRefreshTime() != null

        if (canReturnCache) {
            val cachedResponse = SystemSettingCache.masterSmsResponse

            // Once the stored end time has passed, the cached response is returned with a
            // retentive duration of 0, so an expired countdown is not shown.
            val cachedResponseToReturn = if (isRetentiveModeActive(preferencesHelper.retentiveModeEndTime)) {
                cachedResponse
            } else {
                cachedResponse?.copy(retentiveMode = RetentiveModeData(true, 0))
            }

            // masterSmsResponse was checked non-null in canReturnCache, so copy returns a value
            // here.
            return Resource.Success(cachedResponseToReturn!!)
        }

        // Read before the fetch, because the parsed reply's retentive field is overwritten below.
        // While the end time is still ahead, the previously cached duration carries over, or 0 if
        // there was no cache.
        val cachedRetentiveDuration =
            SystemSettingCache.masterSmsResponse?.retentiveMode?.durationMinutes ?: 0


        val masterSmsResult = smsManager.sendCommandsSequentially(
            preferenceHelper = preferencesHelper,
            commands = listOf(MasterSmsCommand(preferencesHelper.pumpNumber)),
            onProgressUpdate = onProgressUpdate
        )

        val response = masterSmsResult.response

        // The transport must succeed and the reply must parse into a response; otherwise the error
        // branch runs.
        if (masterSmsResult.success && response != null && convertStaterConditionMessage(response) != null) {
            var masterResponse = convertStaterConditionMessage(response)

            masterResponse = if (isRetentiveModeActive(preferencesHelper.retentiveModeEndTime)) {

                masterResponse?.copy(
                    retentiveMode = RetentiveModeData(
                        true,
                        cachedRetentiveDuration
                    )
                )
            } else {
                masterResponse?.copy(retentiveMode = RetentiveModeData(true, 0))
            }

            // Cache and refresh time change only on this success path, so a failed fetch leaves
            // the previous cached settings intact.
            SystemSettingCache.masterSmsResponse = masterResponse!!
            updateLastRefreshTime()
            return Resource.Success(masterResponse)

        } else {
            return Resource.Error(masterSmsResult.toUiTextError())
        }
    }

    /**
     * Fixed demo values that need no SMS; only variantType comes from preferences. The list always
     * holds two enabled timers, 06:00–06:30 and 18:00–18:30.
     */
    private fun createGuestDemoResponse(): MasterSmsResponse {
        return MasterSmsResponse(
            variantType = preferencesHelper.variantType,
            powerPresent = DashboardViewmodel.POWERPRESENT.YES,
            pumpState = DashboardViewmodel.PUMPSTATE.RUNNING,
            faultState = DashboardViewmodel.FAULT.UNKNOWN,
            network = DashboardViewmodel.NETWORK("85%"),
            mode = DashboardViewmodel.MODE.AUTO,
            onDelay = DashboardViewmodel.ONDELAY("5"),
            dailyTimer = listOf(
                TimerData(6, 0, 6, 30, true),
                TimerData(18, 0, 18, 30, true)
            ),
            ivrs = DashboardViewmodel.IVRS.ENABLED,
            retentiveMode = RetentiveModeData(true, 60)
        )
    }

    suspend fun changePumpMode(
        mode: PumpMode,
        onProgressUpdate: ((Int) -> Unit)? = null
    ): Resource<PumpMode> {
        // Non-masters get NotMasterError before any SMS is sent.
        if (!isMaster()) {
            return getMasterOnlyError()
        }

        onProgressUpdate?.invoke(0)

        // Any mode other than AUTO sends the manual command.
        val pumpModeResult = when (mode) {
            PumpMode.AUTO -> smsManager.sendCommandsSequentially(
                preferencesHelper,
                listOf(PumpAutoSmsCommand(preferencesHelper.pumpNumber)),
                onProgressUpdate
            )

            else -> smsManager.sendCommandsSequentially(
                preferencesHelper,
                listOf(PumpManualSmsCommand(preferencesHelper.pumpNumber)),
                onProgressUpdate
            )
        }

        // The resulting mode is taken from the reply, not from the request, and the auto check
        // runs first. A reply that PumpManualSmsCommand recognises yields MANUAL even if AUTO was
        // requested.
        val modeUpdated = when {
            PumpAutoSmsCommand.isSuccess(pumpModeResult.response) -> PumpMode.AUTO
            PumpManualSmsCommand.isSuccess(pumpModeResult.response) -> PumpMode.MANUAL
            else -> null
        }
        onProgressUpdate?.invoke(100)
        return if (pumpModeResult.success && modeUpdated != null) {
            // With no cached response, ?.copy leaves the cache null and only the returned result
            // carries the new mode.
            SystemSettingCache.masterSmsResponse = SystemSettingCache.masterSmsResponse
                ?.copy(mode = when (modeUpdated) {
                    PumpMode.AUTO -> DashboardViewmodel.MODE.AUTO
                    PumpMode.MANUAL -> DashboardViewmodel.MODE.MANUAL
                })
            // The success carries the command result's text as its message alongside the confirmed
            // mode.
            Resource.Success(modeUpdated, pumpModeResult.toUiTextError())
        } else {
            return Resource.Error(pumpModeResult.toUiTextError())
        }
    }

    suspend fun updateAddOnTimeDelay(
        updatedDelay: Double,
        onProgressUpdate: ((Int) -> Unit)? = null
    ): Resource<DashboardViewmodel.ONDELAY> {
        if (!isMaster()) {
            return getMasterOnlyError()
        }
        // Values below 1.0 become 0, and all others are truncated toward zero, so 2.7 is sent as
        // 2. This local shadows the parameter.
        val updatedDelay = if (updatedDelay < 1.0) {
            0
        } else {
            updatedDelay.toInt()
        }

        onProgressUpdate?.invoke(0)
        // The payload is "8#<n>#"; for example, a request of 5.9 becomes "8#5#".
        val commands = smsManager.sendCommandsSequentially(
            preferencesHelper,
            listOf(OnTimeDelaySmsCommand(preferencesHelper.pumpNumber, "8#${updatedDelay}#")),
            onProgressUpdate
        )
        onProgressUpdate?.invoke(100)

        // Both transport success and a reply that OnTimeDelaySmsCommand accepts as an update are
        // required.
        val success = commands.success && OnTimeDelaySmsCommand.isUpdateSuccess(commands.response)

        if(success){
            // The stored and returned delay is parsed from the reply, not taken from the requested
            // value; if parsing fails, an error is returned.
            val updatedDelaySec = OnTimeDelaySmsCommand.getDelayValue(commands.response)
            return if(updatedDelaySec != null){
                SystemSettingCache.masterSmsResponse = SystemSettingCache.masterSmsResponse?.copy(onDelay = updatedDelaySec)
                Resource.Success(updatedDelaySec, commands.toUiTextError())
            } else{
                return Resource.Error(commands.toUiTextError())
            }
        }
        return Resource.Error(commands.toUiTextError())
    }

    suspend fun setRetentiveMode(
        duration: Int,
        onProgressUpdate: ((Int) -> Unit)? = null
    ): Resource<RetentiveModeData> {
        if (!isMaster()) {
            return getMasterOnlyError()
        }

        // duration is counted in 30-minute units, so 1..48 covers 30 minutes to 24 hours.
        // Out-of-range values fail before any SMS is sent.
        if (duration < 1 || duration > 48) {
            return Resource.Error(UiText.StringResource(R.string.invalid_retentive_time))
        }

        onProgressUpdate?.invoke(0)
        val commands = smsManager.sendCommandsSequentially(
            preferencesHelper,
            listOf(RetentiveModeSmsCommand(preferencesHelper.pumpNumber, duration)),
            onProgressUpdate
        )
        onProgressUpdate?.invoke(100)

        val success = commands.success && RetentiveModeSmsCommand.isSuccess(commands.response)

        if(success){
            // The unit count is converted to minutes; for example, 4 becomes 120.
            val modeData = RetentiveModeData(true, duration * 30)
            SystemSettingCache.masterSmsResponse = SystemSettingCache.masterSmsResponse?.copy(retentiveMode = modeData)
            // This persists the end time that getSystemSettings compares against to decide whether
            // the cached duration is still shown.
            startRetentiveModeTimer(duration)
            return Resource.Success(modeData, commands.toUiTextError())
        }

        return Resource.Error(commands.toUiTextError())
    }

    /**
     * With duration capped at 48, duration * res is at most 86,400,000, which fits in Int. For 4
     * units, the end time is now plus 7,200,000 ms.
     */
    private fun startRetentiveModeTimer(duration: Int) {
        val currentTime = Calendar.getInstance().timeInMillis
        val res = 30 * 60 * 1000 // 30 minutes

        val endTime = currentTime + (duration * res)
        preferencesHelper.saveRetentiveModeEndTime(endTime)
    }

    /**
     * The comparison is strict, so an end time equal to the current time, or any earlier one,
     * counts as inactive.
     */
    private fun isRetentiveModeActive(meTime: Long): Boolean {
        val currentTime = Calendar.getInstance().timeInMillis
        return meTime > currentTime
    }

    /**
     * One entry per confirmed or failed command; timerIndex is the 1-based slot, or -1 when the
     * command was not found in the lookup map.
     */
    data class TimerUpdateResult(
        val timer: TimerData,
        val timerIndex: Int,
        val success: Boolean,
        val message: UiText
    )

    /**
     * updatedTimers is the merged list after trailing inactive slots are dropped, and it is also
     * what gets cached.
     */
    data class UpdateDailyTimersResult(
        val updatedTimers: List<TimerData>,
        val results: List<TimerUpdateResult>
    )

    /**
     * The preferencesHelper parameter shadows the class property, so pump numbers and the send
     * call here use the caller's instance. Early exits return an already completed Deferred.
     */
    suspend fun updateDailyTimers(
        preferencesHelper: PreferenceHelper,
        timerList: List<TimerData>,
        onTimerResult: ((TimerUpdateResult) -> Unit)? = null,
        onProgressUpdate: ((Int) -> Unit)? = null
    ): Deferred<Resource<UpdateDailyTimersResult>> {



        Log.d("SystemRepository", "updateDailyTimers called with: timerList=$timerList")
        if (!isMaster()) {
            val deferred = CompletableDeferred<Resource<UpdateDailyTimersResult>>()
            deferred.complete(getMasterOnlyError())
            return deferred
        }

        val cached = SystemSettingCache.masterSmsResponse
        /**
         * Without a cached response, the comparison runs against an empty list that
         * getChangedTimers pads with inactive timers. Every active timer then counts as changed.
         */
        val cachedList = cached?.dailyTimer ?: emptyList()

        val changedTimers = getChangedTimers(timerList, cachedList)

        /**
         * Nothing differs from the cache, so success is returned with the cached list, no
         * per-timer results and a no-changes message.
         */
        if (changedTimers.isEmpty()) {
            val deferred = CompletableDeferred<Resource<UpdateDailyTimersResult>>()
            deferred.complete(
                Resource.Success(
                    UpdateDailyTimersResult(cachedList, emptyList()),
                    UiText.StringResource(R.string.no_changes_to_save)
                )
            )
            return deferred
        }

        /**
         * onProgress looks commands up by result.command, so the result must carry this command
         * instance or an equal one for its slot to be found.
         */
        val commandToTimerIndex = mutableMapOf<SMSCommand, Int>()
        val commands = ArrayList<SMSCommand>()
        changedTimers.forEach { (timer, i) ->
            commands.add(
                if (timer.isTimeActive) {
                    // The pro enable payload is "30#<slot>#HHMM#<minutes>#"; for example, slot 2
                    // starting at 6:05 with a commandDurationInMinutes of 30 gives
                    // "30#2#0605#30#". The non-pro form omits the slot: "30#0605#30#".
                    if (isProVariant()) DailyTimerSmsCommand(
                        true,
                        preferencesHelper.pumpNumber,
                        "30#${i}#${
                            String.format(
                                Locale.US,
                                "%02d%02d",
                                timer.startTimeHour,
                                timer.startTimeMin
                            )
                        }#${timer.commandDurationInMinutes}#"
                    )
                    else DailyTimerSmsCommand(
                        true,
                        preferencesHelper.pumpNumber,
                        "30#${
                            String.format(
                                Locale.US,
                                "%02d%02d",
                                timer.startTimeHour,
                                timer.startTimeMin
                            )
                        }#${timer.commandDurationInMinutes}#"
                    )
                } else {
                    // The disable payloads are "30#<slot>#" for pro and "30#0#" for the single
                    // non-pro timer.
                    if (isProVariant()) DailyTimerSmsCommand(
                        false,
                        preferencesHelper.pumpNumber,
                        "30#${i}#"
                    )
                    else DailyTimerSmsCommand(
                        false,
                        preferencesHelper.pumpNumber,
                        "30#0#"
                    )
                }
            )
            // Each command is mapped to its slot so replies, which may arrive after this loop, can
            // be matched back.
            commandToTimerIndex[commands.last()] = i
        }
        /**
         * The working copy starts from the cache and is patched slot by slot as confirmations
         * arrive.
         */
        val updatedTimers = cachedList.toMutableList()
        val deferred = CompletableDeferred<Resource<UpdateDailyTimersResult>>()
        val results = mutableListOf<TimerUpdateResult>()
        val commandIndexToTimerData = changedTimers.associateBy({ it.timerIndex }, { it.timer })
        /**
         * onProgress fires per command result. The Deferred is completed only from inside it,
         * after as many results as commands have arrived.
         */
        smsManager.sendCommandsSequentially(
            preferenceHelper = preferencesHelper,
            commands = commands,
            onProgress = { result ->
                val timerIndex =
                    commandToTimerIndex[result.command] ?: -1
                val timer = commandIndexToTimerData[timerIndex]
                val isSetResponse = timer != null && timer.isTimeActive && DailyTimerSmsCommand.isSetResponse(result.response)
                val toUiTextError = result.toUiTextError()

                val timerResult = when {
                    result.success && isSetResponse -> {
                        // For pro, the list is padded with inactive placeholders up to the slot
                        // number, then position slot-1 is replaced. For example, a one-entry cache
                        // with slot 3 confirmed grows to three entries, with the timer at index 2.
                        if (isProVariant() && timerIndex > 0) {
                            while (updatedTimers.size < timerIndex) updatedTimers.add(
                                TimerData(isTimeActive = false)
                            )
                            updatedTimers[timerIndex - 1] =
                                timer!!
                        } else {
                            // Non-pro has a single timer, so the confirmed one replaces the whole
                            // list.
                            if (!isProVariant()) {
                                updatedTimers.clear()
                                updatedTimers.add(timer!!)
                            }
                        }
                        TimerUpdateResult(timer!!, timerIndex, true, toUiTextError)
                    }

                    // A successful reply that is not a set response is treated as a cleared slot.
                    // Pro writes an inactive placeholder at that slot, and non-pro empties the
                    // list.
                    result.success && !isSetResponse -> {
                        if (isProVariant() && timerIndex > 0) {
                            while (updatedTimers.size < timerIndex) updatedTimers.add(
                                TimerData(isTimeActive = false)
                            )

                            updatedTimers[timerIndex - 1] =
                                TimerData(isTimeActive = false)

                        } else {
                            if (!isProVariant()) {

                                updatedTimers.clear()
                            }
                        }
                        // When no timer matches the command, an inactive placeholder is reported,
                        // still marked as successful.
                        TimerUpdateResult(
                            timer ?: TimerData(isTimeActive = false),
                            timerIndex,
                            true,
                            toUiTextError
                        )
                    }

                    else -> TimerUpdateResult(
                        timer ?: TimerData(isTimeActive = false),
                        timerIndex,
                        false,
                        toUiTextError
                    )
                }
                results.add(timerResult)
                onTimerResult?.invoke(timerResult)

                if (results.size == commands.size) {
                    // Drop trailing inactive timers
                    val IN_ACTIVE_INDEX = updatedTimers.indexOfLast { it.isTimeActive }
                    // indexOfLast gives -1 when nothing is active, so take(0) yields an empty
                    // list. For [active, inactive, active, inactive], the first three are kept,
                    // and the inner inactive entry stays as a slot placeholder.
                    val updatedTimersEdited = updatedTimers.take(IN_ACTIVE_INDEX + 1)

                    SystemSettingCache.masterSmsResponse = SystemSettingCache.masterSmsResponse?.copy(dailyTimer = updatedTimersEdited)

                    Log.d(
                        "SystemRepository",
                        "updateDailyTimers result: updatedTimers=$updatedTimersEdited, results=$results"
                    )
                    // The message attached to the overall success is the text from the last
                    // command's result only.
                    deferred.complete(
                        Resource.Success(
                            data = UpdateDailyTimersResult(updatedTimersEdited, results),
                            message = toUiTextError
                        )
                    )
                }
            },
            onProgressUpdate = onProgressUpdate
        )
        return deferred
    }

    private data class ChangedTimer(
        val timer: TimerData,
        val timerIndex: Int
    )

    /**
     * Both lists are padded with inactive timers to the variant's slot count and compared position
     * by position; entries beyond that count are ignored. A slot is reported only if either side
     * is active. Two inactive timers with different times are skipped, while an active timer
     * turned off is reported so a disable command is sent.
     */
    private fun getChangedTimers(
        newTimerList: List<TimerData>,
        cachedTimerList: List<TimerData>
    ): List<ChangedTimer> {
        val changed = mutableListOf<ChangedTimer>()
        val maxTimers = getMaxDailyTimer()

        val newList = newTimerList.toMutableList()
        val cachedList = cachedTimerList.toMutableList()

        while (newList.size < maxTimers) newList.add(TimerData(isTimeActive = false))
        while (cachedList.size < maxTimers) cachedList.add(TimerData(isTimeActive = false))

        // Timer indexes are 1-based
        for (i in 1..maxTimers) {
            val timer = newList[i - 1]
            val cached = cachedList[i - 1]
            if (hasTimerChanged(timer, cached)) {
                if (timer.isTimeActive || cached.isTimeActive) {

                    changed.add(ChangedTimer(timer, i))
                }
            }
        }
        return changed
    }

    /**
     * Only start time, end time and the active flag are compared; a null on just one side counts
     * as a change.
     */
    private fun hasTimerChanged(newTimer: TimerData?, cachedTimer: TimerData?): Boolean {
        if (newTimer == null && cachedTimer == null) return false
        if (newTimer == null || cachedTimer == null) return true
        return newTimer.startTimeHour != cachedTimer.startTimeHour ||
                newTimer.startTimeMin != cachedTimer.startTimeMin ||
                newTimer.endTimeHour != cachedTimer.endTimeHour ||
                newTimer.endTimeMin != cachedTimer.endTimeMin ||
                newTimer.isTimeActive != cachedTimer.isTimeActive
    }


    /**
     * A container class for a progress flow and a deferred result.
     *
     * @param progressFlow A flow of progress values as the operation proceeds.
     * @param resultDeferred A deferred result of the operation, which completes when the operation is complete.
     */
    data class ProgressResult<T>(
        val progressFlow: Flow<Int>,
        val resultDeferred: Deferred<T>
    )


    /**
     * Exposes the private diff as (timer, 1-based slot) pairs for tests.
     */
    internal fun getChangedTimersForTest(
        newTimerList: List<TimerData>,
        cachedTimerList: List<TimerData>
    ): List<Pair<TimerData, Int>> {
        return getChangedTimers(newTimerList, cachedTimerList).map { it.timer to it.timerIndex }
    }

    internal fun buildCommandResult(
        command: SMSCommand,
        success: Boolean,
        response: String
    ): CommandResult {
        return CommandResult(command, success, response)
    }

    /**
     * Typed as Resource<Nothing>, so it can be returned from functions of any Resource result
     * type.
     */
    private fun getMasterOnlyError(): Resource<Nothing> {
        return Resource.NotMasterError(getMasterOnlyErrorMessage())
    }

    fun getMasterOnlyErrorMessage(): UiText.StringResource {
        // Guests and other non-masters see different dialog texts.
        val messageRes = if (isGuestMode()) {
            R.string.guest_user_dialog_message
        } else {
            R.string.not_master_user_dialog_message
        }
        return UiText.StringResource(messageRes)
    }

    /**
     * Only guests are refused here; User and Master can both change the stored role and variant.
     * The role goes through the property setter and the variant through saveVariantType.
     */
    fun updateRegistrationSetting(userType: String, variantType: String): Resource<Unit> {
        if (isGuestMode()) {
            return getMasterOnlyError()
        }

        preferencesHelper.userType = userType
        preferencesHelper.saveVariantType(variantType)
        return Resource.Success(Unit)
    }

    /**
     * Incoming SMS text is passed to SMSManager, which matches replies to pending commands.
     */
    fun handleResponse(message: String, timestamp: Long) {
        smsManager.handleResponse(message, timestamp)
    }

    /**
     * Cancels commands still queued in SMSManager.
     */
    fun clear() {
        smsManager.cancelAllCommands()
    }


    companion object {
        /**
         * Returns the time, then a newline, then the date. The time uses a 12-hour clock with an
         * AM/PM marker, and the date uses the full month name, both in the device's default
         * locale.
         */
        fun getCurrentFormattedTime(): String {
            val date = Date()
            val timeFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
            val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
            val time = timeFormat.format(date)
            val formattedDate = dateFormat.format(date)
            return "$time\n$formattedDate"
        }
    }
}
