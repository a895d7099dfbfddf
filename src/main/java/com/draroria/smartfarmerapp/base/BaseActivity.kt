package com.draroria.smartfarmerapp.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.ConfirmationDialog

/**
 * Base of every screen: inflates the binding from getViewBinding(), shows it, then calls
 * initObj(), the one setup hook of the subclasses.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var binding: VB

    abstract fun getViewBinding(): VB

    abstract fun initObj()

    @JvmName("requireBinding")
    fun getBinding(): VB = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
        setContentView(binding.root)
        initObj()
    }

    /**
     * Tells why a denied permission is needed and offers the app's settings page, where it can
     * still be granted after "don't ask again".
     */
    fun showPermissionDeniedDialog(title: String, message: String, permission: String) {
        showPermissionDeniedDialog(this, title, message)
    }

    companion object {
        internal fun showPermissionDeniedDialog(activity: android.app.Activity, title: String, message: String) {
            ConfirmationDialog(activity).showConfirmationDialog(
                title = title,
                description = message,
                btnDone = activity.getString(R.string.grant_permission),
                btnCancel = activity.getString(R.string.cancel)
            ) {
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", activity.packageName, null))
                )
            }.show()
        }
    }
}
