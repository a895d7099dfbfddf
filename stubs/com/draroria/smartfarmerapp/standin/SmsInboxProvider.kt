/*
 * Stand-in part: the phone's SMS store (the provider behind Telephony.Sms, authority "sms"), which
 * Robolectric lacks. Each SMS that the pump controller stand-in sends lands here as an inbox row
 * (type 1), as a phone's radio stores it; queries run on an in-memory SQLite table.
 */
package com.draroria.smartfarmerapp.standin

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class SmsInboxProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, " +
                "date INTEGER, read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)"
        )
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor = db.query("sms", projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("sms", null, values))

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int = db.update("sms", values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        db.delete("sms", selection, selectionArgs)

    override fun getType(uri: Uri): String? = null
}
