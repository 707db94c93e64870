/*
 * Hosts two MainFragment pages in a ViewPager with an XTabLayout, and builds them lazily. The
 * pages are built in onCreateView if the fragment is already visible, or else on the first
 * setUserVisibleHint(true) after the view exists; isInitRoot keeps this from running twice. Every
 * visibility change after that is passed to each child page as resumeVideo or pauseVideo. The
 * parent fragment receives setObjectIdAndEventType only once the root is built.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.SearchActivity

class MainTabFragment : BaseFragment() {
    override fun getEmptyLayout(): View {
        // The empty-state container is the root FrameLayout of the inflated view, so mView must
        // already be set when this is called.
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    private var type = 0
    /**
     * Holds the child pages in pager order; initViewpager rebuilds it and getMList hands out the
     * same instance.
     */
    private val mList: ArrayList<MainFragment> = ArrayList<MainFragment>()
    private lateinit var mAdapter: FragmentAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, type keeps its default of 0.
        arguments?.apply {
            type = getInt("type")

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_viewpager_tab_main
    }


    /**
     * 点击底部刷新
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()){

        }
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, so nothing happens until isInitView is true.
        // The else belongs to the inner if, so pausing also needs an initialized view.
        if (isInitView())
            if (isVisibleToUser) {
                // Lazy first build: it runs once, and later visibility changes only resume the
                // children.
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
                mList.forEach {
                    it.resumeVideo()
                }
            } else{
            mList.forEach {
                it.pauseVideo()
            }
        }
    }

    fun setObjectIdAndEventType(objectId: Int, eventType: String) {
        // Forwards only after the root is built; the safe cast makes this a no-op under any other
        // parent type.
        if (isInitRoot()) {
            (parentFragment as? MainTabParentFragment)?.setObjectIdAndEventType(objectId, eventType)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible, it builds now; otherwise setUserVisibleHint(true)
        // does it later.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    override fun initView(mView: View) {
        // Pushes the tab bar down by the status bar height on API 19 and above; below that the top
        // margin is 0.
        val statusHeight= if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginFrame(mView.findViewById<FrameLayout>(R.id.tab_layout_parent),0,statusHeight,0,0)
        mView.findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            // isFastClick debounces repeated taps so a burst opens SearchActivity only once.
            if (!mContext.isFastClick()) {
                SearchActivity.newInstance(mContext)
            }
        }
        mView.findViewById<ImageButton>(R.id.zhibo_imgbtn).setOnClickListener {
            if (mContext.isFastClick())
                return@setOnClickListener
        }
    }

    private fun initData() {
        initViewpager()
    }

    companion object {
        /**
         * The type is stored under the "type" key, which onCreate reads back.
         */
        fun newInstance(type: Int = 0): MainTabFragment {
            val fragment = MainTabFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    fun getMList(): ArrayList<MainFragment> {
        return mList
    }

    private fun initViewpager() {
        // Cleared first so that running this again does not duplicate pages.
        mList.clear()
        val titles = ArrayList<String>()
        val types = ArrayList<Int>()
        titles.add("关注")
        titles.add("推荐")
        types.add(0)
        types.add(1)

        // titles and types are parallel lists, so the page at index 1 is created with types[1] =
        // 1.
        titles.forEachIndexed { index, _ ->
            mList.add(MainFragment.newInstance(types[index]))
        }
        // The limit equals the page count (2), so both pages stay alive and each one receives
        // resume and pause calls.
        mView.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)

        mView.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        // Opens on index 1 with no scroll animation.
        mView.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1,false)
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView.findViewById(R.id.viewpager))
        // The tabs stay hidden until a posted runnable runs after the current layout pass, then
        // they are shown.
        mView.findViewById<XTabLayout>(R.id.tab_layout).visibility = View.INVISIBLE
        mView.findViewById<XTabLayout>(R.id.tab_layout).post {
            mView.findViewById<XTabLayout>(R.id.tab_layout).visibility = View.VISIBLE
        }
    }


}
