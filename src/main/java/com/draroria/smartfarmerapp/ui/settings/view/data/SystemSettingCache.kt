/*
 * Process-wide mutable store for the latest MasterSmsResponse, a refresh timestamp and pump timer
 * state. Each update method copies the cached response, or a default one when none is cached, and
 * replaces one field. It then stores the copy and returns it, so successive updates build on one
 * snapshot.
 */
package com.draroria.smartfarmerapp.ui.settings.view.data

import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel

/**
 * A singleton cache object for storing system settings such as
 * the current master SMS response and refresh timestamp.
 */
object SystemSettingCache {

    // Refresh timestamp of last master SMS response fetch
    private var refreshTime: String? = null

    // Pump timer persistence
    var lastPumpStartTime: Long = 0L
    /**
     * Written together with lastPumpStartTime by savePumpTimerState; only clearPumpTimerState
     * resets it to false.
     */
    var isPumpTimerRunning: Boolean = false

    // Cached full master response (status, retentive, etc.)
    var masterSmsResponse: MasterSmsResponse? = null

    // Accessors
    fun getRefreshTime(): String? = refreshTime


    /**
     * Sets the last successful refresh timestamp.
     */
    fun setRefreshTime(time: String) {
        // Any string is accepted, including an empty one, which hasRefreshTime then treats as no
        // timestamp.
        this.refreshTime = time
    }

    /**
     * Resets only the timer fields and keeps the cached response and refresh time.
     */
    fun clearPumpTimerState() {
        lastPumpStartTime = 0L
        isPumpTimerRunning = false
    }

    /**
     * Helper to determine whether a valid refresh timestamp is available.
     */
    fun hasRefreshTime(): Boolean = !refreshTime.isNullOrEmpty()

    /**
     * Resets the cached response, refresh time and pump start time.
     */
    fun clearCache() {
        // isPumpTimerRunning is left as it is here, so call clearPumpTimerState as well to reset
        // both timer fields.
        masterSmsResponse = null
        refreshTime = null
        lastPumpStartTime = 0L
    }

    /**
     * After clearCache this returns an all-default instance, so the next update starts from
     * UNKNOWN or null in every other field.
     */
    private fun getMasterResponseOrDefault(): MasterSmsResponse {
        return masterSmsResponse ?: MasterSmsResponse()
    }

    fun updatePumpState(pumpState: DashboardViewmodel.PUMPSTATE): MasterSmsResponse {
        // With nothing cached, updatePumpState(RUNNING) gives pumpState RUNNING but powerPresent
        // UNKNOWN, so isPumpRunning() stays false until power is set to YES.
        masterSmsResponse = getMasterResponseOrDefault().copy(pumpState = pumpState)
        // Returns the same instance now held in the cache.
        return masterSmsResponse!!
    }

    fun updateFault(faultState: DashboardViewmodel.FAULT): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(faultState = faultState)
        return masterSmsResponse!!
    }

    fun updatevariantType(variantType: String): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(variantType = variantType)
        return masterSmsResponse!!
    }

    fun updatepowerPresent(powerpresent: DashboardViewmodel.POWERPRESENT): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(powerPresent = powerpresent)
        return masterSmsResponse!!
    }

    /**
     * Writes pumpState exactly as updatePumpState does.
     */
    fun updatepumpState(pumpState: DashboardViewmodel.PUMPSTATE): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(pumpState = pumpState)
        return masterSmsResponse!!
    }

    /**
     * Writes faultState exactly as updateFault does.
     */
    fun updatefaultState(faultState: DashboardViewmodel.FAULT): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(faultState = faultState)
        return masterSmsResponse!!
    }

    fun updatenetwork(network: DashboardViewmodel.NETWORK): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(network = network)
        return masterSmsResponse!!
    }

    fun updatemode(mode: DashboardViewmodel.MODE): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(mode = mode)
        return masterSmsResponse!!
    }

    fun updateonDelay(ondelay: DashboardViewmodel.ONDELAY): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(onDelay = ondelay)
        return masterSmsResponse!!
    }

    fun updateivrs(ivrs: DashboardViewmodel.IVRS): MasterSmsResponse {
        masterSmsResponse = getMasterResponseOrDefault().copy(ivrs = ivrs)
        return masterSmsResponse!!
    }

    fun getMasterData(): MasterSmsResponse? =masterSmsResponse
    /**
     * The property already produces JVM methods getMasterSmsResponse and setMasterSmsResponse, so
     * these explicit functions are renamed to avoid a signature clash.
     */
    @JvmName("masterSmsResponseOrNull") fun getMasterSmsResponse(): MasterSmsResponse? = masterSmsResponse
    @JvmName("putMasterSmsResponse") fun setMasterSmsResponse(response: MasterSmsResponse?) { masterSmsResponse = response }


    /**
     * Save live pump run status
     */
    fun savePumpTimerState(isRunning: Boolean, startTime: Long) {
        // Touches only the timer fields, not the cached response.
        isPumpTimerRunning = isRunning
        lastPumpStartTime = startTime
    }



}
