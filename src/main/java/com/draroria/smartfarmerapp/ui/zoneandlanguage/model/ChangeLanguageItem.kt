package com.draroria.smartfarmerapp.ui.zoneandlanguage.model

/**
 * isSelected is the only mutable field, so selection can be toggled without copying.
 */
data class ChangeLanguageItem(
    val code: String,            // Language code
    val displayName: String,     // Language name shown to the user
    var isSelected: Boolean = false // Whether this language is currently selected
)
