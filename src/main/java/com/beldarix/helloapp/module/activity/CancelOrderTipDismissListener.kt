/*
 * Runs when the tip dialog is confirmed and has the owning YuedanDetailActivity call
 * requestCancelOrder.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class CancelOrderTipDismissListener internal constructor(private val clickListener: CancelOrderTipClickListener) : BaseDialogFragment.OnDismissListener{
    override fun onConfirmClick() {
        clickListener.activity.requestCancelOrder()
    }
}
