/*
 * Shows a page that applies the transparent status bar, offsets the header by the bar height and
 * sets a fixed title. It registers no listeners. newInstance starts it with a plain Intent, and
 * onCreate runs initView, which calls initData last.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_jiedantixing.*

class JiedanTixingActivity : AppBaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_jiedantixing
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // Without this top margin the header would draw under the status bar, because
        // fitsSystemWindows(false) lets content extend beneath it. Versions before KitKat get a 0
        // margin.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        biaoti_text.text = "接单提醒"

        initData()
    }

    private fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, JiedanTixingActivity::class.java))
        }
    }
}
