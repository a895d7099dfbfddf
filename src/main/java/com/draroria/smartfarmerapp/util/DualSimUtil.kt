/*
 * Shows a SimSelectionDialogFragment under the tag "SimChooserDialog", either from a fragment or
 * from an activity. The caller's SIM-chosen callback is always passed on, and one fragment
 * overload also passes a cancel callback. The public overloads only pick a FragmentManager: the
 * fragment's child manager or the activity's support manager. They then hand off to one of two
 * private helpers, which build the dialog, attach the listeners and show it.
 */
package com.draroria.smartfarmerapp.util

import android.telephony.SubscriptionInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.draroria.smartfarmerapp.ui.common.SimSelectionDialogFragment

/**
 * Utility to show SIM selection dialog from a fragment or an activity.
 */
object DualSimUtil {

    fun showSimChooserDialog(
        fragment: Fragment,
        onSimChosen: (SubscriptionInfo) -> Unit,
        onCancel: () -> Unit
    ) {
        // The child fragment manager makes the dialog a child of this fragment rather than of its
        // host activity.
        showSimChooserDialog(fragment.childFragmentManager, onSimChosen, onCancel)
    }

    fun showSimChooserDialog(
        fragment: Fragment,
        onSimChosen: (SubscriptionInfo) -> Unit
    ) {
        showSimChooserDialog(fragment.childFragmentManager, onSimChosen)
    }

    /**
     * Activities get no cancel variant, so dismissing the dialog from here reports nothing back.
     */
    fun showSimChooserDialog(
        activity: AppCompatActivity,
        onSimChosen: (SubscriptionInfo) -> Unit
    ) {
        showSimChooserDialog(activity.supportFragmentManager, onSimChosen)
    }

    private fun showSimChooserDialog(
        fragmentManager: FragmentManager,
        onSimChosen: (SubscriptionInfo) -> Unit
    ) {
        // setOnSimChosenListener returns the dialog itself, which lets the listener setup chain
        // straight into show.
        val dialog = SimSelectionDialogFragment()
            .setOnSimChosenListener(onSimChosen)
        dialog.show(fragmentManager, "SimChooserDialog")
    }

    /**
     * Same as the helper above, but it also registers onCancel so the caller learns when no SIM
     * was picked.
     */
    private fun showSimChooserDialog(
        fragmentManager: FragmentManager,
        onSimChosen: (SubscriptionInfo) -> Unit,
        onCancel: () -> Unit
    ) {
        val dialog = SimSelectionDialogFragment()
            .setOnSimChosenListener(onSimChosen)
            .setOnSimCancelListener(onCancel)
        dialog.show(fragmentManager, "SimChooserDialog")
    }
}
