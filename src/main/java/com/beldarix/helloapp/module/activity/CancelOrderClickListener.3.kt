package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * Cancelling waits for a confirm dialog; the request itself is sent only from
 * CancelOrderDismissListener.
 */
internal class CancelOrderClickListener(val activity: YuedanDetailActivity) :
        View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定取消订单吗？")
            dialog.mOnDismissListener = CancelOrderDismissListener(this)
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
