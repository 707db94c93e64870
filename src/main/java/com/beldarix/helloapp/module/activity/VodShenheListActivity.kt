/*
 * Shows one VodShenheListFragment in a pager, in one of two modes chosen by the isJilu launch
 * extra. onCreate reads the flag before initView, which pads the header below the transparent
 * status bar. initViewpager then sets the title and header buttons for the mode and builds the
 * pager. In review mode, confirm_text reopens this same activity with isJilu true, so the records
 * page is a second instance stacked on top. Both modes pass the flag on to the fragment.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.getVodShenheXgd
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.VodShenheListFragment
import com.beldarix.helloapp.module.guide.XieyiActivity

/**
 * 视频审核
 */
class VodShenheListActivity : AppBaseActivity() {

    private lateinit var mFragment: VodShenheListFragment
    private val mList = ArrayList<VodShenheListFragment>()

    private lateinit var mAdapter: FragmentAdapter
    private var isJilu = false
    override fun getLayoutId(): Int {
        return R.layout.activity_viewpager
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isJilu = intent.getBooleanExtra("isJilu", isJilu)
        initView()
    }

    override fun initView() {
        //如果想要获得 fitsSystemWindows = true 的页面沉侵式效果 可以设置 getStatusBar 空白高度
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // The header's top margin equals the status bar height on API 19 and up, because the bar
        // is transparent and not fitted. Otherwise the margin is 0.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= 19) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        findViewById<RelativeLayout>(R.id.header_layout).run {
            viewSetLayoutParamsMarginLinear(this, 0, statusHeight, 0, 0)
        }
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    fun setBianjiVisibility(visibility: Int) {
    }

    private fun initViewpager() {
        mList.clear()
        // In records mode, confirm_text shows the star-point value stored in shared preferences.
        // The value is read once here, so it doesn't change while the page stays open. Tapping it
        // opens XieyiActivity with type 3.
        if(isJilu){
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "审核记录"
            findViewById<TypeFaceTextView>(R.id.confirm_text).run {
                visibility = View.VISIBLE
                text = "当前星光点:${getVodShenheXgd(sharedPreferences(mContext))}"
            }
            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                // Clicks are ignored while isFastClick returns true, and each header button here
                // uses the same guard.
                if (!isFastClick()) {
                    XieyiActivity.newInstance(mContext,3,"星光点介绍")
                }
            }
        } else {
            // In review mode, fabiao_text opens XieyiActivity with type 4 and confirm_text opens
            // records mode.
            findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "视频审核"
            findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "审核规则"
            findViewById<TypeFaceTextView>(R.id.confirm_text).run {
                text = "审核记录"
                visibility = View.VISIBLE
            }
            findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
                if (!isFastClick()) {
                    VodShenheListActivity.newInstance(mContext,true)
                }
            }
            findViewById<TypeFaceTextView>(R.id.fabiao_text).run {
                visibility = View.VISIBLE
            }
            findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
                if (!isFastClick()) {
                    XieyiActivity.newInstance(mContext,4,"审核规则介绍")
                }
            }
        }
        mFragment = VodShenheListFragment.newInstance(isJilu)
        mList.add(mFragment)
        val pager = findViewById<ViewPager>(R.id.viewpager)
        // There is only one page, so the limit is 1 and no tab layout is wired up.
        pager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        pager.adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        /**
         * Takes a plain Context and starts the activity with no login check. isJilu defaults to
         * false, which is review mode.
         */
        fun newInstance(mContext: Context, isJilu: Boolean = false) {
            mContext.startActivity(
                    Intent(mContext, VodShenheListActivity::class.java)
                            .putExtra("isJilu", isJilu)
            )
        }

    }
}
