/*
 * Handles one page of ShopDetailInfoBeanBusiness results for WaimaiCarListFragment by writing
 * straight into that fragment's pageNum, isLastPage, mList, adapter and views. For a page with
 * data it advances the page counter, sets load-more from the last-page flag, stops both spinners,
 * then replaces or appends the items depending on isFirst. It also notifies the adapter, shows the
 * empty view or footer, and calls bianjiVisibility. A response without data, or an error, only
 * stops the spinners.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CarListDataObserver(val fragment: WaimaiCarListFragment, val isFirst: Boolean, activity: BaseActivity, view: BaseView) : HttpObserver<BasePageInfoBean<ShopDetailInfoBeanBusiness>>(activity, view) {

    override fun next(t: BaseResponse<BasePageInfoBean<ShopDetailInfoBeanBusiness>>) {
        fragment.showContentView()
        val data = t.data
        if (data != null) {
            // pageNum advances only when data arrived, so a response with null data lets the next
            // request ask for the same page again.
            fragment.pageNum++
            fragment.isLastPage = data.isIsLastPage()
            // Load-more is turned off once the server reports the last page, so the user cannot
            // pull for a page that does not exist.
            fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!fragment.isLastPage)
            fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (isFirst) {
                fragment.mList.clear()
            }
            // The old size is captured before appending; with 20 rows shown and 10 new ones this
            // gives notifyItemRangeInserted(20, 10).
            val position = fragment.mList.size
            if (data.list != null) {
                fragment.mList.addAll(data.list)
            }
            if (isFirst) {
                // A first page has replaced every row, so a range insert would not match the
                // cleared list and the whole adapter is refreshed instead.
                fragment.mAdapter.notifyDataSetChanged()
            } else if (data.list != null) {
                fragment.mAdapter.notifyItemRangeInserted(position, data.list.size)
            }
            // The check runs after merging, so an empty later page leaves earlier rows on screen
            // instead of the no-data view.
            if (fragment.mList.isEmpty()) {
                fragment.setNoDataView()
            }
            if (fragment.isLastPage) {
                // The bottom footer is shown only on the last page and removed otherwise, so it
                // does not sit above rows still to be loaded.
                fragment.mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(fragment.mViewBottom)
            } else {
                fragment.mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(fragment.mViewBottom)
            }
            fragment.bianjiVisibility()
        } else {
            fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        // Passing false tells SmartRefreshLayout that the refresh and load-more failed rather than
        // succeeded.
        fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        fragment.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }
}
