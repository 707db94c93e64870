/*
 * Confirmation screen for a delivery order. It shows one shop's goods, the fee and discount rows,
 * the estimated arrival time and the payable total, lets the user set an address, a remark and a
 * prop, and then opens a payment dialog. Order data arrives in one of two ways: a sticky
 * ShopGoodInfoEvent posted by newInstance, or, when opened from the cart, the getShopCarInfo
 * response, which is where the discounted total is computed. The default address is taken from the
 * first page of the address list and reposted as a RefreshAddressEvent, so it goes through the
 * same handler as any other address update. Payment results arrive as BusEvent and are handled
 * only while isInvokeActEvent is true.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.RecyclerHolder as BaseRecyclerHolder
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.AddressListBean
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.bean.GoodOrderJsonBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.google.gson.Gson
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.InputContentDialogFragment
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class WaimaiOrderSureActivity : AppBaseActivity() {

    /**
     * Read from the "shopId" extra in onCreate; 0 stays if the extra is missing. It is sent to the
     * cart, address-list and address-picker requests.
     */
    internal var shopId = 0
    internal var shopInfo: ShopDetailInfoBeanBusiness? = null
    internal var peisongPrice = 0.0 //配送价格
    /**
     * Id of the selected prop. It is set from the loaded prop info in initViewDataEntity and again
     * whenever the user taps a different prop row.
     */
    internal var propId = 0 //道具id
    /**
     * When true, initData loads the goods and prices from the server cart instead of relying on
     * the sticky event.
     */
    private var isFromCar = false

    /**
     * Delivery time in minutes used for the arrival label. It starts from the intent extra and is
     * replaced by the cart response or by the chosen address.
     */
    private var peisongDuration = 0.0 //配送时长

    /**
     * Payable amount shown in total_price_text and formatted to two decimals when the payment
     * dialog opens. It comes from the sticky event or the cart calculation.
     */
    private var totalPrice = 0.0

    private var mListType: ArrayList<DaojuInfoBean> = ArrayList()
    private lateinit var mAdapterType: BaseRecyclerAdapter<DaojuInfoBean>

    /**
     * Paging state for the address request. requestDongtai resets pageNum to 1 on a first load and
     * increments it after each successful page.
     */
    private var pageNum = 1
    private var isLastPage = true

    /**
     * Stays 0 until a RefreshAddressEvent with an address arrives. While it is 0,
     * requestCreateOrder refuses to continue.
     */
    internal var addressId = 0 //地址id

    /**
     * Reset to false before each payment dialog opens. eventPay ignores every BusEvent until it is
     * true again, and it is internal so code outside this class can switch it on.
     */
    internal var isInvokeActEvent = false //是否处理支付回调

    private var isPay = false //是否支付

    /**
     * Order id that eventPay uses to open the order detail screen after a successful payment. If
     * it is still empty, the screen only closes.
     */
    internal var orderId = ""

    /**
     * Amount the user holds of the selected prop. When the shop has isDelivery == 0, a value of 0
     * blocks order creation.
     */
    private var daojuNum = 0 //道具数量

    companion object {
        /**
         * Starts this screen. Only shopId, isFromCar, peisongPrice and peisongDuration travel in
         * the intent; the shop, goods and price breakdown travel in a sticky event, because the
         * activity that will receive it does not exist yet when the event is posted.
         */
        fun newInstance(mContext: Context, shopId: Int, isFromCar: Boolean = false,
                        shopInfo: ShopDetailInfoBeanBusiness? = null,
                        goodInfoList: List<ShopKindGoodInfoBeanBusiness.GoodsListBean>? = null,
                        packagePrice: Double = 0.0, packageNum: Int = 0, peisongPrice: Double = 0.0,
                        totalPrice: Double = 0.0, peisongDuration: Double = 0.0, buPrice: Double = 0.0,
                        manjianPrice: Double = 0.0, xinyonghuPrice: Double = 0.0) {
            // The event is posted only when both the shop and its goods are given. If either is
            // null, the screen has no goods unless isFromCar makes it load the cart.
            if (shopInfo != null && goodInfoList != null) {
                val event = ShopGoodInfoEvent()
                event.shopInfo = shopInfo
                event.mListGood.addAll(goodInfoList)
                event.packagePrice = packagePrice
                event.packageNum = packageNum
                event.peisongPrice = peisongPrice
                event.totalPrice = totalPrice
                event.buPrice = buPrice
                event.manjianPrice = manjianPrice
                event.xinyonghuPrice = xinyonghuPrice
                // postSticky keeps the event on the default bus, so a subscriber registered after
                // this call still receives it. It is posted before startActivity so it is already
                // waiting when the new screen subscribes.
                EventBus.getDefault().postSticky(event)
            }
            mContext.startActivity(Intent(mContext, WaimaiOrderSureActivity::class.java)
                    .putExtra("shopId", shopId)
                    .putExtra("peisongPrice", peisongPrice)
                    .putExtra("peisongDuration", peisongDuration)
                    .putExtra("isFromCar", isFromCar))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.waimai_activity_order_sure
    }

    /**
     * Carries the address to show. A null addressInfo makes the handler do nothing.
     */
    class RefreshAddressEvent {
        var addressInfo: AddressListBean? = null
    }

    /**
     * Payload of the sticky event from newInstance. Its goods list is a fresh copy filled with
     * addAll, so later changes to the caller's list do not affect it.
     */
    class ShopGoodInfoEvent {
        val mListGood = ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
        var shopInfo: ShopDetailInfoBeanBusiness? = null
        var packagePrice = 0.0 //包装价格合计
        var packageNum = 0 //包装数量
        var peisongPrice = 0.0 //配送价格合计
        var totalPrice = 0.0
        var buPrice = 0.0 //补单金额
        var manjianPrice = 0.0 //满减金额
        var xinyonghuPrice = 0.0 //新用户金额
    }

    /**
     * Carries the remark text to place in beizhu_text.
     */
    class RefreshOrderBeizhuEvent {
        var beizhu = ""
    }

    /**
     * Receives the sticky order data. Only the shop, the goods and the total are copied into this
     * screen; the package, delivery and discount fields of the event are not read here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ShopGoodInfoEvent) {
        shopInfo = event.shopInfo
        mListGood.clear()
        mListGood.addAll(event.mListGood)
        totalPrice = event.totalPrice
    }

    /**
     * Shows the chosen address and stores its id for the order. If goods are present, it also
     * swaps the delivery time for the address's own and redraws the arrival time and the total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressEvent) {
        event.addressInfo?.let {
            findViewById<ImageButton>(R.id.address_bianji).visibility = View.INVISIBLE
            findViewById<TypeFaceTextView>(R.id.songcandizhi_empty_tip_text).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.address_root_layout_parent).visibility = View.VISIBLE
            addressId = it.id
            findViewById<TypeFaceTextView>(R.id.address_area_text).text = it.area + it.address
            findViewById<TypeFaceTextView>(R.id.address_name_text).text = it.linkman
            findViewById<TypeFaceTextView>(R.id.address_phone_text).text = it.mobile
            // With no goods loaded yet, only the address fields change. The cart response later
            // sets the delivery time itself.
            if (mListGood.isNotEmpty()) {
                peisongDuration = it.deliveryDuration
                val songdaCalendar = Calendar.getInstance()
                // DecimalFormat("0") rounds the minutes to a whole number using its default
                // half-even rounding, e.g. 30.4 becomes 30 and 30.6 becomes 31. If the current
                // time is 12:00, 30 minutes gives an arrival label of 12:30.
                songdaCalendar.add(Calendar.MINUTE, DecimalFormat("0").format(peisongDuration).toInt())
                val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                findViewById<TypeFaceTextView>(R.id.songda_time).text = "大约" + sdf.format(songdaCalendar.time) + "送达"

                totalPrice -= peisongPrice

                totalPrice += peisongPrice

                val format = DecimalFormat("0.00")
                // Formatted with "0.00", so 28.5 is shown as 28.50 after the currency prefix.
                findViewById<TypeFaceTextView>(R.id.total_price_text).text = StringUtil.getRMBTip() + format.format(totalPrice)
                mAdapterPrice.notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the remark text shown on the screen. The text is passed back to the remark screen
     * when it is opened again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshOrderBeizhuEvent) {
        findViewById<TypeFaceTextView>(R.id.beizhu_text).text = event.beizhu
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the default bus, not only this screen's ShopGoodInfoEvent.
        // This stops the same order data from reaching a later subscriber.
        EventBus.getDefault().removeAllStickyEvents()
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra falls back to the field's current default when it is missing: 0, false or
        // 0.0.
        shopId = intent.getIntExtra("shopId", shopId)
        isFromCar = intent.getBooleanExtra("isFromCar", isFromCar)
        peisongPrice = intent.getDoubleExtra("peisongPrice", peisongPrice)
        peisongDuration = intent.getDoubleExtra("peisongDuration", peisongDuration)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Binds the three lists, fits the header under the transparent status bar, draws the arrival
     * time and total from whatever data is already present, wires the click handlers, and then
     * starts the requests in initData.
     */
    override fun initView() {
        mAdapterType = initTypeItemRecyclerAdapter(getMContext(), findViewById(R.id.recycler_view_daoju), mListType)

        immersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()

        // The status bar is transparent and the window does not fit system windows, so the header
        // is pushed down by the status bar height on API 19 and above. Below that, the margin is
        // 0.
        val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(getMContext())
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(findViewById(R.id.header_layout), 0, height, 0, 0)

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "提交订单"

        // Goods and price rows are bound to mListGood and mListPrice, which both event handlers
        // and the cart request fill later before calling notifyDataSetChanged.
        mAdapterGood = initOrderGoodRecyclerAdapter(getMContext(), findViewById(R.id.recycler_view_order_good), mListGood)
        mAdapterPrice = initOrderPriceRecyclerAdapter(getMContext(), findViewById(R.id.recycler_view_order_price), mListPrice)

        // Uses the delivery time from the intent. With the default 0.0, the label shows the
        // current time.
        val songdaCalendar = Calendar.getInstance()
        songdaCalendar.add(Calendar.MINUTE, DecimalFormat("0").format(peisongDuration).toInt())
        val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
        findViewById<TypeFaceTextView>(R.id.songda_time).text = "大约" + sdf.format(songdaCalendar.time) + "送达"

        val format = DecimalFormat("0.00")
        findViewById<TypeFaceTextView>(R.id.total_price_text).text = StringUtil.getRMBTip() + format.format(totalPrice)


        findViewById<TypeFaceTextView>(R.id.shop_name_text).text = shopInfo?.name
        findViewById<ImageView>(R.id.shop_img).setImageURLRound(shopInfo?.logo, StringUtil.dp2px(6f))

        // The prop section is shown only when isDelivery is exactly 0. A null shopInfo compares
        // unequal to 0, so the section is hidden.
        if (shopInfo?.isDelivery == 0) {
            findViewById<LinearLayout>(R.id.peisongka_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.peisongka_layout).visibility = View.GONE
        }

        // The fast-click guard stops a double tap from opening the address list twice. shopId is
        // passed to the address list.
        findViewById<LinearLayout>(R.id.address_select_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AddressListActivity.newInstance(getMContext(), true, shopId)
            }
        }

        // Passes the current remark text so the remark screen can start from it.
        findViewById<LinearLayout>(R.id.beizhu_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                WaimaiOrderBeizhuActivity.newInstance(getMContext(), findViewById<TypeFaceTextView>(R.id.beizhu_text).text.toString())
            }
        }

        findViewById<LinearLayout>(R.id.canjushuliang_layout).setOnClickListener(CanjuClickListener(this))

        // The order button goes through the same fast-click guard before validation in
        // requestCreateOrder.
        findViewById<TypeFaceTextView>(R.id.zhifudingdan).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                requestCreateOrder()
            }
        }

        initData()
    }

    /**
     * The cart request runs only for cart orders and shows the loading state first. The prop info
     * and the first address page are always requested.
     */
    private fun initData() {
        if (isFromCar) {
            showLoading()
            requestShopCarInfo()
        }
        requestData()
        requestDongtai(true)
    }


    /**
     * Reloads the prop info whenever user info is updated, for example after the user buys more
     * props.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestData()
    }


    /**
     * The request is tagged with type 2 so that initViewDataEntity can tell its response apart.
     */
    private fun requestData() {
        requestApiEntity(2, getHttpApi().daojuInfo(2))
    }


    /**
     * Swaps the content of the prop list and hides the loading state. It is called with the single
     * prop from initViewDataEntity.
     */
    private fun initViewData(info: List<DaojuInfoBean>) {
        showContentView()
        setLoading(false)
        mListType.clear()
        mListType.addAll(info)
        mAdapterType.notifyDataSetChanged()
    }


    internal var canjuNum = 1
    /**
     * Asks for a quantity in an input dialog. On confirm, it opens the payment dialog in mode 5
     * with the entered text and the given id. The textView argument is not used here.
     */
    internal fun openInputContentDialog(textView: TextView, id: Int, maxLength: Int = 11, isInputNumber: Boolean = true, isInputFloat: Boolean = false) {
        if (!getMContext().isFastClick()) {
            isInvokeActEvent = false
            val fragment = InputContentDialogFragment.newInstance("请输入购买数量", "", maxLength, isInputNumber, isInputFloat)
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    fragment.isClearAlpha = false
                    // The entered text is passed on as typed; it is not checked as a number here.
                    val fragmentZhifu = ZhifuDialogFragment.newInstance(content, 5, true, "", id)

                    fragmentZhifu.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                }

            })
            fragment.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
        }
    }


    /**
     * The prop list is single-choice: isSelectBase marks the chosen row, and the icon in convert
     * reflects that flag.
     */
    private fun initTypeItemRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<DaojuInfoBean>): BaseRecyclerAdapter<DaojuInfoBean> {
        //设置适配器
        val mAdapter = object : BaseRecyclerAdapter<DaojuInfoBean>(R.layout.item_yuedan_daoju, list) {

            override fun convert(holder: BaseRecyclerHolder, item: DaojuInfoBean, list: List<DaojuInfoBean>, position: Int) {
                holder.setText(R.id.daoju_name_text, item.name)
                holder.setText(R.id.daoju_number_text, "数量:" + item.userAmount)

                if (item.isSelectBase) {
                    holder.setImageResource(R.id.selected_icon, R.drawable.yuandui_selected)
                } else {
                    holder.setImageResource(R.id.selected_icon, R.drawable.yuandui_nomal)
                }
            }
        }

        //设置点击事件
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Tapping the row that is already selected does nothing. Tapping another row clears
            // every flag, selects that row and copies its id and amount into propId and daojuNum.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (!info.isSelectBase) {
                    for (item in list) {
                        item.isSelectBase = false
                    }
                    info.isSelectBase = true
                    propId = info.id
                    daojuNum = info.userAmount
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
        val manager = LinearLayoutManager(baseActivity)
        //设置布局管理器
        manager.orientation = LinearLayoutManager.VERTICAL
        // Setting the change duration to 0 turns off the cross-fade on changed items, so a redraw
        // after a selection shows no animation.
        val animator = recyclerView.getItemAnimator()
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        //设置适配器
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * Type 2 is the prop-info response from requestData. The single prop is marked selected and
     * becomes the current propId and daojuNum. A null data leaves the list unchanged.
     */
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            2 -> {
                (t.data as DaojuInfoBean?)?.let {
                    val mList = ArrayList<DaojuInfoBean>()
                    it.isSelectBase = true
                    mList.add(it)
                    propId = it.id
                    daojuNum = it.userAmount
                    initViewData(mList)
                }
            }
        }
    }

    /**
     * On retry, the cart request is repeated after the base retry handling.
     */
    override fun retry() {
        super.retry()
        requestShopCarInfo()
    }

    /**
     * Loads the cart for shopId, rebuilds the goods and price rows, and computes the total:
     * package fee + delivery fee + each line's price × count, minus the three discounts. A cart
     * with no goods shows a toast and closes the screen.
     */
    private fun requestShopCarInfo() {
        mContext.addSub().add(
                HttpClient.create().getShopCarInfo(shopId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<ShopDetailInfoBeanBusiness>(getMContext(), this) {
                            override fun next(t: BaseResponse<ShopDetailInfoBeanBusiness>) {
                                // The content view is shown as soon as a response arrives,
                                // including one with null data, in which case nothing else
                                // changes.
                                showContentView()
                                val data = t.data
                                if (data != null) {
                                    shopInfo = data
                                    if (data.goodsList.isNotEmpty()) {
                                        mListGood.clear()
                                        mListPrice.clear()
                                        findViewById<TypeFaceTextView>(R.id.shop_name_text).text = shopInfo?.name

                                        data.totalPrice = 0.0 //订单总价
                                        // Starts from the fees, e.g. package 2.0 + delivery 3.0 =
                                        // 5.0. Goods of 2 × 10.0 and 1 × 8.0 then bring the total
                                        // to 33.0.
                                        data.totalPrice = data.packagePrice + data.deliveryPrice //先加上配送费和包装费
                                        mListGood.addAll(data.goodsList)
                                        for (good in mListGood) {
                                            val item = good as ShopKindGoodInfoBeanBusiness.GoodsListBean
                                            // Copies goodsId into id and the spec price into
                                            // price. requestCreateOrder sends item.id as the goods
                                            // id, and the good adapter shows price × count.
                                            item.id = item.goodsId
                                            item.price = item.goodsSpecPrice
                                            data.totalPrice += item.price * item.numGood
                                        }

                                        //计算出优惠的金额补单金额，新用户金额，满减优惠的最大值
                                        val userOrderNum = data.userOrderNum //用户在本店订单数量
                                        // Actions are scanned in list order. Type 1 (applies while
                                        // the user has fewer than 3 orders here) and type 2
                                        // (applies only at 0 orders) each overwrite their value,
                                        // so the last matching action wins. The first matching
                                        // action of any other type ends the loop, and any later
                                        // actions are never checked.
                                        for (i in 0 until data.actions.size) {
                                            val item = data.actions[i]
                                            if (item.type == 1) {
                                                if (userOrderNum < 3) {
                                                    data.buPrice = item.reducePrice //补单
                                                }
                                            } else if (item.type == 2) {
                                                if (userOrderNum == 0) {
                                                    data.xinyonghuPrice = item.reducePrice //新用户
                                                }
                                            } else {
                                                // The threshold is compared with the total before
                                                // any discount, fees included. E.g. with 33.0 and
                                                // actions of (30 off 5, 20 off 3) in that order, 5
                                                // is taken; after the subtraction below, the total
                                                // is 28.0.
                                                if (data.totalPrice >= item.fullPrice) {
                                                    data.manjianPrice = item.reducePrice //满减
                                                    break
                                                }
                                            }
                                        }

                                        //总价去掉优惠的金额
                                        data.totalPrice -= data.buPrice + data.xinyonghuPrice + data.manjianPrice

                                        // The goods list is redrawn only after the loop, so each
                                        // line already shows its copied price.
                                        mAdapterGood.notifyDataSetChanged()
                                        //设置优惠金额，包装费，配送费等详情
                                        mListPrice.add(ShopKindGoodInfoBeanBusiness.GoodsListBean().apply { id = 111; packageNum = 1; goodsPackageCost = data.packagePrice })
                                        mListPrice.add(ShopKindGoodInfoBeanBusiness.GoodsListBean().apply { id = 222; deliveryPrice = data.deliveryPrice })
                                        // The package and delivery rows are always added. Each
                                        // discount row appears only when its amount is above 0.
                                        if (data.buPrice > 0) mListPrice.add(ShopKindGoodInfoBeanBusiness.GoodsListBean().apply { id = 333; buPrice = data.buPrice })
                                        if (data.manjianPrice > 0) mListPrice.add(ShopKindGoodInfoBeanBusiness.GoodsListBean().apply { id = 444; manjianPrice = data.manjianPrice })
                                        if (data.xinyonghuPrice > 0) mListPrice.add(ShopKindGoodInfoBeanBusiness.GoodsListBean().apply { id = 555; xinyonghuPrice = data.xinyonghuPrice })
                                        mAdapterPrice.notifyDataSetChanged()

                                        // The field takes the discounted total, and this value is
                                        // later formatted and sent to the payment dialog.
                                        totalPrice = data.totalPrice
                                        val format = DecimalFormat("0.00")
                                        findViewById<TypeFaceTextView>(R.id.total_price_text).text = StringUtil.getRMBTip() + format.format(totalPrice)
                                        //计算送达时间
                                        peisongDuration = data.deliveryDuration
                                        // The arrival time is recalculated from the cart's
                                        // delivery time, rounded to whole minutes as in the
                                        // address handler.
                                        val songdaCalendar = Calendar.getInstance()
                                        songdaCalendar.add(Calendar.MINUTE, DecimalFormat("0").format(peisongDuration).toInt())
                                        val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
                                        findViewById<TypeFaceTextView>(R.id.songda_time).text = "大约" + sdf.format(songdaCalendar.time) + "送达"


                                    } else {
                                        // An empty goods list on a non-null cart ends the screen
                                        // after the centered toast.
                                        this@WaimaiOrderSureActivity.showToastCenterText("该购物车已删除")
                                        this@WaimaiOrderSureActivity.finish()
                                    }
                                }
                            }
                        })
        )
    }

    /**
     * Runs the checks in order: an address is required first, then enough props when the shop has
     * isDelivery == 0. After that it serialises the goods and opens the payment dialog in mode 4
     * with the two-decimal total.
     */
    private fun requestCreateOrder() {
        isInvokeActEvent = false
        // An addressId of 0 means no RefreshAddressEvent has supplied an address yet. The prop
        // check after this is skipped when shopInfo is null.
        if (addressId == 0) {
            showToast("请选择地址")
        } else if (shopInfo?.isDelivery == 0 && daojuNum == 0) {
            getMContext().showToast("道具数量不足,请购买")
        } else {
            // Each good becomes one GoodOrderJsonBean, with the id and count turned into strings.
            // An empty goods list gives an empty JSON array.
            val listOrder = ArrayList<GoodOrderJsonBean>()
            mListGood.forEach {
                val item = it as ShopKindGoodInfoBeanBusiness.GoodsListBean
                val goodInfo = GoodOrderJsonBean()
                goodInfo.goodsId = item.id.toString()
                goodInfo.goodsAttrId = item.goodsAttrId
                goodInfo.goodsAttrName = item.goodsAttrName
                goodInfo.goodsSpecId = item.goodsSpecId
                goodInfo.orderNum = item.numGood.toString()
                listOrder.add(goodInfo)
            }
            // Gson turns the list into a JSON array, and that array is passed to the dismiss
            // listener together with the order.
            val orderItem = Gson().toJson(listOrder)
            LogUtil.show("===orderItem===========$orderItem", "order")
            //创建配送订单
            val format = DecimalFormat("0.00")
            // E.g. 28.0 becomes the string 28.00, which is what the payment dialog receives.
            val totalPayPrice = format.format(totalPrice)

            val fragment = ZhifuDialogFragment.newInstance(totalPayPrice, 4)
            // The listener is given this activity and the serialised goods, so it can act on the
            // screen once the dialog is confirmed.
            fragment.setMOnDismissListener(CreateOrderDismissListener(this, orderItem))
            fragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(event: BusEvent) {
        // Only events of type 1 count, and only while isInvokeActEvent is true. Every other
        // BusEvent is ignored.
        if (isInvokeActEvent && event.type == 1) {
            // errCode 0 is success, -2 is cancel, and any other value is failure. Only success
            // closes the screen.
            if (event.errCode == 0) {
                getMContext().showToast("支付成功")
                // The detail screen opens only when an order id has been stored. The screen then
                // closes in both cases.
                if (orderId.isNotEmpty()) {
                    WaimaiOrderDetailActivity.newInstance(getMContext(), orderId)
                }
                finish()

            } else if (event.errCode == -2) {
                getMContext().showToast("取消支付")
            } else {
                getMContext().showToast("支付失败")
            }
        }
    }

    /**
     * Goods shown in the order. It is filled from the sticky event or the cart response and read
     * by requestCreateOrder.
     */
    private val mListGood = ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
    private lateinit var mAdapterGood: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>

    /**
     * Fee and discount rows. Each entry carries one amount field, chosen by its id of 111 to 555.
     */
    private val mListPrice = ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
    private lateinit var mAdapterPrice: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>


    /**
     * Binds goods rows. Nested scrolling is turned off so that scrolling is left to the enclosing
     * scroll parent.
     */
    private fun initOrderGoodRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        recyclerView.setNestedScrollingEnabled(false)

        //设置适配器
        val mAdapter = object : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(R.layout.waimai_item_order_detail_item_good, list) {

            override fun convert(holder: BaseRecyclerHolder, item: ShopKindGoodInfoBeanBusiness.GoodsListBean, list: List<ShopKindGoodInfoBeanBusiness.GoodsListBean>, position: Int) {
                holder.setText(R.id.left_item_good_name_text, item.goodsName)
                holder.setText(R.id.left_item_good_number_text, "x" + item.numGood)

                // The line total is count × unit price with two decimals, e.g. 2 × 10.0 gives
                // 20.00.
                val format = DecimalFormat("0.00")
                //商品金额
                val totalPrice = format.format(item.numGood * item.price)
                holder.setText(R.id.total_price_text, StringUtil.getRMBTip() + totalPrice)

                // The attribute label is hidden when there is no attribute name. Otherwise it
                // shows the name, then a slash, goodsPackageCost and the 份 suffix.
                if (item.goodsAttrName.isEmpty()) {
                    holder.setVisible(R.id.kouwei_text, false)
                } else {
                    holder.setVisible(R.id.kouwei_text, true)
                    holder.setText(R.id.kouwei_text, item.goodsAttrName + "/" + item.goodsPackageCost + "份")
                }

            }
        }
        val manager = LinearLayoutManager(baseActivity)
        //设置布局管理器
        manager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.getItemAnimator()
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        //设置适配器
        recyclerView.adapter = mAdapter

        return mAdapter
    }


    /**
     * Binds fee and discount rows. A row whose id is not 111 to 555 is left with whatever content
     * its view already holds.
     */
    private fun initOrderPriceRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        recyclerView.setNestedScrollingEnabled(false)

        //设置适配器
        val mAdapter = object : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(R.layout.waimai_item_order_detail_item_feiyong, list) {

            override fun convert(holder: BaseRecyclerHolder, item: ShopKindGoodInfoBeanBusiness.GoodsListBean, list: List<ShopKindGoodInfoBeanBusiness.GoodsListBean>, position: Int) {

                // The row id decides which amount field is read and which title is shown. Discount
                // rows show their amount in the price field and a minus-prefixed copy in the
                // description field.
                when (item.id) {
                    111 -> {
                        //包装费
                        val format = DecimalFormat("0.00")
                        // The package row multiplies count by cost. The cart path stores a count
                        // of 1 with the whole package fee, so the amount equals that fee.
                        val price = format.format(item.packageNum * item.goodsPackageCost)
                        holder.setText(R.id.feiyong_price_text, StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_des_text, item.packageNum.toString() + "份 * ￥" + item.goodsPackageCost)
                        holder.setText(R.id.price_title_text, "包装费")
                        holder.setVisible(R.id.price_title_text, true)
                        holder.setVisible(R.id.price_des_text, true)
                    }
                    222 -> {
                        //配送费
                        val format = DecimalFormat("0.00")
                        val price = format.format(item.deliveryPrice)
                        holder.setText(R.id.feiyong_price_text, StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_title_text, "配送费")
                        holder.setVisible(R.id.price_des_text, false)
                        holder.setVisible(R.id.price_title_text, true)
                    }
                    333 -> {
                        //补单
                        val format = DecimalFormat("0.00")
                        val price = format.format(item.buPrice)
                        holder.setText(R.id.feiyong_price_text, StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_des_text, "-" + StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_title_text, "补单")
                        holder.setVisible(R.id.price_des_text, true)
                        holder.setVisible(R.id.price_title_text, true)
                    }
                    444 -> {
                        //满减
                        val format = DecimalFormat("0.00")
                        val price = format.format(item.manjianPrice)
                        holder.setText(R.id.feiyong_price_text, StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_des_text, "-" + StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_title_text, "满减")
                        holder.setVisible(R.id.price_des_text, true)
                        holder.setVisible(R.id.price_title_text, true)
                    }
                    555 -> {
                        //新用户
                        val format = DecimalFormat("0.00")
                        val price = format.format(item.xinyonghuPrice)
                        holder.setText(R.id.feiyong_price_text, StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_des_text, "-" + StringUtil.getRMBTip() + price)
                        holder.setText(R.id.price_title_text, "新用户")
                        holder.setVisible(R.id.price_des_text, true)
                        holder.setVisible(R.id.price_title_text, true)
                    }
                }

            }
        }
        val manager = LinearLayoutManager(baseActivity)
        //设置布局管理器
        manager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.getItemAnimator()
        animator.changeDuration = 0
        recyclerView.layoutManager = manager
        //设置适配器
        recyclerView.adapter = mAdapter

        return mAdapter
    }


    /**
     * 查询收货地址
     */
    private fun requestDongtai(isFirst: Boolean) {
        // A first load restarts paging at page 1. This screen only ever calls it with true.
        if (isFirst) {
            pageNum = 1
        }

        // Only the first address of the returned page is used, and it is posted as a
        // RefreshAddressEvent so the address handler fills the screen.
        mContext.addSub().add(
                HttpClient.create().shouhuoAddressList(pageNum, shopId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<BasePageInfoBean<AddressListBean>>(getMContext(), this@WaimaiOrderSureActivity) {
                            override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                                val data = t.data
                                if (data != null) {
                                    // The page number and last-page flag are updated on every
                                    // non-null response, even when the page is empty.
                                    pageNum++
                                    isLastPage = data.isIsLastPage
                                    val mList = data.list
                                    // An empty page posts nothing, so addressId stays 0 and order
                                    // creation asks the user to pick an address.
                                    if (mList.isNotEmpty()) {
                                        val addressInfo = data.list[0]
                                        val event = RefreshAddressEvent()
                                        event.addressInfo = addressInfo
                                        EventBus.getDefault().post(event)
                                    }
                                }
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        })
        )
    }


}
