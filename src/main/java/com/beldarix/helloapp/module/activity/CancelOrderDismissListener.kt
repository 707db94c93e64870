package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

/**
 * 取消订单点击 "确定" 后的消失监听器
 *
 * Only the confirm button calls requestCancelOrder; other ways of closing the dialog send nothing
 * here.
 */
class CancelOrderDismissListener(val listener: CancelOrderClickListener) :
        BaseDialogFragment.OnDismissListener {


    /**
     * Only confirm sends the cancel request.
     */
    override fun onConfirmClick() {
        listener.activity.requestCancelOrder()
    }
}
