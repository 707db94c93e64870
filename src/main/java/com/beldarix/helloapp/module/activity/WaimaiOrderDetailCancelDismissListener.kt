/*
 * Confirm handler for the cancel dialog; it reaches the activity through the click listener that
 * created it and requests order cancellation.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class WaimaiOrderDetailCancelDismissListener(private val that: WaimaiOrderDetailCancelClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        that.activity.requestCancelOrder()
    }
}
