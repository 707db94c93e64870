/*
 * Shows a confirmation tip dialog when the delivered control is tapped, unless the activity
 * reports a fast click. The dialog's confirm callback, WaimaiOrderDetailDeliveredDismissListener,
 * calls requestSongdaOrder on the activity.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

class WaimaiOrderDetailDeliveredClickListener(val activity: WaimaiOrderDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFastClick()) {
            val dialogFragment = AppTipDialogFragment.newInstance("确定订单已送达吗？")
            dialogFragment.mOnDismissListener = WaimaiOrderDetailDeliveredDismissListener(this)
            dialogFragment.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
