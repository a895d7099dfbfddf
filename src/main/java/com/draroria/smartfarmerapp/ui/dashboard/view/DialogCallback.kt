/*
 * Callback through which a dialog reports the user's choice to continue or skip.
 */
package com.draroria.smartfarmerapp.ui.dashboard.view

interface DialogCallback {
    fun onContinue()
    fun onSkip()
}
