/*
 * Shows a screen with a transparent status bar, a header pushed down by the status bar height, a
 * fixed title and a confirm button. Other screens open it through the companion newInstance, and
 * initView does all of the screen's view setup.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

@Deprecated(message = "废弃")
class SaishishenqingActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_saishishenqing
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * initView is called here by hand, after the base setup in super.onCreate, so the view lookups
     * run once per creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar height is only read on API 19 and up. On API 18 statusHeight is 0, so the
        // header keeps no top margin.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        val headerLayout: RelativeLayout = findViewById(R.id.header_layout)
        // The status bar is transparent and the layout does not fit system windows, so this top
        // margin equal to the bar height keeps the header below the bar instead of under it.
        viewSetLayoutParamsMarginLinear(headerLayout, 0, statusHeight, 0, 0)

        val biaotiText: TypeFaceTextView = findViewById(R.id.biaoti_text)
        biaotiText.text = "活动赛事申请"

        val confirmText: TypeFaceTextView = findViewById(R.id.confirm_text)
        confirmText.setOnClickListener({
            if (isFastClick()) {

            }
        })

        initData()
    }

    private fun initData() {

    }


    companion object {
        /**
         * Starts the screen with a plain Intent that carries no extras, so the screen needs no
         * input data.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, SaishishenqingActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
