/*
 * Handles the response to a paged list request for a MainFragment. On success it first stops both
 * the refresh and load-more indicators. With a non-null body it records the last-page flag and
 * either replaces mList (isFirst) or appends to it. It then notifies the adapter to match, shows
 * the no-data view if the list is empty, and adds or removes the bottom footer. On error both
 * indicators finish as failed.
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

class RequestDataObserver(
            private val mainFragment: MainFragment,
            private val isFirst: Boolean,
            activity: BaseActivity, baseView: BaseView
    ) : HttpObserver<BasePageInfoBean<DataInfoBean>>(activity, baseView) {

        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            mainFragment.showContentView()
            val data = t.data
            mainFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            mainFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (data != null) {
                // pageNum advances only when the response carries data. With null data, paging
                // and the list are left as they were.
                mainFragment.pageNum++
                mainFragment.isLastPage = data.isIsLastPage
                // A first load restarts at item 0 and drops old rows before new ones are added.
                if (isFirst) {
                    mainFragment.mCurrentPostion = 0
                    mainFragment.mList.clear()
                }
                // Taken before appending: with 20 rows and 10 new, this gives
                // notifyItemRangeInserted(20, 10).
                val position = mainFragment.mList.size
                data.list?.apply { mainFragment.mList.addAll(this) }
                // A replaced list needs a full refresh; an append only announces the new range.
                if (isFirst)
                    mainFragment.mAdapter.notifyDataSetChanged()
                else if(data.list!=null){
                    mainFragment.mAdapter.notifyItemRangeInserted(position,data.list.size)
                }
                if (mainFragment.mList.isEmpty()) {
                    mainFragment.setNoDataView()
                }
                // The footer appears only on the last page and is removed otherwise.
                if (mainFragment.isLastPage) {
                    mainFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mainFragment.mViewBottom)

                } else {
                    mainFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mainFragment.mViewBottom)
                }
            }
        }

        override fun error(errorInfo: String?) {
            super.error(errorInfo)
            // Passing false marks the load as failed; pageNum and mList stay unchanged, so the
            // next request asks for the same page.
            mainFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
            mainFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        }
    }
