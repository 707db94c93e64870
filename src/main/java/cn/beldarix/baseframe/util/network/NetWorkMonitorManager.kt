/*
 * A singleton that finds, on each registered object, every public method taking a single
 * NetWorkState, and calls those methods by reflection whenever a connectivity broadcast arrives.
 * The first register call sets up one broadcast receiver on an application context and keeps that
 * context. The unregister call that empties the map removes the receiver and drops the context.
 * Each broadcast becomes a NetWorkState read from the active network and is pushed to all
 * observers in registration order.
 */
package cn.beldarix.baseframe.util.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import cn.beldarix.baseframe.base.App
import java.lang.reflect.Method

/**
 * 网络变化监听：注册的对象中参数为一个 NetWorkState 的方法在网络变化时被调用（主线程）
 */
class NetWorkMonitorManager private constructor() {

    private val observers = LinkedHashMap<Any, List<Method>>()
    private var context: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            post(getNetWorkState(context))
        }
    }

    /**
     * 注册 obj；第一个注册时开始监听
     */
    fun register(obj: Any) {
        // Registering the same object a second time keeps the first entry and does nothing else.
        if (observers.containsKey(obj)) return
        observers[obj] = obj.javaClass.methods.filter {
            it.parameterTypes.size == 1 && it.parameterTypes[0] == NetWorkState::class.java
        }
        if (context == null) {
            // The observer's own application context is used when it is a Context; otherwise
            // App.instance() supplies one.
            val app = (obj as? Context)?.applicationContext ?: App.instance()
            @Suppress("DEPRECATION")
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                app.registerReceiver(receiver, filter)
            }
            context = app
        }
    }

    /**
     * 注销 obj；最后一个注销时停止监听
     */
    fun unregister(obj: Any) {
        observers.remove(obj)
        if (observers.isEmpty()) {
            context?.unregisterReceiver(receiver)
            context = null
        }
    }

    private fun post(state: NetWorkState) {
        // Iterates over a copy, so an observer may register or unregister from inside its callback
        // without breaking the loop.
        ArrayList(observers.entries).forEach { (obj, methods) ->
            methods.forEach { it.invoke(obj, state) }
        }
    }

    @Suppress("DEPRECATION")
    private fun getNetWorkState(context: Context): NetWorkState {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            // Every connected network that is not Wi-Fi maps to GPRS.
            info == null || !info.isConnected -> NetWorkState.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NetWorkState.WIFI
            else -> NetWorkState.GPRS
        }
    }

    companion object {
        private val single by lazy { NetWorkMonitorManager() }

        fun getInstance(): NetWorkMonitorManager = single
    }
}
