package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class DeleteOrderDismissListener(private val clickListener: DeleteOrderClickListener) :
    BaseDialogFragment.OnDismissListener {
    /**
     * The order is deleted only when the user confirms the dialog.
     */
    override fun onConfirmClick() {
        clickListener.activity.requestDeleteOrder()
    }
}
