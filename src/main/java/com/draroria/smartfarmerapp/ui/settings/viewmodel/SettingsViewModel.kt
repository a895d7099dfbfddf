/*
 * Turns user-management SMS replies into LiveData for the settings screen. processSmsMessage
 * routes each message by keyword to one of three handlers. The list handler rebuilds pumpUsers
 * from USER lines, and the other two publish a fixed confirmation text for the user number found.
 * Every handler sets isReceived to true before parsing, and an exception publishes an error text
 * and empties pumpUsers. Values are set through LiveData.value, so calls must come from the main
 * thread.
 */
package com.draroria.smartfarmerapp.ui.settings.viewmodel

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.draroria.smartfarmerapp.base.BaseViewModel
import com.draroria.smartfarmerapp.ui.settings.view.DeviceItem

class SettingsViewModel : BaseViewModel<SettingsNavigator?>() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading
    private val _deviceList = MutableLiveData<List<DeviceItem>>(emptyList())
    val deviceList: LiveData<List<DeviceItem>> = _deviceList


    private val _pumpUsers = MutableLiveData<List<UserItem>>()
    val pumpUsers: LiveData<List<UserItem>> = _pumpUsers
    /**
     * isReceived becomes true whenever a user-management reply is handled and is never set back to
     * false by this class.
     */
    private val _isReceived = MutableLiveData<Boolean>()
    var isReceived: LiveData<Boolean> = _isReceived


    private val _successMessage = MutableLiveData<String>()
    val successMessage: LiveData<String> = _successMessage
    private val _deleteMessage = MutableLiveData<String>()
    val deleteMessage: LiveData<String> = _deleteMessage

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage


    /**
     * Appends to a copy of the current list and publishes that copy, so observers receive a new
     * list. A null list starts empty, and duplicates are not checked.
     */
    fun addUser(user: UserItem) {
        val current = _pumpUsers.value?.toMutableList() ?: mutableListOf()
        current.add(user)
        _pumpUsers.value = current
    }


    fun processSmsMessage(message: String, sender: String) {
        val trimmedMessage = message.trim()
        Log.d("DASHBOARD_VIEWMODEL", "Processing SMS: $trimmedMessage from $sender")

        // Checks run in this order and only the first match is handled, so any message containing
        // CONFIGURED goes to handleSuccessMessage even if it also mentions a removal.
        when {
            trimmedMessage.contains("BCH MOBILE CONTROLLER USERS", ignoreCase = true) -> {
                handlePumpUsersMessage(trimmedMessage)
            }

            trimmedMessage.contains("CONFIGURED", ignoreCase = true) -> {
                handleSuccessMessage(trimmedMessage)
            }

            trimmedMessage.contains("REMOVED FROM BCH MOBILE CONTROLLER", ignoreCase = true) -> {
                handleDeleteSuccessMessage(trimmedMessage)
            }

            trimmedMessage.contains("ALL USER REMOVED", ignoreCase = true) -> {
                handleDeleteSuccessMessage(trimmedMessage)
            }

        }
    }

    /**
     * Replaces the whole user list with the users found in this message; when no line qualifies,
     * an empty list is published.
     */
    private fun handlePumpUsersMessage(message: String) {
        try {
            val lines = message.lines().map { it.trim() }
            val userList = mutableListOf<UserItem>()
            _isReceived.value = true

            // skip first line ("BCH MOBILE CONTROLLER USERS")
            for (i in 1 until lines.size) {
                val line = lines[i]
                // A line is used only if it starts with USER and splits into exactly two parts on
                // '='. For example, "USER-2 = 12 34.5" gives the number "12345" and, through the
                // prefix below, the id "USER 2".
                if (line.contains("=") && line.startsWith("USER", ignoreCase = true)) {
                    try {
                        val parts = line.split("=")
                        if (parts.size == 2) {
                            val userKey =
                                parts[0].trim()   // “USER-1”, “USER-2”, “USER-3”, “USER-4”
                            val userValue = parts[1].trim()
                                .replace(",", "")
                                .replace(" ", "")
                                .replace(".", "")
                            // The word USER and the separator after it are removed, so "USER-1",
                            // "USER 1" and "USER1" all give the id "USER 1".
                            val prefix = "USER " + userKey.replace("USER", "", ignoreCase = true).trimStart('-', ' ')
                            // Build a user object with prefix as its id
                            val userObject = UserItem(
                                userId = prefix,
                                number = userValue,
                                displayName = "", // name not available
                                userType = "User"
                            )

                            userList.add(userObject)
                        }
                    } catch (e: Exception) {
                        // A failing line is skipped, and the remaining lines are still read.
                        e.printStackTrace()
                    }
                }
            }

            _pumpUsers.value = userList
            Log.d("DASHBOARD_VIEWMODEL", "Successfully parsed ${userList.size} pump users")

        } catch (e: Exception) {
            Log.e("DASHBOARD_VIEWMODEL", "Error parsing PUMP USERS message: ${e.message}")
            _errorMessage.value = "Failed to parse pump users data"
            _pumpUsers.value = emptyList()
        }
    }

    /**
     * Publishes a fixed text for users 1 to 4. Each matching line overwrites successMessage, so
     * the last match wins, and a message naming no such user only sets isReceived.
     */
    private fun handleSuccessMessage(message: String) {

        try {
            val lines = message.lines().map { it.trim() }
            Log.d("DASHBOARD_VIEWMODEL", "Parsing PUMP USERS message with ${lines.size} lines")

            _isReceived.value = true

            for (i in 0 until lines.size) {
                val line = lines[i]
                if (line.contains(
                        "USER 1 CONFIGURED FOR THE BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _successMessage.value = "USER 1 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
                } else if (line.contains(
                        "USER 2 CONFIGURED FOR THE BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _successMessage.value = "USER 2 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
                } else if (line.contains(
                        "USER 3 CONFIGURED FOR THE BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _successMessage.value = "USER 3 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
                } else if (line.contains(
                        "USER 4 CONFIGURED FOR THE BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _successMessage.value = "USER 4 CONFIGURED FOR THE BCH MOBILE CONTROLLER"
                }
            }
        } catch (e: Exception) {
            Log.e("DASHBOARD_VIEWMODEL", "Error parsing PUMP USERS message: ${e.message}")
            _errorMessage.value = "Failed to parse pump users data"
            _pumpUsers.value = emptyList()
        }
    }

    /**
     * Input is matched in the hyphenated form "USER-n", while the published text uses "USER n".
     * "ALL USER REMOVED" is checked last on each line, and later matching lines overwrite earlier
     * ones.
     */
    private fun handleDeleteSuccessMessage(message: String) {
        try {
            val lines = message.lines().map { it.trim() }
            Log.d("DASHBOARD_VIEWMODEL", "Parsing PUMP USERS message with ${lines.size} lines")

            _isReceived.value = true

            for (i in 0 until lines.size) {
                val line = lines[i]

                if (line.contains(
                        "USER-1 REMOVED FROM BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _deleteMessage.value = "USER 1 REMOVED FROM BCH MOBILE CONTROLLER"
                } else if (line.contains(
                        "USER-2 REMOVED FROM BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _deleteMessage.value = "USER 2 REMOVED FROM BCH MOBILE CONTROLLER"
                } else if (line.contains(
                        "USER-3 REMOVED FROM BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _deleteMessage.value = "USER 3 REMOVED FROM BCH MOBILE CONTROLLER"
                } else if (line.contains(
                        "USER-4 REMOVED FROM BCH MOBILE CONTROLLER", ignoreCase = true
                    )
                ) {
                    _deleteMessage.value = "USER 4 REMOVED FROM BCH MOBILE CONTROLLER"
                } else if (line.contains(
                        "ALL USER REMOVED", ignoreCase = true
                    )
                ) {
                    _deleteMessage.value = "ALL USER REMOVED FROM BCH MOBILE CONTROLLER"
                }
            }
        } catch (e: Exception) {
            Log.e("DASHBOARD_VIEWMODEL", "Error parsing PUMP USERS message: ${e.message}")
            _errorMessage.value = "Failed to parse pump users data"
            _pumpUsers.value = emptyList()
        }
    }


}
