package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 *  @页面描述：HelloApp 确定删除订单
 */
class DeleteOrderClickListener(
    val activity: WaimaiOrderDetailActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Repeated taps within the fast-click window are dropped, so only one confirm dialog
        // opens.
        if (activity.isFastClick()) {
            return
        }

        val dialog = AppTipDialogFragment.newInstance("确定删除订单吗？")
        // The order is deleted only when the user confirms; closing the dialog any other way
        // leaves it.
        dialog.mOnDismissListener = DeleteOrderDismissListener(this)
        dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
