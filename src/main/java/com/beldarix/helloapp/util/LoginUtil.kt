/*
 * Keeps the stored session, the push alias and the chat login in step as a user signs in or out.
 * setLoginInfo saves token, id and phone, sets the push alias, reports the push registration id
 * and logs into chat. clearLoginInfo reports an empty id, deletes the alias, resets the stored
 * fields and logs out of chat. Both orders follow from requestUpdateRegisterId sending nothing
 * unless getToken() and getPhone() are non-empty. putUrlClick separately turns web addresses in
 * text into colored links that open a web view.
 */
package com.beldarix.helloapp.util

import android.content.Context
import android.support.annotation.ColorRes
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseRequestUtil
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.LongClickAbleLinkMovementMethod
import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getPhone
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.getUserId
import cn.beldarix.baseframe.util.setId
import cn.beldarix.baseframe.util.setMinShopId
import cn.beldarix.baseframe.util.setMinShopIdStatus
import cn.beldarix.baseframe.util.setName
import cn.beldarix.baseframe.util.setPhone
import cn.beldarix.baseframe.util.setShopId
import cn.beldarix.baseframe.util.setShopIdStatus
import cn.beldarix.baseframe.util.setToken
import cn.beldarix.baseframe.util.setTuiguangQuanx
import cn.beldarix.baseframe.util.setUrl
import cn.beldarix.baseframe.util.setVipStatus
import cn.beldarix.baseframe.util.setVodShenheStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.widget.MyUrlSpan
import cn.jpush.android.api.JPushInterface
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.beldarix.helloapp.base.WebViewActivity
import com.beldarix.helloapp.module.chat.IMListener
import com.beldarix.helloapp.module.chat.MessageEvent
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import rx.Subscriber

object LoginUtil {

    /**
     * A null token or phone is saved as an empty string. The alias call passes userId both as the
     * sequence number and, as text, as the alias itself.
     */
    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        val sp = App.instance().sharedPreferences()
        sp.setToken(info.token?:"")
        sp.setId(info.userId)
        sp.setPhone(info.phone?:"")

        //设置极光推送别名
        //极光设置别名
        JPushInterface.setAlias(App.instance(), info.userId, info.userId.toString())
                // The registration id can be empty until the push service has registered the
                // device, and then no update is sent.
                val registerId = JPushInterface.getRegistrationID(mContext)
                if (!registerId.isNullOrEmpty()) mContext.requestUpdateRegisterId(registerId)
        //登录聊天服务器
        loginIM(mContext)
    }

    fun clearLoginInfo(mContext: Context) {
        mContext.requestUpdateRegisterId("")
        //清除极光推送别名and 极光推送临时设置
        val sp = App.instance().sharedPreferences()
        // Reads the stored id, so this must run before setId(0) further down.
        JPushInterface.deleteAlias(App.instance(), sp.getId())
        sp.setToken("")
        sp.setPhone("")

        sp.setMinShopId(0)
        sp.setMinShopIdStatus(0)
        sp.setShopId(0)
        sp.setShopIdStatus(0)
        sp.setId(0)
        sp.setVipStatus(0)
        sp.setVodShenheStatus(0)
        sp.setUrl("")
        sp.setName("")
        sp.setTuiguangQuanx(0)
        //退出聊天服务器
        clearIMLogin(mContext)
    }

    /**
     * Builds a SpannableString from strtext with a click span and the color on each URL-like
     * match. The movement method is set on textView only when a match exists, so the spans can
     * receive taps; the caller must still set the returned text on the view.
     */
    fun putUrlClick(textView: TextView, context: Context, strtext: CharSequence, @ColorRes color: Int): SpannableString {
        val style = SpannableString(strtext)
        try {
            var pat: Pattern = Pattern.compile("((https|http)://)?(([0-9]{1,3}\\.){3}[0-9]{1,3}|([0-9a-z_!~*'()-]+\\.)*([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\.[a-z]{1,10})(:[0-9]{1,4})?((/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?|(/?))", Pattern.CASE_INSENSITIVE)
            val matcher = pat.matcher(style) //正则表达式
            while (matcher.find()) {
                textView.setMovementMethod(LongClickAbleLinkMovementMethod.getInstance())
                // Copied into vals so each anonymous span opens its own match rather than the
                // matcher's later position.
                val start = matcher.start();//正则匹配的字符开始值
                val end = matcher.end();//正则匹配的字符结束值
                style.setSpan(object : MyUrlSpan() {
                    override fun onClick(widget: View) {
                        LogUtil.show("正则链接" + strtext.subSequence(start, end), "url")
                        // The matched text is opened as found, so an address without a scheme
                        // reaches the web view without one.
                        WebViewActivity.newInstance(context, strtext.subSequence(start, end).toString(), "", false, "", false,
                                    "", true, true);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Exclusive bounds keep text typed at either edge of a link out of its click and
                // color spans.
                style.setSpan(ForegroundColorSpan(context.resources.getColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            // A failure is only printed, and the spans set before it stay on the returned text.
            e.printStackTrace()
        }
        return style
    }

    /**
     * 退出环信服务器
     */
    private fun clearIMLogin(mContext: Context) {
        // Passing true also unbinds the device from the chat push service. The session listeners
        // are removed only in onSuccess, so a failed logout leaves them registered.
        EMClient.getInstance().logout(true, object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("退出聊天服务器成功===" + Thread.currentThread().name, "环信")
                    //注销授权监听
                    EMClient.getInstance().removeConnectionListener(IMListener.getConnectionListener(mContext.applicationContext))
                    EMClient.getInstance().chatManager().removeMessageListener(IMListener.getMsgListener(mContext.applicationContext))
                    EMClient.getInstance().contactManager().removeContactListener(IMListener.getFriendListener(mContext.applicationContext))
                    EMClient.getInstance().groupManager().removeGroupChangeListener(IMListener.getGroupChangeListener(mContext.applicationContext))

                }

                override fun onProgress(i: Int, s: String?) {
                    LogUtil.show("退出聊天服务器执行中===" + Thread.currentThread().name, "环信")
                }

                override fun onError(i: Int, s: String?) {
                    LogUtil.show("退出聊天服务器成功===" + Thread.currentThread().name, "环信")
                }

            })
    }

    /***
     * 登录环信聊天服务器
     */
    private fun loginIM(mContext: BaseActivity) {
        // Chat login runs only when isLoginOnly() is true, with the user id as the account name.
        if (mContext.isLoginOnly() ) {
            EMClient.getInstance().login(mContext.getUserID().toString(), "123456", object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("登录聊天服务器成功===" + Thread.currentThread().name, "环信")
                    // Groups and conversations are loaded before MessageEvent is posted, so
                    // subscribers reacting to it find them in memory.
                    EMClient.getInstance().groupManager().loadAllGroups()
                    EMClient.getInstance().chatManager().loadAllConversations()
                    EventBus.getDefault().post(MessageEvent())
                }

                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("登录聊天服务器执行中。。。===" + Thread.currentThread().name, "环信")
                }

                override fun onError(code: Int, error: String?) {
                    LogUtil.show("登录聊天服务器失败====" + Thread.currentThread().name, "环信")
                }
            })
        }
    }

    /**
     * An extension on Context that does nothing unless both getToken() and getPhone() are
     * non-empty, and a null id is sent as an empty string. Only onNext logs, with the id that was
     * sent.
     */
    fun Context.requestUpdateRegisterId(registerId:String?){
        if (TextUtils.isEmpty(getToken()) || TextUtils.isEmpty(getPhone()))
        return
        BaseRequestUtil.httpApi.updateUserRegisterId(getUserId(), registerId ?: "")
                .subscribe(object : Subscriber<BaseResponse<String>>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {

                    }

                    override fun onNext(t: BaseResponse<String>?) {
                        LogUtil.show("requestUpdateRegisterId：registerId:$registerId","请求")
                    }
                })
    }
}
