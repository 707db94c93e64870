/*
 * Shows one comment's text and turns taps and long presses into EventBus events; it does no
 * network work itself. setData binds one DataInfoBean: tapping the content or the caller's
 * personRoot posts a ReplyEvent, and a long press on the user's own comment asks for confirmation
 * before posting a DeleteCommentEvent. The events are handed over only through
 * EventBus.getDefault().
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.CommentListFragment

import org.greenrobot.eventbus.EventBus

/**
 * 评论内容：点内容或头像行回复这条评论，长按自己的评论删除（评论详情里用）
 */
class LayoutComment constructor(
    mContext: Context, attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {
    /**
     * inflate with this as the root attaches the layout to this view and returns the root, so view
     * is this FrameLayout and findViewById searches its children.
     */
    private val view: View = LayoutInflater.from(mContext).inflate(R.layout.layout_comment, this)

    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String, personRoot: View) {
        // Other bean types return at once and leave the earlier text and listeners in place.
        if (data !is DataInfoBean) return
        val contentText = view.findViewById<TypeFaceTextView>(R.id.comment_content_text)
        contentText.text = data.content
        val name = data.userInfo?.nickname
        val reply = View.OnClickListener {
            // isFastClick drops rapid repeat taps, so one double tap posts one event.
            if (!mContext.isFastClick()) {
                val event = CommentListFragment.ReplyEvent()
                event.replyId = data.id
                // A nickname "小明" gives the hint "回复 小明："; a null or empty nickname uses "哈罗用户".
                event.contentHint = "回复 ${if (name.isNullOrEmpty()) "哈罗用户" else name}："
                EventBus.getDefault().post(event)
            }
        }
        contentText.setOnClickListener(reply)
        personRoot.setOnClickListener(reply)
        // 只有自己的评论可删除
        contentText.setOnLongClickListener {
            // Returning false leaves the long press unconsumed and opens no dialog when the
            // comment belongs to another user.
            if (data.userId != mContext.getUserID()) return@setOnLongClickListener false
            val fragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    val event = CommentListFragment.DeleteCommentEvent()
                    event.isCommentDetail = true
                    event.commentId = data.id
                    // A type of 0 marks the comment as a first-level comment for the delete event.
                    event.isFirstComment = data.type == 0
                    EventBus.getDefault().post(event)
                }
            })
            fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            true
        }
    }
}
