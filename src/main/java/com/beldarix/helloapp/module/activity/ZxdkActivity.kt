/*
 * Shows a fixed page titled 装修贷款 with a confirm button whose click handler only filters out fast
 * repeated taps. onCreate calls initView, which sets the title, wires the button and runs
 * initData. initData shows the loading state, and requestData at once switches to the content view
 * without making a request, so retry ends the same way.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

/**
 * 装修贷款页面
 */
class ZxdkActivity : AppBaseActivity() {

    companion object {
        /**
         * 跳转到装修贷款页面
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ZxdkActivity::class.java))
        }
    }

    /**
     * Neither value is read or changed anywhere in this class.
     */
    private var pageNum: Int = 1//第几页数据
    private var isLastPage: Boolean = true//是否是最后一页


    override fun getLayoutId(): Int {
        return R.layout.activity_zxdk
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "装修贷款"

        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }

        }
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * 请求数据
     */
    private fun requestData() {
        // The content view is shown straight away, so the loading state from initData is replaced
        // as soon as it appears.
        showContentView()
    }

    /**
     * 初始化布局
     */
    private fun initViewData(info: PersonInfoBean) {


    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
