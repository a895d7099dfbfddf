package com.draroria.smartfarmerapp.ui.sendmessage.viewmodel

import android.telephony.SmsManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SendMessageViewModel(
    private val preferencesHelper: PreferencesHelperImpl
) : ViewModel() {

    private val _smsStatus = MutableLiveData<SmsStatus>()
    val _smsSent = MutableLiveData<String>()
    val smsStatus: LiveData<SmsStatus> get() = _smsStatus
    val smsSent: LiveData<String> get() = _smsSent
    private val _receivedSms = MutableLiveData<SmsInfo>()
    val receivedSms: LiveData<SmsInfo> get() = _receivedSms
    // SharedFlow for event-based received messages (e.g., for transient events like SMS)
    val _receivedSmsFlow = MutableSharedFlow<SmsInfo>()
    val receivedSmsFlow: SharedFlow<SmsInfo> = _receivedSmsFlow.asSharedFlow()
    fun sendMessage(phoneNumber: String, message: String, subscriptionId: Int) {
        try {
            // A SIM stored in preferences overrides the subscriptionId argument. The default
            // SmsManager is used only when both are -1.
            val smsManager = if(getSelectedSimFromPrefs() == -1){
                if (subscriptionId != -1) {
                    SmsManager.getSmsManagerForSubscriptionId(subscriptionId)
                } else {
                    SmsManager.getDefault() // Fallback to default SIM if subscriptionId is -1
                }
            } else{
                // Get SmsManager instance for the selected SIM (subscriptionId)
                SmsManager.getSmsManagerForSubscriptionId(preferencesHelper.selectedSim)
            }
            // No sent or delivery intents are passed, so "sms_sent" only means this call returned
            // without throwing.
            smsManager.sendTextMessage(phoneNumber, null, message, null, null)
            _smsSent.postValue("sms_sent")
            _smsStatus.postValue(SmsStatus.Success(message))
            Log.d("SendMessageViewModel", "SMS sent to $phoneNumber using subscription ID: $subscriptionId , $message")

        } catch (e: Exception) {
            // Observers get the failure through smsSent and smsStatus; it is not rethrown.
            _smsSent.postValue("not sent")
            Log.e("SendMessageViewModel", "Error sending SMS: ${e.message}")
            _smsStatus.postValue(SmsStatus.Error(e.message ?: "not sent"))
        }
    }



    // Method to get the selected SIM from SharedPreferences
    fun getSelectedSimFromPrefs(): Int {
        return preferencesHelper.selectedSim
    }

    // Sealed class representing SMS status
    sealed class SmsStatus {
        data class Success(val message: String) : SmsStatus()
        data class Error(val error: String) : SmsStatus()
    }

    /**
     * postValue allows calls off the main thread. Rapid calls may merge, so LiveData observers may
     * see only the last SmsInfo.
     */
    fun onSmsReceived(smsInfo: SmsInfo) {
        // You can use postValue if this is called from a coroutine or background thread
        _receivedSms.postValue(smsInfo)

        // If you need to emit events in a transient manner (for example, for notifications or single-time events):
        viewModelScope.launch {
            // The flow has no replay or buffer. emit waits until every current collector takes the
            // value, and a value emitted with no collector is lost.
            _receivedSmsFlow.emit(smsInfo)
        }
    }
}
