/*
 * Shows a titled, paged list of entries fetched through qianbaoMingxi, each row showing a
 * description, a time and a signed amount with two decimals. onCreate reads the title and calls
 * initView, which places the header below the status bar, binds the adapter to mList, connects
 * pull-to-refresh and load-more to requestData, and loads the first page. requestData uses pageNum
 * and isLastPage to track paging and appends each result to mList, the same list the adapter
 * renders. A refresh clears the list and starts again at page 1, while each load-more appends the
 * next page.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.toBirthday
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

import rx.android.schedulers.AndroidSchedulers

/**
 * 钱包明细
 */
class QianbaoMingxiActivity : AppBaseActivity() {
    companion object {
        /**
         * Passes the title as an extra, which onCreate reads back; callers that give no title get
         * the default.
         */
        fun newInstance(mContext: Context, title:String="账单") {
            mContext.startActivity(Intent(mContext, QianbaoMingxiActivity::class.java).putExtra("title", title))
        }
    }

    private var title=""
    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, because initView copies title into the header text.
        title=intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()

    }


    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar height is used only on API 19 and above, otherwise 0; it becomes the
        // header's top margin so the header sits below the transparent status bar.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        (findViewById<RelativeLayout>(R.id.header_layout)).viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text=title
        // The adapter holds the same mList instance that requestData changes, so the notify calls
        // in requestData match what is drawn.
        mAdapter = initMainRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        // Pulling down reloads from page 1, and pulling up fetches the page held in pageNum.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
        initData()
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // A retry starts over from the first page rather than the page that failed.
        requestData(true)
    }


    /**
     * This is the next page to request. For example, the first load asks for 1 and leaves 2, a
     * load-more asks for 2 and leaves 3, and a refresh resets it to 1.
     */
    internal var pageNum = 1
    internal var isLastPage = true
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

        // The subscription is registered with addSub(), and observeOn moves next and error onto
        // the main thread, where they touch views.
        mContext.addSub().add(HttpClient.create().qianbaoMingxi(pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this@QianbaoMingxiActivity) {
            override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                showContentView()
                // Both indicators are finished because the same callback serves refresh and
                // load-more.
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                // When data is null, the list, pageNum and load-more state all stay unchanged.
                t.data?.let {
                    pageNum++
                    isLastPage = it.isIsLastPage
                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                    if (isFirst) {
                        mList.clear()
                    }
                    // The old size is taken before appending. With 20 rows and a page of 10, it
                    // calls notifyItemRangeInserted(20, 10).
                    val positionStart = mList.size
                    if (it.list != null) mList.addAll(it.list)
                    // The first page rebinds everything after the clear, and later pages insert
                    // only the new range.
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else if (it.list != null) {
                        mAdapter.notifyItemRangeInserted(positionStart, it.list.size)
                    }
                    // The no-data view appears only when the list is still empty after this
                    // response.
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    // The footer is attached only on the last page and removed otherwise, so a
                    // refresh that finds more pages drops it again.
                    if (isLastPage) {
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                    } else {
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                    }
                }
            }

            override fun error(errorInfo: String?) {
                super.error(errorInfo)
                // Passing false ends both indicators in their failed state.
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
            }
        }
        ))
    }


    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // This gives two decimals, for example 5 as "5.00" and -3.456 as "-3.46".
        val dec= DecimalFormat("0.00")
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_qianbao_mingxi, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    holder.itemView.apply {
//                        隐藏时间
                        findViewById<TypeFaceTextView>(R.id.time_tip_text).visibility=View.GONE
                        findViewById<TypeFaceTextView>(R.id.time_tip_text).text=(info.createTime).toBirthday()
                        findViewById<TypeFaceTextView>(R.id.name_message).text=info.description
                        findViewById<TypeFaceTextView>(R.id.time_message).text=(info.createTime).toSumTime2()
                        // Zero and positive amounts get an explicit "+", such as "+0.00", while
                        // negative ones already carry "-" from the format.
                        if (info.money>=0){
                            findViewById<TypeFaceTextView>(R.id.num_tip_text).text="+"+dec.format(info.money)
                        }else{
                            findViewById<TypeFaceTextView>(R.id.num_tip_text).text=dec.format(info.money)

                        }
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that come too soon after the last one are ignored.
                if (baseActivity.isFastClick) {
                    //快速点击
                    return
                }
                val bean = list[position]
            }
        })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // This draws divider lines between rows, with none after the last row and no side padding,
        // in gray_e1.
        val decoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(0f)
                .setLeftPadding(0f)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(decoration)
        // A zero duration means item change animations take no time.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * It is assigned in initView, and reading it before then throws.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    internal val mList = ArrayList<DataInfoBean>()

}
