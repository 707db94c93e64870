/*
 * Connection kinds passed to network observers; GPRS covers every connected network that is not
 * Wi-Fi.
 */
package cn.beldarix.baseframe.util.network

/**
 * 网络状态：WiFi、移动网络、无网络
 */
enum class NetWorkState {
    WIFI, GPRS, NONE
}
