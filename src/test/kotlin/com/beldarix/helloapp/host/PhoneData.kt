package com.beldarix.helloapp.host

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import java.io.File

/**
 * What the phone holds, as its contacts provider and media store give it to the app: the contacts (name and number),
 * the photos and the videos. The host puts it in place with nothing in it; the start command fills it from
 * -Dstart.contacts and -Dstart.videos, a test from its own data.
 */
class PhoneData : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor = when {
        uri.authority == MediaStore.AUTHORITY -> MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { (if ("video" in uri.pathSegments) videos else photos).forEach { addRow(arrayOf(it)) } }
        // the numbers of one contact, asked for as "contact_id = N"
        uri.toString().contains("phones") -> MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
            contacts.getOrNull(selection!!.substringAfter('=').trim().toInt() - 1)?.let { addRow(arrayOf(it.second)) }
        }
        else -> MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.HAS_PHONE_NUMBER)).apply {
            contacts.forEachIndexed { i, (name, _) -> addRow(arrayOf((i + 1).toString(), name, "1")) }
        }
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** (name, number) */
        val contacts = ArrayList<Pair<String, String>>()
        val photos = ArrayList<String>()
        val videos = ArrayList<String>()

        /** Puts a video of this file name on the phone (a small placeholder file), where the media store lists it; gives its path. */
        fun putVideo(context: Context, name: String): String =
            File(context.getExternalFilesDir(null) ?: context.filesDir, name).apply { writeBytes(ByteArray(256)) }.path.also { videos.add(it) }
    }
}
