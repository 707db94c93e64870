/*
 * Opens a titled screen whose onCreate calls initView, which sets the title text and then
 * initData. initData shows the loading state and hands off to requestData, which immediately shows
 * the content view. retry calls requestData again without showing loading first.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_yhq_sc.*

class YhqScActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_yhq_sc
    }

    override fun getEmptyLayout(): View {
        // This synthetic lookup of root_layout only works after the layout from getLayoutId has
        // been set.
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
        biaoti_text.text="生成优惠券"
        initData()
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        showLoading()
        // Because requestData only calls showContentView, loading is visible for no longer than
        // this call.
        requestData()
    }

    override fun retry() {
        super.retry()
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
            // No extras are put on the intent.
            val intent = Intent(mContext, YhqScActivity::class.java)
            mContext.startActivity(intent)
        }
    }
}
