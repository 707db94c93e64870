/*
 * Shows one interaction list, chosen by the "type" extra. The title is picked from the type, and
 * the list fragment is created by class name with the same "type" argument. The screen draws under
 * a transparent status bar, and the header is pushed down by the status bar height.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

/**
 * 互动消息：@我的（type 0）/ 评论（1）/ 赞（2），列表为 OperateVodListFragment（参数 "type" 同其 newInstance）
 */
class OperateVodListActivity : BaseActivity() {

    /**
     * Used when the intent has no "type" extra, which shows the likes list.
     */
    private var type = 2

    override fun getLayoutId(): Int = R.layout.activity_operate_vod_list

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", type)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // Before KitKat the header gets no extra top margin.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = when (type) {
            0 -> "@我的"
            1 -> "评论"
            else -> "赞"
        }
        // After recreation the fragment manager has restored the fragment already, so this check
        // prevents a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment_layout) == null) {
            // Fragment.instantiate creates the fragment by reflection. If the named class is
            // missing, it fails at runtime, not at compile time.
            val fragment = Fragment.instantiate(this, FRAGMENT_CLASS, Bundle().apply { putInt("type", type) })
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        // 以类名加载，本页不依赖列表类的编译
        private const val FRAGMENT_CLASS = "com.beldarix.helloapp.module.fragment.OperateVodListFragment"

        fun newInstance(mContext: Context, type: Int) {
            // The type is passed as an extra and read back in onCreate.
            mContext.startActivity(Intent(mContext, OperateVodListActivity::class.java).putExtra("type", type))
        }
    }
}
