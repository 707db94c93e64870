/*
 * A refreshable list screen whose title comes from the "title" extra. initView builds the adapter
 * over mList once, then initData shows the loading state and requests the first load; retry does
 * the same. Each request, whether refresh or load-more, replaces mList's contents with ten blank
 * BaseDataBean items, notifies the adapter and stops both SmartRefresh indicators. Rows use
 * item_order with their bottom sections hidden.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_order.view.*

class CailiaoMingxiActivity : AppBaseActivity() {

    // This must arrive as the title extra, which newInstance always sets; getStringExtra returns
    // null when it is absent, and the assignment to this non-null String throws.
    private var title = ""

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var pageNum = 1
    private var isLastPage = true

    // The adapter's row binding reads this same list through the closure, so changing it and then
    // notifying the adapter is all a reload needs.
    private val mList = ArrayList<BaseDataBean>()

    override fun getLayoutId() = R.layout.activity_recycler_srl

    override fun getEmptyLayout() = srl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = title
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        srl.setOnRefreshListener {
            requestData(true)
        }
        srl.setOnLoadmoreListener {
            requestData(false)
        }
        initData()
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // A refresh restarts at page 1, and load-more leaves pageNum unchanged.
        if (isFirst) {
            pageNum = 1
        }
        /***测试数据*/
        mList.clear()
        // The range 0..9 is inclusive, so every request leaves exactly ten rows, whether it came
        // from refresh or load-more.
        for (i in 0..9) {
            mList.add(BaseDataBean())
        }
        mAdapter.notifyDataSetChanged()
        // Leaves the loading or error layout on srl set by getEmptyLayout; both finish calls run
        // so that whichever gesture started the request stops.
        showContentView()
        srl.finishLoadmore()
        srl.finishRefresh()
    }


    // Builds the row adapter and attaches it to recyclerView with a vertical layout, hairline
    // dividers and no change animation, then returns it for later notifications.
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter: BaseRecyclerAdapter<BaseDataBean> = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_order, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    // Both bottom parts of item_order are hidden on every row, so each row shows
                    // only its upper content.
                    holder.itemView.order_bot_layout.visibility = View.GONE
                    holder.itemView.order_bot_view.visibility = View.GONE
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // The dividers are R.dimen.dp_05 thick with no side padding, and setShowLastLine(false)
        // leaves out the line under the last row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity).setShowLastLine(false).setSpan(R.dimen.dp_05).setRightPadding(0f).setLeftPadding(0f).setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        //去除recycler局部刷新动画效果
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        /**
         * Callers that pass no title get this default, so the title extra is never missing when
         * launched through here.
         */
        fun newInstance(mContext: Context, title: String = "材料明细") {
            mContext.startActivity(Intent(mContext, CailiaoMingxiActivity::class.java).putExtra("title", title))
        }
    }
}
