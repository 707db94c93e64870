/*
 * Keeps one lazily made instance of each chat SDK listener, so the object added at login is the
 * same one removed at logout. Each getter is synchronized, creates its listener on the first call
 * and returns the cached one afterwards, so the Context given on later calls has no effect. Only
 * the message listener does real work: for each received message it may raise a notification, and
 * then it posts one MessageEvent for the whole batch.
 */
package com.beldarix.helloapp.module.chat

import android.content.Context
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getMessageNotify
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMContactListener
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMMessage
import org.greenrobot.eventbus.EventBus

/**
 * 聊天服务的监听；每种只有一个，登录时加上、退出时去掉的是同一个对象
 */
object IMListener {
    private var msgListener: EMMessageListener? = null
    private var connectionListener: EMConnectionListener? = null
    private var groupChangeListener: EMGroupChangeListener? = null
    private var friendListener: EMContactListener? = null

    /**
     * 收到消息：不在这个会话的聊天页时发通知，并通知会话列表刷新
     */
    @Synchronized
    fun getMsgListener(mContext: Context): EMMessageListener {
        if (msgListener == null) {
            // The application context is kept rather than the caller's, because the cached
            // listener outlives whatever component first asked for it.
            val appContext = mContext.applicationContext
            msgListener = object : EMMessageListener {
                override fun onMessageReceived(messages: List<EMMessage>) {
                    for (message in messages) {
                        // In a one-to-one chat the sender's id serves as the conversation id, the
                        // same id ChatActivity is opened with.
                        val conversationId = message.from
                        // The notification is skipped only when the chat page is in the foreground
                        // and showing this sender's conversation.
                        val isChatting = AppManager.isForeground(appContext, ChatActivity::class.java.name)
                                && conversationId == ChatActivity.getConversationId()
                        // The notification is also skipped when message notifications are turned
                        // off. The bean carries the sender id both as the conversation and as the
                        // user.
                        if (!isChatting && appContext.getMessageNotify()) {
                            val bean = MessageBean()
                            bean.conversationId = conversationId
                            bean.userId = conversationId
                            NotifyUtil.initNotify(appContext, bean)
                        }
                    }
                    // This is posted once per batch, even when every notification was skipped, so
                    // screens can refresh unread counts.
                    EventBus.getDefault().post(MessageEvent())
                }
            }
        }
        return msgListener!!
    }

    @Synchronized
    fun getConnectionListener(mContext: Context): EMConnectionListener {
        if (connectionListener == null) {
            connectionListener = object : EMConnectionListener {
                override fun onConnected() {
                    // Connecting only writes a log line.
                    LogUtil.show("已连接聊天服务器", "环信")
                }
            }
        }
        return connectionListener!!
    }

    @Synchronized
    fun getGroupChangeListener(mContext: Context): EMGroupChangeListener {
        if (groupChangeListener == null) {
            groupChangeListener = object : EMGroupChangeListener {}
        }
        return groupChangeListener!!
    }

    @Synchronized
    fun getFriendListener(mContext: Context): EMContactListener {
        if (friendListener == null) {
            friendListener = object : EMContactListener {}
        }
        return friendListener!!
    }
}
