package com.beldarix.helloapp.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The host's part, as a phone does it: starts activities from intents the app sends, keeps the back
 * stack, lets the main looper and the network run, finds views on screen (dialogs included) and acts
 * on them as a user would. Used by the start command (StartApp) and by the tests.
 */
class AppHost(val app: Application = org.robolectric.RuntimeEnvironment.getApplication()) {
    private val stack = ArrayList<ActivityController<out Activity>>()

    /** The stand-in server's port: it is started once per JVM, and each host starts it with no data. */
    val port: Int = StubServer.start().also { StubServer.reset() }

    init {
        // A new process: the fast-click guard forgets the previous test's last tap.
        cn.beldarix.baseframe.util.FastClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(cn.beldarix.baseframe.util.FastClickUtil, -500L)
        // a fresh event bus, without the screens earlier tests left subscribed
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // a chat service that holds no conversations from earlier tests
        (com.hyphenate.chat.EMChatManager::class.java.getDeclaredField("byUser").apply { isAccessible = true }
            .get(com.hyphenate.chat.EMClient.getInstance().chatManager()) as MutableMap<*, *>).clear()
        // once an earlier test set the downloader up, it binds its service anew (serve) instead of using the one that test made
        if (com.liulishuo.filedownloader.util.FileDownloadHelper.getAppContext() != null) {
            val guard = com.liulishuo.filedownloader.FileDownloadServiceProxy::class.java.getDeclaredField("handler").apply { isAccessible = true }
                .get(com.liulishuo.filedownloader.FileDownloadServiceProxy.getImpl())
            com.liulishuo.filedownloader.services.BaseFileServiceUIGuard::class.java.getDeclaredField("service").apply { isAccessible = true }.set(guard, null)
        }
        // the phone's contacts and media store, with nothing in them yet
        listOf(PhoneData.contacts, PhoneData.photos, PhoneData.videos).forEach { it.clear() }
        PhoneData().let { data -> listOf(android.provider.ContactsContract.AUTHORITY, android.provider.MediaStore.AUTHORITY).forEach { org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(it, data) } }
    }

    val current: Activity get() = stack.last().get()

    fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.pause()?.stop()
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        settle()
        return current
    }

    fun launch(cls: Class<out Activity>, extras: Map<String, String> = emptyMap()): Activity {
        val intent = Intent(app, cls)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return launch(intent)
    }

    /** Opens a screen the way the app does, through its own starter (e.g. `{ X.newInstance(it) }`). */
    fun open(start: (android.content.Context) -> Unit): Activity {
        start(stack.lastOrNull()?.get() ?: object : android.content.ContextWrapper(app) {
            // as a launcher does: a new task
            override fun startActivity(intent: Intent) = super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        })
        settle()
        return current
    }

    /** Runs the main looper and waits for background work (HTTP calls) until the app is quiet. */
    fun settle(maxMillis: Long = 3000) {
        val end = System.currentTimeMillis() + maxMillis
        var quietRounds = 0
        while (System.currentTimeMillis() < end && quietRounds < 4) {
            shadowOf(Looper.getMainLooper()).idle()
            val moved = followActivities()
            if (moved || !shadowOf(Looper.getMainLooper()).isIdle) quietRounds = 0 else quietRounds++
            Thread.sleep(40)
        }
    }

    /** Lets time pass, on the app's clock and the wall clock (java.util.Timer countdowns), then settles. */
    fun pass(millis: Long) {
        val end = System.currentTimeMillis() + millis
        advance(millis)
        while (System.currentTimeMillis() < end) settle(end - System.currentTimeMillis())
        settle()
    }

    /** Lets time pass on the app's clock only (handler delays, the fast-click guard). */
    private fun advance(millis: Long) {
        var left = millis
        while (left > 0) {
            val step = minOf(left, 500L)
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS)
            roots().forEach { frame(it) }
            left -= step
            settle(500)
        }
    }

    /** What a drawn frame does besides drawing: views move on with their scroll animations (drawers, pagers). */
    private fun frame(view: View) {
        view.computeScroll()
        if (view is ViewGroup) for (i in 0 until view.childCount) frame(view.getChildAt(i))
    }

    private fun followActivities(): Boolean {
        var moved = false
        // Robolectric hands back the latest start first; a phone opens them in the order they were started
        for (next in generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed()) {
            if (next.component == null || !isAppActivity(next)) {
                outside.add(next)
                // the phone's screen for installing unknown apps, as a user who allows it there and comes back
                if (next.action == android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
                    shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
                    requestCode(next).takeIf { it >= 0 }?.let { shadowOf(stack.last().get()).callOnActivityResult(it, Activity.RESULT_OK, null) }
                }
                continue
            }
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            val caller = stack.lastOrNull()?.get()
            val request = requestCode(next)
            stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
            stack.add(Robolectric.buildActivity(cls, next).setup())
            if (request >= 0 && caller != null) results[stack.last().get()] = caller to request
            moved = true
        }
        // the services the app starts run as on a phone: one instance each, which takes every start until it stops itself
        for (next in generateSequence { shadowOf(app).nextStartedService }.toList().asReversed()) {
            val name = next.component?.className ?: continue
            val service = services[name]?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
                ?: Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service::class.java), next).create().also { services[name] = it }
            service.withIntent(next).startCommand(0, ++startId)
            moved = true
        }
        var i = stack.size - 1
        while (i >= 0) {
            val c = stack[i]
            if (c.get().isFinishing || c.get().isDestroyed) {
                if (!c.get().isDestroyed) c.pause().stop().destroy()
                stack.removeAt(i)
                results.remove(c.get())?.let { (caller, code) ->
                    if (!caller.isDestroyed) shadowOf(caller).callOnActivityResult(code, shadowOf(c.get()).resultCode, shadowOf(c.get()).resultIntent)
                }
                moved = true
                if (i == stack.size && stack.isNotEmpty()) stack.last().restart().resume()
            }
            i--
        }
        return moved
    }

    private val services = HashMap<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()
    private var startId = 0

    /** Intents the app sent to other apps (dialer, browser, app market), oldest first. */
    val outside = ArrayList<Intent>()

    /** Activities started for a result: the caller and the request code its result goes back with. */
    private val results = HashMap<Activity, Pair<Activity, Int>>()

    /** The request code the app started intent with (-1 for a plain start); the started lists are left as they are. */
    private fun requestCode(intent: Intent): Int = runCatching {
        val shadow = org.robolectric.shadow.api.Shadow.extract<Any>(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation())
        val find = org.robolectric.shadows.ShadowInstrumentation::class.java.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent::class.java).apply { isAccessible = true }
        val found = find.invoke(shadow, intent)!!
        found.javaClass.getDeclaredField("requestCode").apply { isAccessible = true }.getInt(found)
    }.getOrDefault(-1)

    private fun isAppActivity(intent: Intent): Boolean =
        app.packageManager.queryIntentActivities(intent, 0).isNotEmpty() || intent.component!!.packageName == app.packageName

    /** Allows every permission the app asks for, as a user who taps "allow". */
    fun grantAll() {
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
    }

    /** Logs in through the app's login screen with an account the server has (made if missing); ends on the main screen. */
    fun signIn(phone: String, password: String = "123456"): Activity {
        StubServer.addUser(phone, password)
        grantAll()
        open { com.beldarix.helloapp.module.guide.LoginRegisterActivity.newInstance(it) }
        type("phone_edit", phone)
        type("pwd_edit", password)
        tap("login")
        pass(1000)
        check(current.javaClass.simpleName == "MainActivity") { "not logged in\n" + screen() }
        return current
    }

    /** The text of the latest toast (its own view's texts, or its plain text), "" if none was shown. */
    fun toast(): String {
        val t = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return ""
        val v = t.view ?: return org.robolectric.shadows.ShadowToast.getTextOfLatestToast() ?: ""
        return all(v).filterIsInstance<TextView>().joinToString(" ") { it.text.toString() }.trim()
    }

    /** Lets time pass until done() (a download, an answer from another thread) or maxMillis at most. */
    fun until(maxMillis: Long = 8000, done: () -> Boolean) {
        var left = maxMillis
        while (!done() && left > 0) { pass(200); left -= 200 }
    }

    /** Waits (up to 10 s) for the toast text that an answer from another thread (a payment SDK) brings. */
    fun awaitToast(text: String) {
        until(10000) { toast() == text }
        if (toast() != text) throw AssertionError("no toast \"$text\", last: \"${toast()}\"")
    }

    val isClosed: Boolean get() = stack.isEmpty()

    /** Every window's root view, bottom to top: the activity, then its dialogs and popups. */
    fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = ArrayList(field.get(instance) as List<View>)
        val top = stack.lastOrNull()?.get()
        // what shows: the top activity's windows (its dialogs and popups), not those of the screens below
        return views.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE && (top == null || activityOf(it) in listOf(null, top)) }
            // the screen's own window lies below its dialogs and popups, even those shown before it was added
            .sortedBy { (it.layoutParams as? android.view.WindowManager.LayoutParams)?.type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION }
    }

    private fun activityOf(root: View): Activity? {
        stack.map { it.get() }.firstOrNull { it.window.peekDecorView() === root }?.let { return it }
        var c: android.content.Context? = root.context
        while (c is android.content.ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    private fun all(view: View, out: MutableList<View> = ArrayList()): MutableList<View> {
        if (view.visibility != View.VISIBLE) return out
        out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) all(view.getChildAt(i), out)
        return out
    }

    /** Visible views, top window first. */
    fun views(): List<View> = roots().reversed().flatMap { all(it) }

    fun find(textOrId: String): View? {
        val id = app.resources.getIdentifier(textOrId, "id", app.packageName)
        return views().firstOrNull { it is TextView && it.text.toString() == textOrId }
            ?: views().firstOrNull { id != 0 && it.id == id }
            ?: views().firstOrNull { it is TextView && it.text.toString().contains(textOrId) }
            ?: views().firstOrNull { it.contentDescription?.toString() == textOrId }
    }

    /** The text of the view with this id name (or text). */
    fun text(id: String): String = (find(id) as TextView).text.toString()

    /** Taps a view by its text or id name (the first clickable view from it up), waiting a little for an answer from another thread to show it; as on a phone, not a disabled one or one under a dialog. */
    fun tap(textOrId: String) {
        val found = find(textOrId) ?: run { until(5000) { find(textOrId) != null }; find(textOrId) }
            ?: throw IllegalStateException("nothing shows \"$textOrId\"\n" + screen())
        val v = generateSequence(found) { it.parent as? View }.firstOrNull { it.isClickable } ?: found
        reachable(v, textOrId)
        v.performClick()
        advance(600)
    }

    /** Long-presses a view by its text or id name (the first long-clickable view from it up). */
    fun hold(textOrId: String) {
        val found = find(textOrId) ?: run { until(5000) { find(textOrId) != null }; find(textOrId) }
            ?: throw IllegalStateException("nothing shows \"$textOrId\"\n" + screen())
        val v = generateSequence(found) { it.parent as? View }.firstOrNull { it.isLongClickable }
            ?: throw IllegalStateException("\"$textOrId\" can't be held\n" + screen())
        reachable(v, textOrId)
        v.performLongClick()
        advance(600)
    }

    /** A phone's rules for a touch: the view is enabled, and no dialog (a window that takes every touch) lies above its window. */
    private fun reachable(v: View, textOrId: String) {
        if (!v.isEnabled) throw IllegalStateException("\"$textOrId\" can't be tapped: it is disabled\n" + screen())
        val above = roots().dropWhile { it !== v.rootView }.drop(1)
        if (above.any { modal(it) }) throw IllegalStateException("\"$textOrId\" can't be tapped: a dialog is open above it\n" + screen())
    }

    /** A window that takes every touch: not one that lets touches outside it through to the window below. */
    private fun modal(root: View): Boolean {
        val flags = (root.layoutParams as? android.view.WindowManager.LayoutParams)?.flags ?: return false
        return flags and (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
    }

    /** Types into a field found by its id name (or hint); for a view that holds an edit field (a code box), into that field. */
    fun type(idName: String, text: String) {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        val field = views().firstOrNull { it is EditText && (it.id == id || it.hint?.toString() == idName) } as? EditText
            ?: (views().firstOrNull { id != 0 && it.id == id } as? ViewGroup)?.let { all(it).firstOrNull { f -> f is EditText } } as? EditText
            ?: throw IllegalStateException("no field \"$idName\"\n" + screen())
        field.requestFocus()
        field.setText(text)
        settle()
    }

    /** The back key: it goes to the top window, so an open dialog or popup closes (if it can be) before the screen does. */
    fun back() {
        val top = roots().lastOrNull()
        if (top != null && top !== current.window.peekDecorView() && modal(top)) {
            for (action in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) top.dispatchKeyEvent(android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK))
        } else current.onBackPressed()
        advance(600)
    }

    /** The current screen as text: the activity's class and the texts shown, top window first. */
    fun screen(): String {
        if (isClosed) return "[app closed]"
        val texts = views().filterIsInstance<TextView>().map {
            val t = it.text.toString().trim()
            if (t.isEmpty() && it is EditText && it.hint != null) "(${it.hint})" else t
        }.filter { it.isNotEmpty() }
        return "[" + current.javaClass.name + "]\n  " + texts.joinToString("\n  ")
    }

    /** Draws every window into one PNG. */
    fun png(file: File) {
        val decor = current.window.decorView
        val w = if (decor.width > 0) decor.width else 720
        val h = if (decor.height > 0) decor.height else 1280
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (root in roots()) {
            if (root !== decor) canvas.drawColor(0x66000000)
            val save = canvas.save()
            canvas.translate(((w - root.width) / 2).toFloat().coerceAtLeast(0f), if (root === decor) 0f else ((h - root.height) / 2).toFloat().coerceAtLeast(0f))
            root.draw(canvas)
            canvas.restoreToCount(save)
        }
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Runs the downloader's service for the app (as its own process on a phone). Here it shares the process with the
     * app, so the app's side keeps receiving the download messages that the new service would take for itself.
     */
    fun serveDownloads() {
        val receiver = com.liulishuo.filedownloader.message.MessageSnapshotFlow::class.java.getDeclaredField("receiver").apply { isAccessible = true }
        val before = receiver.get(com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl())
        val cls = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService::class.java
        val service = Robolectric.buildService(cls).create().also { services[cls.name] = it }.get()
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, cls), service.onBind(Intent(app, cls)))
        if (before != null) com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(before as com.liulishuo.filedownloader.message.MessageSnapshotFlow.MessageReceiver)
    }
}
