/*
 * Shows the order number passed in through newInstance and offers a link to the decoration order
 * detail. newInstance puts orderId into the Intent, and onCreate reads it back before initView
 * runs, so the number shown and the click handler use the same id.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

/**
 * 装修预约提交后的支付订单页：显示订单编号，金额待量房后确定，可查看装修订单详情
 */
class PayOrderActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, orderId: String) {
            mContext.startActivity(Intent(mContext, PayOrderActivity::class.java).putExtra("orderId", orderId))
        }
    }

    private var orderId = ""

    override fun getLayoutId(): Int = R.layout.activity_pay_order

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which initView then shows as a dash instead of
        // a blank.
        orderId = intent.getStringExtra("orderId") ?: ""
        initView()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "支付订单"
        findViewById<TypeFaceTextView>(R.id.order_no_text).text = if (orderId.isEmpty()) "—" else orderId
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Taps that isFastClick flags are ignored, so repeated quick taps do not open the
            // detail page several times.
            if (!isFastClick()) {
                OrderDetailDecorateActivity.newInstance(mContext, orderId)
            }
        }
    }
}
