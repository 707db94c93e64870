/*
 * Shows one order fetched by orderId and builds its screen for one of the order types 0–6, each of
 * which has its own ViewStub layout. onCreate reads the extras that newInstance sets. initView
 * then inflates the matching stub and binds the taker avatar list before anything is requested.
 * requestDongtai fetches the order, and requestData fetches a prop list whose first entry supplies
 * propId and daojuNum. initViewData fills the inflated views and decides what the bottom buttons
 * show and do from isCanCancel, status, isAlreadyReceive, isFromOrder and whether the viewer is
 * the author. Cancel, delete and take-order requests close the screen on success, and EventBus
 * handlers trigger reloads.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.AddressListBean
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.bean.YuedanOrderListInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.toYearMonthDayQianbao
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.ChatActivity
import com.beldarix.helloapp.module.chat.MapSelectTipDialogFragment
import com.beldarix.helloapp.module.dialog.InputContentDialogFragment
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.scwang.smartrefresh.header.MaterialHeader

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_yuedan_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 约单信息详情
 */
class YuedanDetailActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_yuedan_detail
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    /**
     * Set from userAmount of the first prop entry whenever a prop list or a single prop arrives.
     * It stays 0 until one does.
     */
    internal var daojuNum = 0//道具数量
    /**
     * Recomputed on every render of the order by comparing the author's userId with
     * mContext.userID. It decides which bottom buttons appear.
     */
    internal var isAuthor = false//是否是作者
    /**
     * Read once in onCreate and sent with every order request in this class: detail, cancel,
     * delete and take.
     */
    private var orderId: String = ""
    /**
     * Backing list for the taker avatar row. It is refilled in place on each render of types 0–3,
     * so the adapter created in initViewType is notified rather than rebuilt.
     */
    private val mListPerson = ArrayList<PersonInfoBean>()
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Id of the first prop entry, sent by requestJiedan. It stays 0 if no prop data has arrived
     * yet.
     */
    internal var propId = 0 //道具id
    /**
     * Holds the latest prop entries and is replaced as a whole by initViewData(List).
     */
    internal var mListType = ArrayList<DaojuInfoBean>()
    /**
     * Reset to 1 on every first-page load in requestDongtai.
     */
    private var pageNum = 1
    private var isLastPage = true
    /**
     * The same code selects the stub in initViewType, the prop request in requestData and the
     * render branch in initViewData. A value outside 0–6 matches none of them, so nothing is
     * inflated, requested for props or filled.
     */
    private var type = 0// 0、1:佛系约单 2、3:娱乐线上单 4:招聘单 5:求职单 6:推广运营单
    /**
     * Null until initViewType inflates a stub. Every findViewById in initViewData goes through
     * this root, so a null value skips all field filling.
     */
    private var viewStub: View? = null//用来表示动态加载视图的代替视图
    /**
     * When true, the take-order branch and the message branch for unreceived orders are skipped,
     * and the right button falls back to dialing.
     */
    private var isFromOrder = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orderId is assigned to a non-null String, so the extra must be present. newInstance
        // always supplies it, together with type and isFromOrder.
        orderId = intent.getStringExtra("orderId")
        // A missing extra keeps the default, so type falls back to 0 and isFromOrder to false.
        type = intent.getIntExtra("type", type)
        isFromOrder = intent.getBooleanExtra("isFromOrder", isFromOrder)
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
    }

    override fun initView() {
        // A transparent status bar with light icons lets the header draw underneath it. The next
        // two lines push the header down by the bar's height.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // Example: a 72 px status bar gives the header a 72 px top margin. Below KitKat the margin
        // is 0.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusBarHeight, 0, 0)
        // Runs before any request is sent, so the stub is inflated and the avatar adapter bound by
        // the time initViewData receives the first response.
        initViewType()
        //刷新布局
        val materialHeader = MaterialHeader(mContext)
        materialHeader.setColorSchemeColors(resources.getColor(R.color.main_color))
        srl.setRefreshHeader(materialHeader)
        // A pull reloads from the first page. Through requestData this also reloads the prop list.
        srl.setOnRefreshListener {
            requestDongtai(true)
        }
        biaoti_text.text = "约单详情"
        initData()
    }

    private fun initData() {
        // The loading view stays up until the order response calls showContentView.
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        // After an error view, retrying repeats the same first-page load as a pull.
        requestDongtai(true)
    }

    /**
     * Scrolls to the top and starts an automatic pull, so the refresh listener runs
     * requestDongtai(true) exactly as a manual pull would.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshGoodPayEvent) {
        //通知刷新
        nest_scroll_view.fling(0)
        // fling(0) on the line above halts any running fling, so the smooth scroll to the top is
        // not overridden by leftover momentum.
        nest_scroll_view.smoothScrollTo(0, 0)
        // The max drag rate is 1.0 only while autoRefresh is issued. It goes back to 2.5
        // afterwards, so later manual pulls keep the larger stretch.
        srl.setHeaderMaxDragRate(1.0f)
        srl.autoRefresh(0)
        srl.setHeaderMaxDragRate(2.5f)
    }

    /**
     * A null address is ignored. A non-null one has its id and the whole bean forwarded to
     * requestUpdateOrderAddress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WaimaiOrderSureActivity.RefreshAddressEvent) {
        val addressInfo = event.addressInfo
        addressInfo?.let {
            val addressId = it.id
            requestUpdateOrderAddress(addressId, it)
        }
    }

    /**
     * Maps an order status code to its label. Codes outside 0–11 keep the initial label, the same
     * one as code 0, and codes 6 and 7 share a label. Example: 9 gives 退款中, while 42 gives 等待支付.
     */
    private fun getOrderStatusStr(status: Int): String {
        var statusStr = "等待支付"
        when (status) {
            0 -> statusStr = "等待支付"
            1 -> statusStr = "等待接单"
            2 -> statusStr = "备餐中"
            3 -> statusStr = "等待配送"
            4 -> statusStr = "等待取餐"
            5 -> statusStr = "配送中"
            6 -> statusStr = "已完成"
            7 -> statusStr = "已完成"
            8 -> statusStr = "已取消"
            9 -> statusStr = "退款中"
            10 -> statusStr = "已退款"
            11 -> statusStr = "退款失败"
        }
        return statusStr
    }

    /**
     * Reloads only the prop list through requestData. The order detail itself is not refetched by
     * this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        //通知刷新
        requestData()
    }

    /**
     * Replaces mListType with the given entries. An empty list leaves it empty.
     */
    private fun initViewData(info: List<DaojuInfoBean>) {
        mListType.clear()
        mListType.addAll(info)
    }

    /**
     * Receives list responses for requests tagged 1, which requestData sends for types 0–3. A null
     * body changes nothing. A non-empty list marks its first entry selected and copies that
     * entry's id and userAmount into propId and daojuNum. An empty list clears mListType but
     * leaves propId and daojuNum at their previous values.
     */
    override fun initViewDataList(mContext: BaseActivity, type: Int, t: BaseResponse<List<BaseDataBean>>) {
        when (type) {
            1 -> {
                // Unchecked cast from the base response type. Only tag 1 requests, all of them
                // prop lists, reach this branch.
                val data = t.data as List<DaojuInfoBean>?
                if (data != null) {
                    if (data.isNotEmpty()) {
                        // Marks the default choice on the bean before the list is handed to
                        // initViewData.
                        data[0].isSelectBase = true
                        val checkType = data[0]
                        propId = checkType.id
                        daojuNum = checkType.userAmount
                    }
                    initViewData(data)
                }
            }
        }
    }

    /**
     * Receives single-entity responses tagged 2, which requestData sends for types 4 and 5. The
     * one prop is marked selected, supplies propId and daojuNum, and is wrapped in a one-element
     * list so mListType has the same shape as in the list case.
     */
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            2 -> {
                val data = t.data as DaojuInfoBean?
                if (data != null) {
                    val list = ArrayList<DaojuInfoBean>()
                    data.isSelectBase = true
                    list.add(data)
                    val checkType = data
                    propId = checkType.id
                    daojuNum = checkType.userAmount
                    initViewData(list)
                }
            }
        }
    }

    /**
     * Picks the prop request by order type. Types 0–1 send a JSON array of three form/formId pairs
     * (formIds 0, 1, 5) and types 2–3 send two pairs (formIds 0, 5); both answer as lists under
     * tag 1. Types 4 and 5 ask by a single number and answer as one entity under tag 2. Type 6
     * sends nothing, so its propId stays 0.
     */
    private fun requestData() {
        when (type) {
            0, 1 -> {
                requestApiList(1, httpApi.daojuInfo(" [{\"form\": 2,\"formId\": 0},{\"form\": 2,\"formId\": 1},{\"form\": 2,\"formId\": 5}]"))
            }
            2, 3 -> {
                requestApiList(1, httpApi.daojuInfo(" [{\"form\": 2,\"formId\": 0},{\"form\": 2,\"formId\": 5}]"))
            }
            4 -> {
                requestApiEntity(2, httpApi.daojuInfo(3))
            }
            5 -> {
                requestApiEntity(2, httpApi.daojuInfo(4))
            }
        }
    }

    /**
     * Tag 3 routes the response to initViewDataString, which ends the loading state and reloads
     * the order.
     */
    internal fun requestJiedanShenhe(id: Int) {
        setLoading(true)
        requestApiString(3, httpApi.jiedanShenhe(id))
    }

    override fun initViewDataString(mContext: BaseActivity, type: Int, t: BaseResponse<String>) {
        // Loading is cleared before the tag check, so every string response ends the spinner
        // whatever its tag.
        setLoading(false)
        when (type) {
            3 -> {
                // Reloading the order after tag 3 re-renders the buttons against the new state
                // from the server.
                requestDongtai(true)
            }
        }
    }

    /**
     * Inflates the layout stub for the current type. ViewStub.inflate may run only once per stub,
     * so the viewStub == null check keeps a repeated call from inflating again. Types 0–3 also
     * bind the horizontal avatar list inside the inflated view. Types 4–6 have no such list, so
     * mAdapterPerson stays null for them.
     */
    private fun initViewType() {
        when (type) {
            0, 1 -> {
                // If the layout lacks this stub, viewStub stays null and initViewData later skips
                // filling the type-specific views.
                if (viewStub == null && yuedan_foxi_stub != null) {
                    viewStub = yuedan_foxi_stub.inflate()
                }

                if (viewStub != null) {
                    val recyclerViewJiedan = viewStub!!.findViewById<RecyclerView>(R.id.recycler_view_jiedan)
                    // Each of types 0–3 looks up its own RecyclerView id inside the inflated root
                    // and shares mListPerson as the data source.
                    mAdapterPerson = initPersonRecyclerAdapter(mContext, recyclerViewJiedan, mListPerson)
                }
            }
            2, 3 -> {
                if (viewStub == null && yuedan_yule_stub != null) {
                    viewStub = yuedan_yule_stub.inflate()
                }

                if (viewStub != null) {
                    val recyclerViewJiedan = viewStub!!.findViewById<RecyclerView>(R.id.recycler_view_jiedan_yule)
                    mAdapterPerson = initPersonRecyclerAdapter(mContext, recyclerViewJiedan, mListPerson)
                }
            }
            4 -> {
                if (viewStub == null && yuedan_zhaopin_stub != null) {
                    viewStub = yuedan_zhaopin_stub.inflate()
                }
            }
            5 -> {
                if (viewStub == null && yuedan_qiuzhi_stub != null) {
                    viewStub = yuedan_qiuzhi_stub.inflate()
                }
            }
            6 -> {
                if (viewStub == null && yuedan_tuiguang_stub != null) {
                    viewStub = yuedan_tuiguang_stub.inflate()
                }
            }
        }
    }

    /**
     * Fills the inflated layout from one order response and sets up the bottom buttons. authorInfo
     * is required here and decides isAuthor. Types 0–5 run the left button through the same
     * decision tree. Type 6 hides the left button and sets only the right one. Visibility, text
     * and listeners are replaced on every call, so a refresh after a status change rewires them.
     */
    private fun initViewData(info: YuedanOrderListInfoBean) {
        val authorInfo = info.authorInfo!!//用户信息
        // Recomputed before any of the button logic below reads it, so isAuthor always matches the
        // latest response.
        isAuthor = authorInfo.userId == mContext.userID
        val orderInfo = info.orderInfo//约单信息
        val shopInfo = info.shopInfo//店铺信息

        // df rounds to whole numbers and df2 keeps two decimals, both with DecimalFormat's default
        // half-even rounding. Example: 88.6 formats as 89 with df.
        val df = DecimalFormat("0")
        val df2 = DecimalFormat("0.00")
        when (type) {
            0, 1 -> {
                if (viewStub != null) {
                    val headerIconPerson = viewStub!!.findViewById<CircleImageView>(R.id.header_icon_person)
                    setCircleImageUrl(headerIconPerson, authorInfo.headIcon)
                    headerIconPerson.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            UserInfoActivity.newInstance(mContext, info.authorInfo!!.userId)
                        }
                    }
                    val nameText = viewStub!!.findViewById<TypeFaceTextView>(R.id.name_text)
                    nameText.text = authorInfo.nickname
                    val leixingText = viewStub!!.findViewById<TypeFaceTextView>(R.id.leixing_text)
                    leixingText.text = "佛系约单"
                    val leixingText2 = viewStub!!.findViewById<TypeFaceTextView>(R.id.leixing_text2)
                    leixingText2.text = orderInfo.name
                    val nameTextShopinfo = viewStub!!.findViewById<TypeFaceTextView>(R.id.name_text_shopinfo)
                    nameTextShopinfo.text = shopInfo.name
                    val addressText = viewStub!!.findViewById<TypeFaceTextView>(R.id.address_text)
                    addressText.text = shopInfo.address
                    // The per-head count falls back to 1 when it is missing, empty or "0".
                    // Example: orderSum 120 with peopleNum "3" shows the RMB tip followed by
                    // 120/3人. With peopleNum "0" it shows 120/1人.
                    val peopleNum = if (orderInfo.peopleNum.isNullOrEmpty()) "1" else if (orderInfo.peopleNum == "0") "1" else orderInfo.peopleNum
                    val feiyongText = viewStub!!.findViewById<TypeFaceTextView>(R.id.feiyong_text)
                    feiyongText.text = StringUtil.getRMBTip() + df.format(info.orderSum) + "/" + peopleNum + "人"
                    val juliText = viewStub!!.findViewById<TypeFaceTextView>(R.id.juli_text)
                    // DistanceUtil returns meters between the shop and the last location stored in
                    // shared preferences. Dividing by 1000 gives kilometers with two decimals.
                    // Example: 2500 m shows 当前距离 2.50km.
                    juliText.text = "当前距离 " + df2.format(DistanceUtil.getDistance(LatLng(shopInfo.lat, shopInfo.lon), LatLng(getLatitude(mContext.sharedPreferences()), getLongitude(mContext.sharedPreferences()))) / 1000) + "km"
                    val lianxidianhuaText = viewStub!!.findViewById<TypeFaceTextView>(R.id.lianxidianhua_text)
                    lianxidianhuaText.text = orderInfo.phone
                    val xiadanshijianText = viewStub!!.findViewById<TypeFaceTextView>(R.id.xiadanshijian_text)
                    xiadanshijianText.text = "下单时间：" + info.createTime.toYearMonthDayQianbao()
                    val jieshushijianText = viewStub!!.findViewById<TypeFaceTextView>(R.id.jieshushijian_text)
                    jieshushijianText.text = "结束时间：" + info.endTime.toYearMonthDayQianbao()
                    val beizhuText = viewStub!!.findViewById<TypeFaceTextView>(R.id.beizhu_text)
                    beizhuText.text = if (info.buyerRemark.isNullOrEmpty()) "无" else info.buyerRemark

                    // mListPerson is refilled in place and the existing adapter is notified. The
                    // section holding the avatars is hidden when no one has taken the order.
                    mListPerson.clear()
                    mListPerson.addAll(info.orderUserList)
                    mAdapterPerson?.notifyDataSetChanged()
                    val jiedanrenshuLayout = viewStub!!.findViewById<LinearLayout>(R.id.jiedanrenshu_layout)
                    if (mListPerson.isEmpty()) {
                        jiedanrenshuLayout.visibility = View.GONE
                    } else {
                        jiedanrenshuLayout.visibility = View.VISIBLE
                    }
                }
                // The action bar is shown for every type handled here; only the buttons inside it
                // vary.
                action_text_layout.visibility = View.VISIBLE

                // When isCanCancel is non-zero, the author sees a delete button on status 4, 10,
                // 11, 12 or 13. Otherwise the cancel-terms link is shown to the author only, and
                // the left button either cancels (for the author) or opens a chat with the author
                // (for everyone else).
                if (info.isCanCancel != 0) {
                    if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        // fabiao_text is set up only on this path. On every other path its
                        // visibility is whatever the layout or an earlier render left.
                        fabiao_text.text = "订单取消说明"
                        //是作者查看的相关信息能看到，否则看不到
                        fabiao_text.visibility = if (isAuthor) View.VISIBLE else View.GONE
                        fabiao_text.setOnClickListener {
                            if (!mContext.isFastClick()) {
                                XieyiActivity.newInstance(mContext, 16, "订单取消说明")
                            }
                        }
                        if (isAuthor) {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "取消订单"
                            action_text_left.setOnClickListener {
                                if (!mContext.isFastClick()) {
                                    requestCancelOrder()
                                }
                            }
                        } else {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "发消息"
                            action_text_left.setOnClickListener {
                                if (!isFastClick()) {
                                    ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                                }
                            }
                        }
                    }
                } else {
                    // When isCanCancel is 0, the button is hidden first and then shown again by
                    // whichever branch matches. A non-author viewing an unreceived order with
                    // isFromOrder false gets a message button. The author on status 4, 10, 11, 12
                    // or 13 gets delete. Every other case also gets a message button.
                    action_text_left.visibility = View.GONE
                    if (info.isAlreadyReceive == 0 && !isFromOrder && !isAuthor) {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    } else if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    }
                }

                // The right button offers take-order when a non-author sees an unreceived order
                // with isFromOrder false. Otherwise it dials the phone number from orderInfo. On
                // an open order, a viewer therefore gets chat on the left and take-order on the
                // right.
                action_text_right.visibility = View.VISIBLE
                if (info.isAlreadyReceive == 0 && !isFromOrder && !isAuthor) {
                    action_text_right.text = "接单"
                    action_text_right.setOnClickListener(YuedanJiedanClickListener(this))
                } else {
                    action_text_right.text = "打电话"
                    action_text_right.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            StringUtil.callPhoneToActivity(mContext, info.orderInfo.phone)
                        }
                    }
                }
            }
            // Same flow as types 0–1, using the _yule view ids. There is no shop, address or
            // distance row, and both type labels read 娱乐线上单.
            2, 3 -> {
                if (viewStub != null) {
                    val headerIconPerson = viewStub!!.findViewById<CircleImageView>(R.id.header_icon_person_yule)
                    setCircleImageUrl(headerIconPerson, authorInfo.headIcon)
                    headerIconPerson.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            UserInfoActivity.newInstance(mContext, info.authorInfo!!.userId)
                        }
                    }
                    val nameText = viewStub!!.findViewById<TypeFaceTextView>(R.id.name_text_yule)
                    nameText.text = authorInfo.nickname
                    val leixingText = viewStub!!.findViewById<TypeFaceTextView>(R.id.leixing_text_yule)
                    leixingText.text = "娱乐线上单"
                    val leixingText2 = viewStub!!.findViewById<TypeFaceTextView>(R.id.leixing_text2_yule)
                    leixingText2.text = "娱乐线上单"
                    val mingchengText = viewStub!!.findViewById<TypeFaceTextView>(R.id.mingcheng_text_yule)
                    mingchengText.text = orderInfo.name
                    // Same fallback to 1 person as in types 0–1.
                    val peopleNum = if (orderInfo.peopleNum.isNullOrEmpty()) "1" else if (orderInfo.peopleNum == "0") "1" else orderInfo.peopleNum
                    val feiyongText = viewStub!!.findViewById<TypeFaceTextView>(R.id.feiyong_text_yule)
                    feiyongText.text = StringUtil.getRMBTip() + df.format(info.orderSum) + "/" + peopleNum + "人"
                    val lianxidianhuaText = viewStub!!.findViewById<TypeFaceTextView>(R.id.lianxidianhua_text_yule)
                    lianxidianhuaText.text = orderInfo.phone
                    val xiadanshijianText = viewStub!!.findViewById<TypeFaceTextView>(R.id.xiadanshijian_text_yule)
                    xiadanshijianText.text = "下单时间：" + info.createTime.toYearMonthDayQianbao()
                    val jieshushijianText = viewStub!!.findViewById<TypeFaceTextView>(R.id.jieshushijian_text_yule)
                    jieshushijianText.text = "结束时间：" + info.endTime.toYearMonthDayQianbao()
                    val beizhuText = viewStub!!.findViewById<TypeFaceTextView>(R.id.beizhu_text_yule)
                    beizhuText.text = if (info.buyerRemark.isNullOrEmpty()) "无" else info.buyerRemark

                    mListPerson.clear()
                    mListPerson.addAll(info.orderUserList)
                    mAdapterPerson?.notifyDataSetChanged()
                    val jiedanrenshuLayout = viewStub!!.findViewById<LinearLayout>(R.id.jiedanrenshu_layout_yule)
                    if (mListPerson.isEmpty()) {
                        jiedanrenshuLayout.visibility = View.GONE
                    } else {
                        jiedanrenshuLayout.visibility = View.VISIBLE
                    }
                }
                action_text_layout.visibility = View.VISIBLE

                if (info.isCanCancel != 0) {
                    if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        fabiao_text.text = "订单取消说明"
                        //是作者查看的相关信息能看到，否则看不到
                        fabiao_text.visibility = if (isAuthor) View.VISIBLE else View.GONE
                        fabiao_text.setOnClickListener {
                            if (!mContext.isFastClick()) {
                                XieyiActivity.newInstance(mContext, 16, "订单取消说明")
                            }
                        }
                        if (isAuthor) {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "取消订单"
                            action_text_left.setOnClickListener {
                                if (!mContext.isFastClick()) {
                                    requestCancelOrder()
                                }
                            }
                        } else {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "发消息"
                            action_text_left.setOnClickListener {
                                if (!isFastClick()) {
                                    ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                                }
                            }
                        }
                    }
                } else {
                    // Same left-button tree as types 0–1.
                    action_text_left.visibility = View.GONE
                    if (info.isAlreadyReceive == 0 && !isFromOrder && !isAuthor) {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    } else if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    }
                }

                action_text_right.visibility = View.VISIBLE
                if (info.isAlreadyReceive == 0 && !isFromOrder && !isAuthor) {
                    action_text_right.text = "接单"
                    action_text_right.setOnClickListener(YuedanJiedanClickListener(this))
                } else {
                    action_text_right.text = "打电话"
                    action_text_right.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            StringUtil.callPhoneToActivity(mContext, info.orderInfo.phone)
                        }
                    }
                }
            }
            // Recruitment layout. Company, position, requirements, salary, work form, phone and
            // address come straight from orderInfo with no fallbacks; only the remark defaults to
            // 无.
            4 -> {
                if (viewStub != null) {
                    val headerIconPerson = viewStub!!.findViewById<CircleImageView>(R.id.header_icon_person_zhaopin)
                    setCircleImageUrl(headerIconPerson, authorInfo.headIcon)
                    headerIconPerson.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            UserInfoActivity.newInstance(mContext, info.authorInfo!!.userId)
                        }
                    }
                    val nameText = viewStub!!.findViewById<TypeFaceTextView>(R.id.name_text_zhaopin)
                    nameText.text = authorInfo.nickname
                    val leixingText = viewStub!!.findViewById<TypeFaceTextView>(R.id.leixing_text_zhaopin)
                    leixingText.text = "招聘单"
                    val gongsiMingchengZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.gongsi_mingcheng_zhaopin)
                    gongsiMingchengZhaopin.text = orderInfo.corporateName
                    val zhiweiMingchengZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.zhiwei_mingcheng_zhaopin)
                    zhiweiMingchengZhaopin.text = orderInfo.positionName
                    val xueliyaoqiuZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.xueliyaoqiu_zhaopin)
                    xueliyaoqiuZhaopin.text = orderInfo.academicRequirements
                    val xinziDaiyuTextZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.xinzi_daiyu_text_zhaopin)
                    xinziDaiyuTextZhaopin.text = orderInfo.salary
                    val gongzuoxingshiTextZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.gongzuoxingshi_text_zhaopin)
                    gongzuoxingshiTextZhaopin.text = orderInfo.mature
                    val lianxidianhuaTextZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.lianxidianhua_text_zhaopin)
                    lianxidianhuaTextZhaopin.text = orderInfo.phone
                    val gongsiDizhiTextZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.gongsi_dizhi_text_zhaopin)
                    gongsiDizhiTextZhaopin.text = orderInfo.address
                    // Tapping the address offers to open it in a map app, using the order's own
                    // coordinates. A null address is passed as an empty query.
                    gongsiDizhiTextZhaopin.setOnClickListener {
                        selectMapDialog(info.orderInfo.lat, info.orderInfo.lon, info.orderInfo.address ?: "")
                    }
                    val beizhuTextZhaopin = viewStub!!.findViewById<TypeFaceTextView>(R.id.beizhu_text_zhaopin)
                    beizhuTextZhaopin.text = if (info.buyerRemark.isNullOrEmpty()) "无" else info.buyerRemark
                    val yyzzImg = viewStub!!.findViewById<ImageView>(R.id.yyzz_img)
                    // A null photo URL is passed as an empty string. The corner radius is 6 dp
                    // converted to pixels.
                    setImageURLRound(yyzzImg, orderInfo.businessPhoto ?: "", StringUtil.dp2px(6f))
                    yyzzImg.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            // Opens the single business photo in the image viewer, starting at
                            // index 0.
                            mContext.startActivity(Intent(mContext, ShowImageActivity::class.java).putStringArrayListExtra("imageList", ArrayList<String>().apply { add(info.orderInfo.businessPhoto ?: "") }).putExtra("index", 0))
                        }
                    }
                }
                action_text_layout.visibility = View.VISIBLE

                if (info.isCanCancel != 0) {
                    if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        fabiao_text.text = "订单取消说明"
                        //是作者查看的相关信息能看到，否则看不到
                        fabiao_text.visibility = if (isAuthor) View.VISIBLE else View.GONE
                        fabiao_text.setOnClickListener {
                            if (!mContext.isFastClick()) {
                                XieyiActivity.newInstance(mContext, 16, "订单取消说明")
                            }
                        }
                        if (isAuthor) {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "取消订单"
                            action_text_left.setOnClickListener {
                                if (!mContext.isFastClick()) {
                                    requestCancelOrder()
                                }
                            }
                        } else {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "发消息"
                            action_text_left.setOnClickListener {
                                if (!isFastClick()) {
                                    ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                                }
                            }
                        }
                    }
                } else {
                    // Unlike types 0–3, the button is not hidden first here. Each branch below
                    // makes it visible, so the outcome is the same.
                    if (info.isAlreadyReceive == 0 && !isFromOrder && !isAuthor) {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    } else if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    }
                }

                // For types 4 and 5 the right button always dials orderInfo.phone; there is no
                // take-order path.
                action_text_right.visibility = View.VISIBLE
                action_text_right.text = "打电话"
                action_text_right.setOnClickListener {
                    if (!mContext.isFastClick()) {
                        StringUtil.callPhoneToActivity(mContext, info.orderInfo.phone)
                    }
                }
            }
            // Job-seeker layout. It is like type 4 without the company name, address or photo, and
            // it uses the same button rules.
            5 -> {
                if (viewStub != null) {
                    val headerIconPerson = viewStub!!.findViewById<CircleImageView>(R.id.header_icon_person_qiuzhi)
                    setCircleImageUrl(headerIconPerson, authorInfo.headIcon)
                    headerIconPerson.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            UserInfoActivity.newInstance(mContext, info.authorInfo!!.userId)
                        }
                    }
                    val nameText = viewStub!!.findViewById<TypeFaceTextView>(R.id.name_text_qiuzhi)
                    nameText.text = authorInfo.nickname
                    val leixingText = viewStub!!.findViewById<TypeFaceTextView>(R.id.leixing_text_qiuzhi)
                    leixingText.text = "求职单"
                    val zhiweiMingchengQiuzhi = viewStub!!.findViewById<TypeFaceTextView>(R.id.zhiwei_mingcheng_qiuzhi)
                    zhiweiMingchengQiuzhi.text = orderInfo.positionName
                    val xueliyaoqiuQiuzhi = viewStub!!.findViewById<TypeFaceTextView>(R.id.xueliyaoqiu_qiuzhi)
                    xueliyaoqiuQiuzhi.text = orderInfo.academicRequirements
                    val xinziDaiyuTextQiuzhi = viewStub!!.findViewById<TypeFaceTextView>(R.id.xinzi_daiyu_text_qiuzhi)
                    xinziDaiyuTextQiuzhi.text = orderInfo.salary
                    val gongzuoxingshiTextQiuzhi = viewStub!!.findViewById<TypeFaceTextView>(R.id.gongzuoxingshi_text_qiuzhi)
                    gongzuoxingshiTextQiuzhi.text = orderInfo.mature
                    val lianxidianhuaTextQiuzhi = viewStub!!.findViewById<TypeFaceTextView>(R.id.lianxidianhua_text_qiuzhi)
                    lianxidianhuaTextQiuzhi.text = orderInfo.phone
                    val beizhuTextQiuzhi = viewStub!!.findViewById<TypeFaceTextView>(R.id.beizhu_text_qiuzhi)
                    beizhuTextQiuzhi.text = if (info.buyerRemark.isNullOrEmpty()) "无" else info.buyerRemark
                }
                action_text_layout.visibility = View.VISIBLE

                if (info.isCanCancel != 0) {
                    if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        fabiao_text.text = "订单取消说明"
                        //是作者查看的相关信息能看到，否则看不到
                        fabiao_text.visibility = if (isAuthor) View.VISIBLE else View.GONE
                        fabiao_text.setOnClickListener {
                            if (!mContext.isFastClick()) {
                                XieyiActivity.newInstance(mContext, 16, "订单取消说明")
                            }
                        }
                        if (isAuthor) {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "取消订单"
                            action_text_left.setOnClickListener {
                                if (!mContext.isFastClick()) {
                                    requestCancelOrder()
                                }
                            }
                        } else {
                            action_text_left.visibility = View.VISIBLE
                            action_text_left.text = "发消息"
                            action_text_left.setOnClickListener {
                                if (!isFastClick()) {
                                    ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                                }
                            }
                        }
                    }
                } else {
                    if (info.isAlreadyReceive == 0 && !isFromOrder && !isAuthor) {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    } else if (((info.status == 4 || info.status == 10 || info.status == 12 || info.status == 13 || info.status == 11)) && isAuthor)
                    {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "删除订单"
                        action_text_left.setOnClickListener(YuedanDeleteClickListener(this))
                    } else {
                        action_text_left.visibility = View.VISIBLE
                        action_text_left.text = "发消息"
                        action_text_left.setOnClickListener {
                            if (!isFastClick()) {
                                ChatActivity.newInstance(mContext, "", info.authorInfo!!.userId.toString())
                            }
                        }
                    }
                }

                action_text_right.visibility = View.VISIBLE
                action_text_right.text = "打电话"
                action_text_right.setOnClickListener {
                    if (!mContext.isFastClick()) {
                        StringUtil.callPhoneToActivity(mContext, info.orderInfo.phone)
                    }
                }
            }
            // Promotion layout, with no avatar click and no left button.
            6 -> {
                if (viewStub != null) {
                    val headerIconPerson = viewStub!!.findViewById<CircleImageView>(R.id.header_icon_person_tuiguang)
                    setCircleImageUrl(headerIconPerson, authorInfo.headIcon)
                    val nameText = viewStub!!.findViewById<TypeFaceTextView>(R.id.name_text_tuiguang)
                    nameText.text = authorInfo.nickname
                    val leixingText = viewStub!!.findViewById<TypeFaceTextView>(R.id.leixing_text_tuiguang)
                    leixingText.text = "推广运营单"
                    val renyuanYaoqiuTuiguang = viewStub!!.findViewById<TypeFaceTextView>(R.id.renyuan_yaoqiu_tuiguang)
                    renyuanYaoqiuTuiguang.text = orderInfo.peopleDemand
                    val tuiguangdidianTuiguang = viewStub!!.findViewById<TypeFaceTextView>(R.id.tuiguangdidian_tuiguang)
                    tuiguangdidianTuiguang.text = orderInfo.address
                    val tuiguangshijianTuiguang = viewStub!!.findViewById<TypeFaceTextView>(R.id.tuiguangshijian_tuiguang)
                    // Shows 不限 if either bound is null or empty. Otherwise both bounds are joined
                    // by a hyphen.
                    tuiguangshijianTuiguang.text = if (orderInfo.startTimeStr.isNullOrEmpty() || orderInfo.endTimeStr.isNullOrEmpty()) "不限" else orderInfo.startTimeStr + "-" + orderInfo.endTimeStr
                    val tuiguangfeiyongTuiguang = viewStub!!.findViewById<TypeFaceTextView>(R.id.tuiguangfeiyong_tuiguang)
                    // cost is rounded to a whole number per day. Example: 150.4 shows 150/天.
                    tuiguangfeiyongTuiguang.text = df.format(orderInfo.cost) + "/天"
                    val xuyaoRenyuanNumTuiguang = viewStub!!.findViewById<TypeFaceTextView>(R.id.xuyao_renyuan_num_tuiguang)
                    // peopleNum is shown as sent, without the fallback to 1 used for types 0–3.
                    xuyaoRenyuanNumTuiguang.text = orderInfo.peopleNum + "人"
                    val lianxidianhuaTextTuiguang = viewStub!!.findViewById<TypeFaceTextView>(R.id.lianxidianhua_text_tuiguang)
                    lianxidianhuaTextTuiguang.text = orderInfo.phone
                    val beizhuTextQiuzhi = viewStub!!.findViewById<TypeFaceTextView>(R.id.beizhu_text_tuiguang)
                    beizhuTextQiuzhi.text = if (info.buyerRemark.isNullOrEmpty()) "无" else info.buyerRemark
                }
                action_text_layout.visibility = View.VISIBLE
                action_text_left.visibility = View.GONE

                action_text_right.visibility = View.VISIBLE
                // Take-order is offered whenever the order is unreceived and isFromOrder is false;
                // isAuthor is not part of this test. The click goes straight to
                // requestJiedanTuiguang rather than through a listener class.
                if (info.isAlreadyReceive == 0 && !isFromOrder) {
                    action_text_right.text = "接单"
                    action_text_right.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            requestJiedanTuiguang()
                        }
                    }
                } else {
                    action_text_right.text = "打电话"
                    action_text_right.setOnClickListener {
                        if (!mContext.isFastClick()) {
                            StringUtil.callPhoneToActivity(mContext, info.orderInfo.phone)
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for a purchase quantity, then opens the payment dialog with the entered text and the
     * given id. The fast-click guard keeps a double tap from stacking two input dialogs. maxLength
     * and the number flags are passed to the input dialog unchanged.
     */
    internal fun openInputContentDialog(mTextView: TextView, id: Int, maxLength: Int = 11, isInputNumber: Boolean = true, isInputFloat: Boolean = false) {
        if (!mContext.isFastClick()) {
            val inputContentDialogFragment = InputContentDialogFragment.newInstance("请输入购买数量", "", maxLength, isInputNumber, isInputFloat)
            inputContentDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    inputContentDialogFragment.setClearAlpha(false)
                    val zhifuDialogFragment = ZhifuDialogFragment.newInstance(content, 5, true, "", id)
                    zhifuDialogFragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                }
            })
            inputContentDialogFragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }

    /**
     * Loads the order detail here and, through requestData, the prop list alongside it. Every call
     * in this class passes isFirst true, so pageNum is reset to 1 each time. The subscription is
     * added to mContext.addSub() and observed on the main thread so the callbacks can touch views.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        requestData()
        mContext.addSub().add(
                HttpClient.create().yuedanOrderInfo(orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<YuedanOrderListInfoBean>(mContext, this@YuedanDetailActivity) {
                    override fun next(t: BaseResponse<YuedanOrderListInfoBean>) {
                        // Both refresh and load-more indicators are finished on success. The
                        // content view replaces the loading view even when data is null, and a
                        // null body leaves the previous fields as they were.
                        srl.finishRefresh()
                        srl.finishLoadmore()
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            initViewData(data)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        // Passing false ends the pull with a failure state instead of a success
                        // state.
                        srl.finishRefresh(false)
                        srl.finishLoadmore(false)
                    }
                })
        )
    }

    /**
     * Builds a horizontal avatar list over the given list; tapping an avatar opens that user's
     * profile. The returned adapter is stored in mAdapterPerson and notified after each refill of
     * mListPerson in initViewData.
     */
    private fun initPersonRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.item_header_list, list) {
            override fun initView(holder: BaseRecyclerAdapter.ViewHolder, data: PersonInfoBean, position: Int) {
                // 接单人头像，点击查看个人信息
                val headerIcon = holder.itemView.findViewById<CircleImageView>(R.id.header_icon)
                setCircleImageUrl(headerIcon, data.headIcon)
                headerIcon.setOnClickListener {
                    if (!mContext.isFastClick()) {
                        UserInfoActivity.newInstance(mContext, data.userId)
                    }
                }
            }
        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // With zero change duration, refills through notifyDataSetChanged show no change animation
        // on items.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Cancels this order. On success it posts UpdateEvent so subscribers reload their prop lists,
     * shows a toast and closes the screen.
     */
    internal fun requestCancelOrder() {
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().updateOrderCancel(orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext, this@YuedanDetailActivity) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
                        showToastCenterText(mContext, "订单已取消")
                        finish()
                    }
                })
        )
    }

    /**
     * Same flow as requestCancelOrder, but deletes the order instead.
     */
    internal fun requestDeleteOrder() {
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().updateOrderDelete(orderId).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext, this@YuedanDetailActivity) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
                        showToastCenterText(mContext, "订单已删除")
                        finish()
                    }
                })
        )
    }

    /**
     * Takes the order with the current propId, which is 0 if no prop data has arrived. On success
     * it shows a toast and closes without posting UpdateEvent.
     */
    internal fun requestJiedan() {
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().jiedan(orderId, propId).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext, this@YuedanDetailActivity) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToastCenterText(mContext, "接单成功")
                        finish()
                    }
                })
        )
    }

    /**
     * Promotion orders are taken with a null prop id, so the prop list plays no part here.
     */
    internal fun requestJiedanTuiguang() {
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().jiedan(orderId, null).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext, this@YuedanDetailActivity) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        showToastCenterText(mContext, "接单成功")
                        finish()
                    }
                })
        )
    }

    private fun requestSongdaOrder() {
        this.finish()
    }

    private fun requestUpdateOrderAddress(addressId: Int, addressInfo: AddressListBean) {

    }

    /**
     * Shows the map choice dialog, then fires a geo: intent for the coordinates with the address
     * as the query. Example: 31.2, 121.5 and address "A B" give geo:31.2,121.5?q=A%20B. The type
     * passed to onDismissClick is not consulted.
     */
    private fun selectMapDialog(latitude: Double, longitude: Double, addressName: String) {
        if (isFastClick()) return
        val dialog = MapSelectTipDialogFragment.newInstance()
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                // 用所选地图打开该地址
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$latitude,$longitude?q=" + Uri.encode(addressName)))
                // Starting the activity only when some app resolves the intent avoids an
                // ActivityNotFoundException. With no map app installed, the tap does nothing.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent)
                }
            }
        })
        dialog.show(supportFragmentManager, MapSelectTipDialogFragment::class.java.name)
    }

    /**
     * 通知刷新类
     */
    class RefreshGoodPayEvent {
        var orderId = ""
    }

    companion object {
        /**
         * This is the entry point that sets the three extras read in onCreate, so its keys must
         * stay in step with those reads.
         */
        fun newInstance(mContext: Context, orderId: String, type: Int, isFromOrder: Boolean) {
            mContext.startActivity(Intent(mContext, YuedanDetailActivity::class.java)
                    .putExtra("orderId", orderId)
                    .putExtra("type", type)
                    .putExtra("isFromOrder", isFromOrder))
        }
    }
}
