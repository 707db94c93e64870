/*
 * Shows a membership screen: a header with the user's avatar, name and membership status, and a
 * list of membership plans where each price button opens a payment dialog. requestData sends two
 * requests tagged with type codes, 2 for user info and 1 for the plan list. Their responses are
 * handled in initViewDataEntity and initViewDataList, which switch on that code. The first load,
 * pull-to-refresh, load-more and retry all go through requestData, while an update event reloads
 * only the user info. mList is shared by the adapter and the list callback, which replaces its
 * contents on every list response.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.beldarix.helloapp.util.AppUtils
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_vip_info.*
import kotlinx.android.synthetic.main.item_vip_list.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipInfoActivity : AppBaseActivity() {
    /**
     * Screen heading, read from the "title" extra in onCreate; newInstance fills it and defaults
     * it to "VIP".
     */
    private var title = ""
    private var pageNum = 1
    /**
     * Decides whether load-more stays enabled and whether the bottom footer is added after a list
     * response.
     */
    private var isLastPage = true
    /**
     * Backing list handed to the adapter; it must be changed in place, because the adapter keeps
     * this same instance.
     */
    private val mList = ArrayList<VipListInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<VipListInfoBean>
    override fun getLayoutId(): Int {
        return R.layout.activity_vip_info
    }

    override fun getEmptyLayout(): View {
        return recycler_view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = intent.getStringExtra("title")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        //透明状态栏
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // 获取状态栏高度
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)

        biaoti_text.text = title
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "会员说明"
        fabiao_text.setOnClickListener {
            // Repeated taps in quick succession are dropped, so only one explanation screen opens.
            if (mContext.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 11, "会员说明")
        }

        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)
        // Refresh and load-more both reload the full list and the user info, not a next page.
        srl.setOnRefreshListener {
            requestData()
        }
        srl.setOnLoadmoreListener {
            requestData()
        }
        initData()
    }

    /**
     * Runs on the main thread when a user-info update event is posted, and refreshes only the
     * header data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestUserInfo()
    }

    private fun initData() {

        // The loading view shows until the list response calls showContentView.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Builds the plan adapter over the given list and attaches it with a vertical layout, thin
     * gray dividers and no divider after the last row.
     */
    private fun initMainRecyclerAdapter(
        baseActivity: BaseActivity,
        recyclerView: RecyclerView,
        list: ArrayList<VipListInfoBean>
    ): BaseRecyclerAdapter<VipListInfoBean> {
        // Pattern "0" prints prices with no decimals, rounding half-even: 19.9 shows as 20, and
        // 12.5 shows as 12.
        val df = DecimalFormat("0")

        val mAdapter = object : BaseRecyclerAdapter<VipListInfoBean>(R.layout.item_vip_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {

                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Reads from the shared list, so rows reflect whatever the last list response
                    // put into mList.
                    val info = list[position]
                    val itemView = holder.itemView
                    itemView.title_text.text = info.des
                    itemView.title_text.setCompoundDrawablesWithIntrinsicBounds(
                        AppUtils.getVipTipImg(baseActivity, info.type),
                        0,
                        0,
                        0
                    )
                    itemView.content_text.text = info.timeDes
                    // Plans whose type is 4 get no price button and cannot be bought from this
                    // row.
                    itemView.confirm_text.visibility = if (info.type == 4) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    itemView.confirm_text.text = StringUtil.RMBTip+df.format(info.price)
                    itemView.confirm_text.setOnClickListener {
                        if (baseActivity.isFastClick()) {
                            return@setOnClickListener
                        }
                        // The plan id goes to the payment dialog; the other arguments are fixed
                        // for this screen.
                        val fragment = ZhifuDialogFragment
                            .newInstance("0", 1, true, "", info.id)
                        fragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                    }
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val gridDecoration = LinearItemDecoration.Builder(baseActivity)
            .setShowLastLine(false)
            .setSpan(R.dimen.dp_05)
            .setRightPadding(0F)
            .setLeftPadding(0F)
            .setColorResource(R.color.gray_e1)
            .build()
        recyclerView.addItemDecoration(gridDecoration)
        // A change duration of zero stops rows flashing when notifyDataSetChanged rebinds them.
        val itemAnimator = recyclerView.itemAnimator
        // Disable Animations for Changed Items
        itemAnimator!!.changeDuration = 0
        // 设置LayoutManager
        recyclerView.layoutManager = manager
        // 设置Adapter
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    companion object {
        fun newInstance(mContext: BaseActivity, title: String = "VIP") {
            // The screen opens only when isNoLoginToLogin returns true; otherwise nothing is
            // started here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(
                    Intent(mContext, VipInfoActivity::class.java)
                        .putExtra("title", title)
                )
            }
        }
    }

    private fun initViewData(info: PersonInfoBean) {
        // A missing or empty avatar URL falls back to the bundled default image.
        if (info.headIcon.isNullOrEmpty()) {
            header_icon_img.setCircleImageUrl(R.drawable.morentouxiang)
        } else {
            header_icon_img.setCircleImageUrl(info.headIcon)
        }
        // With no nickname the name becomes the app name plus "用户".
        name_text.text = if (info.nickname.isNullOrEmpty()) {
            getString(R.string.app_name) + "用户"
        } else {
            info.nickname
        }
        // The name color and the badge on both text views follow vipStatus, with white as the
        // fallback color.
        name_text.setTextColor(AppUtils.getVipColor(mContext, info.vipStatus, R.color.white))
        name_text.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            AppUtils.getVipTipImg(mContext, info.vipStatus),
            0
        )
        vip_leixing_text.setCompoundDrawablesWithIntrinsicBounds(
            AppUtils.getVipTipImg(mContext, info.vipStatus),
            0,
            0,
            0
        )
        vip_leixing_text.text = getVipTipText(info.vipStatus)
        daoqishijian_text.text = "到期时间:" + info.vipTime
        // The expiry line is hidden for status 4 and when no expiry time is given.
        daoqishijian_text.visibility =
            if (info.vipStatus == 4 || info.vipTime.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Maps statuses 1 to 4 to their labels; 0, negatives and any other value give the "not a
     * member" text.
     */
    private fun getVipTipText(vipStatus: Int): String {
        return if (vipStatus == 1) {
            "水蓝色会员"
        } else if (vipStatus == 2) {
            "粉色会员"
        } else if (vipStatus == 3) {
            "金光橙色会员"
        } else if (vipStatus == 4) {
            "永久会员"
        } else {
            "还不是会员"
        }
    }

    override fun initViewDataList(
        mContext: BaseActivity,
        type: Int,
        t: BaseResponse<List<BaseDataBean>>
    ) {
        when (type) {
            // Type 1 is the plan list requested in requestData.
            1 -> {
                showContentView()
                val data = t.data as List<VipListInfoBean>?
                srl.finishLoadmore()
                srl.finishRefresh()
                if (data != null) {
                    pageNum++
                    isLastPage = true
                    srl.setEnableLoadmore(!isLastPage)
                    //清空数据
                    mList.clear()
                    mList.addAll(data)
                    mAdapter.notifyDataSetChanged()
                    // An empty response shows the no-data view in place of the list.
                    if (mList.isEmpty()) {
                        setNoDataView()
                    }
                    if (isLastPage) {
                        recycler_view.addFooterView(mViewBottom)
                    } else {
                        recycler_view.removeFooterView(mViewBottom)
                    }
                }
            }

            else -> {

            }
        }
    }

    override fun initViewDataEntity(
        mContext: BaseActivity,
        type: Int,
        t: BaseResponse<BaseDataBean>
    ) {
        when (type) {
            // Type 2 is the user info from requestUserInfo; a null body leaves the header as it
            // is.
            2 -> {
                val data = t.data as PersonInfoBean?
                if (data != null) {
                    initViewData(data)
                }
            }

            else -> {

            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        // Passing false ends the refresh and load-more indicators as failed, for an error on
        // either request type.
        super.initViewDataError(mContext, type, errorInfo)
        srl.finishLoadmore(false)
        srl.finishRefresh(false)
    }

    private fun requestUserInfo() {
        // Tag 2 routes the response to initViewDataEntity.
        requestApiEntity(
            2,
            httpApi.userInfo(mContext.userID)
        )
    }

    private fun requestData() {
        // User info is requested before the list, and each request is handled on its own when it
        // returns, so either one can fail without blocking the other.
        requestUserInfo()
        requestApiList(
            1,
            httpApi.vipList()
        )
    }
}
