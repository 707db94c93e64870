/*
 * Hosts three ShopListFragment pages in a ViewPager with an XTabLayout, one per sort value, all
 * sharing the categoryId and userId read from arguments. Building the pager waits until the view
 * exists and the fragment is visible. onCreateView builds it if already visible, otherwise
 * setUserVisibleHint does so on first visibility, and isInitRoot prevents building twice.
 * requestData forwards a reload to every child page once built.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.R
import kotlinx.android.synthetic.main.fragment_tab_fujinshanghu.view.*

class FujinshanghuTabFragment : BaseFragment() {
    private var type = 0
    private var categoryId: String? = null
    private var userId: String? = null
    // Child pages in tab order; cleared and refilled each time initViewpager runs.
    private val mList = ArrayList<ShopListFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
            categoryId = it.getString("categoryId")
            userId = it.getString("userId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_fujinshanghu
    }

    override fun initView(mView: View) {
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    // Lazy-load path for a view created while hidden: initialization happens the first time the
    // fragment becomes visible.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
                initData()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    private fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        val typeName = arrayListOf<String>("综合排序", "距离", "销量")
        // Maps tab index to the sort value passed to ShopListFragment, so the second tab uses 2
        // and the third uses 1; its order must stay aligned with typeName.
        val types = arrayOf(0,2,1)
        for ((index, item) in typeName.withIndex()) {
            mList.add(ShopListFragment.newInstance(categoryId, userId, types[index], false))
        }
        // Keeping every page offscreen stops the ViewPager from destroying sibling pages, so all
        // three lists stay alive and requestData can reach each one.
        mView.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.viewpager.adapter = mAdapter
        mView.tab_layout.setupWithViewPager(mView.viewpager)
        for (i in 0 until mList.size) {
            // If a tab is missing, the whole method returns here, so the tab selection listener
            // below is not installed either.
            val tab = mView.tab_layout.getTabAt(i) ?: return
            val tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            tab.customView = tabView
            val tvTabText = tabView.findViewById(R.id.tab_text) as TypeFaceTextView
            tvTabText.text = typeName[i]
            // Only the first custom view starts selected, matching the pager's initial page 0.
            tabView.isSelected = i == 0
        }
        mView.tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabSelected(tab: XTabLayout.Tab) {
                mView.viewpager.setCurrentItem(tab.position, true)
            }
        })
    }

    // Does nothing until the pager has been built; afterwards each child page receives
    // requestData(true).
    fun requestData() {
        if (isInitRoot())
            mList.forEach {
                it.requestData(true)
            }
    }

    companion object {
        /**
         * type defaults to 0, and null ids are stored in the bundle as they are.
         */
        fun newInstance(categoryId: String?, userId: String?, type: Int = 0): FujinshanghuTabFragment {
            val fragment = FujinshanghuTabFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("categoryId", categoryId)
            bundle.putString("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
