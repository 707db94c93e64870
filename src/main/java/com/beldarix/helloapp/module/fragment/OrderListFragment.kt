/*
 * Lists five sample orders and lets the host switch the list into a manage mode, where orders are
 * ticked and deleted. Manage mode is held in two places that must agree: the delete bar's
 * visibility and each item's isShowBianjiBase flag. changeTextStatus, deleteSelected and
 * requestData set both of them together. The host's manage button is passed in through
 * changeTextStatus and kept, so the other paths can reset its label. Outside manage mode, a tap on
 * a decoration order opens its detail page.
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
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.OrderDetailDecorateActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 订单列表（示例数据），type 同 OrderTabFragment：TYPE_SHOP 商品订单，TYPE_DECORATE 装修订单（点开订单详情）
 * 管理模式下可选择后删除
 */
class OrderListFragment : BaseFragment() {

    /**
     * Order kind read from the arguments, or 0 when none was passed. It picks the sample titles
     * and decides whether a tap opens the decoration detail.
     */
    private var type = 0
    /**
     * The host button last passed to changeTextStatus. It stays null until then, so deleteSelected
     * and requestData skip resetting its label before manage mode was ever toggled.
     */
    private var bianjiText: TextView? = null
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private val mList = ArrayList<BaseDataBean>()

    override fun getLayoutId(): Int = R.layout.fragment_order_list

    override fun getEmptyLayout(): View = mView.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    /**
     * Each call looks the view up again through mView, so these helpers work only after the root
     * layout exists.
     */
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
        // Before the layout exists, or when there are no orders, there is nothing to manage, so
        // the button text is left as it is.
        if (!isInitRoot() || mList.isEmpty()) return
        bianjiText = textview
        // The delete bar's visibility is the mode flag: if it is hidden, this call enters manage
        // mode.
        val isBianji = deleteLayout().visibility != View.VISIBLE
        textview.text = if (isBianji) "完成" else "管理"
        deleteLayout().visibility = if (isBianji) View.VISIBLE else View.GONE
        // The selection is cleared both on entering and on leaving, so the next entry starts with
        // nothing ticked.
        setAllSelected(false)
        for (item in mList) {
            item.isShowBianjiBase = isBianji
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Sets the select-all label, the select-all and delete button states and every item's flag. It
     * does not notify the adapter, so each caller does that itself.
     */
    private fun setAllSelected(isSelect: Boolean) {
        quanxuanText().text = if (isSelect) "清空" else "全选"
        quanxuanText().isSelected = isSelect
        deleteText().isSelected = isSelect
        for (item in mList) {
            item.isSelectBase = isSelect
        }
    }

    override fun initView(mView: View) {
        quanxuanText().setOnClickListener {
            // Toggles from the current select-all state: if it is selected, 清空 was showing and
            // every tick is cleared.
            setAllSelected(!quanxuanText().isSelected)
            mAdapter.notifyDataSetChanged()
        }
        deleteText().setOnClickListener {
            // With nothing ticked, the tap only shows a toast; otherwise deletion waits for
            // confirmation in the tip dialog.
            if (mList.none { it.isSelectBase }) {
                showToast(mContext, "请至少选择一个")
            } else {
                val fragment = AppTipDialogFragment.newInstance("确定删除已选择的订单吗？")
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        deleteSelected()
                    }
                })
                fragment.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
    }

    private fun deleteSelected() {
        // Removes the ticked orders, then leaves manage mode the same way changeTextStatus does,
        // and resets the host button if one was stored.
        mList.removeAll { it.isSelectBase }
        deleteLayout().visibility = View.GONE
        setAllSelected(false)
        bianjiText?.text = "管理"
        for (item in mList) {
            item.isShowBianjiBase = false
        }
        mAdapter.notifyDataSetChanged()
        // Once every order is deleted, the no-data view takes the place of the list.
        if (mList.isEmpty()) {
            setNoDataView()
        }
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        // 示例数据
        mList.clear()
        // Sample ids are "1" to "5" as strings; idBase is the value the decoration detail page
        // receives.
        for (i in 1..5) {
            val bean = BaseDataBean()
            bean.idBase = i.toString()
            bean.titleBase = if (type == OrderTabFragment.TYPE_DECORATE) "室内装修 订单$i" else "商品订单$i"
            mList.add(bean)
        }
        // A reload also ends manage mode, because the new items have no selection or edit flags
        // set.
        deleteLayout().visibility = View.GONE
        setAllSelected(false)
        bianjiText?.text = "管理"
        mAdapter.notifyDataSetChanged()
        showContentView()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    private fun initMainRecyclerAdapter(recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_order, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView
                    view.findViewById<TypeFaceTextView>(R.id.name_text_order).text = info.titleBase
                    view.findViewById<ImageView>(R.id.select_img_order).visibility = if (info.isShowBianjiBase) View.VISIBLE else View.GONE
                    view.findViewById<ImageView>(R.id.select_img_order).isSelected = info.isSelectBase
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                // In manage mode a tap ticks or unticks the row and then recounts. With 5 orders,
                // ticking the fifth gives a count of 5, so select-all shows 清空; with 3 ticked it
                // shows 全选 and delete stays active.
                if (info.isShowBianjiBase) {
                    info.isSelectBase = !info.isSelectBase
                    val count = list.count { it.isSelectBase }
                    deleteText().isSelected = count > 0
                    quanxuanText().isSelected = count == list.size
                    quanxuanText().text = if (count == list.size) "清空" else "全选"
                    adapter.notifyItemChanged(position)
                } else if (!mContext.isFastClick() && type == OrderTabFragment.TYPE_DECORATE) {
                    OrderDetailDecorateActivity.newInstance(mContext, info.idBase)
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Turning off the change animation lets a single notifyItemChanged after a tick redraw the
        // row without a cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        fun newInstance(type: Int): OrderListFragment {
            val fragment = OrderListFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
