/*
 * Lets the user pick an active SIM subscription, saves its ID through PreferencesHelperImpl and
 * hands it to a caller callback. onCreateDialog reads the active subscriptions and ends early on
 * missing permission or no SIMs. With a single SIM it saves and reports that SIM without showing
 * anything; otherwise setupSimSelection wires a two-option layout. Selection state lives in locals
 * captured by the click listeners, and confirm stays disabled until a SIM is picked or restored
 * from the saved ID. A separate listener API clears the saved ID when that SIM disappears, reading
 * preferences through the field onCreateDialog sets, so that must run first.
 */
package com.draroria.smartfarmerapp.ui.common

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.databinding.SimSelectionLayoutBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl

class SimSelectionDialogFragment : DialogFragment() {
    private var _binding: SimSelectionLayoutBinding? = null
    /**
     * Non-null only between inflation in the multi-SIM path and onDestroyView; the early-exit
     * paths never inflate, so touching binding there throws.
     */
    private val binding get() = _binding!!

    /**
     * Both callbacks are plain fields set by the chained setters before the dialog is shown, since
     * onCreateDialog may invoke onSimChosen immediately in the single-SIM case.
     */
    private var onSimChosen: ((SubscriptionInfo) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    lateinit var preference: PreferencesHelperImpl

    private var subscriptionManager: SubscriptionManager? = null
    private var subscriptionChangedListener: SubscriptionManager.OnSubscriptionsChangedListener? = null
    /**
     * Used only by clearDefaultSim, which edits this preferences file directly instead of going
     * through preference.
     */
    private val PREFS_NAME = "smart_famer_app"
    private val KEY_DEFAULT_SIM_SUB_ID = "selected_sim"
    private val TAG = "SimSelectionDialog"

    /**
     * Returns this so setters chain after newInstance, e.g. newInstance().setOnSimChosenListener {
     * }.setOnSimCancelListener { }.
     */
    fun setOnSimChosenListener(listener: (SubscriptionInfo) -> Unit): SimSelectionDialogFragment {
        onSimChosen = listener
        return this
    }

    fun setOnSimCancelListener(listener: () -> Unit): SimSelectionDialogFragment {
        onCancel = listener
        return this
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    companion object {
        fun newInstance(): SimSelectionDialogFragment {
            return SimSelectionDialogFragment()
        }

    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()

        preference = PreferencesHelperImpl(requireContext())

        // Every early exit calls dismiss and still returns an empty AlertDialog because
        // onCreateDialog must return a Dialog; the user sees only the toast.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context,getString(R.string.phone_state_req), Toast.LENGTH_LONG).show()
            dismiss()
            return AlertDialog.Builder(context).create()
        }

        // Initialize SubscriptionManager
        subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        // Get active subscription list
        var mSubscriptionList: List<SubscriptionInfo>? = null
        // The read is guarded separately, and a SecurityException ends the dialog the same way as
        // the permission check.
        try {
            mSubscriptionList = subscriptionManager?.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            Toast.makeText(context,getString(R.string.permission_denied), Toast.LENGTH_SHORT).show()
            dismiss()
            return AlertDialog.Builder(context).create()
        }

        if (mSubscriptionList.isNullOrEmpty()) {
            Toast.makeText(context,getString(R.string.no_sim), Toast.LENGTH_SHORT).show()
            dismiss()
            return AlertDialog.Builder(context).create()
        }

        // With exactly one SIM there is nothing to choose: its ID is saved and the callback fires
        // before anything is displayed, so listeners must already be set.
        if (mSubscriptionList!!.size == 1) {
            val selectedSim = mSubscriptionList!![0]
            saveDefaultSim(context, selectedSim.subscriptionId)
            onSimChosen?.invoke(selectedSim)
            dismiss()
            return AlertDialog.Builder(context).create()
        }


        // Multiple SIMs: show the selection dialog with two options
        _binding = SimSelectionLayoutBinding.inflate(LayoutInflater.from(context))
        // Reached only with two or more subscriptions; only the first two get a row.
        setupSimSelection(mSubscriptionList!!)

        return AlertDialog.Builder(context)
            .setView(binding.root)
            .setCancelable(true)
            .create().apply {
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }

    }

    private fun setupSimSelection(sims: List<SubscriptionInfo>) {
        val sim1Layout = binding.layoutSim1
        val sim2Layout = binding.layoutSim2
        val cancelBtn = binding.btnCancel
        val confirmBtn = binding.btnConfirm
        val closeBtn = binding.ivClose
        val sim1Txv = binding.sim1Txv
        val sim2Txv = binding.sim2Txv

        // Each row shows the subscription's displayName, or carrierName when displayName is null.
        sim1Txv.text = sims.getOrNull(0)?.displayName?.toString() ?: sims[0].carrierName
        sim2Txv.text = sims.getOrNull(1)?.displayName?.toString() ?: sims[1].carrierName

        if (sims.size < 2) {
            sim2Layout.visibility = View.GONE
        }

        var selectedSim: SubscriptionInfo? = null
        var selectedLayout: LinearLayout? = null

        // Restore previously selected SIM
        val context = requireContext()
        // getDefaultSim returns -1 when nothing is saved, and a saved ID not among the active SIMs
        // is ignored. Example: active IDs [3, 5] with saved 5 selects the second row and enables
        // confirm.
        val isAnySavedSim = getDefaultSim(context)
        if (isAnySavedSim != -1) {
            val savedSim = sims.find { it.subscriptionId == isAnySavedSim }
            if (savedSim != null) {
                selectedSim = savedSim
                // A saved SIM beyond the first two still becomes selectedSim and enables confirm,
                // but no row is highlighted.
                selectedLayout = when (savedSim.subscriptionId) {
                    sims.getOrNull(0)?.subscriptionId -> sim1Layout
                    sims.getOrNull(1)?.subscriptionId -> sim2Layout
                    else -> null
                }
                selectedLayout?.setBackgroundResource(R.drawable.sim_selection)
            }
        }

        // Initial enable/disable state
        confirmBtn.isEnabled = selectedSim != null
        // Half alpha marks the disabled confirm button until a selection exists.
        confirmBtn.alpha = if (selectedSim != null) 1f else 0.5f


        // Clears the previous row's highlight before marking the new one, keeping at most one
        // highlighted row, and enables confirm on the first pick.
        fun updateSelection(button: Button, element: LinearLayout, info: SubscriptionInfo) {
            selectedLayout?.setBackgroundResource(R.drawable.sim_unselect)
            selectedLayout = element
            selectedSim = info
            element.setBackgroundResource(R.drawable.sim_selection)
            button.isEnabled = true
            button.alpha = 1f
        }

        sim1Layout.setOnClickListener {
            sims.getOrNull(0)?.let { updateSelection(confirmBtn, sim1Layout, it) }
        }

        sim2Layout.setOnClickListener {
            sims.getOrNull(1)?.let { updateSelection(confirmBtn, sim2Layout, it) }
        }

        // Cancel and close call onCancel themselves because dismiss does not go through the
        // fragment's onCancel override.
        cancelBtn.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        closeBtn.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        // Saves and reports only when a SIM is selected, but dismisses either way.
        confirmBtn.setOnClickListener {
            selectedSim?.let {
                val context = requireContext()
                saveDefaultSim(context, it.subscriptionId)
                onSimChosen?.invoke(it)
            }
            dismiss()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view is not retained by the fragment.
        _binding = null
    }

    /**
     * Runs when the dialog itself is cancelled, as by Back, which the buttons do not trigger.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.invoke()
    }

    /**
     * Saves the chosen SIM's subscription ID to the preferences.
     */
    private fun saveDefaultSim(context: Context, subId: Int) {
        // Writes through the preference field, which onCreateDialog initializes.
        preference.setSelectedSim(subId)
        Log.d(TAG, "Default SIM saved: Subscription ID = $subId")
    }

    /**
     * Retrieves the default SIM's subscription ID from the preferences.
     */
    fun getDefaultSim(context: Context): Int {
        // Reads the lateinit preference field, so calling this before onCreateDialog throws
        // UninitializedPropertyAccessException.
        return preference.getSelectedSim()
    }

    /**
     * Starts listening for SIM changes.
     */
    fun startListeningForSimChanges(context: Context) {
        // Check for permission before starting the listener
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "READ_PHONE_STATE permission not granted, cannot listen for SIM changes.")
            return
        }

        subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager

        // The listener is built once and kept, so stop and a later start reuse the same instance;
        // its callback checks SIMs with the context passed here.
        if (subscriptionChangedListener == null) {
            subscriptionChangedListener = object : SubscriptionManager.OnSubscriptionsChangedListener() {
                override fun onSubscriptionsChanged() {
                    Log.d(TAG, "onSubscriptionsChanged: SIM configuration changed!")
                    handleSimChange(context)
                }
            }
        }

        // Callbacks are delivered on the context's main-thread executor, so handleSimChange may
        // show a Toast directly.
        subscriptionManager?.addOnSubscriptionsChangedListener(context.mainExecutor, subscriptionChangedListener!!)
        Log.d(TAG, "Started listening for SIM changes.")
    }

    /**
     * Stops listening for SIM changes.
     */
    fun stopListeningForSimChanges(context: Context) {
        // Does nothing if start never created a listener; the field is kept so a later start
        // re-registers the same object.
        subscriptionChangedListener?.let {
            subscriptionManager?.removeOnSubscriptionsChangedListener(it)
            Log.d(TAG, "Stopped listening for SIM changes.")
        }
    }

    /**
     * Handles changes in SIM status (e.g., SIM removed, SIM added, or active subscriptions changed).
     */
    private fun handleSimChange(context: Context) {
        var currentActiveSubscriptionInfoList: List<SubscriptionInfo>? = null
        try {
            // A SecurityException here is only logged and leaves the list null.
            currentActiveSubscriptionInfoList = subscriptionManager?.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException while getting activeSubscriptionInfoList: ${e.message}")
        }

        val storedDefaultSubId = getDefaultSim(context)

        // A null list counts as the saved SIM being gone. Example: saved ID 4 with active IDs [2]
        // clears the saved ID and warns the user, while active [2, 4] only logs.
        if (storedDefaultSubId != -1) {
            val isSavedSimStillActive = currentActiveSubscriptionInfoList?.any {
                it.subscriptionId == storedDefaultSubId
            } ?: false

            if (!isSavedSimStillActive) {
                Log.w(TAG, "Default SIM (ID: $storedDefaultSubId) is no longer present!")
                clearDefaultSim(context)
                Toast.makeText(context,"Your previously selected SIM is no longer available. Please select a new one.",Toast.LENGTH_LONG).show()
            } else {
                Log.d(TAG, "Default SIM (ID: $storedDefaultSubId) is still present.")
            }
        } else {
            // No default SIM was set previously; only log the current state.
            if (currentActiveSubscriptionInfoList?.isNotEmpty() == true && currentActiveSubscriptionInfoList.size > 0) {
                Log.i(TAG, "No default SIM set, but new SIMs detected. Consider prompting for selection.")
            } else {
                Log.i(TAG, "No SIMs currently active.")
            }
        }
    }

    /**
     * Clears the saved default SIM preference.
     */
    fun clearDefaultSim(context: Context) {
        // Removes the key from the "smart_famer_app" file. apply() writes asynchronously.
        val sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        sharedPrefs.edit().remove(KEY_DEFAULT_SIM_SUB_ID).apply()
        Log.d(TAG, "Default SIM preference cleared.")
    }

}
