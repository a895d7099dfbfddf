package com.draroria.smartfarmerapp.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * Helper class untuk menangani permintaan runtime permission dengan cara yang lebih seragam dan reusable.
 * Mendukung permintaan satu atau beberapa permission sekaligus.
 */
class PermissionHelper(
    private val activity: AppCompatActivity,
    /** Callback untuk menerima hasil permintaan permission. */
    private val onPermissionResult: (allGranted: Boolean, deniedPermissions: List<String>) -> Unit
) {

    /**
     * Launcher untuk permission request menggunakan Activity Result API.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * registerForActivityResult must run before the activity is started, so this helper has to be
     * created during activity setup.
     */
    init {
        setupLauncher()
    }

    /**
     * Inisialisasi launcher untuk permissions.
     */
    private fun setupLauncher() {
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsResult ->
            val deniedPermissions = permissionsResult.filter { !it.value }.keys.toList()
            // An empty result map yields allGranted = false.
            val allGranted = permissionsResult.isNotEmpty() && deniedPermissions.isEmpty()

            onPermissionResult(allGranted, deniedPermissions)
        }
    }

    /**
     * Request permissions secara terpisah dan reusable.
     */
    fun requestPermissions(vararg permissions: String) {
        // Only permissions not yet granted are requested, so deniedPermissions never lists ones
        // that were already held.
        val permissionsToRequest = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

        if (permissionsToRequest.isEmpty()) {
            // When nothing is left to ask for, including a call with no arguments, the callback
            // runs immediately with success and no dialog is shown.
            onPermissionResult(true, emptyList())
        } else {
            permissionLauncher.launch(permissionsToRequest.toTypedArray())
        }
    }

    /**
     * Cek apakah permission sudah diberikan.
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
