/*
 * Lets an activity pick a contact's phone number and passes it to a callback. The launcher is
 * registered in the constructor, so the helper has to be built before the activity starts.
 * pickPhoneNumber opens the picker, and the result handler reads the NUMBER column of the picked
 * row.
 */
package com.draroria.smartfarmerapp.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class ContentHelper(
    private val activity: AppCompatActivity,
    private val onPhoneNumberPicked: (String) -> Unit
) {

    private lateinit var contactPickerLauncher: ActivityResultLauncher<Intent>

    init {
        setupLauncher()
    }

    private fun setupLauncher() {
        contactPickerLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Non-OK results, a missing Intent or one without a data Uri reach no callback;
                // the same holds when no number is read.
                val uri: Uri? = result.data?.data
                uri?.let {
                    val contactNumber = getPhoneNumberFromUri(activity, it)
                    contactNumber?.let { number ->
                        onPhoneNumberPicked(number)
                    }
                }
            }
        }
    }

    fun pickPhoneNumber() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        contactPickerLauncher.launch(intent)
    }

    private fun getPhoneNumberFromUri(context: Context, uri: Uri): String? {
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)
        // The picker was opened on the phone data table, so NUMBER is read straight from the
        // returned row; use closes the cursor even when the return below leaves from inside the
        // lambda.
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val contactNumberIndex =
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                return cursor.getString(contactNumberIndex)
            }
        }
        // Reached when the query yields no cursor or an empty one.
        return null
    }
}
