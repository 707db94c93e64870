/*
 * On dialog confirmation, asks the activity, reached through the click listener, to request the
 * order's deletion.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class DeleteOrderDismissListener3(private val listener: DeleteOrderClickListener3) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        listener.activity.requestDeleteOrder()
    }

}
