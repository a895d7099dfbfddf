/*
 * Registers a receiver for SMSReceiver's processed action in onResume and removes it in onPause,
 * with a flag so neither step runs twice. Subclasses get each intent through onSMSProcessed and
 * restore saved state through handleSavedInstanceState, which runs after initObj because
 * BaseFragment's onViewCreated comes first.
 */
package com.draroria.smartfarmerapp.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SMSReceiver

/**
 * A fragment that hears the pump's replies: while it is resumed, each "SMS_PROCESSED" broadcast
 * of SMSReceiver is handed to onSMSProcessed().
 */
abstract class SMSBroadcastBaseFragment<VB : ViewBinding> : BaseFragment<VB>() {

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
     * flag also guards onPause.
     */
    private var isReceiverRegistered = false

    private val smsProcessedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Null intents are dropped, so onSMSProcessed always gets a non-null one.
            if (intent != null) onSMSProcessed(intent)
        }
    }

    abstract fun onSMSProcessed(intent: Intent)

    open fun handleSavedInstanceState(savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleSavedInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (!isReceiverRegistered) {
            // Not exported: broadcasts from other apps do not reach it.
            ContextCompat.registerReceiver(
                requireContext(),
                smsProcessedReceiver,
                IntentFilter(SMSReceiver.SMS_PROCESSED_ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            isReceiverRegistered = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (isReceiverRegistered) {
            requireContext().unregisterReceiver(smsProcessedReceiver)
            isReceiverRegistered = false
        }
    }
}
