/*
 * Shows a paged, pull-to-refresh list of videos loaded through HttpClient.vodList, with an edit
 * mode in which rows can be selected and removed from the list. newInstance stores isJilu, type
 * and status in the arguments, and onCreate reads them back; isJilu picks the last argument sent
 * to vodList and the status texts each row shows. requestData fills mList one page at a time and
 * keeps pageNum, isLastPage, the footer view and the load-more switch in step. mList holds the
 * rows and mListId the selected ones, while each row's isShowBianjiBase and isSelectBase flags
 * decide how the adapter lays it out. A RefreshDataEvent received on the main thread copies vote
 * counts into rows with a matching id.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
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
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.VodShenheListActivity
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class VodShenheListFragment : BaseFragment() {
    /**
     * Label passed in by changeTextStatus, kept so requestDeleteComment can reset it to "管理"; it
     * stays null until changeTextStatus runs with the root initialized.
     */
    private var bianjiText: TextView? = null
    /**
     * Read from the arguments: true sends 7 as the last vodList argument and shows the
     * finished-review texts on rows, false sends 3 and shows the vote count with the "我来审核"
     * action.
     */
    internal var isJilu = false
    private var type = 0
    private var status = 0
    /**
     * Next page to request: reset to 1 on refresh and raised by one after each response that
     * carries data, so after a refresh returns page 1 the next load-more asks for page 2.
     */
    internal var pageNum = 1
    internal var isLastPage = true
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * Backing list shared with the adapter, which reads it by position, so every change here is
     * followed by a notify call.
     */
    internal val mList = ArrayList<DataInfoBean>()
    /**
     * Holds the selected row objects themselves, not their ids; rows are removed from it by
     * equality when deselected.
     */
    internal val mListId = ArrayList<DataInfoBean>()

    /**
     * Reports the edit-mode label from the visibility of the delete bar: "完成" while the bar is
     * shown, otherwise "管理", including before the root layout exists.
     */
    fun returnSubTitle(): String {
        var text = "管理"
        if (isInitRoot) {
            val delete_layout_parent = mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent)
            if (delete_layout_parent.visibility == View.VISIBLE) {
                text = "完成"
            }
        }
        return text
    }

    /**
     * Toggles edit mode and updates the given label to match; it does nothing before the root is
     * initialized or while mList is empty, so an empty list never enters edit mode.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot) {
            bianjiText = textview
            val layout1 = mView
            if (mList.isNotEmpty()) {
                val delete_layout_parent = layout1!!.findViewById<LinearLayout>(R.id.delete_layout_parent)
                if (delete_layout_parent.visibility == View.VISIBLE) {
                    textview.text = "管理"
                    delete_layout_parent.visibility = View.GONE
                    layout1.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    layout1.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    layout1.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    // Leaving edit mode drops every selection, both in mListId and in the row
                    // flags, so a later entry starts with nothing selected.
                    mListId.clear()
                    for (it in mList) {
                        it.isShowBianjiBase = false
                        it.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    delete_layout_parent.visibility = View.VISIBLE
                    layout1.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    layout1.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    layout1.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    // Entering edit mode only shows the select marks; selection starts empty
                    // because mListId was just cleared.
                    for (i in mList.indices) {
                        mList[i].isShowBianjiBase = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_black_name_list
    }

    /**
     * The refresh layout is the view handed to the base class as the one the empty state is tied
     * to.
     */
    override fun getEmptyLayout(): View {
        return mView!!.findViewById(R.id.srl)
    }

    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).text = "删除"
        // delete_text's selected state doubles as the "something is selected" flag; select-all and
        // the row click handler keep it in step with mListId.
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val dialogTip = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                dialogTip.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Removal runs only after the user confirms in the tip dialog.
                        requestDeleteComment()
                    }

                })
                dialogTip.show(childFragmentManager, AppTipDialogFragment::class.java.name)

            } else {
                mContext.showToast("请至少选择一个")
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            // quanxuan_text's selected state means every row is selected; tapping it flips between
            // select-all ("清空" shown) and clear ("全选" shown).
            if (!mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                // mListId is rebuilt from scratch, so pressing select-all after picking some rows
                // by hand leaves no duplicates.
                mListId.clear()
                for (i in mList.indices) {
                    mList[i].isSelectBase = true
                    mListId.add(mList[i])
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListId.clear()
                for (i in mList.indices) {
                    mList[i].isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        //        加载列表
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), mList)
        /**
         * 刷新监听
         */
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { refreshlayout -> requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { refreshlayout -> requestData(false) }
    }

    /**
     * Removes every row flagged isSelectBase from mList, leaves edit mode and resets the bar and
     * the caller's label; the loading indicator is shown here and cleared 200 ms later through
     * postDelayed.
     */
    private fun requestDeleteComment(singleId: String = "") {
        setLoading(true)
        var ids = ""
        if (singleId.isEmpty()) {
            for (object1 in mListId) {
                if (TextUtils.isEmpty(ids)) {
                    ids += object1.idBase
                } else {
                    ids += "," + object1.idBase
                }
            }
        }
        mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).postDelayed({ setLoading(false) }, 200)
        mView!!.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        if (bianjiText != null) {
            bianjiText!!.text = "管理"
        }
        // With rows [A, B, C] and A and C selected, the reverse walk removes index 2 and then
        // index 0, so index 1 is visited before any shift can skip or repeat a row;
        // isShowBianjiBase is cleared on the rows that stay.
        mListId.clear()
        for (i in mList.indices.reversed()) {//需要把倒数拿出来  避免删除一条后导致数组移动乱套
            val base = mList[i]
            base.isShowBianjiBase = false
            if (base.isSelectBase) {
                mList.removeAt(i)
            }
        }
        mAdapter.notifyDataSetChanged()
        // When the last rows are removed, the no-data view is shown, and bianjiVisibility hides
        // the host's manage control.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
    }

    /**
     * Reads the keys written by newInstance; without arguments the fields keep their defaults
     * (false, 0, 0).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            isJilu = arguments!!.getBoolean("isJilu")
            status = arguments!!.getInt("status")
            type = arguments!!.getInt("type")
        }
    }

    /**
     * Scrolls to the top and starts a refresh at once; the header's max drag rate is 1 only around
     * autoRefresh(0) and is set back to 2.5 right after.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot) {
            mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Lazy start: it builds the root and loads data only when the view exists, the page becomes
     * visible and the root has not been initialized yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isVisibleToUser && !isInitRoot) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root layout and starts the first load as soon as the view is created, then
     * returns the view held by the base class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Shows the loading state and then requests page 1.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
        }
    }

    /**
     * A retry requests page 1 again only while logged in; otherwise nothing happens.
     */
    override fun retry() {
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }

    /**
     * Loads one page into mList; isFirst resets pageNum to 1 and makes the response replace the
     * list, while false appends the next page.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // The two branches are identical apart from the last vodList argument; a change to the
        // response handling has to be made in both.
        if (isJilu) {
            mContext.addSub().add(HttpClient.create().vodList(pageNum, "", 7)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this@VodShenheListFragment) {
                        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                            showContentView()
                            val data = t.data
                            // Both refresh and load-more are finished on every response, so
                            // whichever gesture started the request stops its indicator.
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (data != null) {
                                pageNum++
                                isLastPage = data.isIsLastPage
                                // Load-more is turned off once the server reports the last page,
                                // so no request goes past it.
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                if (isFirst) {
                                    mList.clear()
                                }
                                // Size before appending: with 10 rows and a page of 10,
                                // notifyItemRangeInserted(10, 10) updates only the new rows.
                                val lastSize = mList.size
                                mList.addAll(data.getList())
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else if (data.getList() != null) {
                                    mAdapter.notifyItemRangeInserted(lastSize, data.getList().size)
                                }
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                bianjiVisibility()
                                // The footer view is attached only on the last page and taken off
                                // again when more pages remain.
                                if (isLastPage) {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }
                            }
                        }

                        // finishLoadmore(false) and finishRefresh(false) end both indicators as
                        // failed; pageNum is left as it was, so the next load-more asks for the
                        // same page again.
                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }
                    }))
        } else {
            mContext.addSub().add(HttpClient.create().vodList(pageNum, "", 3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this@VodShenheListFragment) {
                        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                            showContentView()
                            val data = t.data
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            if (data != null) {
                                pageNum++
                                isLastPage = data.isIsLastPage
                                mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                                if (isFirst) {
                                    mList.clear()
                                }
                                val lastSize = mList.size
                                mList.addAll(data.getList())
                                if (isFirst) {
                                    mAdapter.notifyDataSetChanged()
                                } else if (data.getList() != null) {
                                    mAdapter.notifyItemRangeInserted(lastSize, data.getList().size)
                                }
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                bianjiVisibility()
                                if (isLastPage) {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBottom)
                                } else {
                                    mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(mViewBottom)
                                }
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                        }
                    }))
        }
    }

    /**
     * Tells the host to show its manage control only while mList has rows; this only happens while
     * the fragment is attached and mContext is a VodShenheListActivity.
     */
    internal fun bianjiVisibility() {
        if (activity != null) {
            val mBaseActivity = mContext
            if (mBaseActivity is VodShenheListActivity) {
                mBaseActivity.setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
            }
        }
    }

    /**
     * Updates isVote, currentOnlineNum, opposeNum and supportNum on every row whose id equals
     * objectId; an event with a null info changes nothing but still triggers a full redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshDataEvent) {
        if (isInitRoot) {
            for (i in mList.indices.reversed()) {
                val base = mList[i]
                if (base.id == event.objectId) {
                    val info = event.info
                    if (info != null) {
                        base.isVote = info.isVote
                        base.currentOnlineNum = info.currentOnlineNum
                        base.opposeNum = info.opposeNum
                        base.supportNum = info.supportNum
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
            if (mList.isEmpty()) {
                setNoDataView()
            }
        }
    }

    /**
     * 初始化adapter
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView
                                        , list: java.util.ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Binds each row from list by position; edit-mode rows are shifted right to make room for
        // the select mark.
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_vod_shenhe, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Rows are bound only through a MainViewHolder, which getViewHolder below
                // provides.
                if (holder !is MainViewHolder) {
                    return
                }
                val info = list[position]
                val itemView = holder.itemView
                // Shift distance of 22 dp plus 12 dp, converted to pixels, for the content while
                // the select mark is shown.
                val translateMove = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                if (info.isShowBianjiBase) {
                    itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                    // Duration 0 makes the shift happen at once, so a rebound row shows its final
                    // position right away.
                    ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                            .translationX(0f, translateMove.toFloat())
                            .interpolator(AccelerateDecelerateInterpolator())
                            .duration(0)
                            .start()
                } else {
                    // Animates from the current translation back to 0, so a recycled row that was
                    // shifted returns to place.
                    ViewAnimator.animate(itemView.findViewById<LinearLayout>(R.id.content_layout))
                            .translationX(itemView.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f)
                            .interpolator(AccelerateDecelerateInterpolator())
                            .duration(0)
                            .start()
                    itemView.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.INVISIBLE
                }
                // The mark's selected state is taken from the row flag on every bind, so recycled
                // views do not keep another row's selection.
                itemView.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
                itemView.findViewById<CircleImageView>(R.id.shop_img).setCircleImageUrl(info.userInfo.headIcon)
                itemView.findViewById<TypeFaceTextView>(R.id.shop_name_text).text = info.userInfo.nickname
                // Text falls back from title to content to the fixed "视频标题" when both are null or
                // empty.
                itemView.findViewById<TypeFaceTextView>(R.id.shipin_jieshao_text).text = if (info.title.isNullOrEmpty()) if (info.content.isNullOrEmpty()) "视频标题" else info.content else info.title
                itemView.findViewById<TypeFaceTextView>(R.id.shipin_time_text).text = info.createTime.toSumTime()
                // Uses photo when present, otherwise builds a thumbnail address from url plus
                // getOssVodThumb().
                itemView.findViewById<ImageView>(R.id.vod_img).setImageURLRound(if (info.photo.isNullOrEmpty()) info.url + getOssVodThumb() else info.photo, StringUtil.dp2px(6f))
                // Divisor for the pass rate; 0 votes becomes 1 so the division cannot fail and
                // shows 0%.
                var numLower = info.supportNum + info.opposeNum
                if (numLower == 0) {
                    numLower = 1
                }
                // Integer percentage rounded down: 3 supports and 1 oppose give 300 / 4 = 75%.
                itemView.findViewById<TypeFaceTextView>(R.id.total_price_text).text = "${info.supportNum * 100 / numLower}%通过"
                if (isJilu) {
                    itemView.findViewById<TypeFaceTextView>(R.id.total_num_text).text = "已审核结束"
                    itemView.findViewById<TypeFaceTextView>(R.id.order_status_text).text = "获得星光点1"
                    itemView.findViewById<TypeFaceTextView>(R.id.order_status_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    itemView.findViewById<TypeFaceTextView>(R.id.total_num_text).text = "已有${info.supportNum + info.opposeNum}人进行审核"
                    itemView.findViewById<TypeFaceTextView>(R.id.order_status_text).text = "我来审核"
                    itemView.findViewById<TypeFaceTextView>(R.id.order_status_text).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fjsd_jingdian, 0)
                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }
        // In edit mode a tap toggles that row's selection and updates the bar; outside edit mode
        // it opens the video unless the click is judged too fast by isFastClick.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                val itemView = holder.itemView
                if (info.isShowBianjiBase) {
                    // The current state is read from the mark view, and the view, the row flag and
                    // mListId are then all changed together.
                    if (itemView.findViewById<ImageButton>(R.id.select_tip_img).isSelected) {
                        itemView.findViewById<ImageButton>(R.id.select_tip_img).isSelected = false
                        info.setSelectBase(false)
                        mListId.remove(info)
                    } else {
                        itemView.findViewById<ImageButton>(R.id.select_tip_img).isSelected = true
                        info.setSelectBase(true)
                        mListId.add(info)
                    }
                    if (mListId.size > 0) {
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        // Select-all is shown as active only when every row is selected: with 5
                        // rows, picking the 5th switches the label to "清空", and deselecting one
                        // switches it back to "全选".
                        if (mListId.size == list.size) {
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                        } else {
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }
                    } else {
                        mView!!.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        mView!!.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    }
                } else {
                    if (!baseActivity.isFastClick()) {
                        VideoPlayFragmentActivity.newInstance(mContext, info, info.id, false, false, true)
                    }
                }
            }
        })
        val baseLayoutManager = LinearLayoutManager(baseActivity)
        baseLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //        item 不进行动画
        recyclerView.itemAnimator!!.changeDuration = 0
        recyclerView.layoutManager = baseLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Event received by eventInfo; objectId is matched against each row's id, and info supplies
     * the new counts.
     */
    class RefreshDataEvent {
        var objectId = 0
        var info: DataInfoBean? = null
    }

    companion object {
        /**
         * Builds the fragment with its arguments; type and status default to 0 when not given.
         */
        fun newInstance(isJilu: Boolean, type: Int = 0, status: Int = 0): VodShenheListFragment {
            val videoFragment = VodShenheListFragment()
            val bundle = Bundle()
            bundle.putBoolean("isJilu", isJilu)
            bundle.putInt("type", type)
            bundle.putInt("status", status)
            videoFragment.arguments = bundle
            return videoFragment
        }
    }
}
