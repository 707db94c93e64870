/*
 * Asks for confirmation before an order is deleted. A click opens a tip dialog whose confirm press
 * runs onConfirm through DeleteOrderDismissListener2. The secondary constructors bind onConfirm to
 * each detail activity's requestDeleteOrder.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 *  @页面描述：HelloApp 确定删除订单
 */
class DeleteOrderClickListener2(val activity: AppBaseActivity, val onConfirm: () -> Unit) : View.OnClickListener {

    constructor(activity: WaimaiOrderDetailActivity) : this(activity, activity::requestDeleteOrder)

    constructor(activity: YuedanDetailActivity) : this(activity, activity::requestDeleteOrder)

    override fun onClick(view: View?) {
        // Taps inside the activity's fast-click window are dropped before any dialog is created.
        if (activity.isFastClick()) {
            return
        }

        val dialog = AppTipDialogFragment.newInstance("确定删除订单吗？")
        dialog.mOnDismissListener = DeleteOrderDismissListener2(this)
        dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
