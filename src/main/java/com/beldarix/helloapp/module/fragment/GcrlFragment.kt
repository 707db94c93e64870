/*
 * Shows a fixed seven-day construction schedule in a pull-to-refresh list, with the first three
 * days marked as passed. initView connects the adapter to the shared mList and points
 * pull-to-refresh at requestData. initData shows loading and fills the list once, and retry
 * refills it. requestData touches the lateinit mAdapter, so initView must have built it before
 * initData runs, which is why onCreateView calls initRootLayout first.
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
 * 施工现场-工程日历：每天的施工安排（示例数据），已过去的日子选中显示
 */
class GcrlFragment : BaseFragment() {

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * The list is shared with the adapter by reference, and requestData rebuilds it in place.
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
        mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_gcrl, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = mList[position]
                    val titleText = holder.itemView.findViewById<TypeFaceTextView>(R.id.title_text_gcrl)
                    titleText.text = info.titleBase
                    // The selected style marks a day as already passed and follows isSelectBase.
                    titleText.isSelected = info.isSelectBase
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.content_text_gcrl).text = info.contentBase
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        // The schedule has a single page, so loading more is disabled.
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
        // Clearing first means a refresh or retry replaces the seven days instead of appending to
        // them.
        mList.clear()
        val works = arrayOf("开工交底", "拆除改造", "水电布线", "水电验收", "防水施工", "瓷砖铺贴", "吊顶施工")
        works.forEachIndexed { i, work ->
            val bean = BaseDataBean()
            // Day titles count from 1: index 0 becomes 第1天 and index 6 becomes 第7天, while the work
            // name goes into the content line.
            bean.titleBase = "第${i + 1}天"
            bean.contentBase = work
            // Only indices 0 to 2, the first three days, are selected.
            bean.isSelectBase = i < 3
            mList.add(bean)
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
        // Stops the spinner of a pull-to-refresh that triggered this rebuild.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    companion object {
        fun newInstance(): GcrlFragment = GcrlFragment()
    }
}
