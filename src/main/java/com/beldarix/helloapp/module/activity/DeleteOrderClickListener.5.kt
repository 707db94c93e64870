package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * Deleting waits for a confirm dialog; the request itself is sent only from
 * DeleteOrderDismissListener.
 */
internal class DeleteOrderClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定删除订单吗？")
            dialog.mOnDismissListener = DeleteOrderDismissListener(this)
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
