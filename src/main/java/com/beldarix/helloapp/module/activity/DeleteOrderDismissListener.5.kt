package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

/**
 * Only the confirm button calls requestDeleteOrder; other ways of closing the dialog send nothing
 * here.
 */
class DeleteOrderDismissListener internal constructor(private val clickListener: DeleteOrderClickListener) : BaseDialogFragment.OnDismissListener{
    override fun onConfirmClick() {
        clickListener.activity.requestDeleteOrder()
    }
}
