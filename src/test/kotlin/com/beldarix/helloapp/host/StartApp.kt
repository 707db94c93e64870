package com.beldarix.helloapp.host

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/**
 * The start command (see README): starts the stand-in server, lets the host create the Application from
 * the manifest and launch the launcher (or the activity named by -Dstart.activity, with -Dstart.extras
 * "k=v,k2=v2"), then runs the user's steps from -Dstart.steps, separated by ';':
 *   tap:TEXT_OR_ID   type:ID=TEXT   back   wait:MILLIS   grant:PERMISSION
 * In TEXT, {code:PHONE} stands for the last login code the server sent to PHONE (there is no SMS).
 * The permissions the app asks for are granted unless -Dstart.permissions=none.
 * After the start and after each step it prints the screen and writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // the host starts the stand-in server
        val host = AppHost(app)
        // as a user who allows what the app asks for; -Dstart.permissions=none starts with none granted
        if (System.getProperty("start.permissions") != "none") {
            host.grantAll()
        }
        val name = System.getProperty("start.activity", "").ifEmpty { "com.beldarix.helloapp.module.guide.SplashActivity" }
        val intent = Intent(app, Class.forName(name).asSubclass(Activity::class.java))
        System.getProperty("start.extras", "").split(',').filter { it.contains('=') }.forEach {
            val (k, v) = it.split('=', limit = 2)
            intent.putExtra(k, v.toIntOrNull() ?: v)
        }
        if (name.endsWith("guide.SplashActivity")) intent.action = Intent.ACTION_MAIN
        host.launch(intent)
        var n = 0
        show(host, n++, "start")
        for (step in System.getProperty("start.steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val arg = step.substringAfter(':', "").replace(Regex("\\{code:(\\d+)\\}")) { StubServer.lastCode(it.groupValues[1]) ?: "" }
            when (step.substringBefore(':')) {
                "tap" -> host.tap(arg)
                "type" -> host.type(arg.substringBefore('='), arg.substringAfter('='))
                "back" -> host.back()
                "wait" -> host.pass(arg.toLong())
                "grant" -> shadowOf(app).grantPermissions(if (arg.contains('.')) arg else "android.permission.$arg")
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            show(host, n++, step)
        }
    }

    private fun show(host: AppHost, n: Int, step: String) {
        println("\n== $n: $step\n" + host.screen())
        if (!host.isClosed) {
            val file = File("target/screens/%02d.png".format(n))
            host.png(file)
            println("  (picture: ${file.path})")
        }
    }
}
