/*
 * Shows the logged-in user's item backpack as a paged list under a profile header, and lets the
 * user apply an item through a dialog. initView builds the header, toolbar and list, then initData
 * starts the first load. requestData asks for the profile on a fresh load and one page of items
 * each time, and the base class routes each result by request type into initViewDataEntity,
 * initViewDataPageList, initViewDataString or initViewDataError. pageNum and isLastPage are shared
 * between requestData and the page callback, and mList, the adapter's backing list, is changed
 * only in that callback. A successful item use posts an UpdateEvent, and eventInfo reloads from
 * page one when it is delivered.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.BeibaoListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.DaojuUserDialogFragment
import com.beldarix.helloapp.module.dialog.InputContentDialogFragment
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.beldarix.helloapp.util.AppUtils

import kotlinx.android.synthetic.main.activity_wodebeibao.*
import kotlinx.android.synthetic.main.item_beibao_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WodeBeibaoActivity : AppBaseActivity() {

    companion object {

        /**
         * Launches the screen only when isNoLoginToLogin returns true; otherwise nothing is
         * started. The title travels as an extra that onCreate reads back.
         */
        fun newInstance(mContext: BaseActivity, title: String = "我的背包") {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, WodeBeibaoActivity::class.java).putExtra("title", title))
            }
        }
    }

    private var title = ""
    /**
     * Next page to request: requestData resets it to 1 on a fresh load, and every page result with
     * data increments it.
     */
    private var pageNum = 1
    /**
     * Starts as true and is replaced by each page response; it decides whether load-more is
     * enabled and whether the bottom footer is shown.
     */
    private var isLastPage = true

    private val mList = ArrayList<BeibaoListInfoBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_wodebeibao
    }

    /**
     * The recycler view itself is handed to the base class as the view used for the empty and
     * no-data state.
     */
    override fun getEmptyLayout(): View {
        return findViewById<HeaderRecyclerView>(R.id.recycler_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, because initView writes the title into biaoti_text.
        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()


        // Status bar height, or 0 below KitKat; used as the header's top margin so content starts
        // below the transparent status bar.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else 0


        header_layout.viewSetLayoutParamsMarginLinear(0, result, 0, 0)

        // Posted so that it runs after layout, when layout_top has a measured height; read
        // directly here, the height would still be 0.
        layout_top.post {
            toolbar.viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, layout_top.height)
        }

        fabiao_text.text = "使用说明"

        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                XieyiActivity.newInstance(mContext, 8, "道具使用说明")
            }
        }

        person_layout.setOnClickListener {
            if (!isFastClick()) {
                VipInfoActivity.newInstance(mContext)
            }
        }

        biaoti_text.text = "$title"


        // Assigned before initData runs, because the page callback calls mAdapter and the field is
        // lateinit.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)

        // Pull-to-refresh reloads the profile and page one; load-more requests whatever pageNum
        // currently holds.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener {
            requestData(false)
        }

        initData()
    }

    private fun openInputContentDialog(textView: TextView, id: Int, maxLegth: Int = 11, isInputNumber: Boolean = true, isInputFloat: Boolean = false) {
        if (!mContext.isFastClick()) {
            val fragment = InputContentDialogFragment.newInstance("请输入购买数量", "", maxLegth, isInputNumber, isInputFloat)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    fragment.setClearAlpha(false)
                    val fragmentZhifu = ZhifuDialogFragment.newInstance(content, 5, true, "", id)
                    fragmentZhifu.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                }
            })
            fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    override fun retry() {
        super.retry()
        // A retry always restarts from page one.
        requestData(true)
    }

    private fun initData() {
        showLoading()
        requestData(true)
    }


    /**
     * Set once in initView; any page result arriving before that would throw.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<BeibaoListInfoBean>

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, rv: RecyclerView, list: ArrayList<BeibaoListInfoBean>): BaseRecyclerAdapter<BeibaoListInfoBean> {
        val adapter = object : BaseRecyclerAdapter<BeibaoListInfoBean>(R.layout.item_beibao_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {

                    // The item is looked up by position at bind time, so it is the one shown in
                    // this row.
                    val info = list[position]


                    holder.itemView.run {

                        tip_img.setImageURL(info.objectId.url)

                        title_text.text = info.objectId.name ?: ""
                        num_text.text = "剩余 ${info.numble}"
                        content_text.text = info.objectId.description ?: ""

                        // The listener is reset on every bind, so it captures the item currently
                        // bound to this recycled row.
                        confirm_text.setOnClickListener {
                            if (!baseActivity.isFastClick()) {
                                val fragment = DaojuUserDialogFragment.newInstance("道具使用", "${info.objectId.name ?: ""} 数量 ${info.numble}", info.objectId.url ?: "", mContext.userUrl, mContext.userName, mContext.userID)
                                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                    override fun onDismissClick(type: Int) {
                                        // The type chosen in the dialog is passed as the second
                                        // argument of requestUserDaoju, together with the item's
                                        // id.
                                        requestUserDaoju(info.objectId.id, type)
                                    }
                                })
                                fragment.show(supportFragmentManager, DaojuUserDialogFragment::class.java.name)
                            }
                        }
                    }
                }
            }
        }
        // Tapping the whole row opens the same use dialog as the confirm button.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!baseActivity.isFastClick()) {
                    val info = list[position]

                    val fragment = DaojuUserDialogFragment.newInstance("道具使用", "${info.objectId.name ?: ""} 数量 ${info.numble}", info.objectId.url ?: "", mContext.userUrl, mContext.userName, mContext.userID)
                    fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onDismissClick(type: Int) {
                            requestUserDaoju(info.objectId.id, type)
                        }
                    })
                    fragment.show(supportFragmentManager, DaojuUserDialogFragment::class.java.name)

                }
            }
        })
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val decor = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(0F)
                .setLeftPadding(0F)
                .setColorResource(R.color.gray_e1)
                .build()
        // The divider is added once, because this method is called only from initView.
        rv.addItemDecoration(decor)
        val animator: RecyclerView.ItemAnimator = rv.itemAnimator
        // A change duration of 0 stops rows from flashing when they are updated in place.
        animator.changeDuration = 0
        rv.layoutManager = linearLayoutManager
        rv.adapter = adapter
        return adapter
    }

    fun requestUserDaoju(propId: Int, userId: Int) {
        setLoading(true)
        // Request type 3; the base class sends its string result to initViewDataString.
        requestApiString(3, httpApi.daojuShiyong(propId, userId))
    }

    /**
     * Only the type-3 use request produces string results here, so type is not checked. The posted
     * UpdateEvent reaches eventInfo, which reloads the profile and the list.
     */
    override fun initViewDataString(mContext: BaseActivity, type: Int, t: BaseResponse<String>) {
        setLoading(false)
        mContext.showToastCenterText("使用成功")
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
    }

    private fun initViewData(info: PersonInfoBean) {
        // A null or empty icon falls back to the default avatar drawable; an empty nickname falls
        // back to the app name plus a suffix.
        if (info.headIcon.isNullOrEmpty()) {
            header_icon_img.setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            header_icon_img.setCircleImageUrl(info.headIcon)
        }
        name_text.text = if (info.nickname.isNullOrEmpty()) getString(R.string.app_name) + "用户" else info.nickname
        // Name colour and the trailing badge both come from vipStatus, with white as the default
        // colour.
        name_text.setTextColor(AppUtils.getVipColor(mContext, info.vipStatus, R.color.white))
        name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppUtils.getVipTipImg(mContext, info.vipStatus), 0)
    }

    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            // Type 2 is the profile request from requestUserInfo; a null payload leaves the header
            // unchanged.
            2 -> {
                (t.data as PersonInfoBean?)?.let {
                    initViewData(it)
                }
            }
        }
    }

    /**
     * Handles type-0 item pages. Example: a fresh load returns 10 items, not the last page, so
     * pageNum becomes 2, mList is cleared and filled, and the whole list is redrawn. A load-more
     * then returns 5 items and is the last page, so position is 10, mList grows to 15, rows 10 to
     * 14 are inserted, load-more is turned off and the footer is added.
     */
    override fun initViewDataPageList(mContext: BaseActivity, type: Int, isFirst: Boolean, t: BaseResponse<BasePageInfoBean<BaseDataBean>>) {
        when (type) {
            0 -> {
                showContentView()
                // Both spinners are finished whichever one started the request.
                srl.finishLoadmore()
                srl.finishRefresh()
                t.data?.let {
                    // Incremented only when data is present; a fresh load has already reset it to
                    // 1, so after page one it holds 2.
                    pageNum++
                    isLastPage = it.isIsLastPage
                    srl.setEnableLoadmore(!isLastPage)
                    if (isFirst) {
                        mList.clear()
                    }
                    // Captured before addAll, so it is the index of the first newly added row.
                    val position = mList.size
                    it.list?.let { mList.addAll(it as Collection<BeibaoListInfoBean>) }
                    if (isFirst) {
                        // A fresh load replaces everything, so the whole list is redrawn instead
                        // of a range.
                        mAdapter.notifyDataSetChanged()
                    } else {
                        it.list?.let { data ->
                            mAdapter.notifyItemRangeInserted(position, data.size)
                        }
                    }
                    // 没有数据 显示
                    if (mList.isEmpty()) {
                        // Checked after merging, so the no-data view appears only when the fresh
                        // page is empty as well.
                        setNoDataView()
                    }

                    if (isLastPage) {
                        // The bottom footer marks the end of the list; it is removed again
                        // whenever more pages remain.
                        recycler_view.addFooterView(mViewBottom)
                    } else {
                        recycler_view.removeFooterView(mViewBottom)
                    }
                }
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
        // Passing false ends both spinners in their failed state after the base class has handled
        // the error.
        srl.finishLoadmore(false)
        srl.finishRefresh(false)
    }

    /**
     * 获取用户信息
     */
    private fun requestUserInfo() {
        // Request type 2, which the base class routes to initViewDataEntity.
        requestApiEntity(2, httpApi.userInfo(mContext.userID))
    }

    /**
     * Runs on the main thread, the thread this activity's other request calls are made from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            requestUserInfo()
            // The reset happens before the page request below, so a fresh load always asks for
            // page 1.
            pageNum = 1
        }
        requestApiPageList(0, isFirst, httpApi.beibaoList(pageNum))
    }

}
