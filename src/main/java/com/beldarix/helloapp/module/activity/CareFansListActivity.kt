/*
 * Shows a user's follow list and fan list as two PersonFragment pages in a tabbed pager, opened at
 * the page given by "position". newInstance starts the screen only for a non-zero userId and
 * otherwise calls isNoLoginToLogin on the caller. onCreate reads both extras before initView lays
 * out the header and builds the pager.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.PersonFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

class CareFansListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return  root_layout
    }

    private var position = 0
    private var userId = 0
    private lateinit var mAdapter: FragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra falls back to the field's initial value of 0, so a missing position opens the
        // follow page.
        position = intent.getIntExtra("position", position)
        userId = intent.getIntExtra("userId", userId)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        val statusHeightSystem = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        // Because header_layout is hidden, the tab row is moved down by the status bar height so
        // it clears the transparent status bar.
        tab_layout_parent.viewSetLayoutParamsMarginLinear(0, statusHeightSystem, 0, 0)
        back_tab_layout.visibility = View.VISIBLE
        tab_layout.visibility = View.VISIBLE
        tab_layout_view_line.visibility = View.GONE
        header_layout.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {
    }
    private val mList = ArrayList<PersonFragment>()
    private fun initViewpager() {
        val titles = ArrayList<String>()
        titles.add("关注")
        titles.add("粉丝")
        mList.clear()
        // The second argument, 0 then 1, follows the order of titles (follow, fans); both pages
        // receive the same userId.
        var mFragment = PersonFragment.newInstance(false, 0, userId)
        mList.add(mFragment)
        mFragment = PersonFragment.newInstance(false, 1, userId)
        mList.add(mFragment)
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
        viewpager.setCurrentItem(position, false)

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        fun newInstance(mContext: BaseActivity, position: Int, userId: Int) {
            // A userId of 0 is treated as not logged in, so no activity is started.
            if(userId==0) mContext.isNoLoginToLogin()
            else  mContext.startActivity(Intent(mContext, CareFansListActivity::class.java)
                    .putExtra("position", position)
                    .putExtra("userId", userId))
        }
    }

}
