/*
 * Pairs a string resource with rules for matching a raw message and extracting format arguments.
 */
package com.draroria.smartfarmerapp.util

data class ErrorMapping(
    val resourceId: Int,
    val exactMatch: String? = null,
    val containsMatches: List<String>? = null,
    val argExtractors: List<((String) -> String?)>? = null
)
