/*
 * Shows a paged list of shops from httpApi.shopList, lets the user mark one, and on confirm posts
 * a PublishEvent of type 2 with that shop's name and id, then closes. onCreate reads the title
 * extra and calls initView, which wires the header, the confirm button and the refresh and
 * load-more listeners, builds the adapter over mList, and starts the first load. requestData hands
 * the call to requestApiPageList with type 0. Results come back through initViewDataPageList,
 * which advances pageNum, fills mList and sets the footer and load-more state; initViewDataError
 * ends both spinners as failed. Selection lives in each item's isSelectBase flag, and the first
 * item of a fresh load starts selected.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.PublishEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class YuedanDidianListActivity : AppBaseActivity() {

    companion object {
        /**
         * 跳转到选择地点页面
         *
         */
        fun newInstance(mContext: Context, title: String = "附近商户") {
            // The title is passed as the "title" extra, which onCreate reads back; if no title is
            // given, the nearby-shops label is used.
            mContext.startActivity(Intent(mContext, YuedanDidianListActivity::class.java).putExtra("title", title))
        }
    }

    private var title: String = ""
    /**
     * Holds the page to request next: a refresh resets it to 1 and each successful response adds
     * 1, so after page 1 arrives it holds 2.
     */
    private var pageNum: Int = 1//第几页数据
    /**
     * Copied from every response; it decides whether load-more stays enabled and whether the
     * bottom footer is shown.
     */
    private var isLastPage: Boolean = true//是否是最后一页
    /**
     * The same list object is handed to the adapter, so changing it and then calling a notify
     * method updates the rows.
     */
    private val mList = ArrayList<ShopDetailInfoBeanBusiness>()
    private lateinit var mAdapter: BaseRecyclerAdapter<ShopDetailInfoBeanBusiness>


    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        getImmersionBar().statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // Below KITKAT the margin stays 0; from KITKAT on, the header is pushed down by the status
        // bar height, because the immersion bar above makes the status bar transparent and stops
        // fitting system windows.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        findViewById<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setText("确定")
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // The loop keeps the last item whose flag is set. If none is set, info stays a new
            // empty bean and the event name falls back to "".
            var info = ShopDetailInfoBeanBusiness()
            mList.indices.forEach { i ->
                val info1 = mList[i]
                if (info1.isSelectBase) {
                    info = info1
                }
            }
            val event = PublishEvent()
            event.type = 2
            event.addressName = info.name ?: ""
            event.addressId = info.id
            EventBusUtil.post(event)
            // The event is posted before finish, so the selection goes out as the page closes.
            finish()
        }

        //标题
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = title

        //创建适配器
        mAdapter = initMainRecyclerAdapter(mContext, findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        //下拉
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        //上拉
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The loading state stays until initViewDataPageList calls showContentView, or until the
        // error path takes over.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // A retry always starts again from page 1, like a pull-down refresh.
        requestData(true)
    }

    /**
     * 请求数据
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // pageNum is only read here; it is incremented on success, so a failed request asks for
        // the same page again next time.
        requestApiPageList(0, isFirst, httpApi.shopList(pageNum))
    }


    override fun initViewDataPageList(mContext: BaseActivity, type: Int, isFirst: Boolean, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
        when (type) {
            0 -> {
                showContentView()
                val data = t.data
                // Both spinners are stopped whichever one started the request, since one callback
                // serves refresh and load-more.
                findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                // If the response has no data, the list, pageNum and footer are left as they were.
                data?.let {
                    pageNum++
                    isLastPage = it.isIsLastPage//是否是最后一页
                    findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)//是否能加载，最后一页都已经加载过了，就不允许在加载

                    // On a refresh the old rows and their selections are dropped, and the first
                    // new item is marked before it is added.
                    if (isFirst) {
                        mList.clear()
                        val list = it.list
                        if (!list.isNullOrEmpty()) {
                            val info = list[0] as ShopDetailInfoBeanBusiness
                            info.setSelectBase(true)
                        }
                    }
                    // The old size is taken before addAll, so the inserted range starts after the
                    // existing rows: 10 rows plus 10 new gives notifyItemRangeInserted(10, 10).
                    val startPosition = mList.size
                    it.list?.let { mList.addAll(it as Collection<ShopDetailInfoBeanBusiness>) }
                    if (isFirst) {
                        mAdapter.notifyDataSetChanged()
                    } else {
                        it.list?.let {
                            mAdapter.notifyItemRangeInserted(startPosition, it.size)
                        }
                    }

                    // The no-data view shows only when the list is still empty after a response
                    // with data.
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }

                    // The footer is added only on the last page and removed otherwise, so more
                    // pages can still load below the list.
                    if (isLastPage) {//到达最后一页
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                    } else {
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                    }
                }
            }
        }
    }


    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
        // Passing false marks both spinners' runs as failed.
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
    }

    /**
     * 创建地点列表的适配器
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopDetailInfoBeanBusiness>): BaseRecyclerAdapter<ShopDetailInfoBeanBusiness> {
        //创建适配器
        val adapter = object : BaseRecyclerAdapter<ShopDetailInfoBeanBusiness>(R.layout.item_yuedan_didian_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Each time a row is bound, its select button gets a new listener tied to that row's
            // item.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                when (holder) {
                    is MainViewHolder -> {
                        val info = list[position]
                        val adapter = this
                        with(holder.itemView) {
                            findViewById<ImageButton>(R.id.select_tip_img).setOnClickListener {
                                // Clearing every flag before setting this one keeps at most one
                                // item selected. Tapping the item that is already selected does
                                // nothing, and the full redraw updates every row's button state.
                                if (!info.isSelectBase) {
                                    list.forEach {
                                        it.isSelectBase = false
                                    }
                                    info.isSelectBase = true
                                    adapter.notifyDataSetChanged()
                                }
                            }
                            // The button's selected state mirrors the item's flag, so a reused
                            // view shows the state of the item it is bound to now.
                            findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
                            findViewById<TypeFaceTextView>(R.id.address_name_text).text = info.name
                            findViewById<TypeFaceTextView>(R.id.address_area_text).text = info.address


                        }
                    }
                }
            }
        }

        //点击事件
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Tapping the row opens the shop detail by id, apart from the select button, which
            // only changes the selection.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
                ShangpuDetailActivity.newInstance(baseActivity, info.id)
            }
        })

        //线性布局
        val manager = LinearLayoutManager(baseActivity)
        //竖直方向
        manager.orientation = LinearLayoutManager.VERTICAL
        //分割线
        val itemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(0f)
                .setLeftPadding(0f)
                .setColorResource(R.color.gray_e1)
                .build()
        // initView builds this adapter only once, so the divider is added only once.
        recyclerView.addItemDecoration(itemDecoration)
        //禁止动画效果
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter

        return adapter
    }
}
