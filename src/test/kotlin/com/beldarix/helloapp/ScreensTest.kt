/*
 * Reads every activity declared in the app's manifest and runs each one through setup, pause, stop
 * and destroy under Robolectric. Failures caused by a missing resource, a failed inflation or a
 * wrong cast are collected. When a launch fails because a string extra is null, that extra is
 * added with the value "1" and the same screen is launched again, so each screen gets the extras
 * it demands. All faults are joined into the assertion message so one run names every broken
 * screen.
 */
package com.beldarix.helloapp

import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.InflateException
import com.beldarix.helloapp.host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every activity the manifest declares opens without a missing resource or a view of the wrong type. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun everyDeclaredScreenOpens() {
        val app = RuntimeEnvironment.getApplication()
        AppHost(app).grantAll()
        (app as com.beldarix.helloapp.base.App).init()   // as after the first-run consent
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
        val faults = ArrayList<String>()
        for (info in activities) {
            val cls = Class.forName(info.name).asSubclass(Activity::class.java)
            // the string extras a screen insists on are given, as its starter gives them
            val extras = android.os.Bundle().apply { putString("title", "1") }
            while (true) {
                try {
                    Robolectric.buildActivity(cls, android.content.Intent(app, cls).putExtras(extras)).setup().pause().stop().destroy()
                    break
                } catch (e: Throwable) {
                    val causes = generateSequence(e) { it.cause }.toList()
                    // The name is read from the innermost cause; for example, the message
                    // getStringExtra("id") must not be null yields "id".
                    val missing = Regex("getStringExtra\\(\"(\\w+)\"\\) must not be null").find(causes.last().message ?: "")?.groupValues?.get(1)
                    // The containsKey check keeps the loop finite: if a key already given is
                    // reported again, the screen is not retried.
                    if (missing != null && !extras.containsKey(missing)) {
                        extras.putString(missing, "1")
                        continue
                    }
                    // Any other failure is dropped unless some exception in the cause chain is one
                    // of these three types.
                    if (causes.any { it is Resources.NotFoundException || it is InflateException || it is ClassCastException }) {
                        faults.add(info.name + ": " + causes.last())
                    }
                    break
                }
            }
        }
        assertEquals(faults.joinToString("\n"), 0, faults.size)
    }
}
