/*
 * Opens a screen that styles the status bar, sets its title and lets a tap on zhuang_xuliehao_text
 * show a PayPwdDialogFragment whose confirmation starts XlhScActivity. onCreate calls initView,
 * which wires the tap and then calls initData. initData shows the loading state and then calls
 * requestData, which switches straight to the content view. retry repeats only the requestData
 * step.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.PayPwdDialogFragment

import kotlinx.android.synthetic.main.activity_yhp_detail.*

class YhpDetailActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_yhp_detail
    }

    override fun getEmptyLayout(): View {
        // root_layout is a synthetic view lookup on this activity, so it resolves only once the
        // layout from getLayoutId is in place.
        return root_layout
    }

    private var pageNum = 1
    private var isLastPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(true).statusBarColor(R.color.orange_color_f4a).init()
        biaoti_text.text = "优惠券"
        zhuang_xuliehao_text.setOnClickListener {
            // When isFastClick returns true the tap is dropped, so that tap creates no dialog.
            if (!isFastClick()) {
                val payPwdDialogFragment = PayPwdDialogFragment.newInstance()
                payPwdDialogFragment.setMOnDismissListener(object : BaseSheetDialogFragment.OnDismissListener {
                    override fun onConfirmClick(content: String) {
                        // The content string passed to onConfirmClick is not used. Confirmation
                        // only starts XlhScActivity, and this screen is not finished.
                        XlhScActivity.newInstance(mContext)
                    }
                })
                payPwdDialogFragment.show(supportFragmentManager, PayPwdDialogFragment::class.java.name)
            }
        }
        initData()
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        showLoading()
        // requestData calls showContentView at once, so the loading state set just above is
        // replaced in the same call.
        requestData()
    }

    override fun retry() {
        super.retry()
        // retry skips showLoading and goes directly to the content view.
        requestData()
    }

    @SuppressLint("CheckResult")
    private fun initViewData(info: PersonInfoBean?) {

    }

    @SuppressLint("CheckResult")
    private fun requestData() {
        showContentView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    companion object {
        fun newInstance(mContext: Context) {
            // The intent carries no extras, so the screen always starts in the same state.
            val intent = Intent(mContext, YhpDetailActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
