/*
 * Shows a cart screen: one cart fragment hosted in a ViewPager under a custom header whose title
 * is set here and whose right-hand button is handed to the current fragment. The tab strip is
 * linked to the pager but hidden. The start page comes from the "position" extra, and `mList` must
 * stay in page order, because both header callbacks look up the fragment by page index.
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
import com.beldarix.helloapp.module.fragment.WaimaiCarListFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

class WaimaiCarListActivity : AppBaseActivity()  {
    private lateinit var mFragment: WaimaiCarListFragment
    private var position = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<WaimaiCarListFragment>()

    companion object {
        // Puts `position` into the intent, and onCreate reads it back as the start page. With one
        // page, ViewPager clamps any other value to 0.
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(Intent(mContext, WaimaiCarListActivity::class.java).putExtra("position", position))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read before initView, because initViewpager passes it to setCurrentItem.
        position = intent.getIntExtra("position", 0)
        this.initView()
    }

    override fun initView() {
        //透明状态栏
        getImmersionBar()
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()

        // Below API 19 this stays 0, so the header gets no top margin. Otherwise the header is
        // pushed below the transparent status bar, since fitsSystemWindows is false.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= 19) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)

        tab_layout.visibility = View.GONE//隐藏顶部导航栏
        tab_layout_view_line.visibility = View.GONE

        this.initData()
        this.initViewpager()
    }

    private fun initData() {


    }

    private fun initViewpager() {
        // Clearing keeps list indices equal to adapter pages if this runs again.
        mList.clear()
        biaoti_text.text = "购物车"
        fabiao_text.text = "管理"
        fabiao_text.setOnClickListener{
            // Hands the button to the fragment of the visible page, indexed by
            // viewpager.currentItem.
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }

        mFragment = WaimaiCarListFragment.newInstance()
        mList.add(mFragment)

        // Equal to the page count (here 1), so every page stays alive.
        viewpager.offscreenPageLimit = mList.size

        //ViewPager的适配器
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        viewpager.setCurrentItem(position,false)

        //将TabLayout和ViewPager关联起来
        tab_layout.setupWithViewPager(viewpager)

        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: XTabLayout.Tab) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            // Tab taps scroll the pager with animation, though the tabs are hidden.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                viewpager.setCurrentItem(tab.position,true)
            }
        })

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Not called for the start page, because the listener is added after
                // setCurrentItem, so the button keeps its initial text until the page changes.
                fabiao_text.text = mList[position].returnSubTitle()
            }

        })

    }

    // Public, so other code can show or hide the header button.
    public fun setBianjiVisibility(visibility:Int){
        fabiao_text.visibility = visibility
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
