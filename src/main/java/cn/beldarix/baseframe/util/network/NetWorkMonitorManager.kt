package cn.beldarix.baseframe.util.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * 网络变化监听：注册的对象中参数为 NetWorkState 的方法（如 netWorkChange）在网络变化时被调用
 */
class NetWorkMonitorManager private constructor() {

    private val observers = ArrayList<Any>()
    private var receiver: BroadcastReceiver? = null
    private var appContext: Context? = null

    companion object {
        private val instance = NetWorkMonitorManager()

        @JvmStatic
        fun getInstance(): NetWorkMonitorManager = instance
    }

    fun register(observer: Context) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        if (receiver == null) {
            appContext = observer.applicationContext
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    post(getNetWorkState(context))
                }
            }
            @Suppress("DEPRECATION")
            appContext?.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    fun unregister(observer: Context) {
        observers.remove(observer)
        if (observers.isEmpty() && receiver != null) {
            try {
                appContext?.unregisterReceiver(receiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            receiver = null
        }
    }

    @Suppress("DEPRECATION")
    fun getNetWorkState(context: Context): NetWorkState {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) {
            return NetWorkState.NONE
        }
        return if (info.type == ConnectivityManager.TYPE_WIFI) NetWorkState.WIFI else NetWorkState.GPRS
    }

    private fun post(state: NetWorkState) {
        for (observer in ArrayList(observers)) {
            for (method in observer.javaClass.methods) {
                val types = method.parameterTypes
                if (types.size == 1 && types[0] == NetWorkState::class.java) {
                    try {
                        method.invoke(observer, state)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
