package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

/**
 * Only the confirm button calls requestCancelOrder; other ways of closing the dialog send nothing
 * here.
 */
class CancelOrderDismissListener internal constructor(private val clickListener: CancelOrderClickListener) : BaseDialogFragment.OnDismissListener{
    override fun onConfirmClick() {
        clickListener.activity.requestCancelOrder()
    }
}
