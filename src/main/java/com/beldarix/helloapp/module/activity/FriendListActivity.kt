/*
 * Lets the user pick friends by hosting one FriendFragment inside a ViewPager whose tab strip is
 * hidden. newInstance packs the options into intent extras, and onCreate reads them back and calls
 * initView. initView styles the header and then builds the pager. The fragment receives all four
 * options. When isAte or isYuedan is set, it also gets the header's "确定" text view to use as its
 * confirm button.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.FriendFragment

import kotlinx.android.synthetic.main.activity_tab_viewpager.*

/**
 * 选择好友
 */
class FriendListActivity : AppBaseActivity() {

    // Selection options passed on unchanged to FriendFragment; their initial values serve as the
    // defaults when an extra is missing.
    private var isSingleSelect = false
    private var isYuedan = false
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mFragment: FriendFragment

    private var ate = ""
    private var isAte = true

    companion object {
        /**
         * Defaults are an empty ate, isAte true, and isYuedan and isSingleSelect false; every
         * option is always written as an extra.
         */
        fun newInstance(mContext: Context, ate: String = "", isAte: Boolean = true, isYuedan: Boolean = false, isSingleSelect: Boolean = false) {
            mContext.startActivity(
                    Intent(mContext, FriendListActivity::class.java)
                            .putExtra("ate", ate)
                            .putExtra("isAte", isAte)
                            .putExtra("isSingleSelect", isSingleSelect)
                            .putExtra("isYuedan", isYuedan)
            )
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
        // newInstance always puts "ate", so this extra is present when the screen is started
        // through it.
        ate = intent.getStringExtra("ate")
        isYuedan = intent.getBooleanExtra("isYuedan", isYuedan)
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", isSingleSelect)
        isAte = intent.getBooleanExtra("isAte", isAte)
        initView()
    }


    override fun initView() {
        getImmersionBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // With a transparent status bar from KitKat on, the header moves down by the status bar
        // height; otherwise the margin is 0.
        val toolbarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, toolbarHeight, 0, 0)
        // Only one page is shown, so the tab strip and its divider line are hidden.
        tab_layout.visibility = View.GONE
        tab_layout_view_line.visibility = View.GONE
        biaoti_text.text = "选择好友"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "确定"
        initData()
        initViewpager()
    }

    private fun initData() {


    }


    private val mList: ArrayList<FriendFragment> = ArrayList()  //fragment数组

    private fun initViewpager() {
        // Cleared first so that a repeated call does not add a second fragment.
        mList.clear()
        mFragment = FriendFragment.newInstance( isAte,ate, isYuedan, isSingleSelect)
        mList.add(mFragment)
        if (isAte || isYuedan) {
            mFragment.setConfirmText(fabiao_text)
        }
        // Keeps every page in memory; with the single fragment this limit is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
