/*
 * Sets both the JVM default locale and the given context's resource configuration to a language
 * code, returning the same context it was given.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import java.util.Locale

object LocaleHelper {

    /** Applies the saved language code (e.g. "en", "ta") to the app's resources. */
    fun setLocale(context: Context, language: String?): Context {
        // Null or empty leaves both locales unchanged.
        if (language.isNullOrEmpty()) return context
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }
}
