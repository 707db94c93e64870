/*
 * Shows one paged list of video notifications (mentions, comments or likes) inside a
 * pull-to-refresh layout, with the list kind fixed by the "type" argument. A refresh, a retry, a
 * search request and first display all call requestData(true), which resets paging and replaces
 * the list; a pull-up load calls requestData(false), which appends the next page. Every response
 * lands in the shared mList, which the adapter built in initMainRecyclerAdapter reads directly by
 * position, so the list must be changed before the adapter is notified. The adapter's hashCode
 * string is handed to UserInfoActivity and later compared in eventInfo, tying bus events to this
 * one adapter.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.chat.VideoPlayFragmentActivity
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.util.AppUtils

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*
import kotlinx.android.synthetic.main.item_vod_operate_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * The same three request paths and one item layout serve all three kinds, with the kind read once
 * in onCreate and switched on in both requestData and the adapter's initView.
 */
class OperateVodListFragment : BaseFragment() {
    /**
     * Hands the base fragment the refresh layout as the view for its empty and placeholder states.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    companion object {
        const val TYPE_ATE = 0//所有@类型
        const val TYPE_COMMENT = 1//所有评论
        const val TYPE_LIKE = 2//所有点赞
        /**
         * Stores the kind under "type"; onCreate reads it back with getInt, so a fragment created
         * without arguments keeps the default 0 and behaves as TYPE_ATE.
         */
        fun newInstance(type: Int): OperateVodListFragment {
            val fragment = OperateVodListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in initView; the same object's hashCode becomes the eventType string matched in
     * eventInfo.
     */
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * Any value other than TYPE_ATE or TYPE_COMMENT falls into the like branches of both
     * requestData and initView.
     */
    private var type = 0
    /**
     * Next page to ask the server for: a refresh sets it to 1 and each successful page raises it
     * by one, so after pages 1 and 2 load it holds 3.
     */
    private var pageNum = 1
    /**
     * Mirrors the server's last-page flag and drives both the load-more switch and the bottom
     * footer.
     */
    private var isLastPage = true
    /**
     * Backing list shared by reference with the adapter, which indexes it as list[position].
     */
    private val mList = ArrayList<DataInfoBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Returns early unless the root layout is initialized, since it touches mView's children.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (mView.srl.isEnableRefresh) {
            mView.recycler_view.smoothScrollToPosition(0)
            // The header drag rate is limited to 1 only around autoRefresh(0), which starts the
            // refresh with no delay, and is then set back to 2.5 for manual pulls.
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }


    /**
     * Runs on the main thread, so it can touch the adapter and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) {
            return
        }
        // Only events whose eventType equals this adapter's hashCode string are handled; initView
        // passes that same string to UserInfoActivity, so events raised from there come back to
        // this list and not to a sibling fragment's.
        if (event.eventType == mAdapter?.hashCode().toString()) {
            when (event.operateType) {
            }
        }
    }

    /**
     * Lazily builds the layout and loads data the first time the fragment becomes visible after
     * its views exist but before its root is initialized.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root and starts the first load as soon as the view is created, returning the base
     * class's mView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Wires both refresh directions to requestData: pull-down restarts from page 1, pull-up
     * continues from the current pageNum.
     */
    override fun initView(mView: View) {
        val baseActivity = mContext
        mAdapter = initMainRecyclerAdapter(baseActivity, mView.recycler_view, mList)
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }

    }

    /**
     * Shows the loading state only while content is hidden, so a refresh over a visible list
     * doesn't cover it.
     */
    override fun requestSearchData() {
        if (!isInitRoot()) {
            return
        }
        if (isHideContent()) {
            showLoading()
        }
        requestData(true)
    }

    /**
     * Used on first display: shows loading, then fetches page 1.
     */
    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Refetches from page 1 after the base class's retry handling.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * isFirst selects between replacing the list (refresh) and appending to it (load more); the
     * three branches differ only in the API call, and their responses are handled the same way.
     */
    private fun requestData(isFirst: Boolean) {
        // A refresh always restarts at page 1, whatever pages were loaded before.
        if (isFirst) {
            pageNum = 1
        }
        when (type) {
            TYPE_ATE -> {
                // The subscription is registered with the activity through addSub(), and the
                // result is observed on the main thread because the handler updates views.
                mContext.addSub().add(
                        HttpClient.create().ateListMsg(pageNum)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                                    // A response with null data is ignored entirely: pageNum, the
                                    // list and the refresh layout all stay as they were.
                                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                                        showContentView()
                                        val pageInfoBean = t.data
                                        if (pageInfoBean != null) {
                                            // Raised only on success, so a failed load-more leaves
                                            // pageNum unchanged and the next pull-up asks for the
                                            // same page again.
                                            pageNum++
                                            isLastPage = pageInfoBean.isIsLastPage
                                            // Pull-up loading is turned off once the server
                                            // reports the last page.
                                            mView.srl.isEnableLoadmore = !isLastPage//是否启用上拉加载功能
                                            mView.srl.finishLoadmore()//完成加载
                                            mView.srl.finishRefresh()//完成刷新
                                            // The old items are cleared only after a refresh
                                            // succeeds, so a failed refresh keeps the previous
                                            // list on screen.
                                            if (isFirst) {
                                                mList.clear()
                                            }
                                            // Insert position is the old size: with 20 items and a
                                            // new page of 20, the adapter is told about 20 rows
                                            // starting at index 20.
                                            val pos = mList.size
                                            if (pageInfoBean.list != null) mList.addAll(pageInfoBean.list)
                                            // A refresh redraws everything because the whole list
                                            // was replaced; a load-more reports only the new
                                            // range.
                                            if (isFirst) {
                                                mAdapter?.notifyDataSetChanged()
                                            } else {
                                                pageInfoBean.list?.let {
                                                    mAdapter?.notifyItemRangeInserted(pos, it.size)
                                                }
                                            }
                                            // The no-data view appears only when the list is empty
                                            // after merging, so an empty later page over existing
                                            // items keeps the list.
                                            if (mList.isEmpty()) {
                                                setNoDataView()
                                            }
                                            // The bottom footer is added once the last page is
                                            // reached and removed while more pages remain.
                                            if (isLastPage) {
                                                mView.recycler_view.addFooterView(mViewBottom)
                                            } else {
                                                mView.recycler_view.removeFooterView(mViewBottom)
                                            }
                                        }
                                    }

                                    // Both refresh and load-more are finished as failed, since
                                    // either one may have started this request.
                                    override fun error(errorInfo: String?) {
                                        super.error(errorInfo)
                                        mView.srl.finishLoadmore(false)
                                        mView.srl.finishRefresh(false)
                                    }
                                })
                )
            }
            // Same handling as the mention branch, fetching comment messages instead.
            TYPE_COMMENT -> {
                mContext.addSub().add(
                        HttpClient.create().commentListMsg(pageNum)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                                        showContentView()
                                        val pageInfoBean = t.data
                                        if (pageInfoBean != null) {
                                            pageNum++
                                            isLastPage = pageInfoBean.isIsLastPage
                                            mView.srl.isEnableLoadmore = !isLastPage//是否启用上拉加载功能
                                            mView.srl.finishLoadmore()//完成加载
                                            mView.srl.finishRefresh()//完成刷新
                                            if (isFirst) {
                                                mList.clear()
                                            }
                                            val pos = mList.size
                                            if (pageInfoBean.list != null) mList.addAll(pageInfoBean.list)
                                            if (isFirst) {
                                                mAdapter?.notifyDataSetChanged()
                                            } else {
                                                pageInfoBean.list?.let {
                                                    mAdapter?.notifyItemRangeInserted(pos, it.size)
                                                }
                                            }
                                            if (mList.isEmpty()) {
                                                setNoDataView()
                                            }
                                            if (isLastPage) {
                                                mView.recycler_view.addFooterView(mViewBottom)
                                            } else {
                                                mView.recycler_view.removeFooterView(mViewBottom)
                                            }
                                        }
                                    }

                                    override fun error(errorInfo: String?) {
                                        super.error(errorInfo)
                                        mView.srl.finishLoadmore(false)
                                        mView.srl.finishRefresh(false)
                                    }
                                })
                )
            }
            else -> {
                // Fetches liked-video entries; reached for TYPE_LIKE and for any type without its
                // own branch.
                mContext.addSub().add(
                        HttpClient.create().dianzanVodList(pageNum)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                                        showContentView()
                                        val pageInfoBean = t.data
                                        if (pageInfoBean != null) {
                                            pageNum++
                                            isLastPage = pageInfoBean.isIsLastPage
                                            mView.srl.isEnableLoadmore = !isLastPage//是否启用上拉加载功能
                                            mView.srl.finishLoadmore()//完成加载
                                            mView.srl.finishRefresh()//完成刷新
                                            if (isFirst) {
                                                mList.clear()
                                            }
                                            val pos = mList.size
                                            if (pageInfoBean.list != null) mList.addAll(pageInfoBean.list)
                                            if (isFirst) {
                                                mAdapter?.notifyDataSetChanged()
                                            } else {
                                                pageInfoBean.list?.let {
                                                    mAdapter?.notifyItemRangeInserted(pos, it.size)
                                                }
                                            }
                                            if (mList.isEmpty()) {
                                                setNoDataView()
                                            }
                                            if (isLastPage) {
                                                mView.recycler_view.addFooterView(mViewBottom)
                                            } else {
                                                mView.recycler_view.removeFooterView(mViewBottom)
                                            }
                                        }
                                    }

                                    override fun error(errorInfo: String?) {
                                        super.error(errorInfo)
                                        mView.srl.finishLoadmore(false)
                                        mView.srl.finishRefresh(false)
                                    }
                                })
                )
            }
        }
    }

    /**
     * Builds the adapter over the shared list, attaches the item click handler, divider, layout
     * manager and animator settings, and installs the adapter on recyclerView.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_vod_operate_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val info = list[position]
                    // Inside the anonymous adapter, this is the adapter itself, so the string
                    // equals mAdapter's hashCode string that eventInfo checks.
                    val eventType = this.hashCode().toString()
                    view.header_icon_person.setCircleImageUrl(info.userInfo.headIcon)
                    view.header_icon_person.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            UserInfoActivity.newInstance(baseActivity, info.userInfo.userId, eventType)
                        }
                    }
                    // The VIP badge is shown for any non-zero vipStatus; the badge image and name
                    // colour both come from AppUtils, with white as the name fallback.
                    view.vip_tip_person.visibility = if (info.userInfo.vipStatus != 0) View.VISIBLE else View.GONE
                    view.vip_tip_person.setImageResource(AppUtils.getVipTipImg(mContext, info.userInfo.vipStatus))
                    view.name_person.text = info.userInfo.nickname
                    view.name_person.setTextColor(AppUtils.getVipColor(mContext, info.userInfo.vipStatus, R.color.white))
                    // Text depends on the list kind, while the thumbnail is built the same way in
                    // every branch.
                    when (type) {
                        TYPE_ATE -> {
                            // A null or empty message falls back to a fixed "mentioned you" label.
                            view.content_person.text = if (info.content.isNullOrEmpty()) "艾特了你" else info.content
                            // Uses the stored photo when present, otherwise the video url with the
                            // getOssVodThumb() suffix, drawn at 72dp by 72dp with 6dp rounded
                            // corners.
                            view.content_img_person.setImageURLRound(if (info.informationInfo.photo.isNullOrEmpty()) info.informationInfo.url + getOssVodThumb() else info.informationInfo.photo, StringUtil.dp2px(6f), true, StringUtil.dp2px(72f), StringUtil.dp2px(72f))
                        }
                        TYPE_COMMENT -> {
                            // A null or empty comment falls back to a fixed "commented on your
                            // video" label.
                            view.content_person.text = if (info.content.isNullOrEmpty()) "评论了你的视频" else info.content
                            view.content_img_person.setImageURLRound(if (info.informationInfo.photo.isNullOrEmpty()) info.informationInfo.url + getOssVodThumb() else info.informationInfo.photo, StringUtil.dp2px(6f), true, StringUtil.dp2px(72f), StringUtil.dp2px(72f))
                        }
                        else -> {
                            // Like entries carry no message: if the video belongs to the logged-in
                            // user the row reads as someone liking your video, otherwise as you
                            // liking their video.
                            if (info.informationInfo.userInfo.userId == mContext.userID) {
                                view.content_person.text = "点赞了你的视频"
                            } else {
                                view.content_person.text = "你点赞了TA的视频"
                            }
                            view.content_img_person.setImageURLRound(if (info.informationInfo.photo.isNullOrEmpty()) info.informationInfo.url + getOssVodThumb() else info.informationInfo.photo, StringUtil.dp2px(6f), true, StringUtil.dp2px(72f), StringUtil.dp2px(72f))
                        }
                    }
                    // Converts the creation time with toSumTime2 for display.
                    view.time_person.text = info.createTime.toSumTime2()
                }
            }
        }

        // Fast repeated taps are ignored through isFastClick before anything opens.
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]

                    // An id of 0 means the video is gone, so a "video deleted" toast is shown
                    // instead of opening the player.
                    if (info.informationInfo.id != 0) {
                        VideoPlayFragmentActivity.newInstance(baseActivity, info.informationInfo, info.informationInfo.id, false)
                    } else {
                        mContext.showToast("视频已被删除")
                    }

                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = RecyclerView.VERTICAL
        // Thin grey dividers with 12dp side padding and no line after the last item.
        val lineOut: LinearItemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setColorResource(R.color.gray_e1)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setSpan(R.dimen.dp_05)
                .setShowLastLine(false)
                .build()
        recyclerView.addItemDecoration(lineOut)
        // A zero change duration makes item updates redraw in place without the change cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

}
