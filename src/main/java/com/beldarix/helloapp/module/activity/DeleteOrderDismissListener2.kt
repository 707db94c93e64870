/*
 * Forwards the tip dialog's confirm press to the owning click listener's onConfirm callback.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class DeleteOrderDismissListener2(
    val clickListener: DeleteOrderClickListener2
) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        clickListener.onConfirm()
    }
}
