package com.beldarix.helloapp.login

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.SeekBar
import cn.beldarix.baseframe.widget.HuakuaiView
import com.beldarix.helloapp.host.AppHost
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Lets the screen draw a few frames, as a phone does while a drawer slides open or a list scrolls. */
fun AppHost.frames() = repeat(3) {
    shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS)
    current.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
}

/** 我的 → the settings drawer → row (swiping the drawer's list up when the row is below the first screenful). */
fun AppHost.drawerRow(row: String) {
    tap("我的")
    tap("setting_imgbtn")
    frames()
    if (find(row) == null) {
        generateSequence(find("编辑资料")) { it.parent as? View }.filterIsInstance<RecyclerView>().first().scrollBy(0, 2000)
        frames()
    }
    tap(row)
}

/** Signs in as the user with this phone (made with these fields if missing) and opens row of 我的 → 更多. */
fun AppHost.moreRow(phone: String, row: String, vararg fields: Pair<String, Any?>) {
    stubserver.StubServer.addUser(phone, "123456", *fields)
    signIn(phone)
    tap("我的")
    tap("mine_more_text")
    tap(row)
}

/** The slider check: drags until the piece covers the gap, as a user lines it up by eye (or leaves it at the start), and lets go. */
fun AppHost.slide(aligned: Boolean = true) {
    val puzzle = views().filterIsInstance<HuakuaiView>().first()
    val bar = find("seek_bar") as SeekBar
    val listener = shadowOf(bar).onSeekBarChangeListener
    listener.onStartTrackingTouch(bar)
    bar.progress = if (aligned) (0..bar.max).minByOrNull { bar.progress = it; Math.abs(puzzle.getOffset()) }!! else 0
    listener.onStopTrackingTouch(bar)
    settle()
}
