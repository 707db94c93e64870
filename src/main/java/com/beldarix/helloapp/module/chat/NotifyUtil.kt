/*
 * Posts a chat notification for one incoming message. From Android O on, it first registers a
 * high-importance channel and then builds a notification whose tap opens MainActivity with the
 * conversation id and chat type as extras. The hash of the conversation id is both the
 * PendingIntent request code and the notification id, so each conversation maps to one
 * notification slot. If the device manufacturer matches "Xiaomi", the built notification and its
 * id are posted to EventBus in a NotifyClassEvent; otherwise it is shown directly through
 * NotificationManager.
 */
package com.beldarix.helloapp.module.chat

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R

import org.greenrobot.eventbus.EventBus

object NotifyUtil {

    var REQUEST_PADDING_CODE = 110
        private set

    /**
     * The annotation only silences lint about the O-only channel APIs; the runtime SDK_INT check
     * below is what actually keeps them off older devices.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun initNotify(mContext: Context, messageBean: MessageBean) {
        val myManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //通道id和通道名称，自己可以随意更改
        val CHANNEL_ID = "chat_channel_01"
        val CHANNEL_NAME = "chat_channel_name_01"
        // This runs on every message, and registering an existing channel id again is allowed: the
        // system keeps the importance and other settings the user already has for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
                //提示灯
                notificationChannel.enableLights(true)
                //震动
                notificationChannel.enableVibration(true)
                //角标
                notificationChannel.setShowBadge(true)
                myManager.createNotificationChannel(notificationChannel)
            } catch (e: Exception) {
                // A failed channel registration is only logged, and the notification is still
                // built and posted below.
                e.printStackTrace()
            }
        }

        // The request code comes from the conversation id's hash with FLAG_CANCEL_CURRENT, so a
        // newer message replaces only the tap intent of its own conversation's notification.
        val pi = PendingIntent.getActivity(mContext, messageBean.conversationId.hashCode(),
                Intent(mContext, MainActivity::class.java)
                        .putExtra("actionmessage", messageBean.conversationId)
                        .putExtra("actionmessagetype", messageBean.conversationChatType)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_CANCEL_CURRENT)
        val largeBitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher)
        // The channel id is set later with setChannelId, which NotificationCompat ignores below
        // Android O, so the same builder chain works on all versions.
        val myBuilder = NotificationCompat.Builder(mContext)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText("您收到一条" + mContext.getString(R.string.app_name) + "消息")
                // 设置提示气泡消息
                .setTicker("您收到一条" + mContext.getString(R.string.app_name) + "消息")
                // 设置推送小图标
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(largeBitmap)
                // 点击后 自动清除
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                //锁屏方面有三个常量可以选择PRIVATE、PUBLIC、SECRET, 默认的设置为：PRIVATE==在通知锁屏的状态下为部分显示模式
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setChannelId(CHANNEL_ID)
                .setContentIntent(pi)

        // 构建通知对象
        val myNotification = myBuilder.build()

        // The comparison ignores case, so "xiaomi" or "XIAOMI" also take the EventBus branch.
        if (Build.MANUFACTURER.equals("Xiaomi", true)) {
            var event = NotifyClassEvent()
            // Using the same hash as the direct branch lets a subscriber post or cancel the
            // notification under the conversation's own slot.
            event.notifyId = messageBean.conversationId.hashCode()
            event.notification = myNotification
            EventBus.getDefault().post(event)
        } else {
            // A later message in the same conversation reuses this id, so it replaces the earlier
            // notification instead of adding one.
            myManager.notify(messageBean.conversationId.hashCode(), myNotification)
        }

    }
}
