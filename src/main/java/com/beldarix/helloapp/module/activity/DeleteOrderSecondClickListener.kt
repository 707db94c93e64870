/*
 * Clicking the delete-order button opens a confirm dialog, and deletion is only requested later by
 * DeleteOrderSecondDismissListener when that dialog's confirm button fires.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/** "删除订单" 点击监听器 */
class DeleteOrderSecondClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        // A click for which isFastClick returns true opens no dialog.
        if (!activity.isFastClick()) {
            AppTipDialogFragment
                    .newInstance("确定删除订单吗？")
                    .apply {
                        mOnDismissListener = DeleteOrderSecondDismissListener(this@DeleteOrderSecondClickListener)
                    }.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
