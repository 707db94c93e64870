/*
 * Contract for screens that show request results: loading, content, empty and failure, plus the
 * login token for requests.
 */
package cn.beldarix.baseframe.base

/**
 * 页面对网络请求结果的展示：加载中、内容、空、失败
 */
interface BaseView {

    fun httpMessage(message: String) {}

    fun showContentView()

    fun setFailView(errorText: String?)

    fun loadingIsVisible(): Boolean

    fun setNoDataView()

    /**
     * Implementations inherit these defaults, so setLoading(false) works on any BaseView.
     */
    fun setLoading(isActive: Boolean, isOutsideTouchable: Boolean = true, isShowProgress: Boolean = false, progress: Int = 0)

    fun getToken(): String
}
