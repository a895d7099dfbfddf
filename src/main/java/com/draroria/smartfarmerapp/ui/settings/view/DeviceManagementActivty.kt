/*
 * Lists the pumps stored in preferences and lets the user add or delete them. The adapter is built
 * over this activity's own mutable list, so refreshDeviceList reloads preferences into that same
 * list in place and then notifies the adapter. Deletion goes through a confirm dialog and
 * additions go through a bottom sheet. Both end with a refresh, which also enables or disables the
 * add button.
 */
package com.draroria.smartfarmerapp.ui.settings.view

import android.app.AlertDialog
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.base.BaseActivity
import com.draroria.smartfarmerapp.databinding.DeviceManagementBinding
import com.draroria.smartfarmerapp.preference.PreferencesHelperImpl
import com.draroria.smartfarmerapp.preference.PumpInfo
import com.draroria.smartfarmerapp.ui.settings.viewmodel.SettingsViewModel
import com.draroria.smartfarmerapp.util.DatabaseHelper

class DeviceManagementActivty : BaseActivity<DeviceManagementBinding>() {
    private lateinit var preference: PreferencesHelperImpl
    private lateinit var viewModel: SettingsViewModel
    private lateinit var deviceAdapter: DeviceAdapter
    private lateinit var databaseHelper: DatabaseHelper
    /**
     * The adapter holds this list by reference, so after setupAdapter it must be changed in place,
     * not reassigned, or the adapter would keep the old list.
     */
    private var deviceList = mutableListOf<PumpInfo>()

    override fun getViewBinding(): DeviceManagementBinding {
        return DeviceManagementBinding.inflate(layoutInflater)
    }

    override fun initObj() {
        // Initialize preference and ViewModel
        preference = PreferencesHelperImpl(this)
        viewModel = ViewModelProvider(this)[SettingsViewModel::class.java]
        databaseHelper = DatabaseHelper(preference)

        // Initialize device list from preferences
        deviceList = preference.pumpInfoList.toMutableList()
        binding.maxDeviceTxv.text = getString(R.string.device_max_devices)

        // Setup Recycler View and Adapter
        setupRecyclerView()
        // The adapter has to exist before refreshDeviceList runs below, because the refresh calls
        // notifyDataSetChanged on it.
        setupAdapter(deviceList)

        // Setup Add Device Button
        setupAddDeviceButton()

        // Refresh device list on initialization (to ensure latest data)
        refreshDeviceList()
    }

    private fun setupRecyclerView() {
        binding.recyclerList.layoutManager = LinearLayoutManager(this)
        binding.recyclerList.setHasFixedSize(true)

        binding.toolbar.back.setOnClickListener { onBackPressed() }
    }

    private fun setupAdapter(deviceList: List<PumpInfo>) {
        deviceAdapter = DeviceAdapter(deviceList) { clickedItem ->
            // Handle item deletion or click
            AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.delete_confirm))
                .setMessage(resources.getString(R.string.delete_confirm_pump))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    if (deviceList.size > 1) {
                        // Deletion is allowed only while more than one pump is saved. If the pump
                        // being removed is the currently selected one, its cache and pump-related
                        // data are cleared first.
                        if (preference.getPumpNumber() == clickedItem.number) {
                            databaseHelper.clearAllCache()
                            databaseHelper.clearPumpRelatedData()
                        }
                        // First, remove from preferences
                        preference.removePumpNumber(clickedItem.number)

                        // Then remove from our local list and notify adapter
                        this.deviceList.remove(clickedItem)
                        // refreshDeviceList then reloads from preferences, so the rows match what
                        // removePumpNumber left stored.
                        deviceAdapter.notifyDataSetChanged()
                        refreshDeviceList()

                        // Log the removal for debugging
                        Log.d("DEVICE_MANAGEMENT", "Device removed: ${clickedItem.name} (${clickedItem.number})")
                    } else {
                        // Reached when only one pump is left, so the last pump cannot be removed
                        // here.
                        Toast.makeText(this, resources.getString(R.string.msg_cannot_delete_pump), Toast.LENGTH_SHORT).show()
                    }
                }
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .show()
        }
        val recyclerList = binding.recyclerList
        recyclerList.adapter = deviceAdapter
    }

    private fun setupAddDeviceButton() {
        // Guest users get a disabled button with no click listener.
        if (preference.getUserType() == "Guest") {
            binding.addDevice.isEnabled = false
        } else {
            binding.addDevice.isEnabled = true
            binding.addDevice.setOnClickListener {
                showAddDeviceBottomSheet()
            }
        }
    }

    private fun showAddDeviceBottomSheet() {
        val bottomSheet = AddDeviceBottomSheet()
        // Only reloads the list from preferences once the sheet reports an addition.
        bottomSheet.onDeviceAdded = { phoneNumber, deviceName ->
            // Refresh the device list after adding a new device
            refreshDeviceList()
            Log.d("DEVICE_MANAGEMENT", "New device added: $deviceName ($phoneNumber)")
        }
        bottomSheet.show(supportFragmentManager, "AddDeviceBottomSheet")
    }

    private fun refreshDeviceList() {
        val updatedList = preference.pumpInfoList
        // Clearing and refilling keeps the same list object the adapter was given.
        deviceList.clear()
        deviceList.addAll(updatedList)
        // At exactly 10 pumps the button is disabled. Below that it is re-enabled for non-Guest
        // users, for example after deleting from 10 down to 9. For a Guest the button keeps its
        // earlier disabled state.
        if (updatedList.size == 10)
            binding.addDevice.isEnabled = false
        else if (preference.getUserType() != "Guest")
            binding.addDevice.isEnabled = true
        // Notify adapter that data has changed
        deviceAdapter.notifyDataSetChanged()

        Log.d("DEVICE_MANAGEMENT", "Device list refreshed. Total devices: ${deviceList.size}")
    }

    override fun onResume() {
        // Reloads pumps that may have changed while the activity was hidden.
        super.onResume()
        // Refresh device list whenever activity becomes visible
        refreshDeviceList()
    }
}
