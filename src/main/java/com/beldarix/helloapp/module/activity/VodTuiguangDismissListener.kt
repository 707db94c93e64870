/*
 * Passes the payment type picked in the sheet to requestTuiguang, together with the video captured
 * when the sheet opened.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.basebean.DataInfoBean

/**
 * 推广作品的付款方式选好后，用选中的套餐购买推广
 */
class VodTuiguangDismissListener(private val activity: VodTuiguangActivity, private val info: DataInfoBean) : BaseSheetDialogFragment.OnDismissListener {
    override fun onDismissClick(type: Int) {
        activity.requestTuiguang(info, type)
    }
}
