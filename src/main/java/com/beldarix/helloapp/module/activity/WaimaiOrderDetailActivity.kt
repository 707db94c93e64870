/*
 * Shows the detail of one food order. The order id comes in through the launch intent,
 * requestDongtai fetches the order, and initViewData fills in the address, status, payment fields,
 * the goods and total lists and the two action buttons. Each successful fetch restarts a Timer
 * that posts RefreshDataEvent every 30 seconds, and a main-thread EventBus handler reloads the
 * order unless a pull refresh is already running. onDestroy cancels that timer.
 * RefreshGoodPayEvent scrolls to the top and starts an automatic refresh, and BusEvent of type 1
 * reports a payment result.
 */
package com.beldarix.helloapp.module.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.RecyclerHolder
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.AddressListBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.bean.YuedanOrderListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.ChatActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.waimai_activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class WaimaiOrderDetailActivity : AppBaseActivity() {

    companion object {
        /**
         * Puts the order id under the "orderId" extra, which onCreate reads back before initView
         * runs.
         */
        fun newInstance(mContext: Context, orderId: String) {
            mContext.startActivity(Intent(mContext, WaimaiOrderDetailActivity::class.java).putExtra("orderId", orderId))
        }
    }

    /**
     * Both adapters are built in initView around mListGood and mListPrice, so initViewData updates
     * the rows by clearing and refilling those lists and then notifying the adapters.
     */
    private lateinit var mAdapterGood: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterPrice: BaseRecyclerAdapter<BaseDataBean>

    internal var orderId = ""
    private var pageNum = 1
    private var isLastPage = true
    private val mListGood = ArrayList<BaseDataBean>()
    private val mListPrice = ArrayList<BaseDataBean>()

    /**
     * 订单定时刷新事件
     */
    class RefreshDataEvent

    /**
     * 支付刷新的就刷新本地的
     */
    class RefreshGoodPayEvent {
        var orderId = ""

    }

    /**
     * Set on every load by comparing the order author's user id with the current user's id. When
     * it is false, the action buttons are rewritten as message and call buttons.
     */
    private var isAuthor = false

    override fun getLayoutId(): Int {
            return R.layout.waimai_activity_order_detail
        }

    override fun getEmptyLayout(): View {

        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderId = intent.getStringExtra("orderId")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the 30-second timer so no more RefreshDataEvent posts arrive once the screen is
        // gone.
        unRegisterBroadCastRefresh()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false)
            .transparentStatusBar().init()
        // The status bar is made transparent and not fitted, so from KitKat on the header gets a
        // top margin equal to the status bar height. Below KitKat the margin stays 0.
        var top = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            top = AppUtil.getStatusBar(mContext)
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, top, 0, 0)
        val header = MaterialHeader(mContext)
        header.setColorSchemeColors(resources.getColor(R.color.main_color))
        srl.setRefreshHeader(header)
        // A pull refresh reloads the whole order, not a page of it.
        srl.setOnRefreshListener { requestDongtai(true) }
        biaoti_text.text = "我的订单"

        mAdapterGood = initOrderGoodRecyclerAdapter(mContext, recycler_view_order_good, mListGood)
        mAdapterPrice = initOrderPriceRecyclerAdapter(mContext, recycler_view_order_price, mListPrice)
        // Runs after both adapters exist, because the first successful load notifies them.
        initData()
    }

    private fun initData() {
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        // Retrying from the error state repeats the same order fetch.
        requestDongtai(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshGoodPayEvent) {
        // Stops any fling and scrolls to the top so the refresh header is visible. autoRefresh
        // runs while the drag rate is 1, and the rate goes back to 2.5 for manual pulls.
        nest_scroll_view.fling(0)
        nest_scroll_view.smoothScrollTo(0, 0)
        srl.setHeaderMaxDragRate(1f)
        srl.autoRefresh(0)
        srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * 选择新地址后更新订单地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WaimaiOrderSureActivity.RefreshAddressEvent) {
        // Inside run the chosen address is the receiver, so id is that address's id, and the
        // address itself is passed along with it.
        event.addressInfo?.run {
            val addressId = id
            requestUpdateOrderAddress(addressId, this)
        }
    }

    /**
     * 获取订单状态文字
     */
    private fun getOrderStatusStr(status: Int): String {
        // A status that matches no branch keeps this default, so status 12 shows "等待支付". Statuses
        // 6 and 7 both show "已完成".
        var statusStr = "等待支付"
        when (status) {
            0 -> {
                statusStr = "等待支付"
            }
            1 -> {
                statusStr = "等待接单"
            }
            2 -> {
                statusStr = "备餐中"
            }
            3 -> {
                statusStr = "等待配送"
            }
            4 -> {
                statusStr = "等待取餐"
            }
            5 -> {
                statusStr = "配送中"
            }
            6 -> {
                statusStr = "已完成"
            }
            7 -> {
                statusStr = "已完成"
            }
            8 -> {
                statusStr = "已取消"
            }
            9 -> {
                statusStr = "退款中"
            }
            10 -> {
                statusStr = "已退款"
            }
            11 -> {
                statusStr = "退款失败"
            }

        }
        return statusStr
    }

    private fun initViewData(info: YuedanOrderListInfoBean) {
        isAuthor = info.authorInfo.userId == mContext.userID
        // The address-change entry is shown only while the order is in status 0.
        when (info.status) {
            0 -> {
                udpate_address_detail.visibility = View.VISIBLE
            }
            else -> {
                udpate_address_detail.visibility = View.GONE
            }
        }
        address_bianji.visibility = View.INVISIBLE
        // The parts are joined with no separator, so city "A", county "B", area "C" and address
        // "D" display as "ABCD".
        address_area_text.text =
            info.orderReceiverAddressInfo.city +
                    info.orderReceiverAddressInfo.county +
                    info.orderReceiverAddressInfo.area  +
                    info.orderReceiverAddressInfo.address
        address_name_text.text = info.orderReceiverAddressInfo.linkman
        address_phone_text.text = info.orderReceiverAddressInfo.mobile
        order_status_order_detail.text = getOrderStatusStr(info.status)
        order_no_detail.text = "订单编号：${info.id}"
        // Tapping the order number copies the raw id, without the label, to the clipboard.
        order_no_detail.setOnClickListener {
            val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = info.id
            mContext.showToast("订单编号已复制")

        }
        xiadanshijian_order_detail.text = "下单时间：${info.createTime.toYearMonthDayQianbao()}"
        // A null or empty remark displays as "无".
        beizhu_text_order_detail.text = if (info.buyerRemark.isNullOrEmpty()) "无" else info.buyerRemark
        canjushuliang_order_detail.text = "${info.tablewareNum}副餐具"
        // paymentType 0 means Alipay and 1 means WeChat. Every other value, including negatives,
        // is shown as balance payment.
        when (info.paymentType) {
            0 -> {
                zhifufangshi_order_detail.text = "支付宝支付"
            }
            1 -> {
                zhifufangshi_order_detail.text = "微信支付"
            }
            else -> {
                zhifufangshi_order_detail.text = "余额支付"
            }
        }
        // Only paymentStatus 0 counts as unpaid. Any other value shows "已支付".
        when (info.paymentStatus) {
            0 -> {
                zhifujieguo_order_detail.text = "未支付"
            }
            else -> {
                zhifujieguo_order_detail.text = "已支付"
            }
        }

        // Clearing both lists first keeps the rows from doubling on each 30-second or manual
        // reload.
        mListGood.clear()
        mListPrice.clear()
        mListGood.addAll(info.itemList)
        // The price list always holds exactly one row, a "合计" entry built as a GoodsListBean whose
        // price is actualPaymentSum.
        val bean = ShopKindGoodInfoBeanBusiness.GoodsListBean()
        bean.name = "合计"
        bean.price = info.actualPaymentSum
        mListPrice.add(bean)
        mAdapterPrice.notifyDataSetChanged()
        mAdapterGood.notifyDataSetChanged()

        shop_img.setImageURLRound(info.shopInfo.logo, StringUtil.dp2px(6f))
        shop_name_order_detail.text = info.shopInfo.name
        shop_name_order_detail.setOnClickListener {
            if (!isFastClick())
                ShangpuDetailActivity.newInstance(mContext, info.shopId)
        }

        /**
         * 订单按钮状态
         */
        when (info.status) {
            // In status 0 the buttons are delete and pay. Pay posts RefreshGoodPayEvent with this
            // order's id, which this activity's own handler receives and turns into a refresh.
            0 -> {
                action_text_layout.visibility = View.VISIBLE
                action_text_left.visibility = View.VISIBLE
                action_text_left.text = "删除订单"
                action_text_left.setOnClickListener {
                    if (!isFastClick())
                        requestDeleteOrder()
                }
                action_text_right.text = "立即支付"
                action_text_right.setOnClickListener {
                    if (!isFastClick()) {
                        val event = RefreshGoodPayEvent()
                        event.orderId = info.id
                        EventBus.getDefault().post(event)
                    }
                }
            }

            // Statuses 1 to 4 share one layout. The cancel tip appears only in status 1, and the
            // cancel button is hidden when isCanCancel is 0 and shown for any other value. The
            // right button dials the shop's phone.
            1, 2, 3, 4 -> {
                if (info.status == 1) {
                    order_cancel_tip_order_detail.visibility = View.VISIBLE
                }
                action_text_layout.visibility = View.VISIBLE
                // 订单是否可以取消
                action_text_left.visibility = if (info.isCanCancel == 0) View.GONE else View.VISIBLE
                action_text_left.text = "取消订单"
                action_text_left.setOnClickListener {
                    if (!isFastClick())
                        requestCancelOrder()
                }
                action_text_right.text = "联系商家"
                action_text_right.setOnClickListener {
                    if (!isFastClick())
                        StringUtil.callPhoneToActivity(mContext, info.shopInfo.phone)
                }
            }


            // Once the order is out for delivery, only the confirm-delivery button remains and the
            // cancel tip is hidden.
            5 -> {
                order_cancel_tip_order_detail.visibility = View.GONE
                action_text_layout.visibility = View.VISIBLE
                action_text_left.visibility = View.GONE
                action_text_right.text = "确认送达"
                action_text_right.setOnClickListener {
                    if (!isFastClick())
                        requestSongdaOrder()
                }
            }

            // Reordering passes the shop id and this order's item list to the shop screen and then
            // closes this screen.
            6 -> {
                action_text_layout.visibility = View.VISIBLE
                action_text_left.visibility = View.VISIBLE
                action_text_left.text = "再来一单"
                action_text_left.setOnClickListener {
                    if (!isFastClick()) {
                        ShangpuDetailActivity.newInstance(
                            mContext,
                            info.shopId,
                            "店铺名称",
                            info.itemList
                        )
                        finish()
                    }
                }
                action_text_right.text = "去评价"
                action_text_right.setOnClickListener {
                    if (!isFastClick()) {
                        WaimaiOrderAddPingjiaActivity.newInstance(
                            mContext, info.id, info.shopId, info.shopInfo.name, info.shopInfo.logo
                        )
                    }
                }
            }
            // Status 7 has the same reorder action as status 6, but on the right button and with
            // an empty name, and delete on the left.
            7 -> {
                action_text_layout.visibility = View.VISIBLE
                action_text_left.visibility = View.VISIBLE
                action_text_left.text = "删除订单"
                action_text_left.setOnClickListener {
                    if (!isFastClick())
                        requestDeleteOrder()
                }
                action_text_right.text = "再来一单"
                action_text_right.setOnClickListener {
                    if (!isFastClick()) {
                        ShangpuDetailActivity.newInstance(mContext, info.shopId, "", info.itemList)
                        finish()
                    }
                }
            }
            // For cancelled or refund-finished orders only the right button is set, and it
            // deletes.
            8, 10, 11 -> {
                action_text_layout.visibility = View.VISIBLE
                action_text_right.visibility = View.VISIBLE
                action_text_right.text = "删除订单"
                action_text_right.setOnClickListener {
                    if (!isFastClick())
                        requestDeleteOrder()
                }
            }
            else -> {
                // Status 9 and any status not listed above hide the whole button bar.
                action_text_layout.visibility = View.GONE
            }
        }
        /**
         * 如果不是作者则可以沟通
         */
        if (!isAuthor) {
            // Runs after the status branch, so for a user who is not the author it replaces
            // whatever that branch set. Both buttons become visible, even for status 9: message
            // opens a chat with the author's user id, and call dials the author's account.
            action_text_layout.visibility = View.VISIBLE
            action_text_left.visibility = View.VISIBLE
            action_text_right.visibility = View.VISIBLE
            action_text_left.text = "发消息"
            action_text_right.text = "打电话"
            action_text_left.setOnClickListener {
                if (!isFastClick()) {
                    ChatActivity.newInstance(mContext, "", info.authorInfo.userId.toString())
                }
            }
            action_text_right.setOnClickListener {
                if (!mContext.isFastClick())
                    StringUtil.callPhoneToActivity(mContext, info.authorInfo.account)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(event: BusEvent) {

        // Only type 1 events are handled. errCode 0 means success and closes the screen, -2 means
        // the user cancelled, and any other code is shown as a failure.
        if (event.type == 1) {

            if (event.errCode == 0) {//成功
                mContext.showToast("支付成功")
                finish()
            } else if (event.errCode == -2) {//取消
                mContext.showToast("取消支付")
            } else {
                mContext.showToast("支付失败")
            }
        }

    }


    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst)
            pageNum = 1

        // The subscription is added to the activity's subscription holder, and results are
        // observed on the main thread because the callbacks touch views.
        mContext.addSub().add(
                HttpClient.create().orderInfo(orderId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<YuedanOrderListInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<YuedanOrderListInfoBean>) {
                                srl.finishRefresh()
                                srl.finishLoadmore()
                                showContentView()
                                // Only non-null data restarts the timer and redraws the screen. A
                                // response without data just ends the refresh and leaves the
                                // previous contents in place.
                                t.data?.run {
                                    registerBroadCastRefresh()
                                    initViewData(this)
                                }
                            }

                            override fun error(errMsg: String?) {
                                super.error(errMsg)
                                // Passing false ends the refresh and load-more states as failed.
                                srl.finishRefresh(false)
                                srl.finishLoadmore(false)
                            }
                        })
        )
    }


    /**
     * 订单商品适配器
     */
    private fun initOrderGoodRecyclerAdapter(
            baseActivity: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // The lists sit inside nest_scroll_view, so nested scrolling is turned off and the outer
        // view does all the scrolling.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(
                R.layout.waimai_item_order_detail_item_good,
                list
        ) {
            override fun convert(holder: RecyclerHolder, item: BaseDataBean?, position: Int) {
                // The safe cast gives null for any item that is not a GoodsListBean, and in that
                // case both texts are set from null values.
                val goods = item as? ShopKindGoodInfoBeanBusiness.GoodsListBean
                holder.setText(R.id.name_text, goods?.name)
                holder.setText(R.id.price_text, "￥${goods?.price}")
            }
        }
        /**
         * 通过LayoutManager添加
         */
        val mLayoutmanager = LinearLayoutManager(baseActivity)
        mLayoutmanager.orientation = LinearLayoutManager.VERTICAL
        //设置动画时间为0
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mLayoutmanager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 订单费用适配器
     */
    private fun initOrderPriceRecyclerAdapter(
            baseActivity: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<BaseDataBean>
    ): BaseRecyclerAdapter<BaseDataBean> {
        // This adapter is set up the same way as the goods list but uses the fee row layout. It
        // shows the single total row.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(
                R.layout.waimai_item_order_detail_item_feiyong,
                list
        ) {
            override fun convert(holder: RecyclerHolder, item: BaseDataBean?, position: Int) {
                val fee = item as? ShopKindGoodInfoBeanBusiness.GoodsListBean
                holder.setText(R.id.name_text, fee?.name)
                holder.setText(R.id.price_text, "￥${fee?.price}")
            }
        }

        /**
         * 通过LayoutManager添加
         */
        val mLayoutmanager = LinearLayoutManager(baseActivity)
        mLayoutmanager.orientation = LinearLayoutManager.VERTICAL
        //设置动画时间为0
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mLayoutmanager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    internal fun requestDeleteOrder() {
        finish()
    }

    internal fun requestCancelOrder() {
        // The loading state is cleared only in next, the success path.
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().updateOrderCancel(orderId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                setLoading(false)
                                // On success an UpdateUserInfoActivity.UpdateEvent is posted to
                                // EventBus, and then this screen closes.
                                val event = UpdateUserInfoActivity.UpdateEvent()
                                EventBus.getDefault().post(event)
                                finish()
                            }
                        })
        )
    }

    internal fun requestSongdaOrder() {
        finish()
    }

    private fun requestUpdateOrderAddress(addressId: Int, info: AddressListBean) {
    }

    private var timerRefresh = Timer()
    private fun unRegisterBroadCastRefresh() {
        timerRefresh.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshDataEvent) {
        // Timer ticks are skipped while a refresh is running, so ticks do not stack overlapping
        // requests.
        if (!srl.isRefreshing) {
            LogUtil.show("===订单自动刷新=======", "refresh")
            requestDongtai(true)
        }
    }


    private fun registerBroadCastRefresh() {
        // A cancelled Timer cannot schedule again, so the old one is cancelled and replaced by a
        // new instance. This keeps exactly one timer alive per screen.
        timerRefresh.cancel()
        timerRefresh = Timer()
        // 每 30 秒发一次刷新事件
        val timerTask1 = object : TimerTask() {
            override fun run() {
                // run executes on the Timer's background thread. Because the subscriber uses
                // ThreadMode.MAIN, the reload itself happens on the UI thread.
                EventBus.getDefault().post(RefreshDataEvent())
            }
        }
        // The first post comes after 30000 ms and then one every 30000 ms. Each successful load
        // reschedules, so a manual refresh at 20 s moves the next tick to 50 s.
        timerRefresh.schedule(timerTask1, 30000, 30000)
    }
}
