/*
 * Adds login checks, HTML link rendering, like/follow/collect toggles and third-party login to
 * every activity built on BaseActivity. A user counts as logged in only when both the stored token
 * and the stored phone are non-empty; the action methods do nothing until that check passes. The
 * toggle methods flip the view first and post an AdapterRefreshEvent so lists can update. They
 * then send the request and set the view from the server's result, or undo the flip if the request
 * fails. The two login methods store the returned login info, then open phone binding or the main
 * screen depending on whether a phone came back.
 */
package com.beldarix.helloapp.base

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.basebean.ResultBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MyImageGetter
import cn.beldarix.baseframe.util.MyTagHandler
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.guide.BindPhoneActivity
import com.beldarix.helloapp.module.guide.LoginRegisterActivity
import com.beldarix.helloapp.util.LoginUtil

import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

abstract class AppBaseActivity : BaseActivity() {
    /**
     * The isFinishAll, isToken and tipMessage parameters are not read here. Clearing the stored
     * login info before opening the login-register screen means later isLogin and isNoLoginToLogin
     * checks fail until the user logs in again.
     */
    override fun startLoginFragment(isFinishAll: Boolean, isToken: Boolean, tipMessage: String) {
        LoginUtil.clearLoginInfo(mContext)
        LoginRegisterActivity.newInstance(mContext)
    }

    /**
     * 判断是否登录，没有登录跳转登录页面
     */
    override fun isNoLoginToLogin(): Boolean {
        // The token is logged only as "***" or an empty string, so the log shows whether it is
        // present without printing it.
        LogUtil.show("==token===${if (TextUtils.isEmpty(getToken())) "" else "***"}=====phone==${getUserPhone()}=======", "login")
        // Both values are required. A token with no phone, as left by a third-party login whose
        // account has no phone, still counts as logged out and sends the user to the login screen.
        if (TextUtils.isEmpty(getToken()) || TextUtils.isEmpty(getUserPhone())) {
            LoginRegisterActivity.newInstance(mContext)
            // Callers use false as the signal to stop. The like, follow and collect methods below
            // proceed only when this returns true.
            return false
        }
        return true
    }

    /**
     * 判断是否登录
     */
    override fun isLogin(): Boolean {
        LogUtil.show("==token===${if (TextUtils.isEmpty(getToken())) "" else "***"}=====phone==${getUserPhone()}=======", "login")
        // Uses the same test as isNoLoginToLogin, but only shows a toast and never navigates, so
        // the caller stays on the current screen.
        if (TextUtils.isEmpty(getToken()) || TextUtils.isEmpty(getUserPhone())) {
            showToast(mContext, "请先登录")
            return false
        }
        return true
    }

    /***
     * 带html的处理方式(加上滚动条)，链接打开webview
     */
    fun setTextLinkOpenByWebView(
        context: BaseActivity,
        answerString: String,
        content_text: TextView
    ): SpannableStringBuilder {
        // An empty string skips all parsing and falls through to an empty builder. The method
        // never assigns text to content_text, so the caller must set the returned value on the
        // view.
        if (!TextUtils.isEmpty(answerString)) {
            // The movement method must be set on the TextView, or the ClickableSpans added below
            // never receive taps.
            content_text.movementMethod = LinkMovementMethod.getInstance()
            val htmlString = Html.fromHtml(
                answerString, object : MyImageGetter(context, content_text) {
                }, MyTagHandler(context, content_text)
            )
            // Only a SpannableStringBuilder result can have spans removed and added. Any other
            // result type falls through and returns the raw string with its tags left unparsed.
            if (htmlString is SpannableStringBuilder) {
                val spans: Array<out Any>? =
                    htmlString.getSpans(0, htmlString.length, URLSpan::class.java)
                if (spans != null && spans.isNotEmpty()) {
                    for (obj in spans) {
                        // Start and end are read before removeSpan, because once the span is
                        // removed its position can no longer be looked up. The replacement span
                        // must cover the same range.
                        val start = htmlString.getSpanStart(obj)
                        val end = htmlString.getSpanEnd(obj)
                        when (obj) {
                            is URLSpan -> {
                                // The URL is copied into a local so the click handler still has it
                                // after the original URLSpan is removed.
                                val url = obj.url
                                htmlString.removeSpan(obj)
                                // Each URLSpan is swapped for a ClickableSpan that opens the link
                                // in WebViewActivity. The span is marked inclusive at its start
                                // and exclusive at its end.
                                htmlString.setSpan(object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        LogUtil.show(url, "url")
                                        WebViewActivity.newInstance(context, url)
                                    }
                                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                        }
                    }
                }
                return htmlString
            }
        }
        return SpannableStringBuilder(answerString)
    }

    /**
     * 点赞
     */
    override fun requestLike(
        objectType: Int, objectId: Int, textView: TextView, eventType: String,
        textViewTip: TextView?, textViewTipLayout: View?
    ) {
        // Follows the optimistic pattern: the view is disabled until the request finishes, so
        // repeated taps cannot stack requests or flip the state twice.
        if (mContext.isNoLoginToLogin()) {
            textView.isEnabled = false
            textView.isSelected = !textView.isSelected
            // The count text is saved before any change, so error() can restore it exactly.
            val likeNum = textView.text.toString()
            // For example, "12" becomes "13" when the view turns selected and "11" when it turns
            // unselected. Non-numeric text such as "1.2k" makes toInt throw. The text and the
            // first event are then skipped, but the selection flip stands and the request is still
            // sent.
            try {
                if (textView.isSelected) {
                    textView.text = "${likeNum.toInt() + 1}"
                } else {
                    textView.text = "${likeNum.toInt() - 1}"
                }
                pushAdapterRefreshEvent(eventType, 1, objectId, textView.text.toString(),
                    if (textView.isSelected) {
                        1
                    } else {
                        0
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The subscription is added to the container returned by mContext.addSub().
            mContext.addSub().add(
                HttpClient.create().likeContent(objectId, objectType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<ResultBean>(
                        mContext,
                        this@AppBaseActivity
                    ) {
                        override fun next(t: BaseResponse<ResultBean>) {
                            textView.isEnabled = true
                            t.data?.apply {
                                // A non-zero result means the item is now liked. The displayed
                                // count is replaced by the server's `no` value rather than the
                                // local guess.
                                if (result != 0) {
                                    textView.isSelected = true
                                    textView.text = no
                                } else {
                                    textView.isSelected = false
                                    textView.text = no
                                }
                                // A second event is posted with the server values, so lists that
                                // took the optimistic event are corrected.
                                pushAdapterRefreshEvent(eventType, 1, objectId,
                                    textView.text.toString(),
                                    if (textView.isSelected) {
                                        1
                                    } else {
                                        0
                                    })
                            }
                        }

                        override fun error(errorInfo: String?) {
                            // The error handler runs the base handling first, then reverts the
                            // flip. Toggling back is correct only because the view stayed
                            // disabled, so nothing else could change its selection in the
                            // meantime.
                            super.error(errorInfo)
                            textView.isEnabled = true
                            textView.isSelected = !textView.isSelected
                            textView.text = likeNum
                            pushAdapterRefreshEvent(
                                eventType, 1, objectId, textView.text.toString(),
                                if (textView.isSelected) {
                                    1
                                } else {
                                    0
                                }
                            )
                        }
                    })
            )
        }
    }

    /**
     * 关注
     */
    override fun requestCare(objectId: Int, textView: TextView, eventType: String, fromType: Int) {
        // operateType 2 marks follow events. When selected, the label depends on fromType: 0 shows
        // "已关注" and any other value shows "发消息". When unselected, the label is always "关注TA".
        if (mContext.isNoLoginToLogin()) {
            textView.isEnabled = false
            textView.isSelected = !textView.isSelected
            if (textView.isSelected) {
                textView.text = if (fromType == 0) "已关注" else "发消息"
            } else {
                textView.text = "关注TA"
            }
            pushAdapterRefreshEvent(
                eventType, 2, objectId, textView.text.toString(), if (textView.isSelected) {
                    1
                } else {
                    0
                }
            )

            mContext.addSub().add(
                HttpClient.create().careUser(objectId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<ResultBean>(mContext, this@AppBaseActivity) {
                        override fun next(t: BaseResponse<ResultBean>) {
                            textView.isEnabled = true
                            t.data?.apply {
                                // The label is rebuilt from the server result, so a follow the
                                // server rejected ends up as "关注TA" even though the optimistic
                                // step showed it as followed.
                                if (result != 0) {
                                    textView.isSelected = true
                                    textView.text = if (fromType == 0) "已关注" else "发消息"
                                } else {
                                    textView.isSelected = false
                                    textView.text = "关注TA"
                                }
                                pushAdapterRefreshEvent(
                                    eventType, 2, objectId, textView.text.toString(),
                                    if (textView.isSelected) {
                                        1
                                    } else {
                                        0
                                    }
                                )
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            textView.isEnabled = true
                            // The error handler rebuilds the label from the reverted selection
                            // rather than from a saved string, so the same fromType rule applies.
                            textView.isSelected = !textView.isSelected
                            if (textView.isSelected) {
                                textView.text = if (fromType == 0) "已关注" else "发消息"
                            } else {
                                textView.text = "关注TA"
                            }
                            pushAdapterRefreshEvent(
                                eventType, 2, objectId, textView.text.toString(),
                                if (textView.isSelected) {
                                    1
                                } else {
                                    0
                                }
                            )
                        }
                    })
            )
        }
    }

    /**
     * 关注
     * @param view 如果为空，默认toast操作结果，不为空则使用界面状态来显示内容
     */
    override fun requestCare(objectId: Int, view: View?, eventType: String) {
        // With a null view there is no optimistic change and no event before the request. The
        // outcome is reported only by the toast in next().
        if (mContext.isNoLoginToLogin()) {
            view?.let {
                view.isEnabled = false
                view.isSelected = !view.isSelected
                pushAdapterRefreshEvent(eventType, 2, objectId, "",
                    if (view.isSelected) {
                        1
                    } else {
                        0
                    })
            }

            mContext.addSub().add(
                HttpClient.create().careUser(objectId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<ResultBean>(mContext, this@AppBaseActivity) {
                        override fun next(t: BaseResponse<ResultBean>) {
                            if (view != null) {
                                view.isEnabled = true
                                t.data?.apply {
                                    // The selection is set straight from the server result instead
                                    // of toggled, so it is right even if it disagrees with the
                                    // optimistic guess.
                                    view.isSelected = result != 0
                                    pushAdapterRefreshEvent(eventType, 2, objectId, "",
                                        if (view.isSelected) {
                                            1
                                        } else {
                                            0
                                        })
                                }
                            } else {
                                // The server message is shown only when there is no view. When a
                                // view is given, its selection state is the only feedback.
                                if (!TextUtils.isEmpty(t.msg)) {
                                    showToast(mContext, t.msg)
                                }
                            }

                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            // Errors with a null view get only the base handling.
                            view?.let {
                                view.isEnabled = true
                                view.isSelected = !view.isSelected
                                pushAdapterRefreshEvent(eventType, 2, objectId, "",
                                    if (view.isSelected) {
                                        1
                                    } else {
                                        0
                                    })
                            }
                        }
                    })
            )
        }
    }

    /**
     * 收藏
     * @param textView 如果为空，默认toast操作结果，不为空则使用界面状态来显示内容
     */
    override fun requestCollect(objectType: Int, objectId: Int, textView: View?, eventType: String) {
        // The same pattern as the view-based requestCare, but with operateType 5 so listeners can
        // tell collect events apart from likes (1) and follows (2).
        if (mContext.isNoLoginToLogin()) {
            textView?.let {
                textView.isEnabled = false
                textView.isSelected = !textView.isSelected
                pushAdapterRefreshEvent(eventType, 5, objectId, "",
                    if (textView.isSelected) {
                        1
                    } else {
                        0
                    })
            }
            mContext.addSub().add(
                HttpClient.create().collectContent(objectId, objectType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<ResultBean>(mContext, this@AppBaseActivity) {
                        override fun next(t: BaseResponse<ResultBean>) {
                            if (textView != null) {
                                textView.isEnabled = true
                                t.data?.apply {
                                    // A non-zero result means the item is now collected.
                                    textView.isSelected = result != 0
                                    pushAdapterRefreshEvent(eventType, 5, objectId, "",
                                        if (textView.isSelected) {
                                            1
                                        } else {
                                            0
                                        })
                                }
                            } else {
                                if (!TextUtils.isEmpty(t.msg)) {
                                    showToast(mContext, t.msg)
                                }
                            }

                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            textView?.let {
                                textView.isEnabled = true
                                textView.isSelected = !textView.isSelected
                                pushAdapterRefreshEvent(eventType, 5, objectId, "",
                                    if (textView.isSelected) {
                                        1
                                    } else {
                                        0
                                    })
                            }
                        }
                    })
            )
        }
    }

    /**
     * 发送刷新列表的统一事件
     */
    private fun pushAdapterRefreshEvent(
        eventType: String,
        operateType: Int,
        objectId: Int,
        no: String,
        result: Int
    ) {
        // Every toggle reports through this one event. result is 1 for selected and 0 for not
        // selected, and no carries the displayed text, or "" when only the selection matters.
        // Listeners match on eventType and operateId.
        AdapterRefreshEvent().apply {
            this.eventType = eventType
            this.operateType = operateType
            this.operateId = objectId
            this.resultBean.no = no
            this.resultBean.result = result
            EventBus.getDefault().post(this)
        }
    }

    override fun requestQQLogin(platformAccount: String, name: String, url: String) {
        // The soft keyboard is hidden before the request starts.
        AppUtil.hideInput(this)
        mContext.addSub().add(HttpClient.create()
            .qqLogin(platformAccount, name, url)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    // The loading state is cleared as soon as a response arrives. There is no
                    // error override, so failures get only HttpObserver's default handling.
                    setLoading(false)
                    t.data?.let {
                        // Login info is stored before any navigation, so the next screen already
                        // sees the new token.
                        LoginUtil.setLoginInfo(mContext, it)
                        // With no phone, isNoLoginToLogin would still treat the user as logged
                        // out, so the user is sent to bind a phone first. Otherwise UpdateEvent is
                        // posted before MainActivity opens.
                        if (it.phone.isNullOrEmpty()) {
                            BindPhoneActivity.newInstance(mContext)
                        } else {
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            MainActivity.newInstance(mContext)
                        }
                    }
                }
            }))
    }

    override fun requestThirdLogin(platformAccount: String, name: String, url: String) {
        AppUtil.hideInput(this)

        LogUtil.show("======$platformAccount===========$name===$url======", "weixin")
        // Unlike the QQ path, which sends the URL unchanged, this path passes the avatar URL
        // through StringUtil.getWxHeaderUrl first. Both values are logged so they can be compared.
        val wx = StringUtil.getWxHeaderUrl(url)
        LogUtil.show("======$platformAccount===========$name===$wx======", "weixin")
        mContext.addSub().add(HttpClient.create()
            .weixinLogin(platformAccount, name, wx)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                override fun next(t: BaseResponse<LoginInfoBean>) {
                    setLoading(false)
                    // A response without data clears the loading state and does nothing else.
                    // Successful data follows the same store-then-route steps as requestQQLogin.
                    t.data?.let {
                        LoginUtil.setLoginInfo(mContext, it)
                        if (it.phone.isNullOrEmpty()) {
                            BindPhoneActivity.newInstance(mContext)
                        } else {
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            MainActivity.newInstance(mContext)
                        }
                    }
                }
            }))
    }
}
