/*
 * Builds the support settings screen. It creates a SupportViewModel from a SupportRepository that
 * holds the file saver, the SMS manager, preferences and the database helper, then turns taps and
 * incoming SMS replies into SupportSettingIntent values sent to processIntent. Three collectors
 * run in parallel, each restarted whenever the view reaches STARTED. They render state (the
 * loading or progress overlay and the reset buttons), toast unhandled message ids, and act on
 * one-off side effects. setUpViewModal must run before anything reads viewModel, because the field
 * is lateinit.
 */
package com.draroria.smartfarmerapp.ui.settings

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.SMSBroadcastBaseFragment
import com.draroria.smartfarmerapp.common.ConfirmationDialog
import com.draroria.smartfarmerapp.common.SaveFile
import com.draroria.smartfarmerapp.databinding.FragmentSupportBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.getTimeFromFormattedString
import com.draroria.smartfarmerapp.ui.setting.protection.sms.RealSMSManager
import com.draroria.smartfarmerapp.ui.setting.protection.sms.SMSResponseHandler
import com.draroria.smartfarmerapp.ui.settings.repository.SupportRepository
import com.draroria.smartfarmerapp.ui.settings.view.viewmodel.SupportSettingIntent
import com.draroria.smartfarmerapp.ui.settings.view.viewmodel.SupportSettingSideEffect
import com.draroria.smartfarmerapp.ui.settings.view.viewmodel.SupportViewModel
import com.draroria.smartfarmerapp.ui.settings.view.viewmodel.SupportViewModelFactory
import com.draroria.smartfarmerapp.util.ApplicationHelper
import com.draroria.smartfarmerapp.util.DatabaseHelper
import com.draroria.smartfarmerapp.util.DialogUtils
import com.draroria.smartfarmerapp.util.toUiTextError
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class SupportFragment : SMSBroadcastBaseFragment<FragmentSupportBinding>() {

    private lateinit var smsManager: RealSMSManager
    private lateinit var dataBaseHelper: DatabaseHelper
    /**
     * Lazy, so requireActivity is only called on first use (a button tap), when the fragment is
     * surely attached.
     */
    private val confirmationDialog by lazy { ConfirmationDialog(requireActivity()) }
    private lateinit var viewModel: SupportViewModel
    /**
     * Lazy for the same reason; setUpViewModal passes this single instance to both DatabaseHelper
     * and the repository, so they share one preferences object.
     */
    private val preference by lazy { PreferencesHelperImpl(requireContext()) }

    /**
     * Broadcasts with any other action, or without a "processed_sms" extra, are dropped. Otherwise
     * the text is parsed and its message and converted time go to the view model. This touches the
     * lateinit viewModel, so it relies on initObj having already run.
     */
    override fun onSMSProcessed(intent: Intent) {
        if (intent.action == "SMS_PROCESSED") {
            val processedSms = intent.getStringExtra("processed_sms")
            if (processedSms != null) {
                val info = SmsInfo.parseSmsInfoIgnoringNextLines(processedSms)
                val time = getTimeFromFormattedString(info.time)
                viewModel.processIntent(SupportSettingIntent.HandleSmsResponse(info.message, time))
            }
        }
    }

    override fun getViewBinding(): FragmentSupportBinding {
        return FragmentSupportBinding.inflate(layoutInflater)
    }

    /**
     * Order matters: the view model is created first, the collectors start next, and only then can
     * listeners send intents.
     */
    override fun initObj() {
        setUpViewModal()
        initToolbar()
        observeState()
        handleSingleEvent()
        initListener()
    }

    /**
     * ViewModelProvider keeps the view model scoped to this fragment. A re-created view gets the
     * existing instance (the factory is used only on first creation), but LoadData is still sent
     * again on every call.
     */
    private fun setUpViewModal() {
        val saveFile = SaveFile(requireActivity())
        smsManager = RealSMSManager(requireContext(), SMSResponseHandler())
        dataBaseHelper = DatabaseHelper(preference)
        val repository =
            SupportRepository(saveFile, smsManager, preference, dataBaseHelper)
        val factory = SupportViewModelFactory(repository)
        viewModel = ViewModelProvider(this, factory)[SupportViewModel::class.java]

        // Load data
        viewModel.processIntent(SupportSettingIntent.LoadData)
    }

    private fun initToolbar() {
        with(binding.supportToolbar) {
            title.text = getString(R.string.label_support)
            // Back arrow behaves like the system back action of the host activity.
            ivArrowBack.setOnClickListener {
                requireActivity().onBackPressed()
            }
        }
    }

    private fun initListener() {
        with(binding) {
            clContainer.setOnClickListener {
                viewModel.processIntent(SupportSettingIntent.OpenSupportUrl)
            }

            imgDownload.setOnClickListener {
                viewModel.processIntent(SupportSettingIntent.DownloadFile)
            }

            // Factory reset is sent only from the confirmation dialog's callback, never straight
            // from the tap.
            btnFactoryReset.setOnClickListener {
                confirmationDialog.showFactoryResetDialog {
                    viewModel.processIntent(SupportSettingIntent.ResetFactory)

                }.show()

            }

            // Unlike factory reset, theft reset is sent at once without confirmation.
            btnTheftReset.setOnClickListener {
                viewModel.processIntent(SupportSettingIntent.TheftReset)
            }
        }
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest drops an unfinished handler when a newer state arrives; the
                // handler has no suspension points, so each state is applied in full. The two
                // flags combine as follows. loading=true with progress=false shows the waiting
                // text. loading=false with progress=true skips the first block and shows the
                // percentage. If both are true, the waiting text is set first and then overwritten
                // by the progress text and percentage. If both are false, the overlay is hidden.
                viewModel.state.collectLatest { state ->

                    if (state.isLoading)
                    {
                        binding.loadingOverlay.setMessage(getString(R.string.waiting_txt))
                        binding.loadingOverlay.visibility = View.VISIBLE
                        binding.loadingOverlay.show()

                    }else if (!state.isProgressVisible)
                    {
                        // Reached only when neither flag is set, so an active progress display is
                        // never hidden here.
                        binding.loadingOverlay.visibility = View.GONE
                        binding.loadingOverlay.hide()
                    }


                    // Check if progress is visible using the `isProgressVisible` variable
                    if (state.isProgressVisible) {
                        // If the progress is visible, set the progress message and show the loadingOverlay
                        binding.loadingOverlay.setMessage(getString(R.string.progress_txt)) // Update the progress message
                        binding.loadingOverlay.visibility = View.VISIBLE // Show the progress overlay
                        // Update the progress percentage
                        binding.loadingOverlay.setPercentage(state.progress.toString())
                        // Writes to standard output, not to Log.
                        println("Daily Timer Progress: ${state.progress}%")
                    } else if (!state.isLoading) {
                        // If the progress is not visible, hide the loadingOverlay
                        binding.loadingOverlay.setPercentage("")
                        // The percentage is cleared only when both flags are false, so the waiting
                        // overlay never shows an old progress value.
                        binding.loadingOverlay.visibility = View.GONE

                    }


                    // Reset buttons are re-evaluated on every state, so the view model alone
                    // decides which of the two is offered.
                    with(binding) {
                        btnFactoryReset.visibility =
                            if (state.shouldShowFactoryResetOption) View.VISIBLE else View.GONE
                        btnTheftReset.visibility =
                            if (state.shouldShowTheftReset) View.VISIBLE else View.GONE
                    }
                }

            }


        }
        // Runs as its own coroutine so message toasts don't wait on the state collector. Plain
        // collect (not collectLatest) lets every message id reach a toast.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.unhandledMessagesFlow.collect { messageId ->
                    Toast.makeText(
                        requireContext(),
                        messageId.toUiTextError().asString(requireContext()),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun handleSingleEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each side effect type maps to one UI action; ReStart hands the activity to
                // ApplicationHelper.
                viewModel.effect.collectLatest { effect ->
                    when (effect) {
                        is SupportSettingSideEffect.ShowMessage -> {
                            Toast.makeText(requireActivity(), effect.message.asString(requireActivity()), effect.duration).show()
                        }
                        is SupportSettingSideEffect.ReStart -> ApplicationHelper.reStartApp(requireActivity())
                        is SupportSettingSideEffect.MoveToDesBoard -> {
                            try {
                                // CLEAR_TOP with NEW_TASK brings DashboardActivity to the front,
                                // and finishing the current activity removes this screen. Any
                                // failure is logged and shown as a generic error toast.
                                val intent = Intent(activity, DashboardActivity::class.java).apply {
                                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                startActivity(intent)
                                requireActivity().finish()
                            } catch (e: Exception) {
                                Log.e("Support_Fragment", "Error navigating to dashboard: ${e.message}")
                                Toast.makeText(
                                    requireContext(),
                                    resources.getString(R.string.problem_occured),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        is SupportSettingSideEffect.OpenUrl -> {
                            try {
                                // If no installed app handles the URL, startActivity throws and
                                // the catch shows an "unable to open" toast.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(effect.url)))
                            } catch (e: Exception) {
                                Toast.makeText(
                                    requireContext(),
                                    resources.getString(R.string.err_unable_to_open),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        is SupportSettingSideEffect.ShowNotMasterDialog -> {

                            try {
                                // If the dialog cannot be shown, the same message text falls back
                                // to a toast and the exception is logged.
                                showMasterError(effect.message.asString(requireContext()))
                            } catch (e: Exception) {
                                Toast.makeText(
                                    requireContext(),
                                    effect.message.asString(requireContext()),
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e("Support_Fragment", "Error showing master error dialog: ${e.message}", e)
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Shows a dialog when the device is not the master device
     * @param message The error message to display
     */
    private fun showMasterError(message: String) {
        // Builds its dialog with requireContext, so it must only run while the fragment is
        // attached.
        DialogUtils.showMasterError(message, requireContext())
    }

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is started,
     * as the Activity Result API requires. A granted permission sends the same DownloadFile intent
     * as the download icon; a denial only shows a toast.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                viewModel.processIntent(SupportSettingIntent.DownloadFile)
            } else {
                Toast.makeText(
                    requireActivity(),
                    getString(R.string.error_storage_permission_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


}
