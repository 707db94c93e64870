/*
 * Handles a tap on the activity's confirm control. Rapid repeat taps are ignored, and a toast is
 * shown while no action id is chosen. Otherwise, when getFirstPublish is true, a tip dialog is
 * shown whose dismissal goes to TipDismissListener; if not, the id is saved to shared preferences,
 * video parameters are initialised and the activity finishes.
 */
package com.beldarix.helloapp.module.activity

import android.view.View
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getFirstPublish
import cn.beldarix.baseframe.util.setActionId
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

class ActionClickListener(val activity: CanyuSaishiActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        if (activity.isFastClick()) return
        // An actionId of 0 counts as nothing picked yet, so the click stops at the toast.
        if (activity.actionId == 0) {
            showToast(activity.mContext, "请先选择赛事")
        } else if (getFirstPublish(sharedPreferences(activity.mContext))){
            val fragment = AppTipDialogFragment.newInstance("温馨提示\n绿色平台，禁止宣传违反法律，不良的作品，如涉政，淫秽等", true, true, "我知道了", "取消", R.color.main_color, R.color.black, true)
            // The listener gets this click listener, so dialog dismissal is handled outside
            // onClick.
            fragment.mOnDismissListener = TipDismissListener(this)
            fragment.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else {
            setActionId(sharedPreferences(activity.mContext), activity.actionId)
            StringUtil.initVideoParams(activity.mContext)
            activity.finish()
        }
    }
}
