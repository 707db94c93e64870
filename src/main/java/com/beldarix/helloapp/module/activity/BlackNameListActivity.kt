/*
 * Shows a single BlackNameListFragment in a ViewPager with the tab strip hidden, and hands the
 * header's right-hand text button to that fragment. onCreate reads the "position" extra, then
 * initView offsets the header and builds the pager. mList and the pager's items share indexes, so
 * viewpager.currentItem and the page-change position both look up the fragment on screen. When a
 * page is selected, the button text is replaced by the fragment's returnSubTitle.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.BlackNameListFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

class BlackNameListActivity : AppBaseActivity() {

    // The starting page index. With one page, ViewPager clamps any value to 0, so position 2 still
    // opens page 0.
    private var position = 0

    // Index i here is pager item i, because FragmentAdapter is built from this list in the same
    // order.
    private val mList = ArrayList<BlackNameListFragment>()

    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: BlackNameListFragment

    override fun getLayoutId() = R.layout.activity_tab_viewpager

    override fun getEmptyLayout() = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        getImmersionBar().statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        tab_layout.visibility = View.GONE
        tab_layout_view_line.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    fun setBianjiVisibility(visibility: Int) {

    }


    private fun initViewpager() {
        // Clearing first keeps a second call from appending duplicate fragments.
        mList.clear()
        biaoti_text.text = "黑名单"
        fabiao_text.text = "管理"
        // Passing the TextView lets the current fragment change the button's text or state itself.
        fabiao_text.setOnClickListener {
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }
        mFragment = BlackNameListFragment.newInstance()
        mList.add(mFragment)
        // With the limit equal to the page count, no fragment is destroyed on swiping; here the
        // limit is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // Passing false jumps without animation. The page-change listener is not attached yet, so
        // the button keeps the text set above.
        viewpager.setCurrentItem(position, false)
        // The tab strip stays linked even while hidden, and its selection listener moves the pager
        // with smooth scrolling.
        tab_layout.setupWithViewPager(viewpager)
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                viewpager.setCurrentItem(tab.position, true)
            }
        })
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // A page change overrides the button text with that fragment's subtitle.
                fabiao_text.text = mList[position].returnSubTitle()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(mContext: Context, position: Int = 0) {
            // Without an explicit position, page 0 opens.
            mContext.startActivity(Intent(mContext, BlackNameListActivity::class.java).putExtra("position", position))
        }
    }
}
