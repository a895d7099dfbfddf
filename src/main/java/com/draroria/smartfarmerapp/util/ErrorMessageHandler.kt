package com.draroria.smartfarmerapp.util

import android.content.Context

/**
 * Object untuk menangani dan memetakan pesan error teknis menjadi pesan yang lebih ramah pengguna.
 *
 * Singleton ini menyediakan fungsi untuk mengonversi pesan error mentah
 * menjadi representasi UI teks yang sesuai berdasarkan resource string yang telah ditentukan.
 */
object ErrorMessageHandler {
    /**
     * Menghasilkan pesan error teks standar dari string error mentah.
     *
     * @param context Konteks aplikasi untuk mengakses resource string.
     * @param errorMessage String pesan error teknis atau mentah (bisa null).
     * @return String pesan error yang telah diterjemahkan atau pesan asli jika tidak ditemukan mapping.
     */
    fun getErrorMessage(context: Context, errorMessage: String?): String {
        return try {
            // Null, blank or unmatched messages come back unchanged, or as "" when null.
            val (resourceId, args) = resolveErrorMapping(errorMessage) ?: return errorMessage ?: ""
            context.getString(resourceId, *args)
        } catch (e: Exception) {
            // If formatting fails, for example because the extracted args do not fill the
            // resource's placeholders, the raw message is shown instead.
            errorMessage ?: ""
        }
    }

    /**
     * Menghasilkan objek [UiText] dari string error mentah.
     *
     * @param errorMessage String pesan error teknis atau mentah (bisa null).
     * @return Objek [UiText] yang mewakili pesan error yang sesuai.
     */
    fun getErrorMessage(errorMessage: String?): UiText {
        return try {
            val (resourceId, args) = resolveErrorMapping(errorMessage)
                ?: return UiText.DynamicString(errorMessage ?: "")

            UiText.StringResource(resourceId, *args)
        } catch (e: Exception) {
            UiText.DynamicString(errorMessage ?: "")
        }
    }

    /**
     * Private helper untuk menerjemahkan string error menjadi resource ID dan argumen yang diekstraksi.
     *
     * @return Pair berisi resource ID dan array string argumen, atau null jika tidak ada mapping yang cocok.
     */
    private fun resolveErrorMapping(errorMessage: String?): Pair<Int, Array<String>>? {
        if (errorMessage.isNullOrBlank()) return null

        val mapping = findMatchingMapping(errorMessage) ?: return null

        // Extractors that return null are dropped, so the args array can be shorter than the
        // extractor list.
        val args = mapping.argExtractors?.mapNotNull { it(errorMessage) }?.toTypedArray() ?: emptyArray()

        return mapping.resourceId to args
    }

    /**
     * An exact match always wins over a contains match, and within each pass the first mapping in
     * list order wins. A mapping with null containsMatches never matches in the second pass, while
     * an empty list matches every message.
     */
    private fun findMatchingMapping(errorMessage: String): ErrorMapping? {
        // Pertama, cari exact match
        ErrorMappings.mappings.find { it.exactMatch == errorMessage }?.let { return it }

        // Jika tidak ditemukan, cari contains match
        return ErrorMappings.mappings.find { mapping ->
            mapping.containsMatches?.all { requiredString ->
                errorMessage.contains(requiredString, ignoreCase = true)
            } == true
        }
    }

}
