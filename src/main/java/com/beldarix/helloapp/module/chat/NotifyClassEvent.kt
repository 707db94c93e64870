/*
 * Pairs a built Notification with the id to show it under; notification stays null until it is
 * set.
 */
package com.beldarix.helloapp.module.chat

import android.app.Notification

/**
 * 交给订阅者显示的消息通知
 */
class NotifyClassEvent {
    var notifyId: Int = 0
    var notification: Notification? = null
}
