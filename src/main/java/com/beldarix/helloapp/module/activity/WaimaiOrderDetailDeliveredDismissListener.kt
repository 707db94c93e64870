/*
 * Confirm handler for the delivered dialog; it reaches the activity via the click listener that
 * created it and calls requestSongdaOrder.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseDialogFragment

class WaimaiOrderDetailDeliveredDismissListener(private val that: WaimaiOrderDetailDeliveredClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        that.activity.requestSongdaOrder()
    }
}
