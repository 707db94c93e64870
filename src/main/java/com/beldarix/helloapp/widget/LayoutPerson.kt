/*
 * Shows a user's avatar, VIP badge, name, time or sign, and a like count for one item, in one of
 * two arrangements chosen by styleable booleans. The constructor fixes sizes and visibilities for
 * the chosen mode. setData then fills the views from a DataInfoBean and wires the avatar and like
 * clicks, changing sign visibility and the like state only where the mode allows it.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.util.AppUtils

class LayoutPerson constructor(
    mContext: Context, attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet) {
    private var isComment = false
    private var isShowSign = false
    private lateinit var view: View
    private fun init(mContext: Context, attributeSet: AttributeSet?) {
        val typedValue = mContext.obtainStyledAttributes(attributeSet, R.styleable.LayoutPerson)
        // Indexes 0 and 1 are the first two attributes of the LayoutPerson styleable. Both default
        // to false, which gives the 52 dp layout with the time shown.
        isComment = typedValue.getBoolean(0, false)
        isShowSign = typedValue.getBoolean(1, false)
        typedValue.recycle()
        // With a root passed, inflate returns this FrameLayout, so view is the widget itself and
        // the params below apply to it.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_person_top, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Comment mode uses a 38 dp avatar and a gray name, hides sign, time and sex, and shows
        // the like count. Otherwise the avatar is 52 dp, the name is black, sex and like are
        // hidden, and either sign or time is shown depending on isShowSign.
        if (isComment) {
            val widthHeight = StringUtil.dp2px(38F)
            viewSetLayoutParamsWh(view.findViewById<FrameLayout>(R.id.header_icon_person_layout), widthHeight, widthHeight)
            view.findViewById<TypeFaceTextView>(R.id.name_person).setTextColor(view.resources.getColor(R.color.gray_9))
            view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = View.GONE
            view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.GONE
            view.findViewById<ImageView>(R.id.sex_person).visibility = View.GONE
            view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).visibility = View.VISIBLE
        } else {
            val widthHeight = StringUtil.dp2px(52F)
            viewSetLayoutParamsWh(view.findViewById<FrameLayout>(R.id.header_icon_person_layout), widthHeight, widthHeight)
            view.findViewById<TypeFaceTextView>(R.id.name_person).setTextColor(view.resources.getColor(R.color.black))
            view.findViewById<ImageView>(R.id.sex_person).visibility = View.GONE
            view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).visibility = View.GONE
            if (isShowSign) {
                view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = View.VISIBLE
                view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.GONE
            } else {
                view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = View.GONE
                view.findViewById<TypeFaceTextView>(R.id.time_person).visibility = View.VISIBLE
            }
        }
    }

    init {
        init(mContext, attributeSet)
    }

    fun setData(data: BaseDataBean, mContext: BaseActivity, eventType: String) {
        // Any other BaseDataBean subtype is ignored, and the views keep whatever they last showed.
        if (data is DataInfoBean) {
            val info = data.userInfo
            // setOnClickListener replaces the previous listener, so binding new data to the same
            // view does not stack handlers. The listener captures info from this call.
            view.findViewById<FrameLayout>(R.id.header_icon_person_layout).setOnClickListener {
                if (!mContext.isFastClick()) {
                    // Opens the profile only when isFastClick returns false and AppManager does
                    // not report UserInfoActivity as already in the foreground.
                    if (!AppManager.isForeground(mContext, UserInfoActivity::class.java.name)) UserInfoActivity.newInstance(mContext, info.userId)
                }
            }
            if (info.headIcon.isNullOrEmpty()) view.findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(R.drawable.default_placeholder_oval) else view.findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(info.headIcon)
            // A vipStatus of 0 uses INVISIBLE rather than GONE, so the badge keeps its space.
            view.findViewById<ImageView>(R.id.vip_tip_person).visibility = if (info.vipStatus == 0) View.INVISIBLE else View.VISIBLE
            view.findViewById<ImageView>(R.id.vip_tip_person).setImageResource(AppUtils.getVipTipImg(mContext, info.vipStatus))
            // This colour replaces the gray or black set in init. R.color.white is passed to
            // getVipColor together with vipStatus.
            view.findViewById<TypeFaceTextView>(R.id.name_person).setTextColor(AppUtils.getVipColor(mContext, info.vipStatus, R.color.white))
            // A null or empty nickname falls back to a fixed placeholder string.
            view.findViewById<TypeFaceTextView>(R.id.name_person).text = if (info.nickname.isNullOrEmpty()) "哈罗用户" else info.nickname
            view.findViewById<TypeFaceTextView>(R.id.time_person).text = data.createTime.toSumTime()
            // The text is set in every mode, but visibility changes only when isShowSign is true:
            // a null or empty sign then hides the line. Otherwise the line stays as init left it.
            view.findViewById<TypeFaceTextView>(R.id.sign_person).text = info.sign
            if (isShowSign) view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Any non-zero sex value selects the icon.
            view.findViewById<ImageView>(R.id.sex_person).isSelected = if (info.sex == 0) false else true
            if (isComment) {
                // Any non-zero isPraise marks the like text as selected, so isPraise 1 gives
                // selected and 0 gives unselected.
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).isSelected = (data.isPraise != 0)
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).text = data.praiseNum
                view.findViewById<TypeFaceTextView>(R.id.dianzan_text_person).setOnClickListener {
                    // Hands 1, the item id, the like text view and eventType to the activity's
                    // requestLike, which handles the like itself.
                    mContext.requestLike(1, data.id, view.findViewById(R.id.dianzan_text_person), eventType)
                }
            }
        }
    }

}
