package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class DeleteOrderDismissListener(private val owner: DeleteOrderClickListener):BaseDialogFragment.OnDismissListener {
    /**
     * Confirming the dialog deletes the order through the activity held by the click listener.
     */
    override fun onConfirmClick() {
        owner.activity.requestDeleteOrder()
    }
}
