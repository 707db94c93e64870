/*
 * Shows a list of coupon rows whose look depends on a status passed in through arguments, with
 * pull-to-refresh, load-more and an edit mode for deleting several rows at once. newInstance
 * stores the status, onCreate reads it back, and onCreateView builds the root and calls initData,
 * which fills mList and refreshes the adapter. The host page switches edit mode through
 * changeTextStatus and gets its button label from returnSubTitle. The select-all and delete
 * buttons change per-item flags and mListId, and a confirmed delete runs requestDeleteComment. The
 * visibility of delete_layout_parent is the edit-mode flag that all these methods read and write.
 */
package com.beldarix.helloapp.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.YhpDetailActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 优惠券列表
 * status 0：可用优惠券；1：已使用；2：已过期
 */
class YhpListFragment : BaseFragment() {
    /**
     * Header button handed in by changeTextStatus; requestDeleteComment resets its text. It stays
     * null until changeTextStatus runs with the root built and a non-empty list.
     */
    private var bianjiText: TextView? = null
    /**
     * Read from arguments in onCreate. It selects row backgrounds in the adapter, where any value
     * other than 0 or 1 uses the third set.
     */
    private var status: Int = 0
    /**
     * Reset to 1 on a first-page request.
     */
    private var pageNum = 1
    private var isLastPage = true
    /**
     * The adapter is given this same instance, so in-place changes here followed by
     * notifyDataSetChanged are what update the screen.
     */
    private val mList = ArrayList<BaseDataBean>()
    /**
     * Beans picked for deletion. In this file only the select-all branch adds to it, and entering
     * edit mode, leaving it, cancelling select-all and deleting all clear it.
     */
    private val mListId = ArrayList<BaseDataBean>()
    /**
     * Assigned in initView. Any code that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_list
    }

    override fun getEmptyLayout(): View {
        // The refresh layout serves as the host for the empty state.
        return getMView().findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a fragment without arguments behaves
            // as status 0.
            status = arguments!!.getInt("status")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            // Scrolls to the top, then starts a refresh with no delay while the header drag rate
            // is briefly 1. Afterwards the rate is set to 2.5 for manual pulls.
            getMView().findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy path: builds and loads the first time the page becomes visible after its view
        // exists. The isInitRoot check keeps this from repeating.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Also builds and loads straight away. The check in setUserVisibleHint depends on
        // isInitRoot to skip a second build.
        initRootLayout()
        initData()
        return getMView()
    }

    /**
     * Label for the host's header button: "完成" while the delete bar is showing, otherwise "管理". It
     * also returns "管理" before the root exists.
     */
    fun returnSubTitle(): String {
        return when {
            !isInitRoot() -> "管理"
            getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE -> "完成"
            else -> "管理"
        }
    }

    /**
     * Toggles edit mode using the delete bar's visibility as the current state. It does nothing,
     * and stores nothing, when the root isn't built or the list is empty.
     */
    fun changeTextStatus(textview: TextView) {
        if (isInitRoot()) {
            bianjiText = textview
            if (mList.isNotEmpty()) {
                // Leaving edit mode: hides the bar, resets the select-all and delete buttons, and
                // clears both the show and selected flags on every item.
                if (getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility == View.VISIBLE) {
                    textview.text = "管理"
                    getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
                    getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    for (item in mList) {
                        item.isShowBianjiBase = false
                        item.isSelectBase = false
                    }
                    mAdapter.notifyDataSetChanged()
                } else {
                    // Entering edit mode shows the per-row edit state. It leaves each item's
                    // isSelectBase as it was, while mListId starts empty.
                    textview.text = "完成"
                    getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.VISIBLE
                    getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                    getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                    mListId.clear()
                    for (item in mList) {
                        item.isShowBianjiBase = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.delete_text).setOnClickListener {
            // The delete button's selected state stands for "something is chosen". Only then does
            // a confirmation dialog open, and only its confirm runs the delete.
            if (mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected) {
                val fragment = AppTipDialogFragment.newInstance("确定删除已选择的数据吗？")
                fragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteComment()
                    }

                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                showToast(mContext, "请至少选择一个")
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).setOnClickListener {
            // When off, select-all marks every item and copies all of them into mListId, so with
            // 10 rows mListId holds 10. The label becomes "清空" and delete is enabled. When on, it
            // reverses all of this.
            if (!mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected) {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                mListId.clear()
                for (item in mList) {
                    item.isSelectBase = true
                    mListId.add(item)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                mListId.clear()
                for (item in mList) {
                    item.isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        // Passing mList makes the adapter share the fragment's list.
        mAdapter = initMainRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view), mList)
        // Pull-down asks for the first page and pull-up for the next one.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    /**
     * Removes the chosen rows locally and leaves edit mode. The ids are joined with commas: beans
     * with idBase 3 and 7 give "3,7".
     */
    private fun requestDeleteComment() {
        setLoading(true)
        var ids = ""
        for (item in mListId) {
            // Only the first id is added without a leading comma.
            ids = if (TextUtils.isEmpty(ids)) {
                ids + item.idBase
            } else {
                ids + "," + item.idBase
            }
        }
        setLoading(false)
        getMView().findViewById<LinearLayout>(R.id.delete_layout_parent).visibility = View.GONE
        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
        getMView().findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
        getMView().findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
        bianjiText?.text = "管理"
        mListId.clear()
        // Walks backwards so removeAt(i) does not shift indices not yet visited. Rows are chosen
        // by each bean's isSelectBase, not by mListId.
        for (i in mList.size - 1 downTo 0) {
            val bean = mList[i]
            bean.isShowBianjiBase = false
            if (bean.isSelectBase) {
                mList.removeAt(i)
            }
        }
        mAdapter.notifyDataSetChanged()
        // Shows the no-data view once every row has been deleted.
        if (mList.isEmpty()) {
            setNoDataView()
        }
        bianjiVisibility()
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        // Retries only for a logged-in user.
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }

    /**
     * The list is cleared before it is filled, so a load-more replaces the rows rather than
     * appending: after a pull-up there are still 10 rows.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // 假数据
        mList.clear()
        // 0..9 is inclusive, so this adds ten empty beans.
        for (i in 0..9) {
            mList.add(BaseDataBean())
        }
        mAdapter.notifyDataSetChanged()
        showContentView()
        bianjiVisibility()
    }

    private fun bianjiVisibility() {
    }

    /**
     * Builds the row adapter and sets up the list with a click handler, a vertical layout and
     * divider lines.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView,
                                        list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_yhp_list, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // list is the same instance as mList, so positions match the fragment's data.
                    val bean = list[position]
                    val view = holder.itemView
                    // status picks a matching pair of backgrounds for the row body and its tip
                    // image.
                    when (status) {
                        0 -> {
                            view.findViewById<LinearLayout>(R.id.content_img_layout).setBackgroundResource(R.drawable.yhq_z)
                            view.findViewById<ImageView>(R.id.yhp_tip_img).setBackgroundResource(R.drawable.yhq_y)
                        }
                        1 -> {
                            view.findViewById<LinearLayout>(R.id.content_img_layout).setBackgroundResource(R.drawable.yhq_ysy_z)
                            view.findViewById<ImageView>(R.id.yhp_tip_img).setBackgroundResource(R.drawable.yhq_ysy_y)
                        }
                        else -> {
                            view.findViewById<LinearLayout>(R.id.content_img_layout).setBackgroundResource(R.drawable.yhq_ygq_z)
                            view.findViewById<ImageView>(R.id.yhp_tip_img).setBackgroundResource(R.drawable.yhq_ygq_y)
                        }
                    }
                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // 防止多次快速点击
                if (!baseActivity.isFastClick()) {
                    val bean = list[position]
                    YhpDetailActivity.newInstance(baseActivity)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Divider of dp_05 thickness in gray_e1, with no side padding and no line after the last
        // row.
        val itemDecoration = LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(0f)
                .setRightPadding(0f)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration removes the cross-fade RecyclerView plays when a row is rebound
        // after a change notification.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        /**
         * Stores status under "status", the key onCreate reads. It defaults to 0.
         */
        fun newInstance(status: Int = 0): YhpListFragment {
            val fragment = YhpListFragment()
            val args = Bundle()
            args.putInt("status", status)
            fragment.arguments = args
            return fragment
        }
    }
}
