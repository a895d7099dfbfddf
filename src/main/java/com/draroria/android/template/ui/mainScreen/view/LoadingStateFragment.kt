/*
 * Contract for step fragments whose inputs the host activity enables or disables.
 */
package com.draroria.android.template.ui.mainScreen.view

interface LoadingStateFragment {
    fun setLayoutEnabled(enabled: Boolean)
}
