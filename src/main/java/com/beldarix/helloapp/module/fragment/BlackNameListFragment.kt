/*
 * Shows the user's block list as a paged, pull-to-refresh list and lets the user remove entries
 * one at a time or in batches through an edit mode. Pages come from HttpClient.blackList and are
 * appended to mList, which is the same list the adapter renders. Edit mode is driven by two flags
 * on each PersonInfoBean: isShowBianjiBase shifts a row to reveal its selection marker, and
 * isSelectBase marks it for removal. mListId mirrors the selected beans for the batch request. The
 * host activity switches edit mode through changeTextStatus, and the removal success handler
 * resets that host TextView and the bottom bar to leave edit mode.
 */
package com.beldarix.helloapp.module.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.BlackNameListActivity
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import kotlinx.android.synthetic.main.fragment_black_name_list.view.*
import kotlinx.android.synthetic.main.item_black_name_list.view.*
import rx.android.schedulers.AndroidSchedulers

class BlackNameListFragment : BaseFragment() {

    /**
     * Assigned in initView; being lateinit, reading it before that throws rather than returning
     * null.
     */
    lateinit var mAdapter: BaseRecyclerAdapter<PersonInfoBean>
    /**
     * Both values are read back from the arguments written by newInstance and default to 0.
     */
    private var status: Int = 0
    private var type: Int = 0
    /**
     * The host's mode label, remembered by changeTextStatus; it stays null until then, so a
     * removal before that call leaves no label to reset.
     */
    private var bianjiText: TextView? = null

    companion object {
        /**
         * The keys "type" and "status" must match the ones onCreate reads; arguments stored this
         * way are restored when the framework recreates the fragment.
         */
        fun newInstance(type: Int = 0, status: Int = 0): BlackNameListFragment {
            val fragment = BlackNameListFragment()
            val paper = Bundle()
            paper.putInt("type", type)
            paper.putInt("status", status)
            fragment.arguments = paper
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return getMView().srl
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
     * The max drag rate is lowered to 1 only for the autoRefresh(0) call and restored to 2.5
     * afterwards, so manual pulls keep the larger rate.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot()) {
            getMView().recycler_view.smoothScrollToPosition(0)
            getMView().srl.setHeaderMaxDragRate(1f)
            getMView().srl.autoRefresh(0)
            getMView().srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The !isInitRoot() check means the root layout is built and the first page is requested
        // only once, even though onCreateView does the same work.
        if (isInitView() && isVisibleToUser && !isInitRoot())
        //类似Activity的onResume
        {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each view creation builds the root layout and starts a fresh page-1 request.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return getMView()
    }

    /**
     * The host uses this to label its button: "完成" while the delete bar is visible (edit mode),
     * otherwise "管理", including before the root exists.
     */
    fun returnSubTitle(): String {
        if (!isInitRoot()) {
            return "管理"
        }
        if (getMView().delete_layout_parent.visibility == View.VISIBLE)
            return "完成"
        else
            return "管理"
    }

    /**
     * Does nothing on an empty list, so edit mode can't be entered with no rows. Leaving edit mode
     * clears both flags on every bean; entering it sets only the reveal flag. Both paths empty
     * mListId so a selection never carries over, and notifyDataSetChanged rebinds rows so they
     * animate into or out of the shifted position.
     */
    fun changeTextStatus(textview: TextView) {
        if (!isInitRoot()) {
            return
        }
        bianjiText = textview
        val contentView = getMView()
        if (mList.isNotEmpty()) {
            if (contentView.delete_layout_parent.visibility == View.VISIBLE) {
                textview.text = "管理"
                contentView.delete_layout_parent.visibility = View.GONE
                contentView.quanxuan_text.text = "全选"
                contentView.quanxuan_text.isSelected = false
                contentView.delete_text.isSelected = false
                mListId.clear()
                for (item in mList) {
                    item.isShowBianjiBase = false
                    item.isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            } else {
                textview.text = "完成"
                contentView.delete_layout_parent.visibility = View.VISIBLE
                contentView.quanxuan_text.text = "全选"
                contentView.quanxuan_text.isSelected = false
                contentView.delete_text.isSelected = false
                mListId.clear()
                for (item in mList) {
                    item.isShowBianjiBase = true
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Passed by reference to the adapter, so changes here become visible after a notify call.
     */
    val mList = ArrayList<PersonInfoBean>()
    /**
     * Holds the currently selected beans and is kept in step with isSelectBase by the select-all
     * handler, the item click listener and the mode toggles.
     */
    val mListId = ArrayList<PersonInfoBean>()

    override fun initView(mView: View) {
        // delete_text.isSelected stands for "at least one row selected"; the select-all handler
        // and the item click listener keep it current.
        mView.delete_text.setOnClickListener {
            if (mView.delete_text.isSelected) {
                val dialog = AppTipDialogFragment.newInstance("确定移除已选择的黑名单吗？")
                dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteComment()
                    }
                })
                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
            } else {
                mContext.showToast("请至少选择一个")
            }
        }

        // quanxuan_text.isSelected means every row is selected. For example, with 3 rows, one tap
        // fills mListId with all 3 and shows "清空"; a second tap clears them and shows "全选".
        mView.quanxuan_text.setOnClickListener {
            if (!mView.quanxuan_text.isSelected) {
                mView.quanxuan_text.text = "清空"
                mView.quanxuan_text.isSelected = true
                mView.delete_text.isSelected = true
                mListId.clear()
                for (item in mList) {
                    item.isSelectBase = true
                    mListId.add(item)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mView.quanxuan_text.text = "全选"
                mView.quanxuan_text.isSelected = false
                mView.delete_text.isSelected = false
                mListId.clear()
                for (item in mList) {
                    item.isSelectBase = false
                }
                mAdapter.notifyDataSetChanged()
            }
        }


        mAdapter = initMainRecyclerAdapter(mContext, mView.recycler_view, mList)
        // A refresh reloads from page 1; load-more requests the page held in pageNum.
        mView.srl.setOnRefreshListener { requestData(true) }
        mView.srl.setOnLoadmoreListener { requestData(false) }
    }

    /**
     * With an empty sigleid, the user IDs in mListId are joined with commas, so IDs 7 and 12
     * become "7,12"; otherwise only that single ID is sent. The success handler removes rows by
     * their isSelectBase flag, so the single-row path must mark its row selected before calling
     * this.
     */
    fun requestDeleteComment(sigleid:String = "") {
        setLoading(true)
        var idstr = ""
        if(sigleid.isEmpty()) {
            for (item in mListId) {
                if (TextUtils.isEmpty(idstr)) {
                    idstr += item.userId
                } else {
                    idstr += "," + item.userId
                }
            }
        }else{
            idstr = sigleid
        }
        mContext.addSub().add(
            HttpClient.create().lahei(idstr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    @SuppressLint("MissingSuperCall")
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // On success, edit mode ends: the bar is hidden, the buttons are reset and
                        // the host label returns to "管理".
                        getMView().delete_layout_parent.visibility = View.GONE
                        getMView().quanxuan_text.text = "全选"
                        getMView().quanxuan_text.isSelected = false
                        getMView().delete_text.isSelected = false
                        bianjiText?.text = "管理"
                        mListId.clear()
                        // Walking backwards keeps removeAt from shifting the unvisited rows: with
                        // rows [A, B, C] and A and C selected, removing index 2 and then index 0
                        // leaves [B].
                        for(i in mList.size - 1 downTo 0) {
                            val item = mList[i]
                            item.isShowBianjiBase = false
                            if (item.isSelectBase)
                               mList.removeAt(i)
                        }
                        mAdapter.notifyDataSetChanged()
                        if (mList.isEmpty())
                            setNoDataView()
                        // Hides the host's manage button once the last row is gone.
                        bianjiVisibility()
                    }
                })
        )
    }


    private fun initData() {
        showLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {

        } else {

        }
    }

    override fun retry() {
        // A retry reloads only while logged in; otherwise nothing happens.
        if (mContext.isLogin()) {
            super.retry()
            requestData(true)
        }
    }

    /**
     * pageNum is the next page to fetch. It is only incremented after a response with data, so a
     * failed load-more retries the same page. isLastPage starts as true until the first response
     * arrives.
     */
    var pageNum = 1
    var isLastPage = true

    private fun requestData(isFirst: Boolean) {
        if (isFirst)
            pageNum = 1
        mContext.addSub().add(HttpClient.create().blackList(pageNum)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<BasePageInfoBean<PersonInfoBean>>(mContext, this) {
                @SuppressLint("MissingSuperCall")
                override fun next(t: BaseResponse<BasePageInfoBean<PersonInfoBean>>) {
                    showContentView()
                    val bean = t.data
                    if (bean != null) {
                        pageNum++
                        isLastPage = bean.isIsLastPage
                        // Load-more is turned off once the server reports the last page.
                        getMView().srl.setEnableLoadmore(isLastPage.not())
                        getMView().srl.finishLoadmore()
                        getMView().srl.finishRefresh()
                        if (isFirst) {
                            mList.clear()
                        }
                        // The start position is captured before appending, so 20 existing rows
                        // plus 10 new ones give notifyItemRangeInserted(20, 10); a first page
                        // instead rebinds everything because the list was cleared.
                        val positionStart = mList.size
                        if (bean.list != null)
                            mList.addAll(bean.list)
                        if (isFirst) {
                            mAdapter.notifyDataSetChanged()
                        } else {
                            if(bean.list != null)
                                mAdapter.notifyItemRangeInserted(positionStart, bean.list.size)
                        }
                        if (mList.isEmpty()) setNoDataView()
                        bianjiVisibility()

                        // The bottom view is attached as a footer only on the last page and
                        // detached whenever more pages remain.
                        if (isLastPage) {
                            getMView().recycler_view.addFooterView(getMViewBottom())
                        } else {
                            getMView().recycler_view.removeFooterView(getMViewBottom())
                        }
                    } else {
                        // Without data, only the refresh and load-more indicators are stopped, and
                        // pageNum is left as it was.
                        getMView().srl.finishLoadmore()
                        getMView().srl.finishRefresh()
                    }
                }

                override fun error(errorInfo: String?) {
                    super.error(errorInfo)
                    // Passing false ends both indicators in their failed state; the list and
                    // pageNum are left unchanged.
                    getMView().srl.finishLoadmore(false)
                    getMView().srl.finishRefresh(false)
                }
            }))
    }

    fun bianjiVisibility(){
        // The host button is updated only when this fragment is attached to a
        // BlackNameListActivity; any other host is ignored.
        if(activity != null && mContext is BlackNameListActivity)
            (mContext as BlackNameListActivity).setBianjiVisibility(if (mList.isEmpty()) View.GONE else View.VISIBLE)
    }


    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: HeaderRecyclerView,
        list: MutableList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Rows are bound straight from list, the same instance as mList, so positions always match
        // the adapter's data.
        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_black_name_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val view = holder.itemView

                    // The shift is 22dp + 12dp = 34dp to the right, opening space for
                    // select_tip_img. A duration of 0 makes it jump at once, and resetting from
                    // the current translationX clears any shift a recycled view still carries.
                    val disX = StringUtil.dp2px(22f) + StringUtil.dp2px(12f)
                    if (info.isShowBianjiBase) {
                        view.select_tip_img.visibility = View.VISIBLE
                        ViewAnimator.animate(view.content_layout)
                            .translationX(0f, disX.toFloat())
                            .interpolator(AccelerateDecelerateInterpolator())
                            .duration(0).start()
                    } else {
                        ViewAnimator.animate(view.content_layout)
                            .translationX(view.content_layout.translationX, 0f)
                            .interpolator(AccelerateDecelerateInterpolator())
                            .duration(0).start()

                        view.select_tip_img.visibility = View.INVISIBLE
                    }
                    // The marker's selected state is restored from the bean on every bind, because
                    // recycled views keep the state of the previous row.
                    view.select_tip_img.isSelected = info.isSelectBase

                    view.header_icon_person.setCircleImageUrl(info.headIcon)
                    // An empty or null nickname falls back to the app name followed by "用户".
                    val nickname = if (!info.nickname.isNullOrEmpty()) info.nickname else getString(R.string.app_name) + "用户"
                    view.name_person.text = nickname
                    view.sign_person.text = info.sign
                    view.sign_person.visibility = if (info.sign.isNullOrEmpty()) View.GONE else View.VISIBLE

                    view.confirm_text.setOnClickListener {
                        // The per-row remove button only acts outside edit mode, and isFastClick
                        // blocks repeated taps.
                        if (!info.isShowBianjiBase) {
                            if (!baseActivity.isFastClick()) {
                                //移除
                                val dialog = AppTipDialogFragment.newInstance("确定移除该黑名单吗？")
                                dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                    override fun onConfirmClick() {
                                        // Other selections are cleared first so that the success
                                        // handler removes only this row.
                                        for (item in mList) item.isSelectBase = false
                                        info.isSelectBase = true
                                        requestDeleteComment(info.userId.toString())
                                    }
                                })
                                dialog.show(childFragmentManager, AppTipDialogFragment::class.java.name)
                            }
                        }
                    }
                }
            }
        }

        // In edit mode a tap toggles the row and updates mListId and the bottom buttons. For
        // example, with 3 rows, selecting 2 enables delete and shows "全选"; selecting the third
        // shows "清空". Outside edit mode a tap opens the user's profile.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                val view = holder.itemView
                if (info.isShowBianjiBase) {
                    // The current state is read from the marker view, which the bind step sets
                    // from isSelectBase.
                    if (view.select_tip_img.isSelected) {
                        view.select_tip_img.isSelected = false
                        info.isSelectBase = false
                        mListId.remove(info)
                    } else {
                        view.select_tip_img.isSelected = true
                        info.isSelectBase = true
                        mListId.add(info)
                    }
                    if (mListId.size > 0) {
                        getMView().delete_text.isSelected = true
                        if (mListId.size == list.size) {
                            getMView().quanxuan_text.isSelected = true
                            getMView().quanxuan_text.text = "清空"
                        } else {
                            getMView().quanxuan_text.isSelected = false
                            getMView().quanxuan_text.text = "全选"
                        }
                    } else {
                        getMView().delete_text.isSelected = false
                        getMView().quanxuan_text.isSelected = false
                        getMView().quanxuan_text.text = "全选"
                    }
                } else {
                    if (!baseActivity.isFastClick()) {
                        UserInfoActivity.newInstance(baseActivity, info.userId)
                    }
                }
            }
        })

        val mLayoutManager = LinearLayoutManager(baseActivity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val mDecoration = LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(0f)
            .setRightPadding(0f)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(mDecoration)
        // Change animations are turned off so the frequent notifyDataSetChanged calls rebind rows
        // without a cross-fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


}
