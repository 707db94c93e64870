/*
 * Hosts a two-page ViewPager of YuedanOrderListFragment pages under an XTabLayout, choosing page
 * types and titles from the type argument. Pager and tabs are built once, either in onCreateView
 * when the fragment is already visible or later in setUserVisibleHint when it first becomes
 * visible. A TextView passed through changeTextStatus is kept, and its text is refreshed from the
 * current page's returnSubTitle on each tab selection.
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

class MyOrderTabFragment : BaseFragment() {
    /**
     * Label handed in by changeTextStatus; while it is null, tab selection updates nothing.
     */
    private var bianjiText: TextView? = null
    /**
     * 类型：TYPE_FOSI_YUEDAN、TYPE_YULE_XIANSHANGDAN 或 TYPE_ZHAOPINDAN
     */
    private var type = 0

    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)


    private val mList: ArrayList<YuedanOrderListFragment> = ArrayList()
    private lateinit var mAdapter: FragmentAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, type stays 0, which is TYPE_FOSI_YUEDAN.
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_tab_my
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Deferred build path: runs only once the view exists, the page has just become visible
        // and the root is not yet initialised.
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
        // If the fragment is visible at creation, the pager is built now; otherwise
        // setUserVisibleHint builds it later.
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
        // Cleared so that a rebuild does not append duplicate pages.
        mList.clear()
        val titles: ArrayList<String> = ArrayList()
        val types: ArrayList<Int> = ArrayList()
        // Each case yields two titles and two page types; for example, TYPE_YULE_XIANSHANGDAN
        // gives types 2 and 3, and any other value, TYPE_ZHAOPINDAN included, falls through to
        // types 4 and 5.
        when (type) {
            TYPE_FOSI_YUEDAN -> {
                titles.add("1V1普通约单")
                titles.add("1V1指定约单")
                types.add(0)
                types.add(1)
            }
            TYPE_YULE_XIANSHANGDAN -> {
                titles.add("普通约单")
                titles.add("指定约单")
                types.add(2)
                types.add(3)
            }
            else -> {
                titles.add("招聘者")
                titles.add("求职者")
                types.add(4)
                types.add(5)
            }
        }

        for (i in titles.indices) {
            // Page i gets types[i], so titles and types must stay index-aligned.
            val fragment = YuedanOrderListFragment.newInstance(types[i], true)
            mList.add(fragment)
        }
        // A limit equal to the page count keeps both pages alive off screen.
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
            // Only tab 0 starts selected, matching the pager's initial page.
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
     * Returns the default label before the root is initialised or when there are no pages;
     * otherwise it delegates to the page at the pager's index, so currentItem 1 asks mList[1].
     */
    fun returnSubTitle(): String {
        return when {
            !isInitRoot -> "管理"
            mList.isEmpty() -> "管理"
            else -> mList[mView!!.findViewById<ViewPager>(R.id.viewpager).currentItem].returnSubTitle()
        }
    }

    /**
     * Does nothing until the root is initialised; after that it remembers the label for later tab
     * changes and forwards it to the current page, skipping the forward when no pages exist.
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
        const val TYPE_FOSI_YUEDAN = 0
        /**
         * 类型：娱乐线上单
         */
        const val TYPE_YULE_XIANSHANGDAN = 1
        /**
         * 类型：招聘单
         */
        const val TYPE_ZHAOPINDAN = 2

        fun newInstance(type: Int): MyOrderTabFragment {
            val fragment = MyOrderTabFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
