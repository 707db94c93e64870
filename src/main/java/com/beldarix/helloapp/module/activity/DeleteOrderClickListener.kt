package com.beldarix.helloapp.module.activity

import android.view.View
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * 删除订单点击事件侦听
 **/
class DeleteOrderClickListener(val activity:WaimaiOrderDetailActivity):View.OnClickListener {
    override fun onClick(it: View?) {
        // Rapid repeat taps are ignored so only one dialog opens.
        if(activity.isFastClick())return
        val dial= AppTipDialogFragment.newInstance("确定删除订单吗？")
        // Deletion runs only after the user confirms, never on the tap itself.
        dial.mOnDismissListener = DeleteOrderDismissListener(this)
        dial.show(activity.supportFragmentManager,AppTipDialogFragment::class.java.name)
    }
}
