/*
 * Shows a paged, pull-to-refresh list of DataInfoBean items inside a SwipeRefresh-style layout
 * (srl), built lazily the first time the fragment is visible. Settings come in through the
 * arguments Bundle, which onCreate copies into fields before initView builds the adapter and
 * refresh listeners. Both the refresh and load-more gestures go through requestData, and
 * clickBottomRefresh triggers the same refresh path from code. Row updates arrive as EventBus
 * AdapterRefreshEvent messages and are applied in place to the shared mList, which the adapter
 * reads directly.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.AdapterRefreshEvent
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.adapter.MultiTypeRecyclerAdapter
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("PropertyName")
class MainInfoFragment : BaseFragment() {

    /**
     * categoryId, type and userId are filled from the arguments in onCreate and default to 0 when
     * the fragment is built without them.
     */
    private var categoryId = 0

    private var type = 0

    private var userId = 0

    /**
     * Page counter for paged loading; requestData resets it to 1 on a first-page request.
     */
    private var pageNum = 1

    private var isLastPage = true

    private var isNest = false //嵌套模式

    private lateinit var mAdapter: MultiTypeRecyclerAdapter

    /**
     * The same list instance is handed to the adapter, so changes made here are what the adapter
     * renders once it is notified.
     */
    private val mList = ArrayList<DataInfoBean>()

    private var deleteText: TextView? = null

    //是否是推荐页面嵌套
    private var isTuijian = false

    private var isHistory = false //是否是历史记录查询

    companion object {

        /**
         * Every key written here must match the key read in onCreate, or that field silently keeps
         * its default.
         */
        fun newInstance(
            type: Int = 0,
            categoryId: Int = 0,
            userId: Int = 0,
            isNest: Boolean = false,
            isTuijian: Boolean = false,
            isHistory: Boolean = false
        ): MainInfoFragment {
            val fragment = MainInfoFragment()
            val bundle = Bundle()
            bundle.putInt("categoryId", categoryId)
            bundle.putInt("userId", userId)
            bundle.putInt("type", type)
            bundle.putBoolean("isNest", isNest)
            bundle.putBoolean("isHistory", isHistory)
            bundle.putBoolean("isTuijian", isTuijian)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            categoryId = it.getInt("categoryId")
            type = it.getInt("type")
            userId = it.getInt("userId")
            isNest = it.getBoolean("isNest")
            isTuijian = it.getBoolean("isTuijian")
            isHistory = it.getBoolean("isHistory")
        }
    }

    /**
     * Only a tap that isFastClick does not reject opens the confirm dialog, and requestDeleteData
     * runs only from the dialog's confirm callback. The dialog is shown through
     * childFragmentManager, so it belongs to this fragment.
     */
    fun setDeleteText(deleteText: TextView){
        this.deleteText = deleteText
        deleteText.setOnClickListener {
            if (!mContext.isFastClick()) {
                AppTipDialogFragment.newInstance("确定清空浏览记录吗？").apply {
                    setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestDeleteData()
                        }
                    })
                }.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    /**
     * Does nothing until the root layout is initialized and pull-to-refresh is enabled. The header
     * drag rate is lowered to 1 only around autoRefresh(0), then restored to 2.5 so manual pulls
     * keep the larger drag.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot) {
            if (mView.srl.isEnableRefresh) {
                mView.recycler_view.smoothScrollToPosition(0)
                mView.srl.setHeaderMaxDragRate(1f)
                mView.srl.autoRefresh(0)
                mView.srl.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    /**
     * Public entry to reload the first page, ignored before the root layout exists.
     */
    fun refreshData() {
        if (isInitRoot) {
            requestData(true)
        }
    }

    /**
     * The refresh layout is given to the base class as the view that empty and status states apply
     * to.
     */
    override fun getEmptyLayout(): View {
        return mView.srl
    }

    /**
     * Runs on the main thread. Only events whose eventType equals this adapter's hashCode as a
     * string are handled; for example, an adapter hashing to 12345 accepts only eventType "12345".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (isInitRoot) {
            if (event.eventType == mAdapter.hashCode().toString()) {
                when (event.operateType) {
                    // Only the first bean with a matching id is updated because of the break.
                    // notifyItemChanged is sent only when AppManager.isForeground reports the host
                    // activity is not in the foreground; otherwise only the bean fields change.
                    1 -> {//点赞
                        for (i in mList.indices) {
                            val bean = mList[i]
                            if (bean.id == event.operateId) {
                                bean.isPraise = event.resultBean.result
                                bean.praiseNum = event.resultBean.no
                                if (!AppManager.isForeground(
                                        mContext,
                                        mContext.javaClass.name
                                    )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    2 -> {//关注
                        for (i in mList.indices) {
                            val bean = mList[i]
                            // This matches by the author's userId, not the post id, and stops at
                            // the first match. Later items by the same user keep their old isCare
                            // value.
                            if (bean.userInfo.userId == event.operateId) {
                                bean.userInfo.isCare = event.resultBean.result
                                bean.isCare = event.resultBean.result
                                if (!AppManager.isForeground(
                                        mContext,
                                        mContext.javaClass.name
                                    )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    3 -> {//评论
                        for (i in mList.indices) {
                            val bean = mList[i]
                            if (bean.id == event.operateId) {
                                bean.commentNum = event.resultBean.no
                                if (!AppManager.isForeground(
                                        mContext,
                                        mContext.javaClass.name
                                    )
                                ) {
                                    mAdapter.notifyItemChanged(i)
                                }
                                break
                            }
                        }
                    }
                    4 -> {//删除
                        // The loop walks backward so removeAt does not shift indexes still to be
                        // visited. After removal, an empty list switches to the no-data view.
                        for (i in mList.size - 1 downTo 0) {
                            val bean = mList[i]
                            if (bean.id == event.operateId) {
                                mList.removeAt(i)
                                mAdapter.notifyDataSetChanged()
                                if (mList.isEmpty()) {
                                    setNoDataView()
                                }
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazy loading: once the view is initialized, becoming visible builds the root and loads data,
     * but only while isInitRoot is still false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView) {
            if (isVisibleToUser) {
                if (!isInitRoot) {
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible when its view is created, the setup runs here instead
        // of waiting for setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
            initData()
        }
        return mView
    }

    /**
     * mAdapter is lateinit and set here, so eventInfo must not touch it before this runs. Its
     * third argument is the inverse of isNest.
     */
    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        mContext.initSrlMaterialHeader(mView.srl)
        mEmptyLayout?.setIsNest(isNest)
        if (isNest) {
            mContext.initSrlRecycler(mView.srl, mView.recycler_view, false)
        } else {
            mContext.initSrlRecycler(mView.srl, mView.recycler_view, true)
        }
        // 刷新加载
        mView.srl.setOnRefreshListener {
            // Pull-to-refresh asks for the first page, while load-more keeps pageNum.
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    private fun initData() {
        // The loading state shown here is replaced when requestData calls showContentView.
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Resets paging only for first-page requests, then shows the content view and ends both the
     * refresh and the load-more indicators so the gesture stops spinning.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        showContentView()
        mView.srl.finishLoadmore()
        mView.srl.finishRefresh()
    }

    private fun requestDeleteData() {

    }

    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: ArrayList<DataInfoBean>
    ): MultiTypeRecyclerAdapter {
        // In the recommendation-nested mode, nested scrolling is turned off so the outer scrolling
        // parent handles the scroll.
        if (isTuijian) {
            recyclerView.isNestedScrollingEnabled = false
        }
        // All three view-type layouts are item_main, so every row type inflates the same layout.
        // Rows are bound through MainViewHolder.
        val mAdapter =
            object : MultiTypeRecyclerAdapter(
                R.layout.item_main,
                R.layout.item_main,
                R.layout.item_main,
                list
            ) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val itemView = holder.itemView
                        val bean = list[position]
                    }
                }
            }
        mAdapter.setOnItemClickListener(object : MultiTypeRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeated taps are dropped by isFastClick before the clicked bean is read
                // from the list.
                if (!baseActivity.isFastClick()) {
                    val bean = list[position]

                }
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Adds a divider between rows, inset by dp_12 on both sides and drawn after the last row
        // too.
        val itemDecoration =
            LinearItemDecoration.Builder(mContext).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1).build()
        recyclerView.addItemDecoration(itemDecoration)
        // A zero change duration makes notifyItemChanged, used by eventInfo, redraw the row
        // without the default cross-fade animation.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}
