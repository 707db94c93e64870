/*
 * Shows a vertical list of notification rows in a pull-to-refresh layout and opens a content
 * dialog when a row is tapped. initView builds the adapter, attaches the refresh and load-more
 * listeners, then calls initData, which shows the loading state and runs requestData. Retry and
 * both listeners also go through requestData. requestData refills mList, which the adapter holds
 * by reference, so notifyDataSetChanged is enough to redraw. It then ends both refresh animations
 * so the layout goes back to idle.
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
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.ContentDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_recycler_srl.*

class DecorateNotifyListActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_recycler_srl
    override fun getEmptyLayout(): View = srl
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    // Page counter: requestData resets it to 1 when isFirst is true, and nothing else in this
    // class changes it.
    private var pageNum: Int = 1
    private var isLastPage: Boolean = true
    // This is the same list instance passed to the adapter, so whatever is put here is what the
    // adapter renders after notifyDataSetChanged.
    private val mList: ArrayList<BaseDataBean> = ArrayList()

    companion object {

        // Starts the activity from any Context with no extras.
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, DecorateNotifyListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "装修通知"
        // This must run before the listeners and initData, because requestData calls
        // notifyDataSetChanged on the lateinit mAdapter.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        // Load more calls requestData(false), so pageNum keeps its current value.
        srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    //重试
    override fun retry() {
        super.retry()
        requestData(true)
    }

    // A first load, refresh or retry (isFirst true) resets pageNum to 1. Either way the list is
    // cleared and refilled with ten empty BaseDataBean items, because the range 0..9 includes both
    // ends, so the row count is 10 after every call.
    private fun requestData(isFirst: Boolean) {
        if (isFirst)
            pageNum = 1
        mList.clear()
        for (i in 0..9) {
            mList.add(BaseDataBean())
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
        // Both finish calls run whichever gesture started the load, so the animation that is
        // running is stopped.
        srl.finishLoadmore()
        srl.finishRefresh()
    }

    /**
     * 通知列表的recycler adapter
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Rows inflate item_message, and initView reads list[position] from the shared list.
        val mAdapter: BaseRecyclerAdapter<BaseDataBean> = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_message, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }


            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.run {

                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The dialog opens only when isFastClick returns false.
                if (!baseActivity.isFastClick()) {
                    val bean = list[position]
                    val mainDialog = ContentDialogFragment.newInstance("电工-张三  尊敬的业主，您好！电工【张三】为您新家施工，已到施工现场。", "装修通知", R.drawable.xiaoxi_zxtz, false)
                    // The dialog class name serves as the fragment tag.
                    mainDialog.show(baseActivity.supportFragmentManager, ContentDialogFragment::class.java.name)
                }
            }

        })
        val linearLayout = LinearLayoutManager(baseActivity)
        linearLayout.orientation = LinearLayoutManager.VERTICAL
        // Divider between rows: dp_05 thick, inset dp_12 on the left and right, colored gray_e1,
        // with no line after the last row.
        val spacings = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(spacings)
        (recyclerView.itemAnimator).changeDuration = 0
        recyclerView.layoutManager = linearLayout
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
