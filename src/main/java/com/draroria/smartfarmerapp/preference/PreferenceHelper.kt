/*
 * Declares the settings store the app works through: language, intro and login flags, the selected
 * zone, a list of pump numbers with one current pump, variant and user type, refresh and daily
 * timer strings, pump timer state and a retentive mode end time. The extension properties at the
 * end only forward to the matching getters and setter, so they read or write the same stored
 * values.
 */
package com.draroria.smartfarmerapp.preference

interface PreferenceHelper {
    fun setLanguage(language: String)
    fun getLanguage():String?
    fun setIsIntroScreenDone(isIntroScreenDone: Boolean)
    fun isIntroScreenDone(): Boolean
    fun setIsLoggedIn(isLogin: Boolean)
    fun isLoggedIn(): Boolean
    fun saveSelectedZone(zone: String)
    fun getSelectedZone(): String?
    fun saveVariantType(variant:String)
    fun setUserType(userType:String)

    fun getVariantType(): String
    fun getUserType(): String
    fun setPumpNumber(phonenumber:String,number:String,userType: String,variant: String)
    /**
     * shouldDoImmediateCommit defaults to false, so callers that omit it get the implementation's
     * deferred write.
     */
    fun setCurrentPumpNumber(phonenumber:String,shouldDoImmediateCommit:Boolean=false)
    fun getPumpNumberList():List<String>

    fun getSelectedSim(): Int
    fun getPumpNumber():String
    fun removePumpNumber(phonenumber: String,shouldDoImmediateCommit: Boolean= false)

    fun getLastRefresh():String?
    fun getUserRefresh():String?
    fun setLastrefresh(userType: String)
    fun setUserRefresh(userType: String)
    fun clearLastFault()

    fun clear()
    fun getDailyTimer(): String?
    fun setDailyTimer(userType: String)
    fun clearDailyTimer()
    fun savePumpTimerState(isRunning: Boolean, startTime: Long)
    fun clearPumpTimerState()

   /**
    * Declared suspend, so it can only be called from a coroutine.
    */
   suspend fun clearAllPreferences()
    fun saveRetentiveModeEndTime(endTime: Long)
    fun getRetentiveModeEndTime(): Long
}

// Property forms of the accessors, as the callers that hold a PreferenceHelper use them.
var PreferenceHelper.userType: String
    get() = getUserType()
    set(value) = setUserType(value)
val PreferenceHelper.pumpNumber: String get() = getPumpNumber()
val PreferenceHelper.variantType: String get() = getVariantType()
val PreferenceHelper.retentiveModeEndTime: Long get() = getRetentiveModeEndTime()
