/*
 * A FrameLayout row for the chat friend list that inflates R.layout.layout_chat_friend once when
 * it is constructed. setData fills the row from a MessageBean and makes a tap open ChatActivity.
 * Each call sets every view state the row uses, so the same row can be filled again with another
 * entry.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.chat.ChatActivity
import com.beldarix.helloapp.module.chat.MessageBean

//自定义布局 聊天好友列表
class LayoutChatFriend constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet){

    /**
     * Holds the root returned by inflate, which is this widget; the init block assigns it, so it
     * is set before any setData call.
     */
    private lateinit var view: View

    init {
        init(mContext, attributeSet)
    }

    private fun init(mContext: Context, attrs: AttributeSet?){
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_chat_friend, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String){
        view.let {
            // Only MessageBean data is shown; any other BaseDataBean leaves the row unchanged.
            if(data is MessageBean){
                view.findViewById<LinearLayout>(R.id.person_root_layout).setOnClickListener {
                    // A tap is ignored when isFastClick returns true; otherwise the chat page
                    // opens with this entry's nickName and userId.
                    if(!mContext.isFastClick()){
                        //进入聊天页面
                        ChatActivity.newInstance(mContext, data.nickName, data.userId)
                    }
                }
                //头像
                view.findViewById<ImageView>(R.id.header_icon_person).setImageURLRound(data.headIcon,StringUtil.dp2px(6.0f),true,StringUtil.dp2px(40.0f),StringUtil.dp2px(40.0f))
                // A nonzero vipStatus selects the name and puts the dongtai_vip drawable on its
                // right; 0 clears both, so a refilled row loses an earlier badge.
                view.findViewById<TypeFaceTextView>(R.id.name_person).isSelected = (data.vipStatus != 0)
                if(data.vipStatus != 0){
                    view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.dongtai_vip,0)
                }else{
                    view.findViewById<TypeFaceTextView>(R.id.name_person).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                }
                //别名
                view.findViewById<TypeFaceTextView>(R.id.name_person).text = data.nickName
                //超级喜欢
                view.findViewById<TypeFaceTextView>(R.id.chaojixihuan_text).visibility = View.GONE
                //置顶标记
                view.findViewById<TypeFaceTextView>(R.id.zhiding_tip_message).visibility = if(data.isTop) View.VISIBLE else View.GONE
                //未读消息的数量
                view.findViewById<TypeFaceTextView>(R.id.message_num_text).text = "${data.unReadNum}"
                // INVISIBLE rather than GONE keeps the badge's space: unReadNum 0 sets the text
                // "0" but hides it, while 3 shows "3".
                view.findViewById<TypeFaceTextView>(R.id.message_num_text).visibility = if(data.unReadNum > 0) View.VISIBLE else View.INVISIBLE
                view.findViewById<TypeFaceTextView>(R.id.daoqi_tip_text).visibility = View.GONE
            }
        }
    }

}
