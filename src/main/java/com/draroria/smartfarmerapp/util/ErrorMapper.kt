/*
 * Extension shortcuts that hand a raw message string to ErrorMessageHandler. The result is either
 * text resolved with a Context or a UiText.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context

// ── Extension Functions ──────────────────────────────────────────────────────────────

fun String.toUserError(context: Context): String {
    return ErrorMessageHandler.getErrorMessage(context, this)
}

/**
 * The nullable receiver is passed on unchanged.
 */
fun String?.toUiTextError(): UiText {
    return ErrorMessageHandler.getErrorMessage(this)
}
