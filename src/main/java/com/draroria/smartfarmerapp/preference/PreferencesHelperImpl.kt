/*
 * Keeps app settings in one private SharedPreferences file, with pumps and users each stored as a
 * Gson JSON array under a single key. Most list changes read the whole array through
 * getPumpInfoList or getUserInfoList, edit it in memory and write the whole array back. The
 * current pump is a separate string key that setCurrentPumpNumber only accepts when that number is
 * in the pump list. User type and variant are fields of the current pump's record rather than keys
 * of their own, so they read as empty and cannot be set until a current pump exists. Pump timer
 * state is passed on to SystemSettingCache.
 */
package com.draroria.smartfarmerapp.preference

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import com.draroria.smartfarmerapp.ui.settings.viewmodel.UserItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PreferencesHelperImpl(context: Context) : PreferenceHelper {

    private var mPrefs: SharedPreferences =
        context.getSharedPreferences("smart_famer_app", Context.MODE_PRIVATE)

    // Property forms of the accessors below, as the callers read and write them.
    var userType: String
        @JvmName("userTypeProperty") get() = getUserType()
        @JvmName("userTypePropertySet") set(value) = setUserType(value)
    val pumpNumber: String @JvmName("pumpNumberProperty") get() = getPumpNumber()
    val variantType: String @JvmName("variantTypeProperty") get() = getVariantType()
    var selectedSim: Int
        @JvmName("selectedSimProperty") get() = getSelectedSim()
        @JvmName("selectedSimPropertySet") set(value) = setSelectedSim(value)
    /**
     * Never null here, because getLanguage falls back to an empty string when no language is
     * stored.
     */
    val language: String @JvmName("languageProperty") get() = getLanguage()
    val selectedZone: String? @JvmName("selectedZoneProperty") get() = getSelectedZone()
    val lastRefresh: String? @JvmName("lastRefreshProperty") get() = getLastRefresh()
    var userRefresh: String?
        @JvmName("userRefreshProperty") get() = getUserRefresh()
        /**
         * Assigning null stores an empty string, since setUserRefresh takes a non-null value.
         */
        @JvmName("userRefreshPropertySet") set(value) = setUserRefresh(value ?: "")
    val pumpInfoList: List<PumpInfo> @JvmName("pumpInfoListProperty") get() = getPumpInfoList()
    val userInfoList: List<UserItem> @JvmName("userInfoListProperty") get() = getUserInfoList()
    val currentPumpInfo: PumpInfo? @JvmName("currentPumpInfoProperty") get() = getCurrentPumpInfo()
    val retentiveModeEndTime: Long @JvmName("retentiveModeEndTimeProperty") get() = getRetentiveModeEndTime()
    var isLoggedIn: Boolean
        @JvmName("isLoggedInProperty") get() = isLoggedIn()
        @JvmName("isLoggedInPropertySet") set(value) = setIsLoggedIn(value)


    override fun setLanguage(language: String){
        mPrefs.edit().putString("language",language).apply()
    }
    override fun getLanguage():String{
       return mPrefs.getString("language","") ?: ""
    }
    /**
     * Inserts or replaces a pump keyed by its number, then makes it the current pump. For example,
     * with stored pumps [A] a call for B gives [A, B] and current pump B, while a second call for
     * A replaces A's record in place. An empty number that matches no record is not added, so the
     * following setCurrentPumpNumber finds nothing and leaves the current pump unchanged.
     */
    fun setPumpNumberAndName(pumpNumber: String, pumpName: String,userType: String,variant: String,shouldDoImmediateCommit: Boolean = false) {
        val pumpInfoList = getPumpInfoList().toMutableList()


        val existingPumpIndex = pumpInfoList.indexOfFirst { it.number == pumpNumber }

        if (existingPumpIndex != -1) {
            pumpInfoList[existingPumpIndex] = PumpInfo(pumpNumber, pumpName,userType,variant)
        } else {
            if (pumpNumber.isNotEmpty()) {
                pumpInfoList.add(PumpInfo(pumpNumber, pumpName,userType,variant))
            }
        }

        val json = Gson().toJson(pumpInfoList)
        val editor = mPrefs.edit().putString(KEY_PUMP_INFO_LIST, json)
        // commit writes synchronously and returns success; apply updates the in-memory values at
        // once and writes to disk later, so the list check in setCurrentPumpNumber sees the new
        // list either way.
        if (shouldDoImmediateCommit) {
            editor.commit()
        } else {
            editor.apply()
        }


        setCurrentPumpNumber(pumpNumber, shouldDoImmediateCommit)
    }

    /**
     * Same upsert as setPumpNumberAndName, but it leaves the current pump untouched and always
     * commits.
     */
    fun addPump(pumpNumber: String, pumpName: String,userType: String,variant: String) {
        val pumpInfoList = getPumpInfoList().toMutableList()

        val existingPumpIndex = pumpInfoList.indexOfFirst { it.number == pumpNumber }
        if (existingPumpIndex != -1) {
            pumpInfoList[existingPumpIndex] = PumpInfo(pumpNumber, pumpName,userType,variant)
        } else {
            if (pumpNumber.isNotEmpty()) {
                pumpInfoList.add(PumpInfo(pumpNumber, pumpName,userType,variant))
            }
        }
        val json = Gson().toJson(pumpInfoList)

        mPrefs.edit().putString(KEY_PUMP_INFO_LIST, json).commit()

    }
    override fun setPumpNumber( pumpnumber:String,name: String,userType: String,variant: String) {
        setPumpNumberAndName(pumpnumber,name,userType,variant)
    }

    /**
     * Upserts a user matched by phone number; every record written here gets the user type "User"
     * and takes the passed userId even when replacing.
     */
    fun addUser(userId:String, userNumber: String, userName: String) {
        val userInfoList = getUserInfoList().toMutableList()
          val existingUserIndex = userInfoList.indexOfFirst { it.number == userNumber }
        if (existingUserIndex != -1) {
            userInfoList[existingUserIndex] = UserItem(userId, userNumber, userName, "User")
        } else {
            if (userNumber.isNotEmpty()) {
                userInfoList.add(UserItem(userId, userNumber, userName, "User"))
            }
        }

        val json = Gson().toJson(userInfoList)

        mPrefs.edit().putString(KEY_USER_INFO_LIST, json).commit()
    }
    fun isUserPhoneNumberExists(phoneNumber: String): Boolean {
        return getUserInfoList().any { it.number == phoneNumber }
    }
    fun isPumpExists(phoneNumber: String): Boolean {
        return getPumpInfoList().any { it.number == phoneNumber }
    }
    /**
     * Finds the user by id, not by number. Returns false when the id is unknown or when another
     * user already holds the new number, and in both cases writes nothing.
     */
    fun editUser(userId: String, userNumber: String, userName: String): Boolean {
        val userInfoList = getUserInfoList().toMutableList()
        val existingUserIndex = userInfoList.indexOfFirst { it.userId == userId }

        if (existingUserIndex != -1) {
            val phoneNumberExists = userInfoList.any { it.number == userNumber && it.userId != userId }

            if (phoneNumberExists) {
                return false
            }

            userInfoList[existingUserIndex] = UserItem(
                userId = userId,
                number = userNumber,
                displayName = userName,
                userType = "User"
            )

            mPrefs.edit().putString(KEY_USER_INFO_LIST, Gson().toJson(userInfoList)).commit()
            return true
        }

        return false
    }
    fun saveUsers(users: List<UserItem>) {
        val existingUsers = getUserInfoList().toMutableList()
        // Skips the write when the stored list already equals the given one, compared element by
        // element with List equality.
        if (existingUsers != users) {
            val json = Gson().toJson(users)
            mPrefs.edit().putString(KEY_USER_INFO_LIST, json).commit()
        }
    }

    fun removeAllUsers() {
        // Stores an empty string, which getUserInfoList reads back as an empty list.
        mPrefs.edit().putString(KEY_USER_INFO_LIST, "").commit()
    }

    fun removeUser(userId: String, phonenumber:String,shouldDoImmediateCommit: Boolean) {
        val userInfoList = getUserInfoList().toMutableList()
        // Users are removed by phone number, so every record with that number goes.
        userInfoList.removeAll { it.number == phonenumber }

        val json = Gson().toJson(userInfoList)
        val editor = mPrefs.edit().putString(KEY_USER_INFO_LIST, json)
        if (shouldDoImmediateCommit) {
            editor.commit()
        } else {
            editor.apply()
        }



    }
    /**
     * Returns an empty list when the key is missing, holds an empty string, holds JSON null, or
     * fails to parse; parse errors are swallowed, so a corrupted value looks like no users and the
     * next addUser overwrites it.
     */
    fun getUserInfoList(): List<UserItem> {
        val json = mPrefs.getString(KEY_USER_INFO_LIST, "")
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        return try {
            val type = object : TypeToken<List<UserItem>>() {}.type
            Gson().fromJson<List<UserItem>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Decodes the pump array with the same empty and failure fallbacks as getUserInfoList.
     */
    fun getPumpInfoList(): List<PumpInfo> {
        val json = mPrefs.getString(KEY_PUMP_INFO_LIST, "")
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        return try {
            val type = object : TypeToken<List<PumpInfo>>() {}.type
            Gson().fromJson<List<PumpInfo>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
    override fun getPumpNumberList(): List<String> {
        val pumpInfoList = getPumpInfoList()
        return pumpInfoList.map { it.number }
    }
    /**
     * Returns the literal "Unknown Pump" when no stored pump has that number.
     */
    fun getPumpNameByNumber(pumpNumber: String): String {
        return getPumpInfoList().firstOrNull { it.number == pumpNumber }?.name ?: "Unknown Pump"
    }
    fun getCurrentPumpInfo(): PumpInfo? {
        // Null when no pump is current or when the list no longer holds that number, as after
        // clearPumpList.
        val currentPumpNumber = getPumpNumber()
        return getPumpInfoList().find { it.number == currentPumpNumber }
    }


    override fun setCurrentPumpNumber(phonenumber: String, shouldDoImmediateCommit: Boolean) {
        // Numbers not in the pump list are ignored, so this must run after the pump is stored. The
        // same number is also written as the sender pump.
        if (getPumpNumberList().contains(phonenumber)) {
            val editor = mPrefs.edit().putString("current_pump", phonenumber)
            if (shouldDoImmediateCommit) {
                editor.commit()
            } else {
                editor.apply()
            }
            setSenderPumpNumber(phonenumber, shouldDoImmediateCommit)
        }
    }
    fun setSenderPumpNumber(phonenumber: String, shouldDoImmediateCommit: Boolean = false) {
        val editor = mPrefs.edit().putString("sender_pump", phonenumber)
        if (shouldDoImmediateCommit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    fun getSenderPumpNumber(): String {
        return mPrefs.getString("sender_pump", "") ?: ""
    }
    fun setSelectedSim(sim: Int) {
        mPrefs.edit().putInt("selected_sim", sim).apply()
    }

    override fun getSelectedSim(): Int {
        // -1 is returned when no SIM was ever stored.
        return mPrefs.getInt("selected_sim", -1)
    }

    override fun getPumpNumber(): String {
        return mPrefs.getString("current_pump", "") ?: ""
    }


    override fun removePumpNumber(phonenumber: String, shouldDoImmediateCommit: Boolean){
        val pumpInfoList = getPumpInfoList().toMutableList()
        pumpInfoList.removeAll { it.number == phonenumber }

        val json = Gson().toJson(pumpInfoList)
        val editor = mPrefs.edit().putString("pump_info_list", json)
        if (shouldDoImmediateCommit) {
            editor.commit()
        } else {
            editor.apply()
        }
        // When the removed pump was current, the first remaining pump takes over, or the key is
        // removed so getPumpNumber returns an empty string. For example, removing B from [A, B, C]
        // while B is current leaves [A, C] with A current.
        if (getPumpNumber() == phonenumber) {
            if (pumpInfoList.isNotEmpty()) {
                setCurrentPumpNumber(pumpInfoList[0].number, shouldDoImmediateCommit)
            } else {
                val editor = mPrefs.edit().remove("current_pump")
                if (shouldDoImmediateCommit) {
                    editor.commit()
                } else {
                    editor.apply()
                }
            }
        }
    }


    fun clearPumpList() {
        // Writes an empty JSON array but keeps the current_pump key, so getCurrentPumpInfo then
        // returns null.
        val json = Gson().toJson(emptyList<PumpInfo>())
        mPrefs.edit().putString(KEY_PUMP_INFO_LIST, json).apply()
    }

    override fun setIsIntroScreenDone(isIntroScreenDone: Boolean) {
        mPrefs.edit().putBoolean("is_intro_screen_done", isIntroScreenDone).apply()
    }

    override fun isIntroScreenDone(): Boolean {
        return mPrefs.getBoolean("is_intro_screen_done", false)
    }

    override fun setIsLoggedIn(isLogin: Boolean) {
        mPrefs.edit().putBoolean("is_logged_in", isLogin).apply()
    }

    override fun isLoggedIn(): Boolean {
        return mPrefs.getBoolean("is_logged_in", false)
    }

    override fun saveSelectedZone(zone: String) {
        mPrefs.edit().putString(KEY_SELECTED_ZONE, zone).apply()
    }

    override fun getSelectedZone(): String? {
        return mPrefs.getString(KEY_SELECTED_ZONE, null)
    }

    override fun saveVariantType(variant:String){
        // Does nothing when there is no current pump; otherwise rewrites that pump's record with
        // the new variant and commits at once.
        val currentPump = getCurrentPumpInfo()
        currentPump?.let {
            val updatedPump = it.copy(variant = variant)
            setPumpNumberAndName(updatedPump.number, updatedPump.name,updatedPump.userType, updatedPump.variant,true)
        }
    }
   override fun setUserType(userType:String) {
        // Works like saveVariantType but changes the user type field of the current pump.
        val currentPump = getCurrentPumpInfo()
        currentPump?.let {
            val updatedPump = it.copy(userType = userType)
            setPumpNumberAndName(updatedPump.number, updatedPump.name,updatedPump.userType, updatedPump.variant,true)
        }
    }

    /**
     * Both this and getUserType return an empty string when no pump is current.
     */
    override fun getVariantType(): String {
        return getCurrentPumpInfo()?.variant ?: ""
    }
    override fun getUserType(): String {
        return getCurrentPumpInfo()?.userType ?: ""
    }
    override fun getLastRefresh(): String? {
        return mPrefs.getString("last_refresh_time", "")
    }
    override fun setUserRefresh(lastRefresh: String){
        mPrefs!!.edit().putString("last_User_time", lastRefresh).apply()

    }
    override fun getUserRefresh(): String? {
        return mPrefs!!.getString("last_User_time", "")
    }

    override fun setLastrefresh(lastRefresh: String) {
        mPrefs!!.edit().putString("last_refresh_time", lastRefresh).apply()
    }

    override fun clearLastFault() {
        mPrefs!!.edit().remove("last_fault_time").commit()
    }

    override fun getDailyTimer(): String? {
        return mPrefs!!.getString("DAILY_TIMER", "")
    }
    override fun setDailyTimer(dailytimer: String) {
        mPrefs!!.edit().putString("DAILY_TIMER", dailytimer).apply()
    }
    override fun clearDailyTimer() {
        mPrefs!!.edit().remove("DAILY_TIMER").commit()
    }

    /**
     * Timer state lives in SystemSettingCache, not in this preferences file, so clear and
     * clearAllPreferences leave it as it is.
     */
    override fun savePumpTimerState(isRunning: Boolean, startTime: Long) {
        SystemSettingCache.savePumpTimerState(isRunning, startTime)
    }

    override fun clearPumpTimerState() {
        SystemSettingCache.clearPumpTimerState()
    }

    fun isPumpTimerRunning(): Boolean {
        return SystemSettingCache.isPumpTimerRunning
    }

    fun getPumpTimerStartTime(): Long {
        return SystemSettingCache.lastPumpStartTime
    }


    fun clearSelectedZone() {
        mPrefs.edit().remove(KEY_SELECTED_ZONE).apply()
    }

    /**
     * Removes only the login, intro and language keys, each with its own edit; pumps, users, zone
     * and timers stay.
     */
    override fun clear() {
        mPrefs.edit().remove("is_logged_in").apply()
        mPrefs.edit().remove("is_intro_screen_done").apply()
        mPrefs.edit().remove("language").apply()
        mPrefs.edit().remove("language_code").apply()
    }

    override suspend fun clearAllPreferences() {
        // Deletes every key in this file, pump and user lists included; commit blocks the calling
        // thread until the write finishes.
        mPrefs.edit().clear().commit()
    }

    override fun saveRetentiveModeEndTime(endTime: Long) {
        mPrefs.edit().putLong("retentive_mode_end_time", endTime).commit()
    }

    override fun getRetentiveModeEndTime(): Long {
        // -1 is returned when no end time has been saved.
        return mPrefs.getLong("retentive_mode_end_time", -1L)
    }

    // Logs every stored preference entry
    fun debugPreferences() {
        val allEntries = mPrefs.all
        for ((key, value) in allEntries) {
            Log.d("PREFERENCES_DEBUG", "$key: $value")
        }
    }

    /**
     * Key names shared by the list and zone accessors; removePumpNumber writes the same pump list
     * key as a literal.
     */
    companion object {
        private const val KEY_PUMP_INFO_LIST = "pump_info_list"
        private const val KEY_SELECTED_ZONE = "selected_zone"
        private const val KEY_USER_INFO_LIST = "user_info_list"
    }
}
