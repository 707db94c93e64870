package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * "取消订单" 点击监听器
 *
 * Cancelling waits for a confirm dialog; the request itself is sent only from
 * CancelOrderDismissListener.
 */
class CancelOrderClickListener(val activity: YuedanDetailActivity) :
        View.OnClickListener {
    override fun onClick(it: View?) {
        // Nothing opens while isFastClick reports true; otherwise a fresh confirm dialog is shown.
        if (!activity.isFastClick()) {
            AppTipDialogFragment
                    .newInstance("确定取消订单吗？")
                    .apply {
                        // The dismiss listener reaches the activity through this click listener.
                        mOnDismissListener = CancelOrderDismissListener(this@CancelOrderClickListener)
                    }.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
