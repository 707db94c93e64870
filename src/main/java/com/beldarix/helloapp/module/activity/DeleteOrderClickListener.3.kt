package com.beldarix.helloapp.module.activity

import android.view.View

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/** "删除订单" 点击监听器 */
class DeleteOrderClickListener(val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        // Nothing opens while isFastClick reports true; otherwise a fresh confirm dialog is shown.
        if (!activity.isFastClick()) {
            AppTipDialogFragment
                    .newInstance("确定删除订单吗？")
                    .apply {
                        // The dismiss listener reaches the activity through this click listener.
                        mOnDismissListener = DeleteOrderDismissListener(this@DeleteOrderClickListener)
                    }.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
