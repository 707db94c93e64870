/*
 * Shows a screen with a fixed title and a button that opens YhqScActivity. onCreate calls
 * initView, which sets the title and the click handler and then calls initData. initData shows the
 * loading view, and requestData replaces it straight away with the content view, because no
 * request is made.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_xlh_detail.*

class XlhDetailActivity : AppBaseActivity() {
    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_xlh_detail
    }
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

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, XlhDetailActivity::class.java))
        }
    }

    override fun initView() {
        biaoti_text.text = "序列号"

        sc_yhq.setOnClickListener {
            // The fast-click check keeps rapid taps from launching several copies.
            if (!isFastClick()) {
                YhqScActivity.newInstance(mContext)
            }
        }
        initData()
    }

    private fun initData() {
        showLoading()
        // Because requestData only calls showContentView, the loading view is visible only
        // briefly.
        requestData()
    }

    override fun retry() {
        super.retry()
        // Retry goes through the same path and just shows the content again.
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
