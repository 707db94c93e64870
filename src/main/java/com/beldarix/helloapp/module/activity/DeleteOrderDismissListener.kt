package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

/** 删除订单点击 "确定" 后的消失监听器 */
class DeleteOrderDismissListener(val clickListener: DeleteOrderClickListener) : BaseDialogFragment.OnDismissListener {
    /**
     * Runs only on the dialog's confirm button: confirming deletes the order through the activity
     * held by the click listener. Other ways of closing the dialog send nothing here.
     */
    override fun onConfirmClick() {
        clickListener.onConfirm()
    }
}
