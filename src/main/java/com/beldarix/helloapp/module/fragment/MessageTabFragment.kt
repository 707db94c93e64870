/*
 * Shows a tab bar over a two-page ViewPager holding a ChatFragment and a FriendFragment, plus a
 * search button that opens SearchActivity. initData builds the pager lazily. onCreateView builds
 * it only if isUserVisible(); otherwise setUserVisibleHint builds it when the fragment is shown,
 * or dealData does. Each of these paths skips the build once isInitRoot() is true. initViewpager
 * fills mList and the tab titles in matching order, binds the TabLayout to the pager and replaces
 * each tab's default view with an item_tab_text view that carries its title.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.SearchActivity
import com.beldarix.helloapp.module.chat.ChatFragment
import kotlinx.android.synthetic.main.fragment_viewpager_tab.view.*

//聊天之类的
class MessageTabFragment : BaseFragment() {
    private lateinit var mMessageFragment: ChatFragment
    private lateinit var mFriendFragment: FriendFragment
    private lateinit var mAdapter: FragmentAdapter
    private var type: Int = 0
    private val mList = ArrayList<BaseFragment>()

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_viewpager_tab
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        } else {

        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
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
        // A fragment that is not yet visible returns mView without a pager here, and
        // setUserVisibleHint or dealData builds it later.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        } else {

        }
    }

    override fun getData() {
        Thread.sleep(10000L)
    }

    override fun dealData() {
        // Builds the pager only if no earlier path has, and only while the host activity exists
        // and is neither finishing nor destroyed, so nothing is inflated into a closing screen.
        if (!isInitRoot() && activity != null && !mContext.isFinishing && !mContext.isDestroyed) {
            initRootLayout()
            initData()
        }
    }

    override fun initView(mView: View) {
        // The status-bar height is looked up only from KitKat (API 19) on and is 0 below that. It
        // becomes the top margin of tab_layout_parent, so the tabs sit under the status bar.
        val statusHeight=if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            AppUtil.getStatusBar(mContext)
        }else{
            0
        }
        mView.search_imgbtn.setOnClickListener {
            // Taps that isFastClick() reports as too close together are ignored, so a quick double
            // tap opens one search screen.
            if (!mContext.isFastClick()) {
                SearchActivity.newInstance(mContext)
            }
        }
        viewSetLayoutParamsMarginLinear(mView.tab_layout_parent,0,statusHeight,0,0)
    }

    private fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
        mList.clear()
        // Titles are looked up by page position, so their order must match the order in which
        // fragments are added to mList.
        val titles = ArrayList<String>()
        titles.add("消息")
        titles.add("好友")

        mMessageFragment = ChatFragment.newInstance()
        mList.add(mMessageFragment)
        mFriendFragment = FriendFragment.newInstance()
        mList.add(mFriendFragment)
        mView.viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList)
        mView.viewpager.adapter = mAdapter
        // setupWithViewPager creates one tab per adapter page, so tabs 0 and 1 exist before the
        // loop below decorates them.
        mView.tab_layout.setupWithViewPager(mView.viewpager)

        var i = 0
        val len = mList.size
        while (i < len) {
            // If a tab is missing the method returns, which leaves that tab and any later ones
            // with their default view.
            mView?.tab_layout?.getTabAt(i)?:let {
                return
            }
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_text, null)
            mView?.tab_layout?.getTabAt(i)?.customView = view
            val tabText = view.findViewById<TypeFaceTextView>(R.id.tab_text)
            tabText.text = titles[i]
            // Only tab 0 starts out selected, matching the pager's first page.
            view.isSelected = i == 0
            i++
        }
    }


    companion object {
        fun newInstance(type: Int = 0) = MessageTabFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
