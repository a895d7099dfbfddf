/*
 * Language code and display name with a mutable selection flag.
 */
package com.draroria.smartfarmerapp.ui.register.model

data class LanguageItem(
    val code: String,
    val displayName: String,
    var isSelected: Boolean = false,
)
