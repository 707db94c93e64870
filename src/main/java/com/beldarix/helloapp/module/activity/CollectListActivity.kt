/*
 * Hosts a single CollectListFragment in a ViewPager and keeps the tab bar hidden. The start page
 * comes from the "position" extra. The header's "管理" button forwards each tap to the fragment on
 * the current page, passing the button so the fragment can change it. When a page is selected, the
 * button shows that fragment's returnSubTitle. setBianjiVisibility lets callers show or hide the
 * button.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.CollectListFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager.*

/**
 * 描述：收藏列表
 */
class CollectListActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_tab_viewpager
    override fun getEmptyLayout(): View = root_layout

    private lateinit var mFragment: CollectListFragment
    private lateinit var mAdapter: FragmentAdapter

    private val mList = ArrayList<CollectListFragment>()

    private var position = 0

    companion object {
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(Intent(mContext, CollectListActivity::class.java).putExtra("position", position))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the start page is 0.
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        //初始化数据
        initData()
        //初始化viewpager
        initViewpager()
    }

    private fun initData() {

    }

    // Public, so code outside this activity can show or hide the manage button.
    fun setBianjiVisibility(visibility: Int) {
        fabiao_text.visibility = visibility
    }

    @SuppressLint("SetTextI18n")
    private fun initViewpager() {
        // Clearing first stops pages from being added twice if this method runs again.
        mList.clear()
        val titles = ArrayList<String>()
        titles.add("收藏")
        biaoti_text.text = "收藏"
        fabiao_text.text = "管理"
        fabiao_text.setTextColor(resources.getColor(R.color.white))
        fabiao_text.setOnClickListener {
            // Acts on whichever fragment is on the current page. The button itself is passed so
            // the fragment can change its text.
            mList[viewpager.currentItem].changeTextStatus(fabiao_text)
        }
        mFragment = CollectListFragment.newInstance()
        mList.add(mFragment)
        // The limit equals the page count, so every page stays loaded.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        //设置当前选择项
        viewpager.setCurrentItem(position, false)
        tab_layout.setupWithViewPager(viewpager)
        for (i in 0 until mList.size) {
            // A missing tab returns from the whole method, so the listeners below would never be
            // added.
            val tab = tab_layout.getTabAt(i) ?: return
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tab.customView = view
            val titleText = view.findViewById<TypeFaceTextView>(R.id.tab_text)
            titleText.text = titles[i]
            // The first tab is marked as selected even when position is not 0.
            view.isSelected = i == 0
        }
        // The tabs are built but then hidden, since with one page there is nothing to choose.
        tab_layout.visibility = View.GONE
        //点击选择viewpager
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                viewpager.setCurrentItem(tab.position, true)
            }
        })
        //滑动选择tab
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // This listener is added after the first setCurrentItem, so the first page keeps
                // "管理" until another page is selected.
                fabiao_text.text = mList[position].returnSubTitle()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
