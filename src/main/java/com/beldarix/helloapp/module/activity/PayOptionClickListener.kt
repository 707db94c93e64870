/*
 * Opens the payment-method sheet for an order with the actual payment sum, and leaves the chosen
 * method to PayOptionDismissListener.
 */
package com.beldarix.helloapp.module.activity

import android.view.View

import cn.beldarix.baseframe.bean.YuedanOrderListInfoBean

import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment

import java.text.DecimalFormat

/**
 *  @页面描述：HelloApp 点击支付
 */
class PayOptionClickListener(
    val activity: WaimaiOrderDetailActivity,
    val info: YuedanOrderListInfoBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (activity.isFastClick()) {
            return
        }

        // The pattern always gives two decimals: for example, 12.5 becomes "12.50" and 3 becomes
        // "3.00".
        val df= DecimalFormat("0.00")
        val dialog = ZhifuDialogFragment.newInstance(df.format(info.actualPaymentSum), 4, true, activity.orderId)
        dialog.mOnDismissListener = PayOptionDismissListener(this)
        dialog.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
    }
}
