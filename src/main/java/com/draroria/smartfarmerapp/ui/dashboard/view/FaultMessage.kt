/*
 * Immutable pair of fault text and its already formatted timestamp string.
 */
package com.draroria.smartfarmerapp.ui.dashboard.view

data class FaultMessage(val message: String, val timestamp: String)
