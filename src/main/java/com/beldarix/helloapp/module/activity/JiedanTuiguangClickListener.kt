/*
 * Handles a click by reading a stored int from the context's shared preferences: a nonzero value
 * calls requestJiedanTuiguang directly, and zero shows a tip dialog whose
 * JiedanTuiguangDismissListener opens ShenheQuanxianSqActivity on confirm.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.util.getTuiguangQuanx
import cn.beldarix.baseframe.util.sharedPreferences

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

internal class JiedanTuiguangClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!activity.mContext.isFastClick()) {
                // Any value other than 0, negatives included, takes the direct path.
                if (getTuiguangQuanx(activity.mContext.sharedPreferences()) != 0) {
                    activity.requestJiedanTuiguang()
                } else {
                    val dialog = AppTipDialogFragment.newInstance("接推广运营单，需要先进行老师或者学生身份认证，是否认证？")
                    dialog.mOnDismissListener = JiedanTuiguangDismissListener(this)
                    dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        }
    }
