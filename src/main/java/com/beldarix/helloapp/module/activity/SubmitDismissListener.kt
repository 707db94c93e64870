/*
 * Runs when the payment sheet is dismissed with a choice. It stores the chosen type on the owning
 * activity, then starts uploading from headIconJust with code 114.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseSheetDialogFragment

/**
 * 商户入驻选好支付方式后：记下方式，从身份证人像面（114）开始上传资料
 */
class SubmitDismissListener(private val clickListener: SubmitClickListener) : BaseSheetDialogFragment.OnDismissListener {
    override fun onDismissClick(type: Int) {
        clickListener.activity.paymentType = type
        clickListener.activity.uploadUrl(clickListener.activity.headIconJust, 114)
    }
}
