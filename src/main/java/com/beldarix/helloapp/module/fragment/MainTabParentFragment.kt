/*
 * Hosts a two-page ViewPager with a MainTabFragment at page 0 and a UserInfoFragment at page 1.
 * Both pages are created in initViewpager whenever initRootLayout and initData run, either from
 * onCreateView or from setUserVisibleHint while isInitRoot() is false. Other methods rely on those
 * fixed positions: visibility changes resume or pause the videos of every item in page 0's
 * getMList(), gotoMainPager and clickBottomRefresh return to page 0, and setObjectIdAndEventType
 * forwards to page 1. Each access to the pager first checks isInitRoot().
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment

import com.beldarix.helloapp.R
import kotlinx.android.synthetic.main.fragment_viewpager_tab_main_parent.view.*

//首页和用户信息页的父容器
class MainTabParentFragment : BaseFragment() {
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
        return R.layout.fragment_viewpager_tab_main_parent
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // A bottom refresh tap animates back to page 0 only when the user-info page is showing; on
        // page 0 only the base behaviour runs.
        if (isInitRoot() && getCurrentItem()==1) {
                gotoMainPager()
        }

    }

    // The property's default JVM getter name would be getCurrentItem, which clashes with the
    // function below, so the getter is renamed.
    @get:JvmName("currentItemValue")
    val currentItem: Int get() = getCurrentItem()

    // Returns 0 while isInitRoot() is false, so an unbuilt pager reads the same as page 0.
    fun getCurrentItem():Int{
        var item=0
        if(isInitRoot()){
            item=mView.viewpager.currentItem
        }
        return item
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                if(!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
                // The videos live in page 0's items, so they resume here when this fragment is
                // shown and pause below when it is hidden, whichever page is current.
                val fragment = mList[0]
                if (fragment is MainTabFragment) {
                    for (item in fragment.getMList()) {
                        item.resumeVideo()
                    }
                }
            } else {
                val fragment = mList[0]
                if (fragment is MainTabFragment) {
                    for (item in fragment.getMList()) {
                        item.pauseVideo()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }
    override fun initView(mView: View) {
    }

    private fun initData() {
        initViewpager()
    }
    fun gotoMainPager(){
        if(isInitRoot()){
            mView.viewpager.setCurrentItem(0,true)
        }
    }
    fun setObjectIdAndEventType(objectId:Int,eventType:String){
        if(!isInitRoot()){
            return
        }
        // mList stays empty until initViewpager runs, and index 1 is the UserInfoFragment it adds
        // second.
        if(mList.size>=2){
            val fragment=mList[1]
            if(fragment is UserInfoFragment){
                fragment.setObjectIdAndEventType(objectId,eventType)
            }
        }
    }

    private fun initViewpager() {
        // Clearing first keeps a rebuild at exactly two pages, so indices 0 and 1 used elsewhere
        // stay valid.
        mList.clear()
        val fragmentMain = MainTabFragment.newInstance()
        mList.add(fragmentMain)
        // setObjectIdAndEventType later passes the id and event type to this page.
        val fragmentUserInfo = UserInfoFragment.newInstance(0,"",true)
        mList.add(fragmentUserInfo)
        // The limit equals the page count (2), so neither page is torn down while the other is
        // shown.
        mView.viewpager.offscreenPageLimit = mList.size
        mAdapter=FragmentAdapter(childFragmentManager,mList)
        mView.viewpager.adapter = mAdapter
    }


    companion object {
        fun newInstance(type:Int=0) = MainTabParentFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
