package com.beldarix.helloapp.module.activity

import android.view.View
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * 删除订单点击事件侦听
 * Asks for confirmation before deleting; the order is deleted only after the dialog is confirmed.
 * The request itself is sent only from DeleteOrderDismissListener, through onConfirm (the host's
 * requestDeleteOrder).
 **/
class DeleteOrderClickListener(val activity: AppBaseActivity, val onConfirm: () -> Unit) : View.OnClickListener {

    /**
     *  @页面描述：HelloApp 确定删除订单
     */
    constructor(activity: WaimaiOrderDetailActivity) : this(activity, activity::requestDeleteOrder)

    /** "删除订单" 点击监听器 */
    constructor(activity: YuedanDetailActivity) : this(activity, activity::requestDeleteOrder)

    override fun onClick(it: View?) {
        // Repeated taps within the fast-click window are dropped, so only one confirm dialog
        // opens and dialogs do not stack.
        if (activity.isFastClick()) return
        val dialog = AppTipDialogFragment.newInstance("确定删除订单吗？")
        // The order is deleted only when the user confirms; closing the dialog any other way
        // leaves it. The dismiss listener reaches the activity through this click listener.
        dialog.mOnDismissListener = DeleteOrderDismissListener(this)
        dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }
}
