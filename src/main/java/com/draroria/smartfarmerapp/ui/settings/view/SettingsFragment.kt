/*
 * Shows the settings screen inside DashboardActivity: cards and items that open other settings
 * screens, and a communication toggle that sends SMS commands to the stored pump number. initObj
 * builds everything in a fixed order: preferences, the two view models borrowed from the host
 * activity, views, click handlers, then observers, since later steps read what earlier ones set.
 * The dashboard view model's ivrs LiveData and the received-SMS flow both update the toggle's
 * status, while flipping the toggle sends "9#1" or "9#0" through the activity. onResume re-applies
 * the role-based and variant-based visibility each time the screen returns.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseFragment
import com.draroria.smartfarmerapp.databinding.FragmentSettingsBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.ui.dashboard.view.DashboardActivity
import com.draroria.smartfarmerapp.ui.dashboard.viewModel.DashboardViewmodel
import com.draroria.smartfarmerapp.ui.sendmessage.smsmanager.SmsInfo
import com.draroria.smartfarmerapp.ui.sendmessage.viewmodel.SendMessageViewModel
import com.draroria.smartfarmerapp.ui.setting.SettingDetailActivity
import com.draroria.smartfarmerapp.ui.settings.view.data.SystemSettingCache
import com.draroria.smartfarmerapp.ui.zoneandlanguage.view.ZoneAndLangActivity
import kotlinx.coroutines.launch

class SettingsFragment : BaseFragment<FragmentSettingsBinding>() {
    /**
     * All three lateinit fields are assigned in initObj; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preference: PreferencesHelperImpl
    private lateinit var dashboardViewModel: DashboardViewmodel
    lateinit var sendMessageViewModel: SendMessageViewModel

    /**
     * Re-runs the role and variant checks so changes made in other screens show on return; any
     * exception is printed and the screen carries on.
     */
    override fun onResume() {
        super.onResume()
        try {
            initUserItemCheck(getBinding())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * preference must be set first because initView and initUserItemCheck read the user type from
     * it, and the view models must exist before initObserver subscribes.
     */
    override fun initObj() {
        preference = PreferencesHelperImpl(requireContext())
        initViewModel()
        initView()
        initListener()
        initObserver()
    }

    private fun initObserver() {

        // An UNKNOWN value skips the cache and status update, but the toggle handler is still
        // registered and the loader hidden on every emission.
        dashboardViewModel.ivrs.observe(viewLifecycleOwner) {
            if (it.name != DashboardViewmodel.IVRS.UNKNOWN.name) {

                SystemSettingCache.updateivrs(it)
                // The checked state comes from the master data rather than from the emitted value;
                // null master data yields false.
                getBinding().itemCommunicationSetting.updateStatus(
                    dashboardViewModel.getMasterData()?.ivrs == DashboardViewmodel.IVRS.ENABLED
                )

                getBinding().itemCommunicationSetting.setInfoMessage(
                    getString(
                        if (it == DashboardViewmodel.IVRS.ENABLED)
                            R.string.info_missed_calls_ivrs_enabled
                        else
                            R.string.info_missed_calls
                    )
                )
            }
            // Registered again on each ivrs emission. Guests and an empty pump number send
            // nothing, so the toggle then changes only locally.
            getBinding().itemCommunicationSetting.onToggleAction { isChecked ->
                if (preference.getUserType() != "Guest") {
                    val phoneNo = preference.getPumpNumber()
                    if (phoneNo.isNotEmpty()) {
                        if (isChecked) {
                            sendSmsCommand(phoneNo, "9#1")  // Enable
                        } else {
                            sendSmsCommand(phoneNo, "9#0")  // Disable
                        }
                    }
                }
            }
            (requireActivity() as DashboardActivity).hideLoader()
        }
        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // when the view is started again, so replies are handled only while the screen is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sendMessageViewModel.receivedSmsFlow.collect { response ->
                    handleIvrsResponse(response)
                }
            }
        }
    }

    /**
     * Both phrases must appear. For example, "IVRS ENABLE, MISS CALL DISABLED" sets the toggle on,
     * while a message holding only "IVRS ENABLE" falls to else and leaves the toggle unchanged.
     */
    fun handleIvrsResponse(response: SmsInfo) {
        when {
            response.message.contains("IVRS ENABLE") && response.message.contains(
                "MISS CALL DISABLED"
            ) -> {
                getBinding().itemCommunicationSetting.updateStatus(true) // Enable
            }

            response.message.contains("IVRS DISABLE") && response.message.contains(
                "MISS CALL ENABLED"
            ) -> {
                getBinding().itemCommunicationSetting.updateStatus(false) // Disable
            }

            else -> {

            }
        }
    }

    override fun getViewBinding(): FragmentSettingsBinding {
        return FragmentSettingsBinding.inflate(layoutInflater)
    }

    /**
     * The loader shown here is hidden in the ivrs observer when the dashboard view model emits
     * again.
     */
    private fun sendSmsCommand(phoneNumber: String, command: String) {
        val activity = requireActivity() as DashboardActivity
        activity.showLoader()
        activity.sendSmsFromFragment(phoneNumber, command)
        Log.d("SETTING_FRAGMENT", "Sending SMS command: $command to $phoneNumber")
    }

    /**
     * Using the activity's view model instances shares their state with the dashboard. The cast
     * throws ClassCastException if another activity hosts this fragment.
     */
    private fun initViewModel() {
        val activity = requireActivity() as DashboardActivity
        dashboardViewModel = activity.getDashboardViewModel()
        sendMessageViewModel = activity.getSendMessageViewModel()

    }

    private fun initView() {
        getBinding().apply {
            cardMyDevice.intView(R.drawable.ic_device_setting, getString(R.string.label_my_devices))
            cardUser.intView(R.drawable.ic_user, getString(R.string.label_user_management))
            cardLanguage.intView(
                R.drawable.ic_language,
                getString(R.string.label_zone_and_language)
            )

            itemCommunicationSetting.initView(
                R.drawable.ic_message,
                getString(R.string.label_communication_settings),
                getString(R.string.info_missed_calls)
            )

            itemSystem.initView(
                R.drawable.ic_settings,
                getString(R.string.label_system_settings),
                getString(R.string.info_customise_pump)
            )

            // Only the "Master" user type sees the device information item; initUserItemCheck
            // repeats this choice on every resume.
            if (preference.getUserType() == "Master") {
                itemDevice.initView(
                    R.drawable.ic_device_info,
                    getString(R.string.label_device_information),
                    getString(R.string.info_device_information)
                )
            } else
                itemDevice.visibility = View.GONE

            // Called with this binding so protection, user and device visibility are right on
            // first display, before onResume runs.
            initUserItemCheck(this)

            itemSupport.initView(
                R.drawable.ic_message_question,
                getString(R.string.label_support),
                getString(R.string.info_support)
            )

            itemCommunicationSetting.onRefreshClick {

            }
            itemCommunicationSetting.disableToggling()

            // Any user type other than "Master" hides the user management card.
            if (preference.getUserType() != "Master") {
                cardUser.visibility = View.GONE
            }
        }
    }

    /**
     * Only "User" greys out the communication item; every other type, including "Guest", gets it
     * enabled, although the toggle handler sends nothing for guests.
     */
    private fun initUserItemCheck(binding: FragmentSettingsBinding) {
        if ("User" == preference.getUserType()) {
            getBinding().itemCommunicationSetting.isEnable(false)
        } else {
            getBinding().itemCommunicationSetting.isEnable(true)

        }
        val variant = preference.getVariantType()
        // The protection item is initialised and shown only for this exact variant string; any
        // other value, including an empty one, hides it.
        if ("BCH SMART PRO" == variant) {
            binding.itemProtection.visibility = View.VISIBLE
            binding.itemProtection.initView(
                R.drawable.ic_protection,
                getString(R.string.label_protection_settings),
                getString(R.string.info_protection_settings)
            )
        } else {
            binding.itemProtection.visibility = View.GONE
        }

        // Visibility is set in both branches so that a change of user type between resumes
        // restores a hidden card as well as hiding a shown one.
        if (preference.getUserType() != "Master") {
            getBinding().cardUser.visibility = View.GONE
        } else {
            getBinding().cardUser.visibility = View.VISIBLE
        }
        // itemDevice is re-initialised on each resume for masters and made visible explicitly,
        // undoing an earlier GONE from initView.
        if (preference.getUserType() == "Master") {
            binding.itemDevice.initView(
                R.drawable.ic_device_info,
                getString(R.string.label_device_information),
                getString(R.string.info_device_information)
            )
            binding.itemDevice.visibility = View.VISIBLE
        } else {
            binding.itemDevice.visibility = View.GONE
        }
    }

    /**
     * Click handlers are attached even to items that may be hidden; a GONE view receives no taps,
     * so only visible entries can navigate.
     */
    private fun initListener() {
        getBinding().apply {
            cardMyDevice.onClick {
                startActivity(Intent(activity, DeviceManagementActivty::class.java))
            }

            cardUser.onClick {
                startActivity(Intent(activity, UserManagementActivity::class.java))
            }
            cardLanguage.onClick {
                startActivity(Intent(activity, ZoneAndLangActivity::class.java))
            }
            itemCommunicationSetting.onRefreshClick {

            }
        }
        getBinding().apply {

            itemSystem.onClick {
                // System, protection and support all open SettingDetailActivity, and the
                // SettingDestination value chooses which screen it shows.
                SettingDetailActivity.startActivity(
                    requireActivity(),
                    SettingDetailActivity.Companion.SettingDestination.SYSTEM
                )
            }

            itemDevice.onClick {
                startActivity(Intent(requireActivity(), DeviceInfoActivity::class.java))
            }
            itemProtection.onClick {
                SettingDetailActivity.startActivity(
                    requireActivity(),
                    SettingDetailActivity.Companion.SettingDestination.PROTECTION
                )
            }
            itemSupport.onClick {
                SettingDetailActivity.startActivity(
                    requireActivity(),
                    SettingDetailActivity.Companion.SettingDestination.SUPPORT
                )
            }
        }
    }


}
