/*
 * Applies one page of paged results to DongtaiListFragment by advancing its page counter,
 * replacing or extending mList, notifying the adapter, and toggling the load-more switch and the
 * end-of-list footer. isFirst decides whether the page replaces existing items or is appended to
 * them. Success, null-data and error paths all finish the SmartRefreshLayout refresh and load-more
 * animations.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class DongtaiListRequestObserver(private val fragment: DongtaiListFragment, private val isFirst: Boolean, activity: BaseActivity, view: BaseView) : HttpObserver<BasePageInfoBean<DataInfoBean>>(activity, view) {

    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {

        fragment.showContentView()
        fragment.setLoading(false)
        val it = t.data

        if (it != null) {
            // When hosted inside UserInfoFragment, the page title at index 1 is updated with the
            // total count from the response.
            if (fragment.parentFragment != null && fragment.parentFragment is UserInfoFragment)
                (fragment.parentFragment as UserInfoFragment).setPageTitle(1, "动态 ${it.total}")

            // pageNum advances only when data is non-null; the null-data and error paths leave it
            // unchanged.
            fragment.pageNum++

            fragment.isLastPage = it.isIsLastPage
            (fragment.mView.findViewById(R.id.srl) as SmartRefreshLayout).setEnableLoadmore(!fragment.isLastPage)
            (fragment.mView.findViewById(R.id.srl) as SmartRefreshLayout).finishLoadmore()
            (fragment.mView.findViewById(R.id.srl) as SmartRefreshLayout).finishRefresh()

            if (isFirst)
                fragment.mList.clear()
            // The size is captured before addAll so the range insert starts at the first new row;
            // for example, 20 existing items plus 10 new ones gives notifyItemRangeInserted(20,
            // 10).
            val position = fragment.mList.size
            it.list?.let { list -> fragment.mList.addAll(list) }

            if (isFirst)
                fragment.mAdapter.notifyDataSetChanged()
            else
                if (it.list != null)
                    fragment.mAdapter.notifyItemRangeInserted(position, it.list!!.size)

            if (fragment.mList.isEmpty()) {
                fragment.setNoDataView()
            }
            fragment.bianjiVisibility()

            if (fragment.isLastPage) {
                (fragment.mView.findViewById(R.id.recycler_view) as HeaderRecyclerView).addFooterView(fragment.mViewBottom)
            } else {
                (fragment.mView.findViewById(R.id.recycler_view) as HeaderRecyclerView).removeFooterView(fragment.mViewBottom)
            }
        } else {
            (fragment.mView.findViewById(R.id.srl) as SmartRefreshLayout).finishLoadmore()
            (fragment.mView.findViewById(R.id.srl) as SmartRefreshLayout).finishRefresh()
        }
    }

    /**
     * On failure both animations finish with false, marking them unsuccessful, and mList and
     * pageNum are left as they were.
     */
    override fun error(errorInfo: String?) {
        super.error(errorInfo)
        (fragment.mView.findViewById(R.id.srl) as SmartRefreshLayout).finishLoadmore(false)
        (fragment.mView.findViewById(R.id.srl) as SmartRefreshLayout).finishRefresh(false)
    }
}
