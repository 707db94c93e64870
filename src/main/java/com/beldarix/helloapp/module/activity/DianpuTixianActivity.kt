/*
 * Lets the user request a withdrawal of shop income to an Alipay account, with a header link to
 * the detailed income list. The confirm button checks the amount, real name and account fields in
 * that order; the first empty one shows a toast and stops the click. When all three have text, the
 * screen only closes. Loading starts in initData, and requestData at once switches to the content
 * view.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_dianpu_tixian.*

class DianpuTixianActivity : AppBaseActivity() {
    private var pageNum = 1
    private var isLastPage = true

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, DianpuTixianActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_dianpu_tixian

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // Gives the header a top margin of the status bar height, kept at 0 below KITKAT, because
        // the status bar is transparent.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        // Turns the header's right-side text into a visible "detailed income" action.
        fabiao_text.setText("详细收入")
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            QianbaoMingxiActivity.newInstance(mContext, "详细收入")
        }
        biaoti_text.setText("店铺收入")

        confirm_text.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Only checks for an empty string, so whitespace or a non-numeric amount passes. The
            // amount is never parsed.
            var money = chongzhi_tixian_edit.text.toString()
            if (money.length == 0) {
                mContext.showToast("请输入要提现的金额")
                return@setOnClickListener
            }
            var name = tixian_xingming_edit.text.toString()
            if (name.length == 0) {
                mContext.showToast("请输入支付宝账号真实姓名")
                return@setOnClickListener
            }
            var account = tixian_zhanghao_edit.text.toString()
            if (account.length == 0) {
                mContext.showToast("请输入支付宝提现账号")
                return@setOnClickListener
            }

            // Reached only when all three fields hold text.
            finish()
        }

        initData()
    }

    private fun initData() {
        // The loading state lasts only until requestData calls showContentView.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Retry re-runs the same request, which again only shows the content view.
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
    }

    private fun requestData() {
        showContentView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
