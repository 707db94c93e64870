package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * Asks for confirmation before deleting; the order is deleted only after the dialog is confirmed.
 */
class DeleteOrderClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks for which isFastClick() returns true are ignored, so repeated taps do not open
        // stacked dialogs.
        if (!activity.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定删除订单吗？")
            dialog.mOnDismissListener = DeleteOrderDismissListener(this)
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
