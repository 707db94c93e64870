/*
 * Runs a titled interior-decoration screen whose header text comes from the launching Intent. It
 * has a confirm button that opens PayOrderActivity and a rule link that opens LfRuleActivity.
 * onCreate reads the title before initView, and initView then moves from the loading state to the
 * content view.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_snzx_yylf.*

class SnzxYylfActivity : AppBaseActivity() {

    companion object {
        /**
         * The title travels as the "title" extra. It defaults to "室内装修" when the caller gives
         * none.
         */
        fun newInstance(mContext: Context,title:String = "室内装修"){
            mContext.startActivity(Intent(mContext, SnzxYylfActivity::class.java).putExtra("title",title))
        }
    }

    private var title: String = ""
    private var pageNum = 1
    private var isLastPage: Boolean = true
    override fun getLayoutId() = R.layout.activity_snzx_yylf

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title must be read before initView, because initView writes it into the header.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        confirm_text.setOnClickListener {
            // A click that isFastClick reports as too quick is ignored, so a double tap cannot
            // open two payment screens.
            if (!isFastClick()) {
                PayOrderActivity.newInstance(mContext, "")
            }
        }
        rule_text.setOnClickListener {
            if (!isFastClick()) {
                LfRuleActivity.newInstance(mContext)
            }
        }
        initData()
    }

    /**
     * 做其他初始化
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    // A retry runs the same request path as the first load.
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(item: PersonInfoBean?) {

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
