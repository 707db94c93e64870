package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

/** 删除订单点击 "确定" 后的消失监听器 */
class DeleteOrderDismissListener(val listener: DeleteOrderClickListener) :
        BaseDialogFragment.OnDismissListener {

    /**
     * Only confirm sends the delete request.
     */
    override fun onConfirmClick() {
        listener.activity.requestDeleteOrder()
    }
}
