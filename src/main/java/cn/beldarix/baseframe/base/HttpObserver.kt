/*
 * Base Rx subscriber that turns a BaseResponse or a request failure into a subclass callback or a
 * message for the user. It holds the activity and view only through weak references, and each path
 * checks that they are still alive. Once they are gone, the path does nothing. onNext sends status
 * 0 or 200 to next(), or to nextFinish() while the activity is finishing. It sends 401 to error()
 * followed by the login screen, and any other status to error(). error() shows the fail view while
 * loading is visible; otherwise it hides loading and shows a toast.
 */
package cn.beldarix.baseframe.base

import android.text.TextUtils
import android.util.Log

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast

import com.baidu.mapapi.NetworkUtil
import com.google.gson.JsonParseException

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketException
import java.net.SocketTimeoutException

import retrofit2.HttpException

import rx.Subscriber

abstract class HttpObserver<T>(mContext: BaseActivity, view: BaseView) :
    Subscriber<BaseResponse<T>>() {

    /**
     * Weak references let a request outlive its screen without keeping the view or activity in
     * memory.
     */
    private val weakReference: WeakReference<BaseView>
    private val weakReferenceContext: WeakReference<BaseActivity>
    override fun onCompleted() {

    }

    init {
        this.weakReference = WeakReference(view)
        this.weakReferenceContext = WeakReference(mContext)
    }

    override fun onError(e: Throwable) {
        // Catches exceptions thrown while reporting, including from an overridden error(), so they
        // never escape onError.
        try {
            val mContext = weakReferenceContext.get()
            if (mContext != null) {
                // Connectivity is checked first, so an offline device always gets the poor-network
                // message whatever the exception type.
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    error("当前网络较差，请稍后再试")
                } else if (e is HttpException) {
                    if (e.code() == 404) {
                        error(mContext.getString(R.string.shengji_weihu_text))
                    } else {
                        error(mContext.getString(R.string.fuwuqi_yichang_text))
                    }
                } else if (e is JsonParseException) {
                    error(mContext.getString(R.string.json_geshi_cuowu_text))
                } else if (e is SocketException) {
                    error(mContext.getString(R.string.socket_exception_text))
                } else if (e is SocketTimeoutException) {
                    error(mContext.getString(R.string.wangluo_buhao_text))
                } else if (e is IOException) {
                    error(mContext.getString(R.string.io_exception_text))
                } else {
                    error(mContext.getString(R.string.weizhi_cuowu_text))
                }
            }
            // Runs even when the activity is already gone, so every failure is still logged.
            Log.wtf("TAG", e)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onNext(response: BaseResponse<T>) {
        LogUtil.show("====onNext.status:" + response.status + "=======", "BaseResponse")
        // Both 0 and 200 count as success.
        if (response.status == 0 || response.status == 200) {
            val mContext = weakReferenceContext.get()
            if (mContext != null) {
                if (!mContext.isFinishing) {
                    next(response)
                } else {
                    nextFinish(response)
                }
            }
        } else if (response.status == 401) {
            val mContext = weakReferenceContext.get()
            if (mContext != null) {
                // The server's msg is preferred, with the token-invalid string only as a fallback;
                // login opens even if the activity is finishing.
                if (response.msg.isNullOrEmpty()) {
                    error(mContext.getString(R.string.token_invalid_text))
                } else {
                    error(response.msg)
                }
                mContext.startLoginFragment()
            }
        } else {
            val mContext = weakReferenceContext.get()
            // Unlike the 401 branch, a finishing activity shows no message here.
            if (mContext != null && !mContext.isFinishing) {
                if (response.msg.isNullOrEmpty()) {
                    error(mContext.getString(R.string.fuwuqi_neibu_yichang_text))
                } else {
                    error(response.msg)
                }
            }
        }
    }

    abstract fun next(t: BaseResponse<T>)

    /**
     * Does nothing by default, so success results that arrive while the activity finishes are
     * dropped unless a subclass overrides this.
     */
    open fun nextFinish(t: BaseResponse<T>) {

    }

    open fun error(errorInfo: String?) {
        val mContext = weakReferenceContext.get()
        val view = weakReference.get()
        if (view != null && mContext != null && !mContext.isFinishing && !mContext.isDestroyed) {
            // While loading is visible, the message goes into the fail view; otherwise loading is
            // hidden and a toast appears only for non-empty text.
            if (view.loadingIsVisible()) {
                view.setFailView(errorInfo)
            } else {
                view.setLoading(false)
                if (!TextUtils.isEmpty(errorInfo)) {
                    showToast(mContext, errorInfo)
                }
            }
        }
    }


}
