/*
 * Runs when the first-publish tip is confirmed. It marks the tip as shown and stores the
 * activity's actionId in shared preferences, initialises the video parameters, and only then
 * finishes the activity.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setActionId
import cn.beldarix.baseframe.util.setFirstPublish
import cn.beldarix.baseframe.util.sharedPreferences

/**
 * 首次发布提示确认后：记下已提示，保存所选赛事，开始拍摄并关闭赛事页
 */
class TipDismissListener(private val clickListener: ActionClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        val activity = clickListener.activity
        setFirstPublish(sharedPreferences(activity.mContext))
        setActionId(sharedPreferences(activity.mContext), activity.actionId)
        StringUtil.initVideoParams(activity.mContext)
        activity.finish()
    }
}
