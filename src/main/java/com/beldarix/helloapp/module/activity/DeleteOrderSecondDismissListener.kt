/*
 * Sends the delete request through the owning click listener's activity when the dialog's confirm
 * button fires.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

/** 删除订单点击 "确定" 后的消失监听器 */
class DeleteOrderSecondDismissListener(val listener: DeleteOrderSecondClickListener) :
        BaseDialogFragment.OnDismissListener {


    override fun onConfirmClick() {
        listener.activity.requestDeleteOrder()
    }
}
