/*
 * Builds one YuedanOrderListFragment per sub-list of the order category given by the type extra,
 * and shows them in a ViewPager with custom tab labels. titles and types are filled in step, so
 * tab i shows titles[i] for the fragment made from types[i]. The header's 管理 button stays hidden
 * until setBianjiVisibility is called. Tapping it hands the button to the current page's fragment,
 * and on a page change its text is refreshed from the new page.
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
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.YuedanOrderListFragment

/**
 * 约单大厅列表：约单大厅选中的一类订单（别人发布、可以接的单），按子类分页
 * type：0 佛系约单，1 娱乐线上单，3 招聘单，5 推广运营单（2 配送单没有对应的列表类型，不显示子类）
 */
class YuedanDatingListActivity : AppBaseActivity() {
    private var type = 0
    private var title = ""
    private val mList = ArrayList<YuedanOrderListFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun getLayoutId() = R.layout.activity_tab_viewpager_my_order

    override fun getEmptyLayout() = findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
        // The title appears in the header and, for type 5, also as the only tab label.
        title = intent.getStringExtra("title") ?: ""
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        val statusBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        findViewById<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(0, statusBar, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title
        initViewpager()
    }

    /**
     * 列表有数据时才显示“管理”
     */
    fun setBianjiVisibility(visibility: Int) {
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = visibility
    }

    private fun initViewpager() {
        mList.clear()
        // 每类订单的子类：标题与 YuedanOrderListFragment 的列表类型一一对应
        val titles = ArrayList<String>()
        val types = ArrayList<Int>()
        // A type that is not listed, such as 2, leaves both lists empty, so the pager has no pages
        // and the tab strip is hidden.
        when (type) {
            0 -> {
                titles.add("1V1普通约单"); types.add(YuedanOrderListFragment.TYPE_1V1_YUEDAN_NORMAL)
                titles.add("1V1指定约单"); types.add(YuedanOrderListFragment.TYPE_1V1_YUEDAN_ZHIDING)
            }
            1 -> {
                titles.add("普通约单"); types.add(YuedanOrderListFragment.TYPE_1V1_YUEDAN_NORMAL_YULE)
                titles.add("指定约单"); types.add(YuedanOrderListFragment.TYPE_1V1_YUEDAN_ZHIDING_YULE)
            }
            3 -> {
                titles.add("招聘者"); types.add(YuedanOrderListFragment.TYPE_ZHAOPINZHE)
                titles.add("求职者"); types.add(YuedanOrderListFragment.TYPE_QIUZHIZHE)
            }
            5 -> {
                titles.add(title); types.add(YuedanOrderListFragment.TYPE_TUIGUANG_YUNYING)
            }
        }
        types.forEach { mList.add(YuedanOrderListFragment.newInstance(it)) }

        val fabiaoText = findViewById<TypeFaceTextView>(R.id.fabiao_text)
        fabiaoText.text = "管理"
        fabiaoText.visibility = View.GONE
        fabiaoText.setOnClickListener {
            // The current page's fragment sets the new label through changeTextStatus. With no
            // pages, the tap does nothing.
            if (mList.isNotEmpty()) {
                mList[findViewById<ViewPager>(R.id.viewpager).currentItem].changeTextStatus(fabiaoText)
            }
        }

        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        // All pages are kept alive: 2 for types 0, 1 and 3, and 1 for type 5. The floor of 1
        // covers the empty case, because ViewPager raises any limit below 1 to 1 anyway.
        viewpager.offscreenPageLimit = Math.max(mList.size, 1)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        val tabLayout = findViewById<XTabLayout>(R.id.tab_layout)
        // 只有一个子类时不显示标签
        tabLayout.visibility = if (mList.size > 1) View.VISIBLE else View.GONE
        tabLayout.setupWithViewPager(viewpager)
        for (i in 0 until mList.size) {
            // setupWithViewPager creates one tab per page, and the loop stops if a tab is missing.
            // Only the first tab starts selected, to match page 0.
            val tab = tabLayout.getTabAt(i) ?: break
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tab.customView = view
            view.findViewById<TypeFaceTextView>(R.id.tab_text).text = titles[i]
            view.isSelected = i == 0
        }
        viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // 切页时“管理”跟着新页的编辑状态
            override fun onPageSelected(position: Int) {
                // The label is taken from the newly selected fragment, so each page shows the text
                // for its own edit state.
                fabiaoText.text = mList[position].returnSubTitle()
            }
        })
    }

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, YuedanDatingListActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("title", title))
        }
    }
}
