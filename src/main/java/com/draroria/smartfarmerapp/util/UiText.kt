/*
 * Holds display text either as a literal string or as a resource id with format arguments,
 * resolved only when a Context is supplied. It is Parcelable so it can be stored in parcels. The
 * companion extensions convert between plain strings and lists of these values.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

sealed class UiText: Parcelable {
    @Parcelize
    data class DynamicString(val value: String): UiText()
    @Parcelize
    class StringResource(
        val resourceId: Int,
        vararg val args: @RawValue Any
    ): UiText()

    fun asString(context: Context): String {
        return when(this) {
            is DynamicString -> value
            is StringResource -> context.getString(resourceId, *args)
        }
    }

    companion object {
        fun String.toUiText(): UiText {
            return UiText.DynamicString(this)
        }
        fun List<String>.toUiTextList(): List<UiText>{
            return this.map { it.toUiText() }
        }
        fun List<UiText>.toStringList(context: Context): List<String>{
            return this.map { it.asString(context) }
        }
    }
}
