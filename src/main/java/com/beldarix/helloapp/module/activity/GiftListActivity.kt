/*
 * Shows four tabbed pages in a ViewPager: two DaojuListFragment pages and two GiftListFragment
 * pages, each built with index 0 or 1 and the user id. The companion newInstance starts the
 * activity with "position" and "userId" extras. onCreate reads these extras before initView, so
 * the fragments and the first visible page both depend on them. initView makes the status bar
 * transparent and pushes the tab bar down by its height, then builds the pager.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.DaojuListFragment
import com.beldarix.helloapp.module.fragment.GiftListFragment

import kotlinx.android.synthetic.main.activity_gift_list.*

/**
 * 道具与礼物列表页
 */

class GiftListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_gift_list
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private lateinit var mAdapter: FragmentAdapter
    // Index of the tab shown first, in the order the titles are added in initViewpager; for
    // example, 2 opens the third title.
    private var position: Int = 0
    private var userId: Int = 0
    private val mList = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView because initViewpager uses both values; a missing extra leaves the
        // field at 0.
        position = intent.getIntExtra("position", position)
        userId = intent.getIntExtra("userId", userId)
        initView()
    }

    override fun initView() {
        //设置沉浸式
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        val statusHeight: Int
        // The status bar height is only measured on KITKAT and above, where the transparent status
        // bar lets content draw under it; older versions get no top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        } else {
            statusHeight = 0
        }
        //设置顶部栏Top
        tab_layout_parent.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        // Shows the back-and-tabs header and hides the plain header, so only the tab row appears
        // at the top.
        back_tab_layout.visibility = View.VISIBLE
        tab_layout.visibility = View.VISIBLE
        tab_layout_view_line.visibility = View.GONE

        header_layout.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second set of fragments to the
        // adapter.
        mList.clear()
        // Titles are added in the same order as the fragments below, so each tab label matches the
        // page at that index.
        val titleList = ArrayList<String>()
        titleList.add("约单道具")
        titleList.add("哈罗道具")
        titleList.add("收到礼物")
        titleList.add("送出礼物")
        // The first argument, 0 or 1, is what tells apart the two pages built from the same
        // fragment class.
        var fragement = DaojuListFragment.newInstance(0, userId)
        mList.add(fragement)
        fragement = DaojuListFragment.newInstance(1, userId)
        mList.add(fragement)
        var fragement2 = GiftListFragment.newInstance(0, userId)
        mList.add(fragement2)
        fragement2 = GiftListFragment.newInstance(1, userId)
        mList.add(fragement2)
        // Setting the limit to the list size (4) keeps every page alive, so switching tabs does
        // not recreate fragments.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titleList)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
        // Passing false jumps to the requested page without the scroll animation.
        viewpager.setCurrentItem(position, false)
    }

    private fun initData() {

    }


    companion object {
        /**
         * Leaving out position opens the first tab.
         */
        fun newInstance(mContext: BaseActivity, userId: Int, position: Int = 0) {
            mContext.startActivity(Intent(mContext, GiftListActivity::class.java)
                .putExtra("position", position)
                .putExtra("userId", userId))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
