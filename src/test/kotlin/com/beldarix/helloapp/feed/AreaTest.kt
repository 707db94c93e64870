package com.beldarix.helloapp.feed

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.fragment.MainFragment
import com.beldarix.helloapp.module.fragment.MainTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import stubserver.StubServer

/** What the tests of the feed and publish areas share: the host, a user who has agreed to the first-run tip, another user (阿甲). */
abstract class AreaTest {
    lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
        // a user who agreed to the privacy tip on the first run, after which the app sets up its libraries
        (host.app as com.beldarix.helloapp.base.App).init()
        StubServer.addUser("13900000002", "123456", "nickname" to "阿甲")
    }

    /** The 关注 (0) or 推荐 (1) page of the home tab. */
    fun page(n: Int): MainFragment =
        (host.current as MainActivity).supportFragmentManager.fragments.filterIsInstance<MainTabFragment>().first().getMList()[n]

    /** The texts a tab of the main screen shows. */
    fun tab(cls: Class<*>): String = texts((host.current as MainActivity).supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!)

    /** The texts a page shows. */
    fun texts(f: MainFragment): String = texts(f.view!!)
    fun texts(v: View): String = if (v.visibility != View.VISIBLE) "" else when (v) {
        is TextView -> v.text.toString() + "\n"
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    fun doubleTap(v: View) {
        for (i in 0..1) {
            val t = android.os.SystemClock.uptimeMillis()
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 500f, 0))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 500f, 0))
        }
        host.settle()
    }

    fun reload() = host.open { MainActivity.newInstance(it) }

    /** The top screen's class and whether it shows text. */
    fun shows(cls: String, vararg texts: String) {
        assertEquals(cls, host.current.javaClass.simpleName)
        texts.forEach { assertTrue(host.screen(), host.screen().contains(it)) }
    }
}
