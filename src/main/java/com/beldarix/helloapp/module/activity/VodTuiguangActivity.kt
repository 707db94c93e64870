/*
 * Lets the user pick one video and one promotion package, then pay for the promotion. The video
 * arrives as a SelectVodEvent, and requestData loads the package list with the first package
 * preselected. The confirm button opens the payment sheet, whose listener calls requestTuiguang.
 * The purchase either completes at once or returns an order string that dealPay hands to Alipay or
 * WeChat. Every success path ends in paySuccess.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView

import com.alipay.sdk.app.PayTask
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers

import java.text.DecimalFormat

/**
 * 推广作品：选一个自己的视频（视频列表或播放页的选择模式，结果由 SelectVodEvent 带回），
 * 选推广套餐，选支付方式后购买（platform/buy_popularize_set_meal）
 */
class VodTuiguangActivity : AppBaseActivity() {

    /**
     * 选中的视频，由 VodListMineFragment、VideoPlayFragmentActivity 发出
     */
    class SelectVodEvent {
        /**
         * The property setter gets a different JVM name because setInfo below would otherwise have
         * the same JVM signature. Both only assign info.
         */
        @set:JvmName("setInfoValue")
        var info: DataInfoBean? = null

        fun setInfo(info: DataInfoBean?) {
            this.info = info
        }
    }

    companion object {
        /**
         * 推广套餐在套餐列表（platform/starlightSetMeal_list）里的类型
         */
        const val TAOCAN_TYPE_TUIGUANG = 2

        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, VodTuiguangActivity::class.java))
        }
    }

    /**
     * The selected video. It stays null until a SelectVodEvent arrives, and confirm refuses to
     * continue while it is null.
     */
    var info: DataInfoBean? = null
    /**
     * The package list shared by the adapter and the purchase. At most one item has isSelect set,
     * because every selection pass sets it on a single index.
     */
    val mList = ArrayList<KindInfoBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<KindInfoBean>
    private var paymentType = 0
    /**
     * Two-decimal price format, used both in the rows and for the amount in the payment sheet. For
     * example, 9.5 becomes 9.50.
     */
    private val format = DecimalFormat("0.00")

    override fun getLayoutId(): Int = R.layout.activity_vod_tuiguang

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "推广作品"
        findViewById<LinearLayout>(R.id.select_vod_layout).setOnClickListener {
            if (!isFastClick()) {
                VodListActivity.newInstance(mContext)
            }
        }
        mAdapter = initTaocanRecyclerAdapter(findViewById(R.id.recycler_view))
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            val vod = info
            // The checks run in order: no video, then an empty package list, then no selection. An
            // empty list is reported separately from nothing being selected.
            val taocan = mList.firstOrNull { it.isSelect }
            if (vod == null) {
                showToast(mContext, "请选择要推广的视频")
            } else if (mList.isEmpty()) {
                showToast(mContext, "暂无推广套餐选择")
            } else if (taocan == null) {
                showToast(mContext, "请选择推广套餐")
            } else {
                val dialog = ZhifuDialogFragment.newInstance(format.format(taocan.price), 6)
                // The video captured here goes to the listener, so a later SelectVodEvent does not
                // change what this sheet buys. The package, however, is read again at pay time.
                dialog.setMOnDismissListener(VodTuiguangDismissListener(this, vod))
                dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        }
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SelectVodEvent) {
        val vod = event.info ?: return
        info = vod
        val vodImg = findViewById<ImageView>(R.id.vod_img)
        vodImg.visibility = View.VISIBLE
        // When there is no cover photo, the thumbnail comes from the video URL plus the
        // getOssVodThumb suffix.
        vodImg.setImageURLRound(if (vod.photo.isNullOrEmpty()) vod.url + getOssVodThumb() else vod.photo, StringUtil.dp2px(4f))
        findViewById<TypeFaceTextView>(R.id.vod_title_text).text =
            if (vod.title.isNullOrEmpty()) if (vod.content.isNullOrEmpty()) "视频标题" else vod.content else vod.title
    }

    /**
     * 推广套餐列表，默认选中第一个
     */
    private fun requestData() {
        mContext.addSub().add(HttpClient.create().taocanList(TAOCAN_TYPE_TUIGUANG)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    showContentView()
                    mList.clear()
                    mList.addAll(t.data ?: emptyList())
                    // Every load resets the selection so that only the first package is selected.
                    // An empty or null response leaves nothing selected, and confirm then reports
                    // that there are no packages.
                    mList.forEachIndexed { i, item -> item.isSelect = i == 0 }
                    mAdapter.notifyDataSetChanged()
                }
            }))
    }

    /**
     * 付款方式选好后购买：0 支付宝、1 微信，其余为余额
     */
    fun requestTuiguang(vod: DataInfoBean, payType: Int) {
        // With no package selected, the call does nothing and no loading is shown.
        val taocan = mList.firstOrNull { it.isSelect } ?: return
        paymentType = payType
        setLoading(true)
        mContext.addSub().add(HttpClient.create().vodTuiguang(vod.id, taocan.id, payType)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<String>(mContext, this) {
                override fun next(t: BaseResponse<String>) {
                    // Loading ends as soon as the server replies, before any third-party payment
                    // starts.
                    setLoading(false)
                    // 空串表示已付清（余额），否则是第三方支付的订单串
                    if (t.data.isNullOrEmpty()) paySuccess() else dealPay(t.data!!)
                }
            }))
    }

    private fun dealPay(data: String) {
        when (paymentType) {
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and the
            // result is handled back on the UI thread. resultStatus 9000 counts as success and any
            // other value as failure.
            0 -> Thread(Runnable {
                val result = PayTask(this).payV2(data, true)
                runOnUiThread {
                    if (result["resultStatus"] == "9000") paySuccess() else showToast(mContext, "支付失败")
                }
            }).start()
            // The order string is read as JSON and its fields are copied into a PayReq. Missing
            // fields become empty strings through optString, and the outcome arrives later through
            // eventPay.
            1 -> {
                val msgApi = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                if (msgApi.isWXAppInstalled) {
                    val json = JSONObject(data)
                    val req = PayReq()
                    req.appId = json.optString("appid")
                    req.partnerId = json.optString("partnerid")
                    req.prepayId = json.optString("prepayid")
                    req.packageValue = json.optString("package")
                    req.nonceStr = json.optString("noncestr")
                    req.timeStamp = json.optString("timestamp")
                    req.sign = json.optString("sign")
                    msgApi.sendReq(req)
                } else {
                    showToast(mContext, "需要安装微信应用")
                }
            }
        }
    }

    /**
     * 微信支付结果（BusEvent type 1）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(event: BusEvent) {
        // Only type 1 events are handled. For example, errCode -1 falls to the failure toast.
        if (event.type == 1) {
            when (event.errCode) {
                0 -> paySuccess()
                -2 -> showToast(mContext, "取消支付")
                else -> showToast(mContext, "支付失败")
            }
        }
    }

    /**
     * The shared end of all three payment paths: it clears loading, shows the toast and closes the
     * page.
     */
    private fun paySuccess() {
        setLoading(false)
        showToastCenterText(mContext, "推广成功")
        finish()
    }

    private fun initTaocanRecyclerAdapter(recyclerView: HeaderRecyclerView): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_tuiguang_taocan, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val item = mList[position]
                    holder.itemView.isSelected = item.isSelect
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.name_text_taocan).text = item.name
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.price_text_taocan).text = StringUtil.getRMBTip() + format.format(item.price)
                    holder.itemView.findViewById<ImageView>(R.id.select_img_taocan).isSelected = item.isSelect
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // A tap moves the single selection to that row and redraws every row. Tapping the
                // row that is already selected keeps it selected.
                mList.forEachIndexed { i, item -> item.isSelect = i == position }
                adapter.notifyDataSetChanged()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Change animations have zero length, so the full redraw after a tap does not flash.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }
}
