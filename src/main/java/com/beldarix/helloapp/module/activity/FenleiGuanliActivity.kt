/*
 * Shows the goods categories of one shop in a vertical list and opens an editor screen for
 * creating or changing a category. onCreate reads the shop id from the intent and runs initView.
 * initView places the header under the transparent status bar, builds the adapter over mList and
 * starts the first load. requestDongtai fetches the shop's category list, handles the response on
 * the main thread, updates mList, pageNum and isLastPage, and then tells the adapter what changed.
 * A full reload runs on the first load, on retry and when a RefreshKindGunaliEvent arrives on the
 * main thread.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_fenlei_guanli.*
import kotlinx.android.synthetic.main.item_fenlei_guanli.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 分类管理
 */
class FenleiGuanliActivity : AppBaseActivity() {

    /**
     * Assigned in initView before the first requestDongtai call, which notifies it when a response
     * arrives.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Shop whose categories are listed; stays 0 when the launching intent has no "shopId" extra.
     */
    private var shopId = 0

    companion object {
        /**
         * Starts this screen for the given shop; the id travels as the "shopId" extra that
         * onCreate reads back.
         */
        fun newInstance(mContext: Context,shopId: Int) {
            mContext.startActivity(
                    Intent(mContext, FenleiGuanliActivity::class.java)
                            .putExtra("shopId", shopId)
            )
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_fenlei_guanli
    }


    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shopId = intent.getIntExtra("shopId",0)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        getImmersionBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // From KitKat on, the status bar is transparent and the layout does not fit system
        // windows, so the header is pushed down by the status bar height; on older versions the
        // margin is 0.
        val toolbarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, toolbarHeight, 0, 0)
        biaoti_text.text = "全部分类"
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        // The new-category button opens the editor in create mode (third argument false);
        // isFastClick drops repeated taps.
        xinjanfenlei.setOnClickListener {
            if (!mContext.isFastClick()){
                FenleiUpdateActivity.newInstance(mContext,shopId,false)
            }
        }
        // Pull-to-refresh is off, so reloads come only from retry or the refresh event.
        srl.setEnableRefresh(false)
        initData()
    }


    private fun initData() {
        showLoading()
        // Passing true resets pageNum to 1 and makes the response replace the list instead of
        // appending to it.
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshKindGunaliEvent) {
        requestDongtai(true)
    }

    /**
     * Reset to 1 on a full reload and incremented after every response that carries data.
     */
    var pageNum = 1
    /**
     * Copied from the response's isIsLastPage; it decides whether load-more is enabled and whether
     * the bottom footer is shown.
     */
    var isLastPage = true
    /**
     * Backing list shared with the adapter, which reads it by position, so it is changed in place
     * and never reassigned.
     */
    val mList: ArrayList<BaseDataBean> = ArrayList()

    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create()
                .goodKindListBusiness(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext, this) {
                    // Both srl finish calls run on every success, even when data is null, so
                    // neither the load-more nor the refresh indicator keeps spinning.
                    override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                        showContentView()
                        val data = t.data
                        srl.finishLoadmore()
                        srl.finishRefresh()
                        if (data != null) {
                            pageNum++
                            isLastPage = data.isIsLastPage
                            srl.setEnableLoadmore(!isLastPage)
                            if (isFirst) {
                                mList.clear()
                            }
                            // Index where the appended rows start: with 10 rows shown and 5
                            // arriving, positionStart is 10 and rows 10 to 14 are reported as
                            // inserted.
                            val positionStart = mList.size
                            if (data.list != null) mList.addAll(data.list)
                            if (isFirst) {
                                // After a clear the old positions no longer exist, so the whole
                                // data set is reported as changed.
                                mAdapter.notifyDataSetChanged()
                            } else {
                                if (data.list != null) {
                                    mAdapter.notifyItemRangeInserted(positionStart, data.list.size)
                                }
                            }
                            if (mList.isEmpty()) {
                                setNoDataView()
                            }
                            // The footer marks the end of the list and is removed while more pages
                            // remain.
                            if (isLastPage) {
                                recycler_view.addFooterView(mViewBottom)
                            } else {
                                recycler_view.removeFooterView(mViewBottom)
                            }
                        }
                    }

                    // Passing false to both finish calls ends the indicators as failed rather than
                    // successful.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                })
        )
    }


    /**
     * 分类列表adapter
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity?, recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Rows are bound by position from the list passed in, which is mList.
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_fenlei_guanli, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) {
                    return
                }
                val info = list[position]

                // Only KindInfoBean entries are bound; for any other BaseDataBean the row's views
                // keep their previous content.
                if (info is KindInfoBean){
                    holder.itemView.apply {
                        kind_name_text.text = info.name
                        good_num_text.text = "${info.goodsNum}个商品"
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                // When the activity is null, the fast-click check is skipped and the click is
                // still handled.
                if (baseActivity != null && baseActivity.isFastClick()) {
                    return
                }
                val info = list[position]
                if (info is KindInfoBean){
                    // Opens the editor in edit mode (true) with the tapped category.
                    FenleiUpdateActivity.newInstance(mContext,shopId,true,info)
                }

            }

            override fun onItemLongClickListener(position: Int, viewHolder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, viewHolder)
            }
        })
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = (LinearLayoutManager.VERTICAL)
        // Draws a divider between rows but none after the last one, inset by dp_12 on both sides;
        // baseActivity must be non-null here.
        val itemDecoration = LinearItemDecoration.Builder(baseActivity!!)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes item-change updates redraw at once, without the change
        // animation.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = (layoutManager)
        recyclerView.adapter = (mAdapter)
        return mAdapter
    }


    /**
     * Event type with no payload; receiving an instance makes this screen reload its categories.
     */
    class RefreshKindGunaliEvent()
}
