package com.draroria.smartfarmerapp.ui.zoneandlanguage.view

// If you have fragments that need to know about loading state
interface LoadingStateFragment {
    /**
     * Called by the host activity when loading shows or hides; false means the fragment should
     * block input.
     */
    fun setLayoutEnabled(enabled: Boolean)
}
