/*
 * Hosts a three-page order list: a ViewPager with two MyOrderTabFragment pages and one
 * YuedanOrderListFragment page, plus custom tabs. The start page comes from the "position" extra,
 * which onCreate reads before initView builds the screen. The header button and the page-change
 * listener both look up the fragment at the current page index in mList, so mList order must match
 * the titles and the ViewPager pages. Taps on the button go to the visible fragment, and each page
 * switch refreshes the button text from that fragment.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.MyOrderTabFragment
import com.beldarix.helloapp.module.fragment.YuedanOrderListFragment

class WaimaiOrderListActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    private var position: Int = 0
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId() = R.layout.activity_tab_viewpager_my_order

    override fun getEmptyLayout() = findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to 0, the first page. It is read before initView because initViewpager uses it
        // to pick the starting page.
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        // A transparent status bar without fitsSystemWindows lets content draw beneath it, so the
        // header is pushed down by the bar height below.
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // 处理沉浸式状态栏的高度
        var statusBar = 0
        // Below API 19 the height stays 0 and the header gets no top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar = AppUtil.getStatusBar(mContext)
        }
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusBar, 0, 0)
        findViewById<XTabLayout>(R.id.tab_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.tab_layout_view_line).visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    fun setBianjiVisibility(visibility: Int) {
    }

    private fun initViewpager() {
        // Starts from an empty list so index i holds exactly the fragment for page i and
        // titles[i].
        mList.clear()
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "我的订单"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "管理"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // Pages 0 and 1 hold MyOrderTabFragment and page 2 holds YuedanOrderListFragment. Each
            // branch checks the type before passing the header button to that fragment's
            // changeTextStatus.
            val tag = findViewById<ViewPager>(R.id.viewpager).currentItem
            val fragment = mList[findViewById<ViewPager>(R.id.viewpager).currentItem]
            when (tag) {
                0 -> {
                    if (fragment is MyOrderTabFragment) {
                        fragment.changeTextStatus(findViewById<TypeFaceTextView>(R.id.fabiao_text))
                    }
                }
                1 -> {
                    if (fragment is MyOrderTabFragment) {
                        fragment.changeTextStatus(findViewById<TypeFaceTextView>(R.id.fabiao_text))
                    }
                }
                2 -> {
                    if (fragment is YuedanOrderListFragment) {
                        fragment.changeTextStatus(findViewById<TypeFaceTextView>(R.id.fabiao_text))
                    }
                }
            }
        }
        val titles = ArrayList<String>()
        titles.add("娱乐线上单")
        titles.add("招聘单")
        titles.add("推广运营单")
        val fragmentYule = MyOrderTabFragment.newInstance(1)
        mList.add(fragmentYule)
        val mFragmentOrderzhaopin = MyOrderTabFragment.newInstance(2)
        mList.add(mFragmentOrderzhaopin)
        val mFragmentTuiguang = YuedanOrderListFragment.newInstance(6,true)
        mList.add(mFragmentTuiguang)
        // A limit equal to the page count (3) keeps every other page retained while it is off
        // screen.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Jumps to the page from the intent without animation; for example, position 2 opens the
        // third page.
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, false)
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        val itemCount = mList.size
        // 使用自定义的tab布局
        for (i in 0 until itemCount) {
            // If a tab is missing, this returns from initViewpager entirely, so later tabs and the
            // page-change listener are not set up.
            val tab = findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i) ?: return
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tab.customView = view
            val tabTextView = view.findViewById<TypeFaceTextView>(R.id.tab_text)
            tabTextView.text = titles[i]
            // Only the tab of the starting page is marked selected, matching the page chosen
            // above.
            view.isSelected = i == findViewById<ViewPager>(R.id.viewpager).currentItem
        }
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Replaces the header button text with the newly selected fragment's returnSubTitle,
            // so the button reflects that page's state instead of the previous page's.
            override fun onPageSelected(position: Int) {
                val tag = position
                val fragment = mList[findViewById<ViewPager>(R.id.viewpager).currentItem]
                when (tag) {
                    0 -> {
                        if (fragment is MyOrderTabFragment) {
                            findViewById<TypeFaceTextView>(R.id.fabiao_text).text = fragment.returnSubTitle()
                        }
                    }
                    1 -> {
                        if (fragment is MyOrderTabFragment) {
                            findViewById<TypeFaceTextView>(R.id.fabiao_text).text = fragment.returnSubTitle()
                        }
                    }
                    2 -> {
                        if (fragment is YuedanOrderListFragment) {
                            findViewById<TypeFaceTextView>(R.id.fabiao_text).text = fragment.returnSubTitle()
                        }
                    }
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Starts the activity rather than returning one. Position selects the initial page and
         * defaults to 0.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(Intent(mContext, WaimaiOrderListActivity::class.java).putExtra("position", position))
        }
    }
}
