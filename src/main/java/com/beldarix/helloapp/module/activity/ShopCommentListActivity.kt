/*
 * Shows a titled list of shop comments in a view pager that holds one ShopCommentListFragment,
 * with the tab strip hidden. The launch intent supplies the title, the starting page and whether
 * editing is allowed. The header's right-hand button forwards clicks to the current fragment. The
 * fragment can show or hide that button through setBianjiVisibility, but only when editing is
 * allowed. Page changes replace the button text with the selected fragment's subtitle.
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
import com.beldarix.helloapp.module.fragment.ShopCommentListFragment

import kotlinx.android.synthetic.main.activity_tab_viewpager.*

class ShopCommentListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private val mList = ArrayList<ShopCommentListFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: ShopCommentListFragment
    private var position: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        title = intent.getStringExtra("title")
        // The field's own initial value, true, serves as the default when the extra is absent.
        isAllowUpdate = intent.getBooleanExtra("isAllowUpdate", isAllowUpdate)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        viewSetLayoutParamsMarginLinear(header_layout,
                0,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    AppUtil.getStatusBar(mContext)
                else 0,
                0,
                0)
        // Only one page exists, so the tab strip and its divider line are hidden, although they
        // stay wired to the pager below.
        tab_layout.visibility = View.GONE
        tab_layout_view_line.visibility = View.GONE
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    // When editing is not allowed, calls are ignored and the button keeps whatever visibility the
    // layout gives it.
    fun setBianjiVisibility(visibility: Int) {
        if (isAllowUpdate)
            fabiao_text.visibility = visibility
    }

    private var isAllowUpdate = true
    private var title = ""
    private fun initViewpager() {
        mList.clear()
        biaoti_text.text = title
        fabiao_text.text = "管理"
        // Passes the button itself, so the current fragment can change its text or state directly.
        fabiao_text.setOnClickListener {
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }

        mFragment = ShopCommentListFragment.newInstance()
        mList.add(mFragment)


        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // With a single page, the pager clamps any position other than 0 to the only item.
        viewpager.setCurrentItem(position, false)
        tab_layout.setupWithViewPager(viewpager)
        // Selecting a tab moves the pager with a smooth scroll, while setupWithViewPager links the
        // other direction.
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                viewpager.setCurrentItem(tab.position, true)
            }

        })
        // Added after setCurrentItem, so the initial page does not trigger onPageSelected; the
        // button keeps the "管理" text until the selected page changes.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                fabiao_text.text = mList[position].returnSubTitle()
            }
        })
    }

    companion object {
        /**
         * The defaults open an editable list titled "评价管理" at page 0; each argument becomes the
         * intent extra that onCreate reads back.
         */
        fun newInstance(
                mContext: Context,
                isAllowUpdate: Boolean = true,
                title: String = "评价管理",
                position: Int = 0
        ) {
            mContext.startActivity(Intent(mContext, ShopCommentListActivity::class.java).putExtra("position", position).putExtra("isAllowUpdate", isAllowUpdate).putExtra("title", title))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
