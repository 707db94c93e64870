/*
 * Shows a single-choice list of DaojuInfoBean rows and hands the chosen bean to
 * mOnDismissListener.onConfirmClick when the confirm text is tapped. newInstance puts the title
 * and isCancel into the Bundle. The list itself goes out as a sticky YuedanDaojuEvent, and
 * eventInfo stores it in the list field. initView takes any preselected bean as the starting
 * choice and then builds the RecyclerView over the same list. Row taps move the isSelectBase flag
 * and update daojuInfoBean. If eventInfo has not run before initView, list is null and no rows are
 * built. onStart clears all sticky events.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaojuJiedanDialogFragment : BaseDialogFragment() {
    override fun getEmptyLayout(): View { //加载数据异常时，显示的布局
        return mView.findViewById(R.id.root_layout)
    }

    private var title: String = ""
    private var isCancel = true

    /**
     * The current choice. It stays null when no bean is preselected and no row is tapped, and it
     * is passed to onConfirmClick as it is.
     */
    private var daojuInfoBean: DaojuInfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            //把获取到的参数赋值给成员变量
            title = arguments?.getString("title")!!
            isCancel = arguments?.getBoolean("isCancel")!!
        }

    }


    /**
     * Carries the list through EventBus instead of through the arguments Bundle.
     */
    class YuedanDaojuEvent {
        var list: ArrayList<DaojuInfoBean>? = null
    }

    /**
     * The same list object is shared by the event, this field and the adapter. Selection flags are
     * changed in place on the caller's beans.
     */
    private var list: ArrayList<DaojuInfoBean>? = null

    /**
     * Because the subscription is sticky, it still receives the event posted by newInstance before
     * this fragment existed; delivery happens on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: YuedanDaojuEvent) {
        list = event.list
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_daoju_jiedan
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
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
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener { dialog, keyCode, event -> if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) true else false }
        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        if (list != null) {
            if (!list!!.isEmpty()) {
                // If several beans have isSelectBase set, the last one in the list becomes the
                // starting choice.
                list?.forEach { item ->
                    if (item.isSelectBase) {
                        daojuInfoBean = item
                    }
                }
            }
            initTypeItemRecyclerAdapter(mContext, mView.findViewById<RecyclerView>(R.id.recycler_view_daoju), list!!)
        }
        mView.findViewById<TypeFaceTextView>(R.id.title_text).text = title
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // With no listener set, confirm only dismisses the dialog.
            if (mOnDismissListener != null) {
                mOnDismissListener!!.onConfirmClick(daojuInfoBean)
            }
            // Dismisses even when daojuInfoBean is null, after the listener has been given null.
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Removes every sticky event on the bus, not only YuedanDaojuEvent, once the dialog
        // starts.
        EventBusUtil.removeAllSticky()
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0, 0)
        // The root's natural height, found with UNSPECIFIED measure specs, is passed to
        // setDialogHeight.
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).getMeasuredHeight())
    }


    private fun initData() {}
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {//初始化
        }
    }

    override fun retry() {
        super.retry()
    }

    companion object {
        fun newInstance(title: String, list: ArrayList<DaojuInfoBean>, isCancel: Boolean = true): DaojuJiedanDialogFragment {
            // The event is posted before the fragment is created, so it must be sticky for
            // eventInfo to receive it later.
            EventBusUtil.postSticky(YuedanDaojuEvent().also { it.list = list })
            val dialog = DaojuJiedanDialogFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putBoolean("isCancel", isCancel)
            dialog.arguments = bundle
            return dialog
        }
    }

    private fun initTypeItemRecyclerAdapter(mContext: BaseActivity, recyclerview: RecyclerView, list: ArrayList<DaojuInfoBean>): BaseRecyclerAdapter<DaojuInfoBean> {
        val adapter = object : BaseRecyclerAdapter<DaojuInfoBean>(R.layout.item_yuedan_daoju, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Reads from the list passed to this method, the same object the adapter was
                    // built with.
                    val bean = list.get(position)

                    holder.itemView.findViewById<ImageView>(R.id.yaoqinghan_tip_img).setImageURL(bean.url)
                    // The name and the 剩余： label share one view; the amount goes in the next view.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.yaoqinghan_tip_text).text = bean.name + "剩余："
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.yaoqinghan_tip_text).setTextColor(holder.itemView.resources.getColor(R.color.black))
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.yaoqinghan_text).text = bean.userAmount.toString()
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.yaoqinghan_text).setTextColor(holder.itemView.resources.getColor(R.color.black))
                    // Row selection is shown only through the isSelected state of this image.
                    holder.itemView.findViewById<ImageView>(R.id.yaoqinghan_select_tip_img).isSelected = bean.isSelectBase
                    // Hidden in every row of this dialog.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.goumaidaoju_text).visibility = View.GONE
                }

            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean = list.get(position)
                // Tapping the row that is already selected does nothing, so the choice cannot be
                // cleared. Example: A is selected, and B is tapped; A becomes false, B becomes
                // true, daojuInfoBean becomes B, and all rows refresh.
                if (!bean.isSelectBase) {
                    list.forEach { daoju ->
                        daoju.isSelectBase = false
                    }
                    bean.isSelectBase = true
                    daojuInfoBean = bean
                    // Rebinds every row so that the previously selected row also loses its
                    // selected state.
                    adapter.notifyDataSetChanged()
                }
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val animation = recyclerview.itemAnimator
        // 设置item变化的动画时间
        animation!!.changeDuration = 0
        recyclerview.layoutManager = linearLayoutManager
        recyclerview.adapter = adapter
        return adapter
    }
}
