/*
 * Shows a paged four-column grid of the user's won items and lets the user apply an item through a
 * dialog. Pull-to-refresh and load-more both call requestData, which sends list requests as type 1
 * through the base activity's requestApiList. Replies come back in initViewDataList, which
 * advances pageNum and decides whether another page exists. Closing the item dialog sends request
 * type 3, and its string callback posts an UpdateEvent that this screen's own subscriber answers
 * by reloading page one. mList is the single list read by both the adapter and the callback, so it
 * is only changed in place.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.bean.DuobaoResultBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.DaojuUserDialogFragment
import com.beldarix.helloapp.module.guide.XieyiActivity

import kotlinx.android.synthetic.main.activity_recycler_srl.*
import kotlinx.android.synthetic.main.item_duobao_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DuobaoListActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras, so the screen needs no input.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, DuobaoListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler_srl
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar is transparent and fitsSystemWindows is off, so the header is pushed down
        // by the status bar height. Below API 19 the margin is zero.
        val statusBar = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusBar, 0, 0)

        biaoti_text.text = "我的夺宝"
        fabiao_text.text = "使用说明"
        fabiao_text.visibility = android.view.View.VISIBLE
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 8, "道具使用说明")
            }
        }

        // mAdapter is lateinit and is assigned here before any request is sent, because the
        // response callback calls notifyDataSetChanged on it.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        // A refresh restarts from page 1, while load-more requests the page that pageNum already
        // points to.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }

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

    private var pageNum = 1
    private var isLastPage = true
    /**
     * pageNum is not incremented here; the success callback does that. For example, after page 1
     * arrives pageNum becomes 2, so the next load-more requests page 2. A failed request leaves
     * pageNum unchanged, so a later load-more asks for the same page again.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // Type 1 routes the reply to the matching branch in initViewDataList.
        requestApiList(1, httpApi.duobaoResultList(pageNum))
    }

    override fun initViewDataList(mContext: BaseActivity, type: Int, t: BaseResponse<List<BaseDataBean>>) {
        when (type) {
            1 -> {
                showContentView()

                srl.finishLoadmore()
                srl.finishRefresh()
                t.data?.let {
                    // The first-page check is taken before pageNum is incremented, because
                    // afterwards it could never equal 1.
                    val firstPage = pageNum == 1
                    pageNum++
                    isLastPage = it.size < API.PAGE_SIZE
                    // For example, if API.PAGE_SIZE were 10 and a page returned 7 items, that page
                    // is treated as the last one, load-more is turned off and the footer is shown.
                    // A full page keeps load-more on, even when no more items exist.
                    srl.setEnableLoadmore(!isLastPage)

                    // A first-page response replaces the whole list; later pages are appended to it.
                    if (firstPage) {
                        mList.clear()
                    }
                    // This is an unchecked cast: the items are assumed to be PropListBean even
                    // though the declared type is BaseDataBean.
                    mList.addAll(it as List<DuobaoResultBean.PropListBean>)
                    mAdapter.notifyDataSetChanged()
                    // The no-data view is shown only when the list is still empty after merging,
                    // which in practice means an empty first page.
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    if (isLastPage) {
                        // The footer is added on the last page and removed otherwise, so it
                        // appears only once no more pages can load.
                        recycler_view.addFooterView(mViewBottom)
                    } else {
                        recycler_view.removeFooterView(mViewBottom)
                    }
                }
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
        // Passing false ends both indicators as failed. This happens whichever request failed.
        srl.finishRefresh(false)
        srl.finishLoadmore(false)
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<DuobaoResultBean.PropListBean>
    private fun initMainRecyclerAdapter(
            mContext: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<DuobaoResultBean.PropListBean>
    ): BaseRecyclerAdapter<DuobaoResultBean.PropListBean> {
        val mAdapter = object : BaseRecyclerAdapter<DuobaoResultBean.PropListBean>(R.layout.item_duobao_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // list is the same object as mList, so positions match what the callback
                    // appended.
                    val info = list[position]
                    holder.apply {
                        itemView.apply {
                            duobao_item_img.setImageURL(info.propUrl)

                            // A null name becomes empty, so a null name with an amount of 3 shows
                            // as "x3".
                            duobao_item_text.text = "${info.propName ?: ""}x${info.winningAmount}"
                            // The use label shows only for objectType 0, so only those items can
                            // open the dialog.
                            duobao_shiyong_text.visibility = if (info.objectType == 0) View.VISIBLE else View.GONE
                            duobao_shiyong_text.setOnClickListener {
                                if (!isFastClick()) {
                                    //道具使用
                                    val fragmentDialog = DaojuUserDialogFragment.newInstance("道具使用",
                                            "${info.propName ?: ""} 数量${info.winningAmount}",
                                            info.propUrl ?: "",
                                            mContext.userUrl, mContext.userName, mContext.userID)

                                    fragmentDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                        override fun onDismissClick(type: Int) {
                                            // The dialog's dismiss type is passed as the second
                                            // argument of requestUserDaoju, next to the item's
                                            // propId.
                                            requestUserDaoju(info.propId, type)
                                        }
                                    })
                                    fragmentDialog.show(supportFragmentManager, DaojuUserDialogFragment::class.java.name)
                                }
                            }
                        }
                    }
                }
            }
        }

        val rlm = GridLayoutManager(mContext, 4)
        rlm.orientation = RecyclerView.VERTICAL
        // A zero change duration keeps item change animations from running.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = rlm
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requestUserDaoju(propId: Int, userId: Int) {
        // The loading state set here is cleared in initViewDataString.
        setLoading(true)
        requestApiString(3, httpApi.daojuShiyong(propId, userId))
    }

    /**
     * Runs on the main thread, so it may touch views. It also receives the event this screen posts
     * after a successful use, which reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(@Suppress("UNUSED_PARAMETER") event: UpdateUserInfoActivity.UpdateEvent) {
        requestData(true)
    }

    /**
     * The type is not checked here; the only string request this screen sends is type 3.
     */
    override fun initViewDataString(mContext: BaseActivity, type: Int, t: BaseResponse<String>) {
        setLoading(false)

        mContext.showToastCenterText("使用成功")
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
    }

    /**
     * This list is created when the activity object is constructed, so it already exists when
     * initView hands it to the adapter.
     */
    private val mList = arrayListOf<DuobaoResultBean.PropListBean>()
}
