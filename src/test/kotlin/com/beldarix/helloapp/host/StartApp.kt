package com.beldarix.helloapp.host

import android.app.Activity
import android.content.Intent
import com.beldarix.helloapp.login.slide
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import stubserver.StubServer
import java.io.File

/**
 * The start command (see README): starts the stand-in server, lets the host create the Application from
 * the manifest and launch the launcher (or the activity named by -Dstart.activity, with -Dstart.extras
 * "k=v,k2=v2": strings, as `am start --es` gives them; "k:int=5", "k:bool=true" for the other kinds), then runs the
 * user's steps from -Dstart.steps, separated by ';':
 *   tap:TEXT_OR_ID   hold:TEXT_OR_ID   type:ID=TEXT   back   wait:MILLIS   grant:PERMISSION
 *   slide (the slider check: lines the piece up and lets go)   slide-off (lets go without lining it up)
 *   photo (picks a new picture in the open image picker)
 * In TEXT, {code:PHONE} stands for the last login code the server sent to PHONE (there is no SMS).
 * The permissions the app asks for are granted unless -Dstart.permissions=none.
 * The phone holds the contacts of -Dstart.contacts "name=number,name2=number2" and the videos (small placeholder
 * files) named by -Dstart.videos "a.mp4,b.mp4".
 * After the start and after each step it prints the screen, the toast shown and the intents sent to other apps
 * during it, and writes target/screens/NN.png.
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
            when (k.substringAfter(':', "")) {
                "int" -> intent.putExtra(k.substringBefore(':'), v.toInt())
                "bool" -> intent.putExtra(k.substringBefore(':'), v.toBoolean())
                else -> intent.putExtra(k, v)
            }
        }
        if (name.endsWith("guide.SplashActivity")) intent.action = Intent.ACTION_MAIN
        // as on a phone, the downloader's service runs beside the app, and the media player reads any track (15 s long)
        host.serveDownloads()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15000, 0) }
        // the platform's music library holds a track (the app has no call that adds one)
        Store.files["music/seed.mp3"] = ByteArray(128)
        StubServer.addMusic("晨光", "哈罗曲库", System.getProperty("oss.bucketDomain") + "music/seed.mp3")
        // what the phone holds
        System.getProperty("start.contacts", "").split(',').filter { it.contains('=') }.forEach { PhoneData.contacts.add(it.substringBefore('=') to it.substringAfter('=')) }
        System.getProperty("start.videos", "").split(',').filter { it.isNotBlank() }.forEach { PhoneData.putVideo(app, it.trim()) }
        host.launch(intent)
        var n = 0
        show(host, n++, "start")
        for (step in System.getProperty("start.steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            val arg = step.substringAfter(':', "").replace(Regex("\\{code:(\\d+)\\}")) { StubServer.lastCode(it.groupValues[1]) ?: "" }
            when (step.substringBefore(':')) {
                "tap" -> host.tap(arg)
                "hold" -> host.hold(arg)
                "slide" -> host.slide()
                "slide-off" -> host.slide(aligned = false)
                "photo" -> host.pickPhoto()
                "type" -> host.type(arg.substringBefore('='), arg.substringAfter('='))
                "back" -> host.back()
                "wait" -> host.pass(arg.toLong())
                "grant" -> shadowOf(app).grantPermissions(if (arg.contains('.')) arg else "android.permission.$arg")
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            show(host, n++, step)
        }
    }

    private var toasts = 0
    private var sent = 0

    private fun show(host: AppHost, n: Int, step: String) {
        println("\n== $n: $step\n" + host.screen())
        // as a phone shows them: the toasts, and the other apps the app opened (dialer, maps, browser, installer)
        if (ShadowToast.shownToastCount() > toasts) println("  (toast: ${host.toast()})")
        host.outside.drop(sent).forEach { println("  (to another app: " + listOfNotNull(it.action, it.data, it.type).joinToString(" ") + ")") }
        toasts = ShadowToast.shownToastCount()
        sent = host.outside.size
        if (!host.isClosed) {
            val file = File("target/screens/%02d.png".format(n))
            host.png(file)
            println("  (picture: ${file.path})")
        }
    }
}
