/*
 * Processes a paged list response for a MainFragment in the same way as the plain data observer.
 * Both spinners stop first. A non-null body then sets isLastPage and resets the list on a first
 * load or appends to it otherwise. The adapter is refreshed in full or from the old size. The
 * empty-state view and the end footer follow from the resulting list and flag. On an error both
 * spinners end as failed.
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

class RequestDataPageObserver(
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
                // Paging moves forward only on a non-null data body. A null body leaves the
                // page number unchanged.
                mainFragment.pageNum++
                mainFragment.isLastPage = data.isIsLastPage
                if (isFirst) {
                    mainFragment.mCurrentPostion = 0
                    mainFragment.mList.clear()
                }
                // This is the list size before the append: 15 old rows plus 5 new gives
                // notifyItemRangeInserted(15, 5).
                val position = mainFragment.mList.size
                data.list?.apply { mainFragment.mList.addAll(this) }
                // A cleared list needs notifyDataSetChanged; an append notifies only the inserted
                // range.
                if (isFirst)
                    mainFragment.mAdapter.notifyDataSetChanged()
                else if(data.list!=null){
                    mainFragment.mAdapter.notifyItemRangeInserted(position,data.list.size)
                }
                if (mainFragment.mList.isEmpty()) {
                    mainFragment.setNoDataView()
                }
                // The footer is shown only on the last page, and removed so more pages can load.
                if (mainFragment.isLastPage) {
                    mainFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mainFragment.mViewBottom)

                } else {
                    mainFragment.mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mainFragment.mViewBottom)
                }
            }
        }

        override fun error(errorInfo: String?) {
            super.error(errorInfo)
            // Marks both operations as failed and leaves pageNum and the list unchanged.
            mainFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
            mainFragment.mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        }
    }
