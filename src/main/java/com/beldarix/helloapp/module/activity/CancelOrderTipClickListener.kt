/*
 * On click, shows an AppTipDialogFragment asking to confirm cancelling the order, but only when
 * isFastClick returns false.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

internal class CancelOrderTipClickListener(val activity: YuedanDetailActivity) : View.OnClickListener{
    override fun onClick(v: View) {
        if (!activity.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定取消订单吗？")
            // The dismiss listener reaches the activity through this listener's public activity
            // field.
            dialog.mOnDismissListener = CancelOrderTipDismissListener(this)
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
