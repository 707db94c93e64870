/*
 * Handles a click on the delete action: unless the activity reports a fast click, it shows a tip
 * dialog and calls requestDeleteOrder on the activity only after the user confirms. Dismissing
 * without confirming sends no request.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment

import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

class YuedanDeleteClickListener(private val activity: YuedanDetailActivity) : View.OnClickListener {
    override fun onClick(it: View?) {
        if (!activity.isFastClick()) {
            val fragment = AppTipDialogFragment.newInstance("确定删除订单吗？")
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    activity.requestDeleteOrder()
                }
            }
            // The class name is used as the fragment tag.
            fragment.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)

        }


    }
}
