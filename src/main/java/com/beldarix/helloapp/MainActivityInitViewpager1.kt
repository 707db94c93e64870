/*
 * Click handler that puts a one-time notice in front of video setup. While getFirstPublish on the
 * app's shared preferences returns true, it shows a tip dialog whose confirm handler calls
 * setFirstPublish and then initVideoParams; otherwise it calls initVideoParams directly.
 */
package com.beldarix.helloapp

import android.view.View

import cn.beldarix.baseframe.util.getFirstPublish
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.StringUtil

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

class MainActivityInitViewpager1(
    val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Ignores the click when isFastClick reports a rapid repeat.
        if (!activity.isFastClick()) {
            if (getFirstPublish(
                    activity.mContext.sharedPreferences()
                )
            ) {
                val dialogFragment = AppTipDialogFragment.newInstance(
                    message = "温馨提示\n绿色平台，禁止宣传违反法律，不良的作品，如涉政，淫秽等",
                    isTitle = true,
                    isShowCancel = true,
                    confirmStr = "我知道了",
                    cancelStr = "取消",
                    confirmColor = R.color.main_color,
                    cancelColor = R.color.black,
                    isFinish = true
                )
                // The listener gets this handler so its confirm can reach the activity's context.
                dialogFragment.mOnDismissListener = MainActivityInitViewpager11(this)
                dialogFragment.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                StringUtil.initVideoParams(activity.mContext)
            }
        }
    }
}
