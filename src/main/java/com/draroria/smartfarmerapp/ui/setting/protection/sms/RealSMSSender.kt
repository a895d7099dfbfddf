/*
 * Sends SMS text through Android's SmsManager and turns the outcome into an SMSResult. On Android
 * 12 and later it picks the subscription from the saved SIM preference, falling back to the
 * default subscription; older versions use the default manager. Any exception from lookup or
 * sending becomes a Failure instead of propagating.
 */
package com.draroria.smartfarmerapp.ui.setting.protection.sms

import android.os.Build
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.util.Log

import com.draroria.smartfarmerapp.preference.PreferenceHelper

/**
 * Real implementation of SMSSender that actually sends SMS messages
 */
class RealSMSSender : SMSSender {

    private val TAG = "RealSMSSender"

    override suspend fun sendSMS(preferenceHelper: PreferenceHelper,phoneNumber: String, message: String): SMSResult {
        Log.d(TAG, "RealSMSSender: Sending SMS to $phoneNumber: $message")

        return try {
            // Send SMS using Android's SmsManager
            val smsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {


                // A stored value of -1 means no SIM was chosen, so the system default subscription
                // is used; any other value is taken as a subscription id.
                if(preferenceHelper.getSelectedSim() == -1){
                    SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getDefaultSubscriptionId())
                }else {
                    SmsManager.getSmsManagerForSubscriptionId(preferenceHelper.getSelectedSim())
                }
            } else {
                SmsManager.getDefault()
            }

            // No sent or delivery intents are passed, so Success only means the platform accepted
            // the message without throwing, not that it arrived.
            smsManager.sendTextMessage(phoneNumber, null, message, null, null)

            SMSResult.Success()
        } catch (e: Exception) {
            Log.e(
                TAG,
                "RealSMSSender: Failed to send SMS: ${e.message}",
                e
            )
            SMSResult.Failure(e)
        }
    }

    override suspend fun sendSMS(preferenceHelper: PreferenceHelper,smsCommand: SMSCommand): SMSResult {
        return sendSMS(preferenceHelper,smsCommand.pumpNumber, smsCommand.command)
    }

    /**
     * Reports true whenever a manager can be obtained without an exception; it does not consult
     * the saved SIM choice.
     */
    override val isSmsSendingSupported: Boolean get() {
        return try {
            // Check if SMS sending is supported on this device
            val smsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getDefaultSubscriptionId())
            } else {
                SmsManager.getDefault()
            }
            true
        } catch (e: Exception) {
            Log.e(
                TAG,
                "RealSMSSender: SMS sending not supported: ${e.message}"
            )
            false
        }
    }

    override val senderName: String = "RealSMSSender"
}
