/*
 * Shows one goods item: a looping image banner, name, price with unit, monthly sales, description,
 * and plus/minus buttons that change how many of the item are in the order. The item comes from a
 * sticky GoodInfoEvent that newInstance posts before starting the screen. If info is still null
 * when initView runs, it is fetched by objectId through getGoodsDetailBusiness instead, and both
 * paths end in initViewData. The plus and minus handlers edit the item's numGood, goodsSelectSpec
 * map and goodsSelectSpecList in place, and post a GoodsXiadanFragment.RefreshGoodKindEvent after
 * each change. The banner is driven by a ViewPageSlideUtil whose runnable is posted in onResume
 * and removed in onPause and onDestroy.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.GoodOrderJsonBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.baseframe.widget.pagetrans.ViewPageSlideUtil

import com.github.florent37.viewanimator.ViewAnimator
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.MoreDialogFragment
import com.beldarix.helloapp.module.dialog.WaimaiGoodSelectSpecDialogFragment
import com.beldarix.helloapp.module.fragment.GoodsDetailFragment
import com.beldarix.helloapp.module.fragment.GoodsXiadanFragment
import com.lzy.ninegrid.ImageInfo

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_good_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class GoodsDetailActivity : AppBaseActivity() {

    /**
     * Goods id read from the "objectId" extra. It stays 0 when the extra is absent, and it is the
     * only input requestData sends.
     */
    private var objectId: Int = 0
    /**
     * When true the plus/minus row is shown. It is read from the "isXiadan" extra.
     */
    private var isXiadan = false

    companion object {
        /**
         * A non-null info is posted as a sticky event before the activity starts, so eventInfo can
         * pick it up later. With null info only the extras are sent, and the screen loads the item
         * by objectId.
         */
        fun newInstance(mContext: Context, objectId: Int, info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null, isXiadan: Boolean = false) {
            info?.let {
                val event = GoodInfoEvent()
                event.info = it
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(Intent(mContext, GoodsDetailActivity::class.java)
                    .putExtra("objectId", objectId)
                    .putExtra("isXiadan", isXiadan)
            )
        }

    }

    private lateinit var mFragment: GoodsDetailFragment
    override fun getLayoutId(): Int {
        return R.layout.activity_good_detail
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Carrier for the sticky post; its info may be null.
     */
    class GoodInfoEvent {
        var info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null
    }

    /**
     * Set by eventInfo. initView checks it once to choose between drawing this item directly and
     * requesting it.
     */
    private var info: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null

    /**
     * Sticky main-thread subscriber, so an event posted before this activity subscribed is still
     * delivered. It only stores the item; drawing happens in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: GoodInfoEvent) {
        this.info = event.info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before initView because initView uses isXiadan to show or hide the
        // button row.
        objectId = intent.getIntExtra("objectId", objectId)
        isXiadan = intent.getBooleanExtra("isXiadan", isXiadan)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // viewPageSlideUtil stays null until initViewTop runs, so this and the pause/destroy calls
        // do nothing before the banner exists.
        removeAndPostRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every callback held by the banner helper as the screen goes away.
        removeAllCallback()
    }

    override fun onPause() {
        super.onPause()
        // Removes the helper's pending runnable while paused; onResume posts it again.
        removeRunnable()
    }


    override fun onStop() {
        super.onStop()
    }


    //=============初始化数据==================
    override fun initView() {
        // Banner height is width / 1.7, truncated: a 1080 px wide screen gives 635 px.
        val displayW = App.displayW
        val viewHeight = (displayW / 1.7f).toInt()
        viewpager_layout_main_top.viewSetLayoutParamsWh(displayW, viewHeight)
        // Transparent status bar with light icons, and no fitting to system windows, so content
        // draws beneath the bar.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        var statusBar = 0
        // On API 19 and up the header gets a top margin equal to the status-bar height; below that
        // the margin is 0.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBar = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusBar, 0, 0)

        if (isXiadan) {
            jia_jian_layout.visibility = View.VISIBLE
        } else {
            jia_jian_layout.visibility = View.GONE
        }
        biaoti_text.text = "商品详情"
        more_img.setOnClickListener {
            if (!isFastClick()) {
                val locs = IntArray(2)
                more_img.getLocationOnScreen(locs)
                // The dialog receives a quarter of the icon height and the icon's vertical centre
                // on screen (its y plus half its height).
                MoreDialogFragment.newInstance(more_img.getHeight() / 4, locs[1] + more_img.getHeight() / 2).setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onDismissClick(type: Int) {
                        // Dismiss type 1 does nothing; any other type opens CarListActivity.
                        when (type) {
                            1 -> {
                            }
                            else -> {
                                CarListActivity.newInstance(mContext)
                            }
                        }
                    }
                }).
                        show(supportFragmentManager, MoreDialogFragment::class.java.name)
            }
        }

        // A delivered item is drawn at once. Otherwise the loading view is shown and the item is
        // fetched.
        info?.run {
            initViewData(this)
        } ?: run {
            initData()
        }

    }


    //=============初始化数据==================
    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * A retry from the base class reissues the same request.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(good: ShopKindGoodInfoBeanBusiness.GoodsListBean) {
        val mListBanner = StringUtil.getPhotoRealList(good.url)
        // initViewTop may insert wrap items into this list in place.
        initViewTop(mContext, mListBanner)

        name_text.text = good.name
        val df = DecimalFormat("0.00")
        // DecimalFormat("0.00") pads to two decimals, so a price of 12.5 shows as 12.50 after the
        // currency tip.
        good_price_text.text = StringUtil.getRMBTip() + "${df.format(good.price)}"
        // Unit -1 hides the per-unit text. Units 0, 1 and 2 pick their own suffix, and any other
        // value gets the last one.
        good_price_num_text.visibility = if (good.unit == -1) View.GONE else View.VISIBLE
        good_price_num_text.text = "/1${
        if (good.unit == 0) "份"
        else if (good.unit == 1) "盘"
        else if (good.unit == 2) "斤"
        else "杯"
        }"
        yueshou_num_text.text = "月售${good.monthSaleNum}"

        // INVISIBLE rather than GONE keeps the minus button and count laid out, so their left
        // positions are valid for the slide animations.
        jian_num_layout.visibility = if (good.numGood > 0) View.VISIBLE else View.INVISIBLE
        num_text_good_waimai.text = "${good.numGood}"
        jia_imgbtn_good_waimai.setOnClickListener {
            // Both buttons ignore a logged-out user and a fast repeat click.
            if (!mContext.isLogin() || FastClickUtil.isFastClick()) return@setOnClickListener

            // && binds tighter than ||, so this path runs when the item has neither specs nor
            // attributes, or exactly one of each. Any other mix, such as one spec and no
            // attribute, opens the spec dialog.
            if (good.goodsSpec.isEmpty()
                    && good.goodsAttr.isEmpty()
                    || good.goodsSpec.size == 1
                    && good.goodsAttr.size == 1) {
                val specAttrBean = GoodOrderJsonBean()
                // A missing attribute or spec is recorded as id "0", and a missing spec also gets
                // price "0".
                specAttrBean.goodsAttrId = if (good.goodsAttr.isEmpty()) "0" else good.goodsAttr[0].id
                specAttrBean.goodsAttrName = ""
                specAttrBean.goodsSpecId = if (good.goodsSpec.isEmpty()) "0" else good.goodsSpec[0].id
                specAttrBean.goodsSpecPrice = if (good.goodsSpec.isEmpty()) "0" else good.goodsSpec[0].price

                specAttrBean.goodsSpecName = ""
                specAttrBean.goodsId = "${good.id}"
                // The map key is attrId + attrName + specId; with no specs or attributes it is "0"
                // + "" + "0" = "00". A repeat add overwrites the same key, so the map counts
                // distinct choices while the list holds one entry per unit.
                good.goodsSelectSpec.put(specAttrBean.goodsAttrId + specAttrBean.goodsAttrName + specAttrBean.goodsSpecId, specAttrBean)
                good.goodsSelectSpecList.add(specAttrBean)
                good.numGood += 1

                num_text_good_waimai.text = "${good.numGood}"
                if (jian_num_layout.visibility == View.INVISIBLE) {
                    // Runs only when the count first leaves zero. The minus button and count start
                    // at the plus button's x offset (plus.left minus their own left), spin a full
                    // turn and fade in as they slide to their place. onStart makes the row visible
                    // first.
                    ViewAnimator.animate(jian_imgbtn_good_waimai).translationX(jia_imgbtn_good_waimai.left.toFloat() - jian_imgbtn_good_waimai.left.toFloat(), 0f)
                            .rotation(0f, -360f).alpha(0f, 1f).duration(300).interpolator(DecelerateInterpolator())
                            .andAnimate(num_text_good_waimai).translationX(jia_imgbtn_good_waimai.left.toFloat() - num_text_good_waimai.left.toFloat(), 0f)
                            .rotation(0f, -360f).alpha(0f, 1f).duration(300).interpolator(DecelerateInterpolator())
                            .onStart {
                                jian_num_layout.visibility = View.VISIBLE
                            }.start()
                }

                // Posted after every added unit.
                EventBus.getDefault().post(GoodsXiadanFragment.RefreshGoodKindEvent())

            } else {
                // The dialog's confirm callback builds the entry from the chosen ids, names and
                // price, then applies the same update as the direct path.
                WaimaiGoodSelectSpecDialogFragment.newInstance(good.id, good).setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(goodId: Int,
                                                goodsAttrId: String,
                                                goodsAttrName: String,
                                                goodsSpecId: String,
                                                goodsSpecName: String,
                                                goodsSpecPrice: String
                    ) {
                        val specAttrBean = GoodOrderJsonBean()
                        specAttrBean.goodsAttrId = goodsAttrId
                        specAttrBean.goodsAttrName = goodsAttrName
                        specAttrBean.goodsSpecId = goodsSpecId
                        specAttrBean.goodsSpecPrice = goodsSpecPrice

                        specAttrBean.goodsSpecName = goodsSpecName
                        specAttrBean.goodsId = "${goodId}"
                        // The chosen attribute name is part of the key here, so equal ids with
                        // different names are stored as separate entries.
                        good.goodsSelectSpec.put(specAttrBean.goodsAttrId + specAttrBean.goodsAttrName + specAttrBean.goodsSpecId, specAttrBean)
                        good.goodsSelectSpecList.add(specAttrBean)
                        good.numGood += 1

                        num_text_good_waimai.text = "${good.numGood}"
                        if (jian_num_layout.visibility == View.INVISIBLE) {
                            ViewAnimator.animate(jian_imgbtn_good_waimai).translationX(jia_imgbtn_good_waimai.left.toFloat() - jian_imgbtn_good_waimai.left.toFloat(), 0f)
                                    .rotation(0f, -360f).alpha(0f, 1f).duration(300).interpolator(DecelerateInterpolator())
                                    .andAnimate(num_text_good_waimai).translationX(jia_imgbtn_good_waimai.left.toFloat() - num_text_good_waimai.left.toFloat(), 0f)
                                    .rotation(0f, -360f).alpha(0f, 1f).duration(300).interpolator(DecelerateInterpolator())
                                    .onStart {
                                        jian_num_layout.visibility = View.VISIBLE
                                    }.start()
                        }
                        EventBus.getDefault().post(GoodsXiadanFragment.RefreshGoodKindEvent())

                    }
                }).
                        show(supportFragmentManager, WaimaiGoodSelectSpecDialogFragment::class.java.name)
            }
        }
        jian_imgbtn_good_waimai.setOnClickListener {
            if (!mContext.isLogin() || FastClickUtil.isFastClick()) return@setOnClickListener
            // Minus only works when at most one distinct choice is stored. With more, a toast
            // points to the cart and nothing changes.
            if (good.goodsSelectSpec.size > 1) {
                showToast("多种规格的商品，请到购物车删除")
                return@setOnClickListener
            }

            // Above one unit, the count drops by one and the newest list entry is removed. The map
            // entry stays because that choice is still present.
            if (good.numGood > 1) {
                good.numGood -= 1
                if (good.goodsSelectSpecList.isNotEmpty()) {
                    good.goodsSelectSpecList.removeAt(good.goodsSelectSpecList.size - 1)
                }
                num_text_good_waimai.text = "${good.numGood}"
                EventBus.getDefault().post(GoodsXiadanFragment.RefreshGoodKindEvent())
            } else {
                // At one or zero, the count is kept from going below 0 and both collections are
                // emptied. The reverse animation then slides the controls back onto the plus
                // button, and onStop hides the row only after it ends.
                if (good.numGood > 0) {
                    good.numGood -= 1
                }
                good.goodsSelectSpec.clear()
                good.goodsSelectSpecList.clear()
                ViewAnimator.animate(jian_imgbtn_good_waimai).translationX(0f, jia_imgbtn_good_waimai.left.toFloat() - jian_imgbtn_good_waimai.left.toFloat())
                        .rotation(0f, 360f).alpha(1f, 0f).duration(300).interpolator(AccelerateInterpolator())
                        .andAnimate(num_text_good_waimai).translationX(0f, jia_imgbtn_good_waimai.left.toFloat() - num_text_good_waimai.left.toFloat())
                        .rotation(0f, 360f).alpha(1f, 0f).duration(300).interpolator(AccelerateInterpolator())
                        .onStop {
                            jian_num_layout.visibility = View.INVISIBLE
                        }.start()
                EventBus.getDefault().post(GoodsXiadanFragment.RefreshGoodKindEvent())
            }

        }

        // A null or empty description shows placeholder text.
        content_text_detail.text = if (good.description == null || good.description.isEmpty()) "无" else good.description

    }

    private fun requestData() {
        // The subscription is handed to addSub, and results are observed on the main thread.
        mContext.addSub().add(HttpClient.create()
                .getGoodsDetailBusiness(objectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ShopKindGoodInfoBeanBusiness.GoodsListBean>(mContext, mContext) {
                    override fun next(t: BaseResponse<ShopKindGoodInfoBeanBusiness.GoodsListBean>) {
                        // The content view is shown even when data is null; in that case no fields
                        // are filled.
                        showContentView()
                        t.data?.apply {
                            initViewData(this)
                        }

                    }

                }))
    }

    private var pageNum = 1
    private var isLastPage = true


    //=============banner==================
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    /**
     * Builds the banner helper over the image URLs, wires the adapter and dots, and returns the
     * same helper it stores.
     */
    private fun initViewTop(mContext: BaseActivity, mListBanner: ArrayList<String>): ViewPageSlideUtil {
        val displayW = App.displayW
        val viewHeight = (displayW / 1.7f).toInt()
        viewpager_layout_main_top.viewSetLayoutParamsWh(displayW, viewHeight)

        // wrap the list with the last and first items so the banner can loop
        if (mListBanner.size > 1) {
            // For example, [A, B, C] becomes [C, A, B, C, A]; index 1 after the first insert is
            // the original first item. A single image is left unwrapped.
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }

        viewPageSlideUtil = ViewPageSlideUtil(mContext, viewpager_main_top, mListBanner, object : ViewPageSlideUtil.AddViewListener {
            override fun addView(position: Int): View {
                // Pages are inflated from the wrapped list, so the two edge pages show copies of
                // the last and first image.
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_shop, null)
                val url = mListBanner[position]

                view.findViewById<ImageView>(R.id.image_banner).setImageURLRound(url, 0, true, displayW, viewHeight)

                view.findViewById<ImageView>(R.id.image_banner).setOnClickListener {
                    if (!mContext.isFastClick()) {
                        val listImgInfo: ArrayList<ImageInfo> = ArrayList()
                        // The preview list skips the two wrap copies, so [C, A, B, C, A] yields A,
                        // B, C. With one image, that image is kept.
                        mListBanner.forEachIndexed { index, vo ->
                            if (mListBanner.size <= 1
                                    || (mListBanner.size > 1
                                            && index != 0 && index != mListBanner.size - 1)) {
                                val imageInfo = ImageInfo()
                                imageInfo.bigImageUrl = vo
                                imageInfo.thumbnailUrl = vo
                                imageInfo.imageViewWidth = view.findViewById<ImageView>(R.id.image_banner).width
                                imageInfo.imageViewHeight = view.findViewById<ImageView>(R.id.image_banner).height
                                val locations = IntArray(2)
                                view.findViewById<ImageView>(R.id.image_banner).getLocationInWindow(locations)
                                imageInfo.imageViewX = locations[0]
                                // Every entry gets the clicked banner's size and window position,
                                // with y reduced by the status-bar height.
                                imageInfo.imageViewY = locations[1] - AppUtil.getStatusBar(mContext)
                                listImgInfo.add(imageInfo)
                            }
                        }
                        LogUtil.show("=====点击position:$position" + "=====实际position:" +
                                (if (position == 0) listImgInfo.size - 1 else {
                                    if (position == mListBanner.size - 1) 0 else position - 1
                                }), "position")
                        val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("IMAGE_INFO", listImgInfo)
                        // Maps the wrapped page to a preview index. Page 0 (copy of C) gives
                        // size-1 = 2, the last page (copy of A) gives 0, and page 2 (B) gives 1.
                        bundle.putInt("CURRENT_ITEM", if (position == 0) listImgInfo.size - 1 else {
                            if (position == mListBanner.size - 1) 0 else position - 1
                        })
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                        // Passing 0 for both resources turns off the default activity transition.
                        mContext.overridePendingTransition(0, 0)
                    }
                }
                return view
            }

            // Each dot is 6 dp square with a 4 dp left gap. It starts selected only when its index
            // equals lastPosition.
            override fun initPointParams(index: Int, lastPosition: Int): ImageView? {
                val pointImage = ImageView(mContext)
                pointImage.setBackgroundResource(R.drawable.shape_point_selector_line)

                val pointPrams = LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(6f))
                pointImage.setSelected(index == lastPosition)
                pointPrams.leftMargin = StringUtil.dp2px(4f)
                pointImage.layoutParams = pointPrams
                return pointImage
            }

            // Dots stay 6 dp square whatever isSelect is.
            override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
                params.apply {
                    width = StringUtil.dp2px(6f)
                    height = StringUtil.dp2px(6f)
                }
                return params
            }

        }, point_layout_main_top)
        // The adapter comes from the helper, and the dots are built after it is set.
        viewpager_main_top.adapter = viewPageSlideUtil?.SlideViewPagerAdapter()
        viewPageSlideUtil?.setPoint()
        // Non-null here because it was assigned above.
        return viewPageSlideUtil!!
    }


    private fun removeAllCallback() {
        viewPageSlideUtil?.removeAllCallback()
    }

    private fun removeRunnable() {
        viewPageSlideUtil?.removeRunnable()
    }

    private fun removeAndPostRunnable() {
        viewPageSlideUtil?.removeAndPostRunnable()
    }
}
