package com.beldarix.helloapp.module.activity

import android.view.View
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * Opens a confirm dialog before deleting the order.
 */
class DeleteOrderClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Rapid repeat taps return here, so they do not stack dialogs.
        if (activity.isFastClick()) {
            return
        }
        AppTipDialogFragment.newInstance("确定删除订单吗？").apply {
            mOnDismissListener = DeleteOrderDismissListener(this@DeleteOrderClickListener)
            show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
