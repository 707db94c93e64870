/*
 * Links the delete confirmation dialog back to the cart: confirming calls `requestDeleteComment`
 * on the click listener's fragment.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.base.BaseDialogFragment

/**
 *
 * @Description: 删除购物车
 */
internal class DeleteDismissListener(val clickListener: DeleteClickListener): BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        clickListener.fragment.requestDeleteComment()
    }
}
