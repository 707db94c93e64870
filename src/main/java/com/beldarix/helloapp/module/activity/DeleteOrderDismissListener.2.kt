package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class DeleteOrderDismissListener(
    val clickListener: DeleteOrderClickListener
) : BaseDialogFragment.OnDismissListener {

    /**
     * Runs only on the dialog's confirm button and hands deletion to the activity.
     */
    override fun onConfirmClick() {
        clickListener.activity.requestDeleteOrder()
    }
}
