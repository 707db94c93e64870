/*
 * Shows a paged list of the user's collected videos and plays one when a row is tapped. It also
 * has a manage mode in which rows show check marks and the selected items can be uncollected.
 * requestData fills mList page by page and notifies the adapter, and loading the first page resets
 * paging and leaves manage mode. The host screen enters and leaves manage mode through
 * changeTextStatus and reads the button label from returnSubTitle. Selection lives on each
 * DataInfoBean as isShowBianjiBase and isSelectBase, and the select-all and delete buttons mirror
 * those flags. Cancelling sends one collect request per selected id in sequence, then reloads from
 * page 1.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.CollectListActivity
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 我收藏的视频（information/list entryType 4），点开播放；管理模式下选中后取消收藏
 */
class CollectListFragment : BaseFragment() {

    /**
     * The host's manage button, kept by changeTextStatus so leaveBianji can reset its label. It
     * stays null until then, and the reset is skipped.
     */
    private var bianjiText: TextView? = null
    /**
     * The next page to request. It is reset to 1 for a first load and incremented after each
     * response that carries data.
     */
    private var pageNum = 1
    /**
     * Mirrors the server's last-page flag and decides whether load-more stays enabled.
     */
    private var isLastPage = true
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    private val mList = ArrayList<DataInfoBean>()

    override fun getLayoutId(): Int = R.layout.fragment_order_list

    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    private fun srl() = mView.findViewById<SmartRefreshLayout>(R.id.srl)
    private fun deleteLayout() = mView.findViewById<LinearLayout>(R.id.delete_layout_parent)
    private fun quanxuanText() = mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text)
    private fun deleteText() = mView.findViewById<TypeFaceTextView>(R.id.delete_text)

    /**
     * 管理按钮的文字：管理模式中为“完成”
     */
    fun returnSubTitle(): String =
        if (isInitRoot() && deleteLayout().visibility == View.VISIBLE) "完成" else "管理"

    /**
     * 进入或退出管理模式，两种情况都清空选择
     */
    fun changeTextStatus(textview: TextView) {
        // Does nothing before the root layout exists or while the list is empty, so manage mode
        // cannot be entered with nothing to select.
        if (!isInitRoot() || mList.isEmpty()) return
        bianjiText = textview
        // Manage mode is tracked only by the delete bar's visibility: a hidden bar means this call
        // enters the mode.
        val isBianji = deleteLayout().visibility != View.VISIBLE
        textview.text = if (isBianji) "完成" else "管理"
        deleteLayout().visibility = if (isBianji) View.VISIBLE else View.GONE
        setAllSelected(false)
        for (item in mList) {
            item.isShowBianjiBase = isBianji
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Updates the two buttons and every item flag but does not notify the adapter, so callers must
     * refresh the rows themselves.
     */
    private fun setAllSelected(isSelect: Boolean) {
        quanxuanText().text = if (isSelect) "清空" else "全选"
        quanxuanText().isSelected = isSelect
        deleteText().isSelected = isSelect
        for (item in mList) {
            item.isSelectBase = isSelect
        }
    }

    /**
     * Also leaves the adapter alone. In requestData the notifyDataSetChanged that follows redraws
     * the rows.
     */
    private fun leaveBianji() {
        deleteLayout().visibility = View.GONE
        setAllSelected(false)
        bianjiText?.text = "管理"
        for (item in mList) {
            item.isShowBianjiBase = false
        }
    }

    override fun initView(mView: View) {
        quanxuanText().setOnClickListener {
            setAllSelected(!quanxuanText().isSelected)
            mAdapter.notifyDataSetChanged()
        }
        deleteText().setOnClickListener {
            // Pressing delete with nothing selected only shows a toast. Otherwise a confirmation
            // dialog opens, and its confirm starts the cancel requests.
            if (mList.none { it.isSelectBase }) {
                showToast(mContext, "请至少选择一个")
            } else {
                val fragment = AppTipDialogFragment.newInstance("确定取消收藏已选择的视频吗？")
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestCancelCollect()
                    }
                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        srl().setOnRefreshListener { requestData(true) }
        srl().setOnLoadmoreListener { requestData(false) }
    }

    /**
     * 逐个取消收藏（收藏接口再调一次即取消），全部成功后重新加载
     */
    private fun requestCancelCollect() {
        // The selected ids are taken once, before any request is sent.
        val ids = mList.filter { it.isSelectBase }.map { it.id }
        setLoading(true)
        // concat subscribes to the requests one after another, and toList waits for all of them,
        // so the success branch runs once with every result. If any request errors, concat stops
        // and only the error toast is shown, with no reload and manage mode left on.
        mContext.addSub().add(
            Observable.concat(ids.map { HttpClient.create().collectContent(it, 0) })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ results ->
                    setLoading(false)
                    // Status 0 and 200 count as success. Only the first other result's message is
                    // shown, and the list is still reloaded afterwards.
                    val failed = results.firstOrNull { it.status != 0 && it.status != 200 }
                    if (failed != null) showToast(mContext, failed.msg)
                    leaveBianji()
                    requestData(true)
                }, {
                    setLoading(false)
                    showToast(mContext, "取消收藏失败")
                })
        )
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Passing true restarts from page 1, while load-more keeps the current pageNum.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(HttpClient.create().vodList(pageNum, "", 4)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this@CollectListFragment) {
                override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                    showContentView()
                    srl().finishRefresh()
                    srl().finishLoadmore()
                    // A response without data ends the refresh animations but leaves the list and
                    // pageNum unchanged.
                    val data = t.data ?: return
                    // For example, after page 1 succeeds pageNum becomes 2, so the next load-more
                    // fetches page 2.
                    pageNum++
                    isLastPage = data.isIsLastPage
                    srl().setEnableLoadmore(!isLastPage)
                    if (isFirst) {
                        mList.clear()
                        // A refresh also leaves manage mode, so no selection flags survive on the
                        // replaced items.
                        leaveBianji()
                    }
                    mList.addAll(data.list ?: emptyList())
                    mAdapter.notifyDataSetChanged()
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    // After every page the host's manage button is shown or hidden to match
                    // whether the list is empty.
                    bianjiVisibility()
                }

                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                    // Passing false ends the refresh and load-more with the failed state.
                    srl().finishRefresh(false)
                    srl().finishLoadmore(false)
                }
            }))
    }

    /**
     * 列表为空时隐藏页面上的管理按钮
     */
    private fun bianjiVisibility() {
        val activity = mContext
        // Only a CollectListActivity host gets this update; any other host is left unchanged.
        if (activity is CollectListActivity) {
            activity.setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_collect_vod, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    view.findViewById<ImageView>(R.id.select_img_collect).visibility = if (info.isShowBianjiBase) View.VISIBLE else View.GONE
                    view.findViewById<ImageView>(R.id.select_img_collect).isSelected = info.isSelectBase
                    // Uses photo as the thumbnail; when it is empty, the video url plus the
                    // getOssVodThumb() suffix is used instead.
                    view.findViewById<ImageView>(R.id.vod_img_collect).setImageURLRound(
                        if (info.photo.isNullOrEmpty()) info.url + getOssVodThumb() else info.photo, StringUtil.dp2px(4f))
                    // The title falls back from title to content and then to a fixed placeholder.
                    view.findViewById<TypeFaceTextView>(R.id.title_text_collect).text =
                        if (info.title.isNullOrEmpty()) if (info.content.isNullOrEmpty()) "视频标题" else info.content else info.title
                    view.findViewById<TypeFaceTextView>(R.id.name_text_collect).text = info.userInfo?.nickname ?: ""
                    view.findViewById<TypeFaceTextView>(R.id.time_text_collect).text = info.createTime.toSumTime()
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                // In manage mode a tap toggles the item and recomputes both buttons. With 3 items,
                // 3 selected marks select-all as selected with the clear label; 2 selected only
                // activates delete.
                if (info.isShowBianjiBase) {
                    info.isSelectBase = !info.isSelectBase
                    val count = list.count { it.isSelectBase }
                    deleteText().isSelected = count > 0
                    quanxuanText().isSelected = count == list.size
                    quanxuanText().text = if (count == list.size) "清空" else "全选"
                    adapter.notifyItemChanged(position)
                } else if (!mContext.isFastClick()) {
                    VideoPlayFragmentActivity.newInstance(mContext, info, info.id, false)
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Setting changeDuration to 0 stops notifyItemChanged from cross-fading a row when it is
        // toggled.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        fun newInstance(): CollectListFragment = CollectListFragment()
    }
}
