/*
 * Shows a shop's comments in a pull-to-refresh list and lets the user delete them one at a time or
 * in a batch through a manage mode. Each PersonInfoBean in mList carries two flags:
 * isShowBianjiBase marks manage mode and isSelectBase marks selection. mListId holds the selected
 * beans, and the adapter reads both flags when it binds a row. The hosting ShopCommentListActivity
 * enters and leaves manage mode by calling changeTextStatus with its title-bar TextView, and
 * bianjiVisibility tells it whether to show that button. requestData refills the list and
 * refreshes the adapter, while requestDeleteComment drops the selected beans and leaves manage
 * mode.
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
import android.widget.LinearLayout
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.ShopCommentListActivity
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 店铺评价列表
 *
 */
class ShopCommentListFragment : BaseFragment() {
    /**
     * Filled from the "type" argument in onCreate, defaulting to 0 when no arguments are set.
     */
    private var type: Int = 0
    private var status: Int = 0
    /**
     * Reset to 1 whenever requestData is asked for the first page; a load-more call leaves it
     * unchanged.
     */
    private var pageNum = 1
    private var isLastPage: Boolean = true

    /**
     * The same list instance is handed to the adapter in initView. Every change made here must
     * therefore be followed by an adapter notify call to show on screen.
     */
    @JvmField
    var mList = ArrayList<PersonInfoBean>()
    /**
     * Holds the beans currently ticked for batch delete. Select-all, the row click handler and
     * every exit from manage mode update it alongside each bean's isSelectBase.
     */
    var mListId = ArrayList<PersonInfoBean>()
    /**
     * Assigned in initView. requestData, changeTextStatus and requestDeleteComment all dereference
     * it, so none of them may run before initView.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>

    companion object {
        // Stores both values under the "type" and "status" keys, which onCreate reads back; they
        // default to 0.
        fun newInstance(type: Int = 0, status: Int = 0): ShopCommentListFragment {
            val fragment = ShopCommentListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Gives the base fragment the refresh layout as the view it uses for its empty-state handling.
     */
    public override fun getEmptyLayout(): View {
        return getMView().findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            status = bundle.getInt("status")
            type = bundle.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_black_name_list
    }

    /**
     * Runs only once the root layout exists, because every step looks views up in it.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            //刷新
            getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // The header's maximum drag rate is lowered to 1 while the programmatic refresh
            // starts. It is then put back to 2.5, so manual pulls keep the larger drag limit.
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Loads lazily: when the page becomes visible after its view exists but before its root layout
     * is built, the layout is built and the first page is requested.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser) { //加载数据
                if (!isInitRoot()) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the layout and requests data right away. The view returned is whatever mView holds
     * after the base class has created it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * 返回给主页面的右上角文案
     */
    fun returnSubTitle(): String {
        // Mirrors changeTextStatus: the label reads "完成" only while the batch-delete bar is
        // visible, and "管理" otherwise or before the layout exists.
        return if (!isInitRoot()) {
            "管理"
        } else {
            if (getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                "完成"
            } else {
                "管理"
            }
        }
    }

    /**
     * Title-bar TextView remembered from the last changeTextStatus call, so requestDeleteComment
     * can reset its label to "管理". It stays null until manage mode has been toggled once.
     */
    private var bianjiText: TextView? = null

    /**
     * 右上角编辑按钮控制逻辑
     * textview:编辑按钮可显示文案
     */
    fun changeTextStatus(textview: TextView) {
        // Does nothing before the layout exists or while the list is empty, so manage mode cannot
        // be entered with no rows.
        if (isInitRoot()) {
            this.bianjiText = textview
            val mView = getMView()
            if (mList.isNotEmpty()) {
                if (mView.findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                    textview.text = "管理"
                    mView.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility = View.GONE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false

                    // Leaving manage mode clears both flags on every bean, so rows slide back and
                    // no stale ticks remain when the mode is entered again.
                    mListId.clear()
                    mList.forEach {
                        it.isShowBianjiBase = false
                        it.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    textview.text = "完成"
                    mView.findViewById<LinearLayout>(R.id.delete_layout_parent)?.visibility = View.VISIBLE
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false

                    // Entering manage mode empties the selection list but does not touch
                    // isSelectBase. Clean flags rely on the previous exit having reset them.
                    mListId.clear()
                    mList.forEach {
                        it.isShowBianjiBase = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).run {
            text = "删除"
        }
        // The delete label's selected state doubles as "at least one row is ticked". Only then is
        // a confirm dialog shown, and its confirm runs the batch path of requestDeleteComment.
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val fragment = AppTipDialogFragment.newInstance("确定删除已选择的评价吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteComment()
                    }
                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)

            } else {
                mContext.showToast("请至少选择一个")
            }
        }
        // Toggles between select-all and clear. For example, with 10 rows, select-all ticks all 10
        // and puts all 10 in mListId, and the label becomes "清空". Clearing empties mListId and
        // unticks every bean.
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            if (!mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true

                mListId.clear()
                mList.forEach {
                    it.isSelectBase = true
                    mListId.add(it)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false

                mListId.clear()
                mList.forEach {
                    it.isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        // A pull-down asks for the first page and a pull-up asks for more. Both go through
        // requestData.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    //删除
    fun requestDeleteComment(singleId: String = "") {
        // The loading indicator is dismissed 200 ms later by the delayed post on the delete bar.
        setLoading(true)
        // An empty singleId means the batch path, where the selected beans' ids are joined with
        // commas. For example, ids "3" and "7" become "3,7".
        if (singleId.isEmpty()) {
            var ids = ""
            mListId.forEach {
                if (TextUtils.isEmpty(ids)) {
                    ids += it.getIdBase()
                } else {
                    ids += "," + it.getIdBase()
                }
            }
        }
        getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).postDelayed({
            setLoading(false)
        }, 200)
        // Resets the delete bar, select-all label, delete label and title button to their
        // non-manage state.
        getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        bianjiText?.text = "管理"
        mListId.clear()
        // Walks backwards so removeAt does not shift rows that are still to be visited. Every bean
        // leaves manage mode, and any bean with isSelectBase set is removed. Single delete works
        // by setting that one bean's flag before this call.
        for (i in mList.size - 1 downTo 0) {
            val info = mList[i]
            info.isShowBianjiBase = false
            if (info.isSelectBase) {
                mList.removeAt(i)
            }
        }
        mAdapter.notifyDataSetChanged()
        // When nothing is left, the base class's no-data view is shown, and bianjiVisibility then
        // hides the title button.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
    }

    private fun initData() {
        //获取评论的列表
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        // Retries only for a logged-in user; otherwise nothing happens.
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }

    //获取列表
    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        // Each call, first page or load-more, clears the list and adds ten new PersonInfoBean
        // objects. The list therefore always holds exactly ten rows afterwards.
        mList.clear()
        for (i in 0..9) {
            mList.add(PersonInfoBean())
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
        bianjiVisibility()
    }

    //控制右上角编辑按钮显示
    private fun bianjiVisibility() {
        // Skips the call when the fragment is detached or when the host is not a
        // ShopCommentListActivity. Otherwise the title button is hidden for an empty list and
        // shown for any rows.
        if (activity != null) {
            val activity = mContext
            if (activity is ShopCommentListActivity) {
                activity.setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
            }
        }
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_shop_comment_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    // Manage-mode shift is the sum of 22 dp and 12 dp in pixels, which makes room
                    // for the selection icon.
                    val distance = (StringUtil.dp2px(22f) + StringUtil.dp2px(12f)).toFloat()
                    if (info.isShowBianjiBase) {
                        view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.VISIBLE
                        // With duration 0 the content jumps straight to the shifted offset.
                        // Rebinding a recycled row therefore shows the right position at once.
                        ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout)).translationX(0f, distance).interpolator(AccelerateDecelerateInterpolator()).duration(0).start()
                    } else {
                        // Slides from whatever offset the recycled view currently has back to 0.
                        // The icon becomes INVISIBLE rather than GONE, so it keeps its space in
                        // the layout.
                        ViewAnimator.animate(view.findViewById<LinearLayout>(R.id.content_layout)).translationX(view.findViewById<LinearLayout>(R.id.content_layout).translationX, 0f).interpolator(AccelerateDecelerateInterpolator()).duration(0).start()
                        view.findViewById<ImageButton>(R.id.select_tip_img).visibility = View.INVISIBLE
                    }
                    // The icon's selected state mirrors isSelectBase, so a recycled row shows the
                    // tick of the bean it is now bound to.
                    view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = info.isSelectBase
                    //人的头像
                    view.findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(info.headIcon)
                    //用户名
                    val nickName = if (info.nickname.isNullOrEmpty()) getString(R.string.app_name) + "用户" else info.nickname
                    view.findViewById<TypeFaceTextView>(R.id.name_person).text = nickName
                    //个性签名
                    view.findViewById<TypeFaceTextView>(R.id.sign_person).text = info.sign
                    // Rows with no signature hide that line entirely instead of showing it empty.
                    view.findViewById<TypeFaceTextView>(R.id.sign_person).visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE
                    view.findViewById<TypeFaceTextView>(R.id.time_person).text = info.createTime.toSumTime2()

                    view.findViewById<TypeFaceTextView>(R.id.confirm_text).run {
                        setOnClickListener {
                            // Single delete is offered only outside manage mode and is ignored on
                            // fast repeated taps.
                            if (!info.isShowBianjiBase && !baseActivity.isFastClick()) {
                                val fragment = AppTipDialogFragment.newInstance("确定删除该评价吗？")
                                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        // Marking the bean selected is what makes the removal loop
                                        // in requestDeleteComment drop this row.
                                        info.isSelectBase = true
                                        requestDeleteComment(info.getUserId().toString())
                                    }
                                })
                                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                            }
                        }
                    }
                    //评分
                    StringUtil.getScorePingjia(position.toDouble(), view.findViewById(R.id.star_img1), view.findViewById(R.id.star_img2), view.findViewById(R.id.star_img3), view.findViewById(R.id.star_img4), view.findViewById(R.id.star_img5))
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                val view = holder.itemView
                // In manage mode a tap toggles the row's tick, using the icon's selected state as
                // the current value, and keeps mListId in step. Outside manage mode a tap opens
                // the user's profile, with fast repeated taps ignored.
                if (info.isShowBianjiBase) {
                    if (view.findViewById<ImageButton>(R.id.select_tip_img).isSelected) {
                        view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = false
                        info.isSelectBase = false
                        mListId.remove(info)
                    } else {
                        view.findViewById<ImageButton>(R.id.select_tip_img).isSelected = true
                        info.isSelectBase = true
                        mListId.add(info)
                    }
                    // Updates the bottom bar from the selection count. For example, with 10 rows,
                    // ticking the 10th sets both labels selected and shows "清空". Unticking any row
                    // brings back "全选", and reaching 0 also deselects the delete label.
                    if (mListId.size > 0) {
                        getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                        if (mListId.size == list.size) {
                            getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                            getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                        } else {
                            getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                            getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                        }

                    } else {
                        getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    }
                } else {
                    if (!baseActivity.isFastClick()) {
                        UserInfoActivity.newInstance(baseActivity, info.getUserId())
                    }
                }
            }
        })
        // Uses a vertical linear list.
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator.changeDuration = 0 //取消item变化时的动画
        recyclerView.layoutManager = manager
        recyclerView.setAdapter(mAdapter)
        return mAdapter
    }
}
