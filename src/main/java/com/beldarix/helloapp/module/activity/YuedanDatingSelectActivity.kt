/*
 * Hosts one YuedanDatingSelectFragment in a ViewPager under a header titled with the order-hall
 * label. newInstance stores a page index in the "position" extra. onCreate reads that index,
 * defaulting to 0, before calling initView, because initViewpager uses it to choose the first
 * page. initViewpager builds a one-item fragment list and a FragmentAdapter, then jumps to the
 * stored index without animation.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.YuedanDatingSelectFragment

class YuedanDatingSelectActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, since initViewpager reads position when it selects the page.
        position = intent.getIntExtra("position",0)
        initView()
    }

    override fun initView() {
        //沉浸式状态栏
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false)
            .transparentStatusBar()
            .init()
        var statusBarHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtil.getStatusBar(mContext)
        }
        val headerLayout = findViewById<RelativeLayout>(R.id.header_layout)
        headerLayout.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)
        val titleLine = findViewById<View>(R.id.view_line_title_line)
        // The divider under the title is hidden on this screen.
        titleLine.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    private lateinit var  mFragment: YuedanDatingSelectFragment
    private val mList = ArrayList<YuedanDatingSelectFragment>()
    private lateinit var mAdapter: FragmentAdapter

    fun setBianjiVisibility( visibility: Int) {
    }

    private fun initViewpager() {
        // Clearing first means a repeated call still leaves exactly one fragment in the list.
        mList.clear()
        //设置Header Title

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "约单大厅"
        mFragment = YuedanDatingSelectFragment.newInstance()
        mList.add(mFragment)
        // The limit equals the list size, which is 1 here, so the single neighbouring page on
        // either side is kept alive.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Passing false switches pages without a scroll animation. The list holds one fragment, so
        // only index 0 names an existing page.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem( position,false)

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        /**
         * position defaults to 0, so callers that omit it open the first page.
         */
        fun newInstance(mContext: Context,position : Int = 0) {
            mContext.startActivity(Intent(mContext, YuedanDatingSelectActivity::class.java).putExtra("position",position))
        }
    }

}
