/*
 * Shows a page with a transparent status bar, a header offset below that bar and a fixed title.
 * Its confirm button opens JiankangRenzhengActivity. Launching goes through the companion's
 * newInstance with no extras, and onCreate runs initView, which ends in initData.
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

import kotlinx.android.synthetic.main.activity_jiankangxitong.*

class JiankangxitongActivity : AppBaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_jiankangxitong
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
        // The status bar height is measured only on KitKat and later; otherwise the header keeps a
        // 0 margin and sits under the transparent bar.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        biaoti_text.text = "健康系统"

        confirm_text.setOnClickListener {
            // Taps flagged by the base class's isFastClick are ignored, so a double tap cannot
            // open two form pages.
            if (isFastClick()) {
                return@setOnClickListener
            }
            // The form opens on top of this page, which stays in the back stack. When the form
            // calls finish(), the user returns here.
            JiankangRenzhengActivity.newInstance(mContext)
        }

        initData()
    }

    private fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, JiankangxitongActivity::class.java))
        }
    }
}
