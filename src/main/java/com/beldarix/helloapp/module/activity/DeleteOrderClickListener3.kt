/*
 * Opens a confirmation dialog when the delete control is clicked, skipping clicks the activity
 * treats as too fast.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

class DeleteOrderClickListener3(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.isFastClick()) {
            val dialog = AppTipDialogFragment.newInstance("确定删除订单吗？")
            // Confirming this dialog leads back through this listener to the activity's delete
            // request.
            dialog.mOnDismissListener = DeleteOrderDismissListener3(this)
            dialog.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
