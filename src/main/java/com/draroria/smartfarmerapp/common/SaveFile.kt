/*
 * Copies a PDF bundled in the app's assets into the shared Downloads collection through
 * MediaStore. It reports the outcome to a caller-supplied suspend callback as a string resource.
 * getFileInfo reads the same asset to give its name and a rough size in kilobytes. Each method
 * opens the asset itself, so they can be called in any order.
 */
package com.draroria.smartfarmerapp.common

import android.app.Activity
import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.util.UiText
import java.io.IOException

class SaveFile(val context: Activity) {

    private val assetFileName = "Support_Document.pdf" // File in assets
    private val outPutFileName = "Support Document.pdf"

    suspend fun savePdfToDownloads(response: suspend (UiText) -> Unit) {
        try {
            val input = context.assets.open(assetFileName)
            val resolver = context.contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, outPutFileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            // insert can return null, and openOutputStream can too; either way let yields null, so
            // the run branch closes the asset and reports the error.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
            uri?.let { fileUri ->
                resolver.openOutputStream(fileUri)?.use { output ->
                    input.use { it.copyTo(output) }
                    response(UiText.StringResource(R.string.message_fdf_save))
                }
            } ?: run {
                // No target entry or no output stream could be opened
                input.close()
                response(UiText.StringResource(R.string.error_message_fdf_save))
            }
        } catch (e: IOException) {
            response(UiText.StringResource(R.string.error_message_fdf_save))
        }
    }

    suspend fun getFileInfo(): Pair<String, Long>? {
        return try {
            val inputStream = context.assets.open(assetFileName)
            // Size comes from available(), and integer division truncates: 1500 bytes gives 1, and
            // anything under 1024 gives 0.
            val size = inputStream.available().toLong() / 1024 // Convert to KB
            inputStream.close()
            Pair(assetFileName, size)
        } catch (e: IOException) {
            null
        }
    }
}
