package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class CancelOrderDismissListener(private val listener: CancelOrderClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // Cancelling runs only when the dialog is confirmed.
        listener.activity.requestCancelOrder()
    }

}
