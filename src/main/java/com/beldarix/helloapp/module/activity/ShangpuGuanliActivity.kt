/*
 * Shows the management screen for the shop whose id arrives in the launching intent. It hosts a
 * single goods fragment in a view pager and loads the shop's details to fill the header and its
 * action buttons. On create, the activity reads the shop id and lays out the header and pager. It
 * then shows loading and sends one detail request, whose main-thread callback swaps in the content
 * view and binds the returned fields. A retry repeats the same loading-and-request pair.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.fragment.GoodsGuanliFragment

import kotlinx.android.synthetic.main.activity_shangpu_guanli.*

import rx.android.schedulers.AndroidSchedulers

class ShangpuGuanliActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_shangpu_guanli
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id must be read before initView, because the goods fragment and every click handler
        // capture it; a missing extra yields 0.
        shopId = intent.getIntExtra("shopId", 0)
        initView()
    }

    /**
     * Uses the same two steps as initData, so a retry looks like the first load.
     */
    override fun retry() {
        showLoading()
        requestShopDetail()
    }

    override fun onResume() {
        super.onResume()
    }

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private var shopId = 0
    private lateinit var mGoodsGuanliFragment: GoodsGuanliFragment
    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar is made transparent, so from KitKat upward the header is pushed down by
        // the status bar height to keep it out from under the bar; older versions get no top
        // margin.
        viewSetLayoutParamsMarginLinear(header_layout,
                0,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    AppUtil.getStatusBar(mContext)
                else 0,
                0,
                0)
        initViewpager()
        initData()
    }

    private fun initData() {
        showLoading()
        requestShopDetail()
    }

    private fun initViewpager() {
        biaoti_text.text = "商铺管理"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "店铺资质"
        // The qualification button is wired here with the shop id, so it works even before the
        // detail request returns.
        fabiao_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                DianpuzizhiActivity.newInstance(mContext, shopId)
            }
        }
        back_text_layout.setOnClickListener {
            onBackPressed()
        }
        // Clearing first keeps the list at exactly the one fragment if this setup runs again.
        mList.clear()
        mGoodsGuanliFragment = GoodsGuanliFragment.newInstance(shopId)
        mList.add(mGoodsGuanliFragment)

        // With one fragment the limit is 1, which keeps the goods fragment alive in the pager.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter

    }

    /**
     * Called after each successful detail response, so it may run more than once. Each run
     * overwrites the texts and replaces the click listeners, which capture this response's info,
     * such as its phone number.
     */
    private fun initViewData(info: ShopDetailInfoBeanBusiness) {
        header_icon_img.setImageURLRound(info.logo, StringUtil.dp2px(6F))
        shop_name_text.text = info.name ?: ""
        // A rate of 98, for example, shows as "98%好评".
        haoping_text.text = info.goodCommentRate.toString() + "%好评"
        xiaoliang_text.text = "店铺销量 " + info.saleNum
        jianjie_text.text = info.description ?: ""
        address_text.text = info.address ?: ""

        dianhua_text.setOnClickListener {
            if (!isFastClick()) {
                StringUtil.callPhoneToActivity(mContext, info.phone)
            }
        }
        update_info_text.setOnClickListener {
            if (!isFastClick()) {
                UpdateShopInfoActivity.newInstance(mContext, shopId)
            }
        }

        dianpu_shouru_text.setOnClickListener {
            if (!isFastClick()) {
                DianpuTixianActivity.newInstance(mContext)
            }
        }
        guanlifenlei.setOnClickListener {
            if (!isFastClick()) {
                FenleiGuanliActivity.newInstance(mContext, shopId)
            }
        }
        xinjianshangping.setOnClickListener {
            if (!isFastClick()) {
                GoodUpdateActivity.newInstance(mContext, shopId, false)
            }
        }
    }

    /**
     * The subscription is handed to mContext.addSub(), and results are observed on the main
     * thread, so the next callback can touch views directly.
     */
    private fun requestShopDetail() {
        mContext.addSub().add(
                HttpClient.create()
                        .getShopDetailBusiness(shopId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                object : HttpObserver<ShopDetailInfoBeanBusiness>(mContext, this) {
                                    override fun next(t: BaseResponse<ShopDetailInfoBeanBusiness>) {
                                        showContentView()
                                        val data = t.data
                                        // Even when the response carries no data, showContentView
                                        // has already run, so the header is left with its layout
                                        // defaults rather than a loading state.
                                        if (data != null) {
                                            initViewData(data)
                                        }
                                    }
                                }))
    }

    companion object {
        /**
         * Starts the screen for the given shop; this is the way that puts the "shopId" extra that
         * onCreate reads.
         */
        fun newInstance(mContext: Context, shopId: Int) {
            mContext.startActivity(Intent(mContext, ShangpuGuanliActivity::class.java).putExtra("shopId", shopId))
        }
    }


}
