/*
 * Shows a bottom-sheet dialog with one comment and its paged replies, and lets the user reply or
 * delete. newInstance posts the opening comment as a sticky FirstCommentEvent. It is kept at index
 * 0 of mList, and requestData fetches replies page by page from replyList for MyHttpObserver to
 * append. Replies are typed in a PinglunDialogFragment and sent by requestAddComment, while delete
 * requests arrive over EventBus and go through requestDeleteData. The nested observers run on the
 * main thread and reach the fragment through weak references. They edit mList, notify mAdapter and
 * post AdapterRefreshEvent tagged with eventType, and pageNum and isLastPage, shared with the
 * scroll listener, gate load-more.
 */
package com.beldarix.helloapp.module.fragment

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.LayoutComment
import com.beldarix.helloapp.widget.LayoutPerson

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 描述：评论详情fragment
 */
@Deprecated("废弃，没有评论详情页")
class CommentDetailDialogFragment : BaseSheetDialogFragment(){

    companion object {
        /**
         * Posts the opening comment as a sticky event before the fragment exists, so it can still
         * be delivered once the instance subscribes. The scalar settings travel in the arguments
         * Bundle that onCreate reads back, and isCancel defaults to true.
         */
        fun newInstance(infoBean: DataInfoBean, objectType: Int, objectId: Int,commentId: Int,contentHint: String,eventType:String,isCancel:Boolean = true): CommentDetailDialogFragment {
            val data = FirstCommentEvent()
            data.infoBean = infoBean
            EventBus.getDefault().postSticky(data)
            val fragment = CommentDetailDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("isCancel",isCancel)
            bundle.putString("contentHint",contentHint)
            bundle.putString("eventType",eventType)
            bundle.putInt("objectType",objectType)
            bundle.putInt("objectId",objectId)
            bundle.putInt("commentId",commentId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Supplies root_layout to the base class as the view for its empty and loading states.
     */
    override fun getEmptyLayout(): View = getMView().findViewById(R.id.root_layout)

    /**
     * Footer row added under the reply list; its text switches between loading, done and failed,
     * and it is shown only while a next page is being fetched.
     */
    private lateinit var mViewBotLoadMore: View
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /**
     * When false, the dialog ignores both outside touches and the Back key (see initView).
     */
    private var isCancel = true
    /**
     * Tag copied into every AdapterRefreshEvent this fragment posts, so subscribers can tell which
     * list the change belongs to.
     */
    var eventType = ""
    private var contentHint = ""
    private var objectType = 0
    private var objectId = 0
    /**
     * Id of the comment whose replies are listed; replyList is queried with it, and the bottom
     * input bar uses it as the reply target.
     */
    private var commentId = 0
    /**
     * Draft text kept between openings of the input dialog; it is cleared after a reply is posted
     * successfully.
     */
    private var content = ""

    //评论的详情页列表数据
    private val mList = ArrayList<DataInfoBean>()
    /**
     * The opening comment from the sticky event; when present, every first-page load puts it back
     * at index 0.
     */
    private var infoBean: DataInfoBean ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the values newInstance stored; a missing Boolean or Int key reads as false or
        // 0.
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            eventType = it.getString("eventType")
            contentHint = it.getString("contentHint")
            objectType = it.getInt("objectType")
            objectId = it.getInt("objectId")
            commentId = it.getInt("commentId")
        }
    }

    //接收由评论列表传来的第一条评论
    class FirstCommentEvent{
        var infoBean: DataInfoBean? = null
    }
    /**
     * Sticky subscriber: it receives the FirstCommentEvent that newInstance posted before this
     * subscriber existed, and onStart later clears sticky events from the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(infoEvent: FirstCommentEvent) {
        this.infoBean = infoEvent.infoBean
    }

    override fun getLayoutId()= R.layout.fragment_dialog_comment_zhankai

    /**
     * Builds the root and loads the first page when the sheet becomes visible after its view is
     * set up, but only if the root has not been built yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser&&!isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the root layout and starts the first-page load as soon as the view is created, then
     * returns the base class's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    /**
     * 判断是否是顶端  true不能 false 能
     * */
    private fun isSlideTop():Boolean = if(isInitRoot()){
        // True when the list cannot scroll further up, and also true before the root exists.
        getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).canScrollVertically(-1).not()
    } else true

    /**
     * 判断是否是底部  true不能 false 能
     * */
    private fun isSlideBottom():Boolean = if(isInitRoot()){
        // canScrollVertically(1) turns false once the last row is fully shown, which is the
        // condition the scroll listener uses to start load-more.
        getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).canScrollVertically(1).not()
    } else true
    override fun initView(mView: View) {
        LogUtil.show("========initview","height")
        // Inflated without a parent, so explicit layout params are set before it is handed to the
        // header recycler as a footer.
        mViewBotLoadMore = layoutInflater.inflate(R.layout.loadmore_footer, null)
        mViewBotLoadMore.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        val textLoad = mViewBotLoadMore.findViewById<TypeFaceTextView>(R.id.load_tip_text)
        textLoad.text = "正在加载..."
        // Hidden until a load-more actually starts; INVISIBLE keeps its height reserved.
        mViewBotLoadMore.visibility = View.INVISIBLE
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(mViewBotLoadMore)
        dialog.setCanceledOnTouchOutside(isCancel)
        // Returning true consumes the key, so Back is swallowed only when isCancel is false;
        // otherwise the dialog handles it normally.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                return (keyCode == KeyEvent.KEYCODE_BACK) && !isCancel
            }
        })
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores repeated taps within FastClickUtil's window, so dismiss runs once.
                if (!FastClickUtil.isFastClick()) {
                    dismiss()
                }
            }
        })
        mView.findViewById<TypeFaceTextView>(R.id.pinglun_text_dialog).text = contentHint
        mView.findViewById<LinearLayout>(R.id.pinglun_bot_root_layout_dialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The bottom bar replies to the opening comment itself, using commentId as the
                // reply target.
                initPinglunDialog(commentId,contentHint)
            }

        })
        mAdapter = initMainRecylcerAdapter(mContext, mView.findViewById<HeaderRecyclerView>(R.id.recycler_view),mList)
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load-more fires only when the list has hit bottom and the last response said
                // more pages exist. isLastPage is set to true before the request, so further
                // scroll events do not queue duplicates; MyHttpObserver then sets it from the
                // server's flag on success.
                if (!isLastPage&&isSlideBottom()) {
                    val textLoad = mViewBotLoadMore.findViewById<TypeFaceTextView>(R.id.load_tip_text)
                    textLoad.text = "正在加载..."
                    mViewBotLoadMore.visibility = View.VISIBLE
                    isLastPage = true
                    //加载更多封装
                    requestData(false)
                }
            }
        })
    }

    //评论数据变化广播接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(deleteCommentEvent: CommentListFragment.DeleteCommentEvent) {
        // Only events flagged for the detail view are handled here; all others are ignored by this
        // fragment.
        if (deleteCommentEvent.isCommentDetail) {
            requestDeleteData(deleteCommentEvent.commentId,deleteCommentEvent.isFirstComment)
        }
    }

    /**
     * 删除评论
    * @param commentId 评论ID
    * @param isFirstComment 是否是一级评论
     * 删除评论返回的操作
    * */
    private fun requestDeleteData(commentId: Int,isFirstComment: Boolean) {
        // Shows the loading state; MyHttpObserverDelete turns it off on success.
        setLoading(true)
        // The subscription is added to the activity's addSub() collection, and the observer gets
        // results on the main thread.
        mContext.addSub()
                .add(HttpClient.create().deleteComment(commentId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverDelete(
                                isFirstComment,
                                commentId,
                                mContext,
                                this
                        ))
                )
    }

    /**
     * 回复的点击列表子监听*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(replyEvent: CommentListFragment.ReplyEvent) {
        // A tap on a reply row opens the input dialog targeting that reply, with the reply's own
        // hint.
        initPinglunDialog(replyEvent.replyId,replyEvent.contentHint)
    }

    /**
     * 监听适配器数据的变化
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(adapterRefreshEvent: AdapterRefreshEvent) {
        if (isInitRoot()) {
            // Acts only on events whose eventType equals this adapter's hash code as a string; all
            // other refresh events are ignored.
            if (adapterRefreshEvent.eventType == mAdapter.hashCode().toString()) {
                when (adapterRefreshEvent.operateType) {
                    // Operation 4 is deletion of the row whose id is operateId.
                    4 -> {
                        //删除
                        var i = mList.size - 1
                        // Scans from the end and stops at the first match. For example, ids [50,
                        // 61, 62] with operateId 61 remove index 1 and leave [50, 62]; if the
                        // matched row has type 0, the whole sheet closes instead.
                        while (i >= 0) {
                            val item = mList[i]
                            if (item.id == adapterRefreshEvent.operateId) {
                                if (item.type == 0) {
                                    //删除自己
                                    dismiss()
                                } else {
                                    mList.removeAt(i)
                                    mAdapter.notifyDataSetChanged()
                                    // Once the last row is removed, the empty-state view replaces
                                    // the list.
                                    if (mList.isEmpty()){
                                        setNoDataView()
                                    }
                                }
                                break
                            }
                            i--
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化评论弹框
     * */
    private fun initPinglunDialog(replyId: Int,contentHint: String) {
        // Guarded against double taps through the activity's isFastClick.
        if (!mContext.isFastClick()) {
            // The saved draft is passed in, so reopening the dialog restores unsent text.
            val fragment = PinglunDialogFragment.newInstance(objectType,objectId,replyId,content,contentHint)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                // Keeps whatever was typed when the input dialog closes without sending.
                override fun onDismiss(contentComment: CharSequence) {
                    content = contentComment.toString()
                }

                override fun onConfirmClick(objectId: Int,replyId: Int, content: String, ateId: String, objectType: Int) {
                    // Confirm sends the reply with the ids and type the input dialog hands back,
                    // not this fragment's fields.
                    requestAddComment(objectId,replyId,content, ateId,objectType)
                }

            })
            fragment.show(childFragmentManager, PinglunDialogFragment::class.java.name)
        }
    }

    /**
     * 回复评论返回的操作
    * */
    private fun requestAddComment(objectId: Int,replyId: Int, content: String, ateId: String, objectType: Int) {
        setLoading(true)
        // Casts the context to Activity to hide the soft keyboard before the request starts.
        AppUtil.hideInput(mContext as Activity)
        mContext.addSub()
                .add(HttpClient.create().addComment(objectId,replyId, content, ateId, objectType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverAdd(
                                mContext,
                                this
                        ))
                )
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, including the FirstCommentEvent from
        // newInstance, so it is not delivered again to a later subscriber.
        EventBus.getDefault().removeAllStickyEvents()
        setDialogHeight()
        // The sheet is seven eighths of the screen height: with displayH 1920, 1920 - 240 = 1680
        // px.
        val height = App.displayH - App.displayH / 8
        val bottomSheet: ViewParent? = getMView().parent
        // The content view's parent is resized to that height, and its behaviour skips the
        // collapsed state and opens fully expanded.
        if (bottomSheet != null && bottomSheet is View) {
            (bottomSheet as View).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT,height)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            if (behavior != null) {
                behavior.setSkipCollapsed(true)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun initData() {
        // Shows the loading view, then requests page 1.
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
            LogUtil.show("=====AppManager.isForeground(mContext, mContext::class.java.name):${AppManager.isForeground(mContext, mContext::class.java.name)}" +
                    "=====mContext::class.java.name====${mContext::class.java.name}===","appmanager")
        }
    }

    override fun retry() {
        super.retry()
        // Reloads from page 1 when the base class triggers retry.
        requestData(true)
    }

    /**
     * Handles one page of replies; isFirst tells an initial or retried load, which replaces the
     * list, from load-more, which appends.
     */
    private class MyHttpObserver(
            private val isFirst: Boolean,
            mContext: BaseActivity,
            mFragment: CommentDetailDialogFragment
    ) : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext,mFragment) {
        /**
         * Only weak references are kept in these fields, so a pending request does not hold the
         * activity or fragment here. If either has been collected, the callbacks do nothing.
         */
        private val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        private val weakReferenceFragment = WeakReference<CommentDetailDialogFragment>(mFragment)
        override fun error(errorInfo: String?) {
            super.error(errorInfo)
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                val textLoad = mFragment.mViewBotLoadMore.findViewById<TypeFaceTextView>(R.id.load_tip_text)
                textLoad.text = "加载失败"
                mFragment.mViewBotLoadMore.visibility = View.INVISIBLE
            }
        }
        override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mFragment.showContentView()
                val result = t.data
                if (result != null) {
                    // pageNum advances after every successful page, so the next requestData call
                    // fetches the following page.
                    mFragment.pageNum++
                    mFragment.isLastPage = result.isIsLastPage
                    // A first load rebuilds the list with the opening comment at index 0, ahead of
                    // the replies.
                    if (isFirst) {
                        mFragment.mList.clear()
                        if (mFragment.infoBean != null) {
                            mFragment.mList.add(mFragment.infoBean!!)
                        }
                    }
                    // Example: on load-more with 11 rows and 10 new replies, oldSize is 11 and
                    // rows 11 to 20 are reported as inserted; a first load redraws the whole list
                    // instead.
                    val oldSize = mFragment.mList.size
                    if (result.list != null) mFragment.mList.addAll(result.list)
                    if (isFirst) {
                        mFragment.mAdapter.notifyDataSetChanged()
                    } else if (result.list != null) {
                        mFragment.mAdapter.notifyItemRangeInserted(oldSize,result.list.size)
                    }
                    // The list is empty only when there is neither an opening comment nor any
                    // reply.
                    if (mFragment.mList.isEmpty()) {
                        mFragment.setNoDataView()
                    }
                    val textLoad = mFragment.mViewBotLoadMore.findViewById<TypeFaceTextView>(R.id.load_tip_text)
                    textLoad.text = "加载完成"
                    mFragment.mViewBotLoadMore.visibility = View.INVISIBLE
                }
            }
        }
    }

    private class MyHttpObserverAdd(
            mContext: BaseActivity,
            mFragment: CommentDetailDialogFragment
    ) : HttpObserver<DataInfoBean>(mContext,mFragment) {
        private val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        private val weakReferenceFragment = WeakReference<CommentDetailDialogFragment>(mFragment)
        override fun next(t: BaseResponse<DataInfoBean>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mFragment.setLoading(false)
                mFragment.content = ""
                mContext.showToastCenterText("评论成功")
                // Operation 3 announces the new comment to other subscribers and carries the bean
                // the server returned.
                val adapterRefreshEvent = AdapterRefreshEvent()
                adapterRefreshEvent.eventType = mFragment.eventType
                adapterRefreshEvent.operateType = 3
                adapterRefreshEvent.dataInfoBean = t.data
                EventBus.getDefault().post(adapterRefreshEvent)
                val dataInfo = t.data
                if (dataInfo != null) {
                    // The opening comment holds index 0, so a new reply goes directly after it:
                    // [first, r1] becomes [first, new, r1]. With an empty list the reply becomes
                    // the only row.
                    if (mFragment.mList.isNotEmpty()) {
                        //插到第一次评论后面
                        mFragment.mList.add(1,dataInfo)
                    } else {
                        mFragment.mList.add(0,dataInfo)
                    }
                    mFragment.mAdapter.notifyDataSetChanged()
                    mFragment.showContentView()
                }
            }
        }
    }

    private class MyHttpObserverDelete(
            private val isFirstComment: Boolean,
            private val commentId: Int,
            mContext: BaseActivity,
            mFragment: CommentDetailDialogFragment
    ) : HttpObserver<String>(mContext,mFragment) {
        private val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        private val weakReferenceFragment = WeakReference<CommentDetailDialogFragment>(mFragment)
        override fun next(t: BaseResponse<String>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mFragment.setLoading(false)
                val adapterRefreshEvent = AdapterRefreshEvent()
                adapterRefreshEvent.eventType = mFragment.eventType
                // Broadcasts the deletion (operation 4) of commentId under this fragment's
                // eventType before updating the local list.
                adapterRefreshEvent.operateId = commentId
                adapterRefreshEvent.operateType = 4
                EventBus.getDefault().post(adapterRefreshEvent)
                if (isFirstComment) {
                    //删除一线评论，对话框关闭
                    mFragment.dismiss()
                } else {
                    // Deleting a reply removes only the first row whose id matches; size is read
                    // before removal, but the loop stops right after removing.
                    var i = 0
                    val size = mFragment.mList.size
                    while (i < size) {
                        val item = mFragment.mList[i]
                        if (item.id == commentId) {
                            //删除回复评论
                            mFragment.mList.removeAt(i)
                            mFragment.mAdapter.notifyDataSetChanged()
                            break
                        }
                        i++
                    }
                }
            }
        }
    }

    /**
     * A first load forces page 1; otherwise it requests the current pageNum, which the previous
     * success already advanced.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub()
                .add(HttpClient.create().replyList(commentId,pageNum)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserver(
                                isFirst,
                                mContext,
                                this
                        ))
                )
    }

    private var pageNum = 1
    /**
     * Starts true, so scrolling cannot trigger load-more until the first page reports whether more
     * exist.
     */
    private var isLastPage = true

    private fun initMainRecylcerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>) :BaseRecyclerAdapter<DataInfoBean>{

        // Binds each item_comment_detail row from the shared list; row 0 shows the opening comment
        // in its own layout.
        val nAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_comment_detail, list) {

            override fun getViewHolder(view: View) :RecyclerView.ViewHolder{
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int)  {
                if (holder is MainViewHolder) {
                    val data = list[position]
                    val itemRoot = holder.itemView
                    // Rows are recycled, so every bind empties the first-comment slot and shows
                    // the reply area again; otherwise a recycled row could keep the opening
                    // comment's layout.
                    itemRoot.findViewById<FrameLayout>(R.id.first_comment_layout).removeAllViews()
                    val replyLayout = itemRoot.findViewById<LinearLayout>(R.id.reply_layout)
                    replyLayout.visibility = View.VISIBLE
                    // Row 0 inflates item_first_comment into the slot and hides the reply area;
                    // the reply widgets below are still bound but stay hidden.
                    if (position == 0) {
                        //加入一线评论，复用回复的布局
                        val viewFirst = LayoutInflater.from(baseActivity).inflate(R.layout.item_first_comment,null)
                        val layoutPersonFirst = viewFirst.findViewById<LayoutPerson>(R.id.layout_person_comment_first)
                        layoutPersonFirst.setData(data,baseActivity,eventType)
                        val layoutCommentFirst = viewFirst.findViewById<LayoutComment>(R.id.layout_comment_first)
                        layoutCommentFirst.setData(data,baseActivity,eventType,viewFirst.findViewById<LayoutPerson>(R.id.layout_person_comment_first).findViewById(R.id.person_root_layout))
                        itemRoot.findViewById<FrameLayout>(R.id.first_comment_layout).addView(viewFirst)
                        itemRoot.findViewById<LinearLayout>(R.id.reply_layout).visibility = View.GONE
                    }
                    val layoutPerson = itemRoot.findViewById<LayoutPerson>(R.id.layout_person_comment)
                    layoutPerson.setData(data,baseActivity,eventType)
                    val layoutComment = itemRoot.findViewById<LayoutComment>(R.id.layout_comment)
                    // The person header's root view is passed to the comment widget along with the
                    // bean, activity and eventType.
                    layoutComment.setData(data,baseActivity,eventType,itemRoot.findViewById<LayoutPerson>(R.id.layout_person_comment).findViewById(R.id.person_root_layout))
                }
            }
        }
        val mLayoutManager = LinearLayoutManager(baseActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // A zero change duration makes notifyDataSetChanged redraw rows without a change
        // animation.
        recyclerView.itemAnimator.changeDuration = 0L
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = nAdapter
        return nAdapter
    }
}
