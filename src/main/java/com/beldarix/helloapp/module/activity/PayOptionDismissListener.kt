/*
 * Takes the payment type chosen in the sheet, turns on loading and requests a payment order for
 * the activity's orderId with that type. The response comes back on the main thread to
 * ZhifuOrderObserver.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.HttpClient

import rx.android.schedulers.AndroidSchedulers

/**
 *  @页面描述：HelloApp 点击支付
 */
class PayOptionDismissListener(
    val clickListener: PayOptionClickListener
) : BaseSheetDialogFragment.OnDismissListener {

    override fun onDismissClick(type: Int) {
        clickListener.activity.setLoading(true)
        // The subscription is added to the activity's addSub() container.
        clickListener.activity.mContext.addSub().add(
            HttpClient.create().zhifuOrder(clickListener.activity.orderId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ZhifuOrderObserver(this, type
                    , clickListener.activity.mContext
                    , clickListener.activity))
        )
    }
}
