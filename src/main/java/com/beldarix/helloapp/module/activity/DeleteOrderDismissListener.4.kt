package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

/**
 * Holds the click listener only to reach its activity.
 */
class DeleteOrderDismissListener(private val listener: DeleteOrderClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // Deleting runs only from the confirm callback.
        listener.activity.requestDeleteOrder()
    }

}
