/*
 * Bottom sheet that lists a video's comments page by page, expands each comment's replies on
 * demand, posts comments or replies through PinglunDialogFragment and deletes the user's own
 * entries. Row clicks and confirmed long presses do not act directly: they post ReplyEvent or
 * DeleteCommentEvent on the default EventBus. This fragment's @Subscribe handlers then open the
 * input or send the delete, which happens only while the fragment is registered there. Replies are
 * kept apart from the comment beans, in replyMap with their paging in replyPageMap and
 * replyLastMap, all keyed by comment id, and the adapter draws them inline under each comment.
 * commentNum follows the server total and is adjusted locally after each add or delete.
 */
package com.beldarix.helloapp.module.fragment

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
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
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.toSumTime
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 描述：视频的评论列表（底部弹出）。点评论回复，长按自己的评论删除，底部输入框发评论。
 * 评论数变化时发 AdapterRefreshEvent（operateType 3），eventType 为打开它的列表的 eventType
 */
class CommentListDialogFragment : BaseSheetDialogFragment() {

    companion object {
        fun newInstance(objectId: Int, eventType: String): CommentListDialogFragment {
            val fragment = CommentListDialogFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putString("eventType", eventType)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var objectId = 0
    /**
     * Public and forwarded unchanged into every AdapterRefreshEvent this sheet posts.
     */
    var eventType = ""
    private var pageNum = 1
    private var isLastPage = true
    /** 该视频的评论总数（含回复） */
    private var commentNum = 0
    /** 没发出去的评论，下次打开输入框时带回 */
    private var content = ""
    private val mList = ArrayList<DataInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<DataInfoBean>
    /** 每条评论已展开的回复 */
    private val replyMap = HashMap<Int, ArrayList<DataInfoBean>>()
    /**
     * The next reply page to request for each comment id; a missing entry means page 1.
     */
    private val replyPageMap = HashMap<Int, Int>()
    /**
     * Whether the most recently loaded reply page for each comment id was the last one.
     */
    private val replyLastMap = HashMap<Int, Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            objectId = it.getInt("objectId")
            // A missing eventType becomes an empty string.
            eventType = it.getString("eventType") ?: ""
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_dialog_comment_list

    override fun getEmptyLayout(): View = getMView().findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    override fun initView(mView: View) {
        mView.findViewById<ImageButton>(R.id.close_img).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<LinearLayout>(R.id.pinglun_bot_layout).setOnClickListener {
            initPinglunDialog(0, "说点什么...")
        }
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        val recyclerView = mView.findViewById<HeaderRecyclerView>(R.id.recycler_view)
        mAdapter = initCommentRecyclerAdapter(mContext, recyclerView, mList)
        mContext.initSrlRecycler(srl, recyclerView, false, true)
        srl.setOnLoadmoreListener {
            // On the last page the load-more gesture is simply closed, and no request is sent.
            if (isLastPage) {
                srl.finishLoadmore()
            } else {
                requestData(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // 弹框占屏幕高度的 2/3
        val height = resources.displayMetrics.heightPixels * 2 / 3
        // The parent of this fragment's view is taken as the sheet container. It is resized, and
        // its BottomSheetBehavior is forced open.
        val bottomSheet = getMView().parent
        if (bottomSheet is View) {
            bottomSheet.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, height)
            BottomSheetBehavior.from(bottomSheet)?.run {
                // skipCollapsed together with STATE_EXPANDED makes the sheet open at full height
                // and skip the collapsed state when it is dragged down.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    private fun setCommentNumText() {
        getMView().findViewById<TypeFaceTextView>(R.id.comment_num_text).text = "${commentNum}条评论"
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        mContext.addSub().add(
            HttpClient.create().commentList(objectId, pageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        // A response that arrives after the view is gone is ignored.
                        if (!isInitRoot()) return
                        showContentView()
                        val srl = getMView().findViewById<SmartRefreshLayout>(R.id.srl)
                        srl.finishLoadmore()
                        val data = t.data ?: return
                        pageNum++
                        isLastPage = data.isIsLastPage
                        // Each page overwrites the local count with the server total.
                        commentNum = data.total
                        setCommentNumText()
                        if (isFirst) {
                            mList.clear()
                            // A first-page load drops the expanded replies along with the
                            // comments.
                            replyMap.clear()
                        }
                        data.list?.let { mList.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        if (isInitRoot()) {
                            getMView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        }
                    }
                })
        )
    }

    /**
     * 展开一条评论的回复，每次加载一页
     */
    private fun requestReplyData(comment: DataInfoBean) {
        // The first expand of a comment requests page 1, and later taps request the next stored
        // page.
        val page = replyPageMap[comment.id] ?: 1
        mContext.addSub().add(
            HttpClient.create().replyList(comment.id, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<DataInfoBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<DataInfoBean>>) {
                        val data = t.data ?: return
                        val replies = replyMap.getOrPut(comment.id) { ArrayList() }
                        // Page 1 replaces any cached replies for the comment; later pages append
                        // to them.
                        if (page == 1) replies.clear()
                        data.list?.let { replies.addAll(it) }
                        replyPageMap[comment.id] = page + 1
                        replyLastMap[comment.id] = data.isIsLastPage
                        // If the comment has left the list in the meantime, the index is -1 and no
                        // row is redrawn.
                        val index = mList.indexOf(comment)
                        if (index >= 0) mAdapter.notifyItemChanged(index)
                    }
                })
        )
    }

    /**
     * 打开评论输入框，replyId 为 0 时评论视频，否则回复该评论
     */
    private fun initPinglunDialog(replyId: Int, contentHint: String) {
        // Returns early on a fast click or when isNoLoginToLogin returns false.
        if (mContext.isFastClick() || !mContext.isNoLoginToLogin()) return
        // Passes the saved draft, so text that was never sent reappears in the input.
        val fragment = PinglunDialogFragment.newInstance(0, objectId, replyId, content, contentHint)
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // Closing the input without sending stores its text as the draft.
            override fun onDismiss(contentComment: CharSequence) {
                content = contentComment.toString()
            }

            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                requestAddComment(objectId, replyId, content, ateId, objectType)
            }
        })
        fragment.show(childFragmentManager, PinglunDialogFragment::class.java.name)
    }

    private fun requestAddComment(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
        setLoading(true)
        // The cast requires mContext to be an Activity.
        AppUtil.hideInput(mContext as Activity)
        mContext.addSub().add(
            HttpClient.create().addComment(objectId, replyId, content, ateId, objectType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<DataInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        setLoading(false)
                        // The draft is cleared only after the server accepts the comment.
                        this@CommentListDialogFragment.content = ""
                        mContext.showToastCenterText("评论成功")
                        val dataInfo = t.data ?: return
                        // Uses the server's count when informationInfo.commentNum is present and
                        // numeric; otherwise adds one locally. For example, a local count of 5
                        // becomes 6.
                        commentNum = dataInfo.informationInfo?.commentNum?.toIntOrNull() ?: commentNum + 1
                        // The count is posted before the view check, so listeners are updated even
                        // if the sheet's view is already gone.
                        postCommentNum()
                        if (!isInitRoot()) return
                        setCommentNumText()
                        if (replyId == 0) {
                            // 新评论放在最上面
                            mList.add(0, dataInfo)
                            mAdapter.notifyDataSetChanged()
                            getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                        } else {
                            // 回复放到被回复的评论下面
                            val index = mList.indexOfFirst { it.id == replyId || replyMap[it.id]?.any { r -> r.id == replyId } == true }
                            if (index >= 0) {
                                val parent = mList[index]
                                // The parent's reply count is kept as a string; a null or
                                // non-numeric value counts as 0.
                                parent.commentNum = ((parent.commentNum?.toIntOrNull() ?: 0) + 1).toString()
                                replyMap.getOrPut(parent.id) { ArrayList() }.add(0, dataInfo)
                                mAdapter.notifyItemChanged(index)
                            }
                        }
                        showContentView()
                        // Clears the empty state in case the list was empty before this comment.
                        mEmptyLayout?.showContent()
                    }
                })
        )
    }

    /**
     * 列表行发出的回复事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(replyEvent: CommentListFragment.ReplyEvent) {
        initPinglunDialog(replyEvent.replyId, replyEvent.contentHint)
    }

    /**
     * 列表行发出的删除事件；评论详情的删除由评论详情处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(deleteCommentEvent: CommentListFragment.DeleteCommentEvent) {
        // Events flagged as coming from comment detail are ignored here.
        if (!deleteCommentEvent.isCommentDetail) {
            requestDeleteData(deleteCommentEvent.commentId, deleteCommentEvent.isFirstComment)
        }
    }

    /**
     * isFirstComment is true for a top-level comment and false for a reply.
     */
    private fun requestDeleteData(commentId: Int, isFirstComment: Boolean) {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().deleteComment(commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        mContext.showToastCenterText("删除成功")
                        if (isFirstComment) {
                            val index = mList.indexOfFirst { it.id == commentId }
                            if (index >= 0) {
                                // 回复随评论一起删除
                                commentNum -= 1 + (mList[index].commentNum?.toIntOrNull() ?: 0)
                                mList.removeAt(index)
                                replyMap.remove(commentId)
                            }
                        } else {
                            // Only loaded replies are searched. If the reply is not among them, no
                            // count changes, though the list is still redrawn.
                            for (info in mList) {
                                val replies = replyMap[info.id] ?: continue
                                if (replies.removeAll { it.id == commentId }) {
                                    commentNum -= 1
                                    // A null or non-numeric count is read as 1, so it drops to 0
                                    // and never goes negative.
                                    info.commentNum = Math.max(0, (info.commentNum?.toIntOrNull() ?: 1) - 1).toString()
                                    break
                                }
                            }
                        }
                        // The total is clamped at 0 after either branch.
                        commentNum = Math.max(0, commentNum)
                        postCommentNum()
                        if (!isInitRoot()) return
                        setCommentNumText()
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty()) {
                            setNoDataView()
                        }
                    }
                })
        )
    }

    /**
     * 告诉视频列表新的评论数
     */
    private fun postCommentNum() {
        val event = AdapterRefreshEvent()
        event.eventType = eventType
        event.operateType = 3
        event.operateId = objectId
        // The new count travels as a string in resultBean.no, with operateId naming the video.
        event.resultBean.no = commentNum.toString()
        EventBus.getDefault().post(event)
    }

    /**
     * Confirming does not delete directly: it posts a DeleteCommentEvent with isCommentDetail
     * false, which this sheet's handler turns into requestDeleteData.
     */
    private fun deleteTip(commentId: Int, isFirstComment: Boolean) {
        val dialog = AppTipDialogFragment.newInstance("确定删除该评论吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                val event = CommentListFragment.DeleteCommentEvent()
                event.isCommentDetail = false
                event.commentId = commentId
                event.isFirstComment = isFirstComment
                EventBus.getDefault().post(event)
            }
        })
        dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /** 自己的评论可以删除 */
    private fun canDelete(info: DataInfoBean): Boolean =
        mContext.isLoginOnly() && info.userInfo?.userId == mContext.userID

    /**
     * The reply hint is built from the author's nickname, and eventInfo(ReplyEvent) opens the
     * input with it.
     */
    private fun postReply(info: DataInfoBean) {
        val event = CommentListFragment.ReplyEvent()
        event.replyId = info.id
        event.contentHint = "回复 @${info.userInfo?.nickname ?: ""}"
        EventBus.getDefault().post(event)
    }

    private fun initCommentRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.item_comment_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder !is MainViewHolder) return
                val info = list[position]
                val view = holder.itemView
                // Without user info the id is 0, and tapping the avatar does nothing.
                val userId = info.userInfo?.userId ?: 0
                view.findViewById<CircleImageView>(R.id.header_icon_comment).setCircleImageUrl(info.userInfo?.headIcon)
                view.findViewById<CircleImageView>(R.id.header_icon_comment).setOnClickListener {
                    if (!baseActivity.isFastClick() && userId != 0) UserInfoActivity.newInstance(baseActivity, userId)
                }
                view.findViewById<TypeFaceTextView>(R.id.name_comment).text = info.userInfo?.nickname ?: ""
                view.findViewById<TypeFaceTextView>(R.id.content_comment).text = info.content ?: ""
                view.findViewById<TypeFaceTextView>(R.id.time_comment).text = info.createTime.toSumTime()
                val likeText = view.findViewById<TypeFaceTextView>(R.id.dianzan_text_comment)
                likeText.text = info.praiseNum ?: "0"
                // Any non-zero isPraise shows the like as selected.
                likeText.isSelected = info.isPraise != 0
                likeText.setOnClickListener {
                    baseActivity.requestLike(1, info.id, likeText, this.hashCode().toString())
                }
                view.setOnClickListener { postReply(info) }
                view.setOnLongClickListener {
                    if (canDelete(info)) deleteTip(info.id, true)
                    // Returning true consumes the long press, so it does not also trigger the
                    // row's reply click.
                    true
                }
                // 已展开的回复
                val replyLayout = view.findViewById<LinearLayout>(R.id.reply_layout)
                // Rows are recycled, so reply views from an earlier binding are removed before
                // they are rebuilt from replyMap.
                replyLayout.removeAllViews()
                val replies = replyMap[info.id] ?: ArrayList()
                for (reply in replies) {
                    val replyView = LayoutInflater.from(baseActivity).inflate(R.layout.item_comment_reply, replyLayout, false)
                    replyView.findViewById<TypeFaceTextView>(R.id.name_reply).text = reply.userInfo?.nickname ?: ""
                    replyView.findViewById<TypeFaceTextView>(R.id.content_reply).text = reply.content ?: ""
                    replyView.setOnClickListener { postReply(reply) }
                    replyView.setOnLongClickListener {
                        if (canDelete(reply)) deleteTip(reply.id, false)
                        true
                    }
                    replyLayout.addView(replyView)
                }
                val replyNum = info.commentNum?.toIntOrNull() ?: 0
                val replyNumText = view.findViewById<TypeFaceTextView>(R.id.reply_num_text)
                // The expand link is hidden when the comment has no replies or all are shown,
                // either by the last-page flag or by the loaded count reaching commentNum. For
                // example, with "5" replies, 2 loaded and not the last page, it shows "load more".
                val isAllShown = replyLastMap[info.id] == true || replies.size >= replyNum
                replyNumText.visibility = if (replyNum == 0 || isAllShown) View.GONE else View.VISIBLE
                // Before any reply is loaded the label includes the total reply count.
                replyNumText.text = if (replies.isEmpty()) "展开${replyNum}条回复" else "展开更多回复"
                replyNumText.setOnClickListener {
                    if (!FastClickUtil.isFastClick()) requestReplyData(info)
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(baseActivity)
        // Setting changeDuration to 0 keeps notifyItemChanged from fading rows when replies are
        // added.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }
}
