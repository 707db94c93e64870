package com.beldarix.helloapp.mine

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import org.robolectric.shadows.ShadowContentResolver
import stubserver.Store
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

fun userId(phone: String): Int = StubServer.addUser(phone)

/** A published video of the user with phone; returns its id. */
fun postVideo(phone: String, title: String, vararg more: Pair<String, Any>): Int {
    asUser(phone, "information/add", "url" to "http://localhost/v.mp4", "photo" to "http://localhost/c.jpg", "title" to title, "status" to 1, *more)
    return synchronized(Store) { Store.videos.all().last()["id"] as Int }
}

/** The phone's photo gallery, as the picking screen reads it (MediaStore). */
class Gallery : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { photos.forEach { addRow(arrayOf(it)) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        val photos = ArrayList<String>()

        /** Puts n small photos into the gallery. */
        fun fill(host: AppHost, n: Int) {
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Gallery())
            photos.clear()
            repeat(n) { i ->
                val f = File(host.app.cacheDir, "photo$i.jpg")
                FileOutputStream(f).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
                photos.add(f.absolutePath)
            }
        }

        /** On the picking screen, taps the photos at the given places (after the camera cell). */
        fun pick(host: AppHost, vararg at: Int) {
            val grid = host.views().first { it is RecyclerView } as RecyclerView
            val camera = if (grid.adapter!!.itemCount > photos.size) 1 else 0
            at.forEach { grid.getChildAt(it + camera).performClick(); host.settle() }
            if (at.size > 1 || host.find("完成(") != null) host.tap("完成(")
            host.settle()
        }
    }
}
