/*
 * Shows a wallet screen with the balance and a second currency amount from the user-info response,
 * above a vertical list of top-up packages fetched separately. requestUserInfo is the one reload
 * path, reached from the first load, pull-to-refresh, retry and an EventBus update event; each
 * call sends both the package-list request and a user-info request tagged with type 2. The base
 * class hands the user-info result to initViewDataEntity, which fills the views and stops the
 * refresh spinner, while initViewDataError stops it as failed. Tapping a package opens
 * ZhifuDialogFragment with its price and id, and the header links open other wallet screens.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseRequestUtil
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QianbaoActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts the screen with a plain explicit Intent carrying no extras, so everything shown
         * comes from the network requests.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, QianbaoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myqianbao
    }

    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * initView is called here after super.onCreate and ends by calling initData, so the first
     * requests go out while the activity is being created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        // The status bar is transparent and fitsSystemWindows is off, so content draws under it;
        // the header margin below makes up for that.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        //填充沉浸式布局栏目
        val statusBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        //填充沉浸式布局栏目
        viewSetLayoutParamsMarginLinear(findViewById(R.id.header_layout), 0, statusBar, 0, 0)

        // Pull-to-refresh re-runs both requests; the spinner is stopped in initViewData on success
        // or initViewDataError on failure.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestUserInfo()
        }
        // mAdapter must be set before initData runs, because the package-list callback calls
        // notifyDataSetChanged on this lateinit field.
        mAdapter = initMainRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "钱包"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "账单"

        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            // The fast-click check stops a double tap from opening the bill screen twice.
            if (!FastClickUtil.isFastClick()) {
                QianbaoMingxiActivity.newInstance(mContext)
            }
        }
        findViewById<LinearLayout>(R.id.yue_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                QianbaoYueActivity.newInstance(mContext)
            }
        }
        findViewById<LinearLayout>(R.id.xyb_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                XingyunbiActivity.newInstance(mContext)
            }
        }
        findViewById<TypeFaceTextView>(R.id.tixian_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                QianbaoTixianActivity.newInstance(mContext)
            }
        }
        findViewById<LinearLayout>(R.id.liwu_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                GiftListActivity.newInstance(mContext, mContext.userID)
            }
        }

        initData()
    }


    private fun initData() {
        showLoading()
        requestUserInfo()
    }

    private lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
    private var pageNum = 1
    private var isLastPage = true
    /**
     * Backing list shared with the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private val mList = ArrayList<KindInfoBean>()

    private fun requestChongzhiList() {
        //获取充值套餐列表
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().taocanList(0), mContext, this, object : HttpObserver<List<KindInfoBean>>(mContext, this) {
            override fun next(t: BaseResponse<List<KindInfoBean>>) {
                // Null data leaves the old list as it is, while an empty list clears it.
                val videos = t.data as List<KindInfoBean>?
                if (videos != null) {
                    mList.clear()
                    mList.addAll(videos)
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }


    override fun retry() {
        super.retry()
        requestUserInfo()
    }

    /**
     * Any posted UpdateEvent reloads the wallet data on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestUserInfo()
    }

    /**
     * 显示钱包数据
     * @param info PersonInfoBean
     */
    private fun initViewData(info: PersonInfoBean) {
        // Replaces the loading state from initData; both finish calls run so whichever spinner is
        // active ends as successful.
        showContentView()
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(true)
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(true)
        //金额显示2位小数
        val foramt = DecimalFormat("0.00")
        val money = info.walletInfo.balanceX

        findViewById<TypeFaceTextView>(R.id.qianbao_yue).text = foramt.format(money)
        findViewById<TypeFaceTextView>(R.id.qianbao_xyb).text = info.walletInfo.nebula.toString()
        // The same balance fills both the balance field and the withdrawable field.
        findViewById<TypeFaceTextView>(R.id.qianbao_tixian).text = foramt.format(money)

        // The nebula value is shown in two places, like the balance.
        findViewById<TypeFaceTextView>(R.id.haluobi_text).text = info.walletInfo.nebula.toString()

    }

    /**
     * Type 2 matches the tag used in requestUserInfo; other types are ignored, and null data
     * leaves the views and spinner unchanged.
     */
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            2 -> {
                //初始化view
                val info = t.data as PersonInfoBean?
                if (info != null) {
                    //初始化页面数据
                    initViewData(info)
                }
            }
        }
    }

    override fun initViewDataError(mContext: cn.beldarix.baseframe.base.BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
        // Passing false ends both spinners in their failed state.
        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }

    /**
     * The two requests run independently; only the user-info result stops the refresh spinner,
     * whatever happens to the package list.
     */
    private fun requestUserInfo() {
        requestChongzhiList()
        requestApiEntity(2, httpApi.userInfo(mContext.userID))
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Turns off nested scrolling, so the list does not handle scroll events of its own.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_haluobi_taocan, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val itemView = holder.itemView
                    // Concatenating with an empty string turns the number into text, e.g. amount
                    // 60 shows "60".
                    itemView.findViewById<TypeFaceTextView>(R.id.haluobi_tip_text).text = "" + info.amount

                    // The formatted price gets the yuan suffix, so the row reads like "<price>元".
                    itemView.findViewById<TypeFaceTextView>(R.id.zhongzhi_text_item).text = StringUtil.formatPrice(info.price) + "元"
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // This click guard uses AppUtil.isFastClick, while the header links use
                // FastClickUtil.
                if (!AppUtil.isFastClick()) {
                    val info = list[position]
                    //启动支付界面填写金额。支付类型tip
                    val tip = StringUtil.formatPrice(info.price)
                    //支付方式
                    val fb = ZhifuDialogFragment.newInstance(tip, 2, true, "", info.id.toInt())
                    fb.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration keeps notifyDataSetChanged from animating the rows when the list
        // is refilled.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

}
