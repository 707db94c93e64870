package com.beldarix.helloapp.mine

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.PhoneData
import com.beldarix.helloapp.host.asUser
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

/** The phone's photo gallery, as the picking screen reads it (the host's PhoneData). */
object Gallery {
    /** Puts n small photos into the gallery. */
    fun fill(host: AppHost, n: Int) {
        repeat(n) { i ->
            val f = File(host.app.cacheDir, "photo$i.jpg")
            FileOutputStream(f).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
            PhoneData.photos.add(f.absolutePath)
        }
    }

    /** On the picking screen, taps the photos at the given places (after the camera cell). */
    fun pick(host: AppHost, vararg at: Int) {
        val grid = host.views().first { it is RecyclerView } as RecyclerView
        val camera = if (grid.adapter!!.itemCount > PhoneData.photos.size) 1 else 0
        at.forEach { grid.getChildAt(it + camera).performClick(); host.settle() }
        if (at.size > 1 || host.find("完成(") != null) host.tap("完成(")
        host.settle()
    }
}
