package cn.beldarix.baseframe.util.network

/**
 * 网络状态
 */
enum class NetWorkState {
    WIFI, GPRS, NONE
}
