/*
 * Applies the count picked in the canju sheet to the activity's canjuNum and its on-screen label.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R

/**
 * 餐具数量选择结果回调
 */
class CanjuDismissListener(private val activity: WaimaiOrderSureActivity) : BaseSheetDialogFragment.OnDismissListener {
    override fun onDismissClick(type: Int) {
        // A type of zero or below leaves the old count and label unchanged; for example, 3 sets
        // canjuNum to 3 and shows "3副餐具".
        if (type > 0) {
            activity.canjuNum = type
            activity.findViewById<TypeFaceTextView>(R.id.canjushuliang_text).text = "${type}副餐具"
        }
    }
}
