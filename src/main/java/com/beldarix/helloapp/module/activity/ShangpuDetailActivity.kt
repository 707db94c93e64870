/*
 * Shows one shop's detail page: a header with the shop's info, a single goods fragment for picking
 * items, and a cart bar with a slide-up panel listing the picked goods. The fragment owns the
 * picked-goods list; the panel's adapter, the price calculation, the checkout launch and the cart
 * upload in onDestroy all read that same list object. The fragment reports count changes through
 * setCarSelectList, which redraws the panel and reprices. The shop detail request fills in fees,
 * minimum order and discount actions, then triggers the first pricing pass.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.GoodOrderJsonBean
import cn.beldarix.baseframe.bean.HuodongListInfo
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.MapNaviUtils
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.StringUtil.RMBTip
import cn.beldarix.baseframe.util.StringUtil.dp2px
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.google.gson.Gson
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.MapSelectTipDialogFragment
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.GoodsXiadanFragment
import com.beldarix.helloapp.module.fragment.WaimaiCarListFragment

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_shangpu_detail.*
import kotlinx.android.synthetic.main.waimai_item_shop_good_add.view.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

/**
 * Hosts the shop page; it is started through newInstance in the companion, which always supplies
 * both extras read in onCreate.
 */
class ShangpuDetailActivity : AppBaseActivity() {

    /**
     * Shop id from the intent, defaulting to 0; it is used for the detail request, the cart
     * upload, the goods fragment and checkout.
     */
    private var shopId: Int = 0

    private var title:String = ""

    private var isBetweenRange: Int = 0

    //商家信息
    private var shopInfo: ShopDetailInfoBeanBusiness? = null

    /**
     * Discount actions from the last shop detail response, cleared and refilled on each load;
     * refreshPriceTip walks them in order.
     */
    private var actions = ArrayList<HuodongListInfo.ListBean>()

    override fun getLayoutId(): Int = R.layout.activity_shangpu_detail

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shopId = intent.getIntExtra("shopId", 0)
        // getStringExtra returns null when the extra is absent, which a non-null String cannot
        // hold; newInstance always puts a title, with a default.
        title = intent.getStringExtra("title")
        initView()
    }

    private var headerHeight = 0
    /**
     * Header height including the status bar offset; it stays 0 until the posted measurement in
     * initView runs.
     */
    val headHeight: Int get() = headerHeight

    override fun initView() {
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // With the transparent status bar the content draws under it, so on API 19 and later the
        // header is pushed down by the status bar height.
        val top = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(header_layout, 0, top, 0, 0)
        val top0 = top
        // Posted so it runs after layout, when header_layout.height is measured rather than 0.
        header_layout.post {
            headerHeight = top0 + header_layout.height
        }

        srl.setOnRefreshListener {
            requestShopDetail()
        }
        // Toggles the picked-goods panel, but only while the badge is visible, which
        // setCarSelectList ties to a count above zero; otherwise it asks the user to add goods
        // first.
        car_layout_shop_detail.setOnClickListener {
            if (shopIsDisAllowPeisong) return@setOnClickListener
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            if (shop_car_num_shop_detail.visibility == View.VISIBLE) {
                if (good_select_layout.visibility == View.VISIBLE) {
                    hideGoodSelectLayout()
                } else {
                    showGoodSelectLayout()
                }
            } else {
                showToast(mContext, "请先添加商品")
            }
        }
        quanbu_delete.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // Empties the fragment's selection, which is expected to report back through
            // setCarSelectList, and slides the panel away.
            mShopDetailFragment.clearSelect()
            hideGoodSelectLayout()
        }
        // A dimming overlay shown with the panel; it returns true so every touch is consumed and
        // nothing under it reacts, and a touch-down closes the panel.
        view_temp.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideGoodSelectLayout()
            }
            true
        }
        car_price_text.text = RMBTip + "0.00"
        root_layout_good_select.setOnClickListener {
            //空白处不可点击
        }
        // The adapter built in initViewpager must exist before initData, because a detail response
        // calls refreshPriceTip, which reads mShopDetailFragment.
        initViewpager()
        initData()
    }

    private fun initData() {
        showLoading()
        requestShopDetail()
    }

    val rootLayout: ViewGroup get() = root_layout

    val shopIsDisAllowPeisong: Boolean
        get() = false

    //已经选择个数文本，角标
    val carNumTip: TextView get() = shop_car_num_shop_detail

    /**
     * Sets up the title bar and a pager with exactly one GoodsXiadanFragment. The panel adapter
     * gets a reference to that fragment's mListSelect, so edits made by either side show up in
     * both.
     */
    private fun initViewpager() {
        biaoti_text.text = title
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "店铺资质"
        fabiao_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            DianpuzizhiActivity.newInstance(mContext, shopId, false)
        }
        back_text_layout.setOnClickListener {
            onBackPressed()
        }

        mList.clear()
        mShopDetailFragment = GoodsXiadanFragment.newInstance(shopId)
        mAdapterSelect = initShopGoodRecyclerAdapter(mContext, recycler_view, mShopDetailFragment.mListSelect)
        mList.add(mShopDetailFragment)
        // Keeps every page alive; with the single fragment this limit is 1.
        viewpager.setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(this.supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }

    override fun retry() {
        showLoading()
        requestShopDetail()
    }

    override fun onResume() {
        super.onResume()
    }

    private lateinit var mShopDetailFragment: GoodsXiadanFragment

    private val mList = ArrayList<GoodsXiadanFragment>()
    private lateinit var mAdapter: FragmentAdapter

    /**
     * Copies fees, minimum order, order count and discount actions into fields before
     * refreshPriceTip runs, so the first pricing pass already sees this shop's rules.
     */
    private fun initViewData(info: ShopDetailInfoBeanBusiness) {
        //save
        shopInfo = info
        // The fees, the minimum order and the discounts that refreshPriceTip and checkout read
        startPrice = info.startPrice
        packagePrice = info.packagePrice
        peisongPrice = info.deliveryPrice
        peisongDuration = info.deliveryDuration
        userOrderNum = info.userOrderNum
        actions.clear()
        info.actions?.let { actions.addAll(it) }
        refreshPriceTip()

        header_icon_img.setImageURLRound(info.logo, dp2px(6F))

        shop_name_text.text = info.name ?: ""

        haoping_text.text = "${info.goodCommentRate}%好评"

        xiaoliang_text.text = "店铺销量 " + info.saleNum

        jianjie_text.text = info.description ?: ""
        address_text.text = info.address ?: ""
        dianhua_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
            StringUtil.callPhoneToActivity(mContext, info.phone)
        }
        address_layout.setOnClickListener {
            // Opens the navigation chooser with the shop's coordinates and address.
            selectMapDialog(info.lat, info.lon, info.address)
        }
        yuedan_text.setOnClickListener {
            if (isFastClick()) return@setOnClickListener
        }
    }

    override fun onDestroy() {
        // Runs before super so mShopDetailFragment and its selection are still readable for the
        // upload.
        requestAddCar()
        super.onDestroy()
    }

    /**
     * Uploads the current picks as the shop's cart, but only when the fragment reports a change.
     * Each picked item becomes one GoodOrderJsonBean with id, attribute, spec and count as
     * strings, and the list is sent as a JSON array.
     */
    private fun requestAddCar() {
        if (!mShopDetailFragment.isRefreshShopCar()) {
            LogUtil.show("=======不满足刷新条件====", "refresh")
            return
            //未变动
        }
        val listOrder = ArrayList<GoodOrderJsonBean>()
        for (it in mShopDetailFragment.mListSelect) {
            val bean = GoodOrderJsonBean()
            bean.goodsId = it.id.toString()
            bean.goodsAttrId = it.goodsAttrId
            bean.goodsAttrName = it.goodsAttrName
            bean.goodsSpecId = it.goodsSpecId
            bean.num = it.numGood.toString()
            listOrder.add(bean)
        }
        val orderItem: String = Gson().toJson(listOrder)
        LogUtil.show("===orderItem===========$orderItem", "order")
        mContext.addSub().add(HttpClient.create()
                .addCarGood(shopId, orderItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this@ShangpuDetailActivity) {
                    // Both next and nextFinish post RefreshCarListEvent, so any cart list
                    // subscribed on EventBus reloads after the upload.
                    override fun next(t: BaseResponse<String>) {
                        EventBus.getDefault().post(WaimaiCarListFragment.RefreshCarListEvent())
                        val data = t.data
                    }

                    override fun nextFinish(t: BaseResponse<String>) {
                        EventBus.getDefault().post(WaimaiCarListFragment.RefreshCarListEvent())
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }

    /**
     * Loads the shop detail for shopId; the initial load, pull-to-refresh and retry all share this
     * path. On success both refresh and load-more spinners are finished and a non-null body is
     * rendered; on error they finish with false.
     */
    private fun requestShopDetail() {
        //add --- Http 请求
        mContext.addSub().add(HttpClient.create()
                .getShopDetailBusiness(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ShopDetailInfoBeanBusiness>(mContext, this@ShangpuDetailActivity) {
                    override fun next(t: BaseResponse<ShopDetailInfoBeanBusiness>) {
                        showContentView()
                        srl.finishLoadmore()
                        srl.finishRefresh()
                        t.data?.let {
                            initViewData(it)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                }))
    }

    /**
     * Slides the panel down by its own height over 200 ms. Only after the animation does it hide
     * the panel and overlay, then reset the panel to full width and 360dp high.
     */
    private fun hideGoodSelectLayout() {
        val height = good_select_layout.height
        ViewAnimator
                .animate(good_select_layout)
                .translationY(0F, height.toFloat())
                .interpolator(AccelerateDecelerateInterpolator())
                .duration(200)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        good_select_layout.visibility = View.INVISIBLE
                        view_temp.visibility = View.INVISIBLE
                        viewSetLayoutParamsWh(good_select_layout, RelativeLayout.LayoutParams.MATCH_PARENT, dp2px(360F))
                    }
                })
                .start()
    }

    /**
     * Recomputes the cart total and the checkout button. The total is each item's count times its
     * price, plus the badge count times packagePrice. The minimum-order check uses this sum before
     * discounts, and then the discounts are subtracted. Example: two items at 10.0, one at 5.0,
     * badge 3 and packagePrice 1.0 give 28.0; with startPrice 20 the button is selected.
     */
    private fun refreshPriceTip() {
        //渲染总价
        val df = DecimalFormat("0")
        val df2 = DecimalFormat("0.00")

        totalPrice = 0.0
        buPrice = 0.0
        xinyonghuPrice = 0.0
        manjianPrice = 0.0
        for (item in mShopDetailFragment.mListSelect) {
            totalPrice += item.numGood * item.price
        }
        // The badge text must hold an integer, as written by setCarSelectList; toInt throws on
        // anything else.
        totalPrice += shop_car_num_shop_detail.text.toString().toInt() * packagePrice
        //去结算--按钮文字 / 状态 /是否点击
        qujiesuan_text.isSelected = (totalPrice >= startPrice)

        // Type 1 applies when the user has fewer than 3 orders, and type 2 only when the user has
        // none; a later entry of the same type overwrites an earlier one. Any other type is a
        // threshold discount. Continuing the example with userOrderNum 1: a type 1 entry of 2.0
        // sets buPrice 2.0, a threshold entry of 25 with 5.0 off sets manjianPrice 5.0, and 28
        // minus 7 gives 21.0.
        for (i in 0 until actions.size) {
            val item = actions[i]
            if (item.type == 1) {
                if (userOrderNum < 3) {
                    buPrice = item.reducePrice
                }
            } else if (item.type == 2) {
                if (userOrderNum == 0) {
                    xinyonghuPrice = item.reducePrice
                }
            } else {
                // The break also ends the loop, so type 1 or type 2 entries listed after the
                // matched threshold entry are never read.
                if (totalPrice >= item.fullPrice) {
                    manjianPrice = item.reducePrice
                    //只取第一个满足条件的满减
                    break
                }
            }
        }
        totalPrice -= (buPrice + xinyonghuPrice + manjianPrice)

        if (qujiesuan_text.isSelected) {
            qujiesuan_text.text = "去结算"
            qujiesuan_text.isClickable = true
            qujiesuan_text.setOnClickListener {
                if (shop_car_num_shop_detail.visibility != View.VISIBLE) {
                    showToast(mContext, "请先添加商品")
                } else {
                    if (good_select_layout.visibility == View.VISIBLE) {
                        hideGoodSelectLayout()
                    }
                    // Checkout receives the discounted total plus the delivery fee, and each
                    // discount amount separately. In the example that is 21.0 plus peisongPrice.
                    WaimaiOrderSureActivity.newInstance(mContext,
                            shopId, false,
                            shopInfo, mShopDetailFragment.mListSelect,
                            packagePrice, shop_car_num_shop_detail.text.toString().toInt(),
                            peisongPrice, totalPrice + peisongPrice,
                            peisongDuration, buPrice,
                            manjianPrice, xinyonghuPrice)
                }
            }
        } else {
            // Exactly 0.0 means nothing is priced, so the text shows only the minimum. Otherwise
            // it shows the shortfall against the discounted total, rounded to a whole number by
            // the "0" pattern; startPrice 20 and total 12.4 show 8.
            if (totalPrice == 0.0) {
                qujiesuan_text.text = "${RMBTip}${df.format(startPrice)}起送"
                qujiesuan_text.isClickable = false
            } else {
                qujiesuan_text.text = "还差${RMBTip}${df.format(startPrice - totalPrice)}起送"
                qujiesuan_text.isClickable = false
            }
        }
        car_price_text.text = RMBTip + df2.format(totalPrice)
    }

    private var totalPrice: Double = 0.0
    private var peisongPrice: Double = 0.0
    private var peisongDuration: Double = 0.0
    private var packagePrice: Double = 0.0
    private var buPrice: Double = 0.0
    private var xinyonghuPrice: Double = 0.0
    private var manjianPrice: Double = 0.0
    private var startPrice: Double = 0.0
    private var status: Int = 0
    private var userOrderNum: Int = 0

    /**
     * Entry point for the fragment's count updates. Zero closes the panel, and the badge stays
     * visible only for a positive count, which is the flag the click handlers test. It then
     * redraws the shared list and reprices.
     */
    fun setCarSelectList(num: Int) {
        if (num == 0) {
            hideGoodSelectLayout()
        }
        shop_car_num_shop_detail.visibility = if (num > 0) View.VISIBLE else View.INVISIBLE
        shop_car_num_shop_detail.text = num.toString()
        mAdapterSelect.notifyDataSetChanged()
        refreshPriceTip()
    }

    /**
     * Built in initViewpager over the fragment's mListSelect; setCarSelectList relies on it being
     * initialized.
     */
    private lateinit var mAdapterSelect: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>

    /**
     * Binds the panel rows to the shared list passed in, one row per picked item, each with plus
     * and minus buttons that edit the item in place. changeDuration is set to 0 so change
     * animations take no time when notifyDataSetChanged redraws everything.
     */
    private fun initShopGoodRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView,
                                            list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>)
            : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        val df2 = DecimalFormat("0.00")
        val menuGoodAdapter = object : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(R.layout.waimai_item_shop_good_add, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view: View = holder.itemView
                    val info = list[position]

                    view.jia_jian_layout.visibility = View.VISIBLE
                    view.jian_num_layout.visibility = if (info.numGood > 0) View.VISIBLE else View.INVISIBLE

                    val builderHead = StringBuilder()
                    val builder = StringBuilder()
                    // Plain name when there is neither a spec nor an attribute; otherwise the full
                    // text is the name followed by the parenthesized pair, e.g.
                    // Noodles(Large,Spicy). The suffix alone goes to AppUtil.putStrSearch together
                    // with gray_9.
                    if (info.goodsSpecName.isNullOrEmpty() && info.goodsAttrName.isNullOrEmpty()) {
                        view.good_name_add_waimai.text = info.name
                    } else {
                        builderHead
                                .append("(")
                                .append(specAttr(info.goodsSpecName, info.goodsAttrName))
                                .append(")")
                        builder
                                .append("")
                                .append(info.name)
                                .append("(")
                                .append(specAttr(info.goodsSpecName, info.goodsAttrName))
                                .append(")")
                        view.good_name_add_waimai.text = AppUtil.putStrSearch(baseActivity, builderHead.toString(), builder.toString(), R.color.gray_9)
                    }
                    view.good_price_add_waimai.text = "${RMBTip}${df2.format(info.numGood.times(info.price))}"
                    view.num_text_good_waimai.text = info.numGood.toString()

                    // Increments the item's count directly in the shared list, updates this row's
                    // count and line price, then asks the fragment to recount, which reaches
                    // setCarSelectList.
                    view.jia_imgbtn_good_waimai.setOnClickListener {
                        if (FastClickUtil.isFastClick()) return@setOnClickListener
                        info.numGood = info.numGood + 1
                        view.num_text_good_waimai.text = info.numGood.toString()
                        view.good_price_add_waimai.text = "${RMBTip}${df2.format(info.numGood.times(info.price))}"
                        mShopDetailFragment.refreshKindSelectCarNum()
                    }
                    view.jian_imgbtn_good_waimai.setOnClickListener {
                        if (FastClickUtil.isFastClick()) return@setOnClickListener
                        // At a count of 1 the count drops to 0 and the row text is left as is, so
                        // the fragment's recount is what removes or redraws the row. At 0 the
                        // count is not changed.
                        if (info.numGood <= 1) {
                            if (info.numGood > 0) {
                                info.numGood = info.numGood - 1
                            }
                            mShopDetailFragment.refreshKindSelectCarNum()
                            return@setOnClickListener
                        } else {
                            info.numGood = info.numGood - 1
                            view.num_text_good_waimai.text = info.numGood.toString()
                            view.good_price_add_waimai.text = "${RMBTip}${df2.format(info.numGood.times(info.price))}"
                            mShopDetailFragment.refreshKindSelectCarNum()
                            return@setOnClickListener
                        }
                    }
                }
            }

            // Joins the non-empty parts: a spec alone gives "Large", an attribute alone gives
            // "Spicy", and both give "Large,Spicy". The caller only calls this when at least one
            // of them is non-empty.
            private fun specAttr(spec: String?, attr: String?): String? {
                if (spec.isNullOrEmpty() && !attr.isNullOrEmpty()) {
                    return attr
                } else if (!spec.isNullOrEmpty() && attr.isNullOrEmpty()) {
                    return spec
                }
                return "$spec,$attr"
            }

        }
        val layoutManager = LinearLayoutManager(baseActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = menuGoodAdapter
        return menuGoodAdapter
    }

    /**
     * Carries preselected goods. newInstance posts it as a sticky EventBus event, so a subscriber
     * that registers after the activity starts still receives it.
     */
    class SelectGoodEvent {
        val items = ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
    }

    /**
     * Starts the panel one panel height below its resting place and slides it up over 200 ms. It
     * makes the panel and the overlay visible when the animation starts, so the slide can be seen.
     */
    fun showGoodSelectLayout() {
        if (shopIsDisAllowPeisong) return //超出配送范围直接返回

        val height = good_select_layout.height
        ViewAnimator
                .animate(good_select_layout)
                .translationY(height.toFloat(), 0F)
                .interpolator(AccelerateDecelerateInterpolator())
                .duration(200)
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {
                        good_select_layout.visibility = View.VISIBLE
                        view_temp.visibility = View.VISIBLE
                    }
                }).start()
    }

    /**
     * An open panel takes the back press and is closed instead of leaving the page.
     */
    override fun onBackPressed() {
        if (good_select_layout.visibility == View.VISIBLE) {
            hideGoodSelectLayout()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The layout's back control behaves the same way: it closes the panel first.
     */
    override fun backLayout(view: View) {
        if (good_select_layout.visibility == View.VISIBLE) {
            hideGoodSelectLayout()
        } else {
            super.backLayout(view)
        }
    }

    /**
     * 调用导航地图
     */
    private fun selectMapDialog(latitude: Double, longitude: Double, addressName: String) {
        if (isFastClick()) return
        val fragment = MapSelectTipDialogFragment.newInstance()
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) {
                when (type) {
                    1 -> {
                        //百度
                        if (MapNaviUtils.isBaiduMapInstalled()) {
                            MapNaviUtils.openBaiDuNavi(mContext, 0.0, 0.0, null, latitude, longitude, addressName)
                        } else {
                            val fragmentTip = AppTipDialogFragment.newInstance("还未安装百度地图！\n是否下载百度地图？")
                            fragmentTip.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    try {
                                        val uri: Uri = Uri.parse("http://map.baidu.com/zt/client/index/")
                                        val intentLink = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intentLink)
                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        showToast(mContext, "链接地址错误")
                                    }
                                }
                            })
                            fragmentTip.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                    2 -> {
                        //高德
                        if (MapNaviUtils.isGdMapInstalled()) {
                            MapNaviUtils.openGaoDeNavi(mContext, 0.0, 0.0, null, latitude, longitude, addressName)
                        } else {
                            val fragmentTip = AppTipDialogFragment.newInstance("还未安装高德地图！\n是否下载高德地图？")
                            fragmentTip.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                override fun onConfirmClick() {
                                    try {
                                        val uri: Uri = Uri.parse("http://www.autonavi.com/")
                                        val intentLink = Intent(Intent.ACTION_VIEW, uri)
                                        mContext.startActivity(intentLink)
                                        mContext.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_no)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        showToast(mContext, "链接地址错误")
                                    }
                                }
                            })
                            fragmentTip.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        }
                    }
                }
            }
        })
        fragment.show(this.supportFragmentManager, MapSelectTipDialogFragment::class.java.name)
    }


    companion object {
        /**
         * Copies the given items into a sticky event before launching, so the list is posted even
         * though the activity is not yet created; a null list posts nothing.
         */
        fun newInstance(mContext: Context, shopId: Int, title: String = "店铺名称", items: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>? = null) {
            if (items != null) {
                val event = SelectGoodEvent()
                event.items.addAll(items)
                EventBus.getDefault().postSticky(event)
            }
            mContext.startActivity(Intent(mContext, ShangpuDetailActivity::class.java)
                    .putExtra("shopId", shopId)
                    .putExtra("title", title))
        }
    }
}
