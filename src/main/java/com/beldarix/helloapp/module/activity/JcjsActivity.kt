/*
 * Opens a page that is started through the companion's newInstance and drives its load sequence
 * through the hooks of AppBaseActivity. onCreate calls initView, which sets the fixed title, wires
 * the confirm button and then calls initData. initData shows the loading state and calls
 * requestData, which switches back to the content view. retry runs the superclass's retry first
 * and then requestData again. getEmptyLayout hands root_layout to the base class.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_jcjs.*

class JcjsActivity : AppBaseActivity() {
    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_jcjs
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

    override fun initView() {
        biaoti_text.text = "基础建设"
        confirm_text.setOnClickListener {
            // isFastClick comes from the base class; a tap it flags returns early, so repeated
            // taps are dropped.
            if (isFastClick()) {
                return@setOnClickListener
            }
        }
        initData()
    }

    private fun initData() {
        // showLoading comes before requestData so the loading state stays visible until
        // requestData calls showContentView.
        showLoading()
        requestData()
    }

    /**
     * 出错重试
     */
    override fun retry() {
        // Unlike the first load, this path skips showLoading and goes straight to requestData.
        super.retry()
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

    companion object {
        fun newInstance(mContext: Context) {
            // The Intent carries no extras, so the page reads nothing from its caller.
            mContext.startActivity(Intent(mContext, JcjsActivity::class.java))
        }
    }
}
