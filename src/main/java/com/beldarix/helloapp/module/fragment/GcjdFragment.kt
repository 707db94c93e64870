/*
 * Shows a fixed list of five construction stages in a pull-to-refresh list, with the first two
 * marked as done. initView connects the adapter to the shared mList and sends pull-to-refresh to
 * requestData. initData shows the loading state and fills the list once, and retry and
 * pull-to-refresh rebuild it the same way. requestData uses the lateinit mAdapter, so
 * initRootLayout has to come before initData, which is the order onCreateView keeps.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 施工现场-工程进度：各施工阶段（示例数据），已完成的阶段选中显示
 */
class GcjdFragment : BaseFragment() {

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The adapter holds this same list by reference, so requestData changes it in place and then
     * notifies the adapter.
     */
    private val mList = ArrayList<BaseDataBean>()

    override fun getLayoutId(): Int = R.layout.fragment_recycler_srl

    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        recyclerView.isNestedScrollingEnabled = false
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_gcjd, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = mList[position]
                    val titleText = holder.itemView.findViewById<TypeFaceTextView>(R.id.title_text_gcjd)
                    titleText.text = info.titleBase
                    // The title's selected state drives the done styling and copies isSelectBase
                    // as set in requestData.
                    titleText.isSelected = info.isSelectBase
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.content_text_gcjd).text = info.contentBase
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        // There is only one page of stages, so loading more is turned off and only pull-to-refresh
        // is used.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        // Clearing first stops refresh and retry from adding a second copy of the stages.
        mList.clear()
        val stages = arrayOf("开工交底", "水电改造", "泥木施工", "油漆施工", "竣工验收")
        stages.forEachIndexed { i, name ->
            val bean = BaseDataBean()
            bean.titleBase = name
            // An index below 2 marks a stage as done: indices 0 and 1 get 已完成 and a selected
            // title, and indices 2 to 4 get 未开始.
            bean.contentBase = if (i < 2) "已完成" else "未开始"
            bean.isSelectBase = i < 2
            mList.add(bean)
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
        // Ends a pull-to-refresh started by the listener set in initView.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    companion object {
        fun newInstance(): GcjdFragment = GcjdFragment()
    }
}
