/*
 * Hosts a three-page ViewPager of OrderListFragment pages under an XTabLayout; every page is
 * created with the same type argument and differs only in its tab title. Pager and tabs are built
 * once, either in onCreateView when the fragment is already visible or later in setUserVisibleHint
 * when it first becomes visible. A TextView passed through changeTextStatus is kept, and its text
 * is refreshed from the current page's returnSubTitle on each tab selection.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import android.support.v4.view.ViewPager
import com.beldarix.helloapp.R

class OrderTabFragment : BaseFragment() {
    /**
     * Label handed in by changeTextStatus; while it is null, tab selection leaves it alone.
     */
    private var bianjiText: TextView? = null
    /**
     * 类型：TYPE_SHOP 或 TYPE_DECORATE
     */
    private var type = 0

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)


    private val mList: ArrayList<OrderListFragment> = ArrayList()
    private lateinit var mAdapter: FragmentAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, type stays 0, which is TYPE_SHOP.
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_tab
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Deferred build for a fragment that was off screen when its view was created.
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is visible at creation, the pager is built now instead of waiting for
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    override fun initView(mView: View) {
    }

    private fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
        // Cleared so that a rebuild does not append a second set of pages.
        mList.clear()
        val titles: ArrayList<String> = ArrayList()
        titles.add("已下单")
        titles.add("进行中")
        titles.add("历史订单")
        for (string in titles) {
            // All three pages receive the same type; page order follows the title list.
            val fragment = OrderListFragment.newInstance(type)
            mList.add(fragment)
        }
        // A limit of 3 for three pages keeps every page retained off screen.
        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView!!.findViewById<XTabLayout>(R.id.tab_layout)
                .setupWithViewPager(mView!!.findViewById<ViewPager>(R.id.viewpager))
        for (i in 0 until mList.size) {
            val tab: XTabLayout.Tab =
                    mView!!.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(i) ?: return
            val view = LayoutInflater
                    .from(mContext!!)
                    .inflate(R.layout.item_tab_text, null)
            tab.customView = view
            val tabText = view
                    .findViewById<TypeFaceTextView>(R.id.tab_text)
            tabText.text = titles[i]
            // Only tab 0 starts selected, matching pager page 0.
            view.isSelected = i == 0
        }
        mView!!.findViewById<XTabLayout>(R.id.tab_layout)
                .setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: XTabLayout.Tab) {

                    }

                    override fun onTabUnselected(tab: XTabLayout.Tab) {

                    }

                    // Scrolls the pager to the tapped tab, then refreshes the stored label from
                    // the new current page.
                    override fun onTabSelected(tab: XTabLayout.Tab) {
                        mView!!.findViewById<ViewPager>(R.id.viewpager)
                                .setCurrentItem(tab.position, true)
                        bianjiText?.let {
                            it.text = returnSubTitle()
                        }
                    }
                })
    }

    /**
     * Returns the default label until the root is initialised or if no pages exist; otherwise it
     * returns the current page's own subtitle.
     */
    fun returnSubTitle(): String {
        return when {
            !isInitRoot -> "管理"
            mList.isEmpty() -> "管理"
            else -> mList[mView!!.findViewById<ViewPager>(R.id.viewpager).currentItem].returnSubTitle()
        }
    }

    /**
     * Remembers the label for later tab changes and forwards it to the current page, but only
     * after the root is initialised.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot) {
            bianjiText = textview
            if (mList.isEmpty()) {
                return
            }
            mList[mView!!.findViewById<ViewPager>(R.id.viewpager).currentItem].changeTextStatus(
                    textview)
        }
    }

    companion object {
        const val TYPE_SHOP = 0
        const val TYPE_DECORATE = 1

        /**
         * type defaults to TYPE_SHOP and is stored under the key that onCreate reads back.
         */
        fun newInstance(type:Int = 0): OrderTabFragment {
            val fragment = OrderTabFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
