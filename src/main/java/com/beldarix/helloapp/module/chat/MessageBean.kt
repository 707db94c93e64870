/*
 * A plain data holder for one conversation row, with every field defaulting to empty, zero or
 * false, except the chat type, which defaults to "Chat".
 */
package com.beldarix.helloapp.module.chat

import cn.beldarix.baseframe.basebean.BaseDataBean

/**
 * 会话列表的一行（对方的资料与会话状态），也用于消息通知
 */
class MessageBean : BaseDataBean() {
    var conversationId: String = ""
    var conversationChatType: String = "Chat"
    var nickName: String = ""
    var userId: String = ""
    var headIcon: String = ""
    var vipStatus: Int = 0
    var isTop: Boolean = false
    var unReadNum: Int = 0
}
