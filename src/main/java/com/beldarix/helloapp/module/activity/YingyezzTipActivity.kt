/*
 * Shows a static screen titled with the business-license label, with its header pushed below a
 * transparent status bar. newInstance starts it from any Context, and onCreate calls initView
 * after super.onCreate, which sets up the bar, the header margin and the title before calling an
 * empty initData.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

/**
 * 营业执照 内页面
 */
class YingyezzTipActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_yingyezz_tip
    }

    override fun getEmptyLayout(): View {
        // The root_layout LinearLayout is the view returned to the base class as this screen's
        // empty layout.
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        //沉浸式状态栏
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // Below KitKat the height stays 0, so the header gets no extra top margin there.
        var statusBarHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtil.getStatusBar(mContext)
        }
        val headerLayout = findViewById<RelativeLayout>(R.id.header_layout)
        // The top margin equals the status bar height, so the header starts under the transparent
        // bar instead of behind it; with a 24px bar the header is shifted down by 24px.
        headerLayout.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)
        val biaotiText = findViewById<TypeFaceTextView>(R.id.biaoti_text)
        biaotiText.text = "营业执照"
        initData()
    }

    private fun initData() {
    }

    companion object {

        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, YingyezzTipActivity::class.java))
        }
    }

}
