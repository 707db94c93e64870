/*
 * Shows a titled screen with a pull-to-refresh vertical list of rows. newInstance starts it with a
 * title extra, and onCreate reads that title before initView binds the views. initView builds the
 * adapter over the shared mList, wires refresh and load-more to requestData, then loads the first
 * page. requestData refills mList, notifies the adapter and ends both refresh animations, so
 * mAdapter must exist before any request runs.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.find

class RengongMingxiActivity : AppBaseActivity(){

    private var title:String=""
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var pageNum: Int = 1
    private var isLastPage = true

    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the adapter shows once it is notified.
     */
    private val mList = ArrayList<BaseDataBean>()

    companion object {
        // Callers that pass no title get this default string as the screen title.
        fun newInstance(mContext: Context,title:String="人工明细") {
            val intent = Intent(mContext, RengongMingxiActivity::class.java)
            intent.putExtra("title",title)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View = find<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which writes it into the title text view.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        find<TypeFaceTextView>(R.id.biaoti_text).text = title
        // Must run before initData, because requestData calls notifyDataSetChanged on the lateinit
        // adapter.
        mAdapter = initMainRecyclerAdapter(mContext, find<HeaderRecyclerView>(R.id.recycler_view), mList)
        find<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        find<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
        initData()
    }

    private fun initData() {
        // The loading view is replaced straight away, because requestData calls showContentView in
        // the same pass.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // A retry always reloads from the first page.
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // A load-more call keeps the current pageNum; only refresh, retry and the first load reset
        // it.
        if (isFirst) {
            pageNum = 1
        }
        // fills the list with ten empty rows
        mList.clear()
        for (index in 1..10){
            mList.add(BaseDataBean())
        }
        // The whole data set is notified because every row was replaced.
        mAdapter.notifyDataSetChanged()
        showContentView()
        // Both animations are ended because requestData does not track which gesture started it.
        find<SmartRefreshLayout>(R.id.srl).finishLoadmore()
        find<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_order, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    // The tip, the bottom layout and the bottom divider are hidden on every row.
                    holder.itemView.find<TypeFaceTextView>(R.id.tip_text).visibility=View.GONE
                    holder.itemView.find<LinearLayout>(R.id.order_bot_layout).visibility=View.GONE
                    holder.itemView.find<View>(R.id.order_bot_view).visibility=View.GONE
                }
            }
        }
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // Draws a divider between rows with zero left and right padding and no line after the last
        // row.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(0F)
                .setLeftPadding(0F)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 stops rows from fading when notifyDataSetChanged rebinds them.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
