/*
 * Shows a vertical list inside a refresh layout, titled from the "title" extra. initView sets the
 * backgrounds, builds the adapter with initMainRecyclerAdapter, and points both refresh and
 * load-more at requestDongtai before calling initData. requestDongtai rebuilds mList with ten new
 * BaseDataBean objects, notifies the adapter and closes whichever gesture is active. The adapter's
 * binding and its click handler read the same list, and a tap opens XlhDetailActivity.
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
import cn.beldarix.baseframe.util.StringUtil

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_recycler_srl.*

class XlhListActivity : AppBaseActivity() {

    // Must be assigned before the first requestDongtai, which calls notifyDataSetChanged on it.
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private var title = ""
    private var pageNum = 1
    private var isLastPage = true
    // Passed as list to the adapter, whose binding and click code index into it directly.
    private val mList: java.util.ArrayList<BaseDataBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }
    override fun getEmptyLayout(): View {
        return srl
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always puts this extra; if the screen is started without it, the null value
        // fails the assignment to a non-null String.
        title = intent.getStringExtra("title")
        initView()
    }
    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Callers that pass no title get the default text.
         */
        fun newInstance(mContext: Context, title: String = "序列号") {
            mContext.startActivity(Intent(mContext, XlhListActivity::class.java).putExtra("title", title))
        }
    }

    override fun initView() {
        biaoti_text.text = title

        val color = resources.getColor(R.color.gray_fa)
        // The refresh layout and the list share one color, so no seam shows between them.
        srl.setBackgroundColor(color)
        recycler_view.setBackgroundColor(color)

        // Must come before initData, which reaches mAdapter through requestDongtai.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)

        srl.setOnRefreshListener {
            requestDongtai(true)
        }
        srl.setOnLoadmoreListener {
            // Load-more passes false, which keeps pageNum but still replaces the whole list.
            requestDongtai(false)
        }
        initData()
    }

    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            // Only refresh, retry and the first load reset pageNum to 1.
            pageNum = 1
        }
        // Clearing and then adding ten items leaves exactly ten rows after every call, e.g. still
        // 10 rather than 20 after a load-more.
        mList.clear()
        for (i in 0..9) {
            mList.add(BaseDataBean())
        }
        // The whole list is replaced, so a full notify is used rather than a range update.
        mAdapter.notifyDataSetChanged()

        showContentView()
        srl.finishLoadmore()
        srl.finishRefresh()
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: java.util.ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val dp12 = StringUtil.dp2px(12f)
        // A 12dp top padding with clipToPadding off lets rows scroll through the padding instead
        // of being cut at its edge.
        recyclerView.setPadding(0, dp12, 0, 0)
        recyclerView.setClipToPadding(false)
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_xlh_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // getViewHolder always returns MainViewHolder, so this check always passes for
                // this adapter.
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    val itemView = holder.itemView
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // The fast-click check keeps a quick double tap from opening two detail screens.
                if (!baseActivity.isFastClick()) {
                    val bean = list[position]
                    // The detail screen is opened with no extras from the tapped row.
                    XlhDetailActivity.newInstance(baseActivity)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes changed rows update at once, without a cross-fade.
        itemAnimator.changeDuration = 0

        recyclerView.setLayoutManager(manager)
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
