package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

class CancelOrderClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks for which isFastClick() returns true are ignored; cancelling waits for
        // confirmation.
        if (!activity.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定取消订单吗？")
            dialog.mOnDismissListener = CancelOrderDismissListener(this)
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
