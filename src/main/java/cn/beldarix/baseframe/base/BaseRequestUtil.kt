package cn.beldarix.baseframe.base

import android.text.TextUtils
import cn.beldarix.baseframe.util.showToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 公共请求方法
 */
object BaseRequestUtil {

    @get:JvmName("httpApiValue")
    val httpApi: API
        get() = HttpClient.create()

    fun getHttpApi(): API = httpApi

    /**
     * 请求成功后的公共处理：关闭加载、显示内容、结束刷新
     */
    fun nextInfoCommon(mContext: BaseActivity, view: BaseView, srl: SmartRefreshLayout?, type: Int) {
        view.setLoading(false)
        view.showContentView()
        srl?.finishRefresh()
        srl?.finishLoadmore()
    }

    /**
     * 请求失败后的公共处理：加载页还在时显示失败页，否则提示
     */
    fun errorInfoCommon(mContext: BaseActivity, view: BaseView, errorInfo: String?, srl: SmartRefreshLayout?, type: Int) {
        srl?.finishRefresh()
        srl?.finishLoadmore()
        if (view.loadingIsVisible()) {
            view.setFailView(errorInfo)
        } else {
            view.setLoading(false)
            if (!TextUtils.isEmpty(errorInfo)) {
                showToast(mContext, errorInfo)
            }
        }
    }

    fun <T> requestApiList(api: Observable<BaseResponse<T>>, mContext: BaseActivity, view: BaseView, observer: HttpObserver<T>) {
        mContext.addSub().add(api.observeOn(AndroidSchedulers.mainThread()).subscribe(observer))
    }
}
