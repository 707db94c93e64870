/*
 * Hosts a ViewPager of JiangchiListFragment pages under a transparent status bar. onCreate reads
 * the "position" extra that newInstance attaches, then calls initView. initView styles the status
 * bar, pushes the header below it, hides the tab strip and its divider, sets the title and builds
 * the pager. initViewpager fills mList with one fragment created with index 0 and hands the list
 * to FragmentAdapter.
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
import com.beldarix.helloapp.module.fragment.JiangchiListFragment

import kotlinx.android.synthetic.main.activity_gift_list.*

import java.util.ArrayList

class JiangchiListActivity : AppBaseActivity() {
    /**
     * Assigned only in initViewpager, so reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FragmentAdapter
    /**
     * The same list object is passed to FragmentAdapter. initViewpager clears it before adding, so
     * a second call does not stack duplicate fragments.
     */
    private val mList: ArrayList<JiangchiListFragment> = arrayListOf()
    private var position = 0 //上一个页面跳转过来达到的位置

    override fun getLayoutId(): Int {
        return R.layout.activity_gift_list
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default is the field's current value of 0, so an Intent without the extra leaves
        // position at 0.
        position = intent.getIntExtra("position", position)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // With a transparent status bar and fitsSystemWindows(false), content draws under the bar.
        // The header therefore gets a top margin equal to the bar height. That height is only
        // measured on KitKat and later; earlier versions get 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        // Only one fragment is added below, so the tab strip and its line are hidden rather than
        // filled.
        tab_layout_parent.visibility = View.GONE
        tab_layout_view_line.visibility = View.GONE

        biaoti_text.text = "哈罗奖池"
        initData()
        initViewpager()
    }


    private fun initData() {

    }

    /**
     * 初始化viewpager
     */
    private fun initViewpager() {
        mList.clear()
        val mFrament1 = JiangchiListFragment.newInstance(0)
        mList.add(mFrament1)
        // The limit equals the list size, 1 here, so every created page stays attached instead of
        // being destroyed off-screen.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * position defaults to 0, which matches the field's own default. The method takes a
         * BaseActivity rather than any Context.
         */
        fun newInstance(mContext: BaseActivity, position: Int = 0) {
            mContext.startActivity(Intent(mContext, JiangchiListActivity::class.java).putExtra("position", position))
        }
    }
}
