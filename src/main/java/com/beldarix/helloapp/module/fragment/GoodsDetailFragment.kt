/*
 * A goods-detail fragment over fragment_goods_detail that builds its root layout either in
 * onCreateView or on the first visible hint if not yet built, each time running initData
 * afterwards. It reads an Int "type" argument in onCreate; initView and initData have no
 * statements here, so layout handling comes from BaseFragment.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseFragment

import com.beldarix.helloapp.R

class GoodsDetailFragment : BaseFragment() {

    private var pageNum = 1
    private var isLastPage = true
    /**
     * Stays 0 when no arguments are supplied, the same value newInstance writes.
     */
    private var type: Int = 0

    override fun getLayoutId(): Int = R.layout.fragment_goods_detail

    /**
     * Depends on mView being inflated; the !! throws otherwise.
     */
    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mArguments = arguments
        if (mArguments != null) {
            type = mArguments.getInt("type")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) {
                // Guards against building the root twice when visibility toggles after the first
                // build.
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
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

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {

        }
    }

    override fun initView(mView: View) {
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    override fun retry() {
        super.retry()
    }

    private fun requestDongtai(isFirst: Boolean) {
        // Only a first-page request resets the counter to 1.
        if (isFirst) {
            pageNum = 1
        }
    }
    companion object {
        fun newInstance(): GoodsDetailFragment {
            val fragment = GoodsDetailFragment()
            val args = Bundle()
            // Every instance from this factory gets type 0.
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
    }
}
