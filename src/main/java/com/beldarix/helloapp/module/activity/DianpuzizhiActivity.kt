/*
 * Shows a shop's two qualification images and, when allowed, a button that opens the screen for
 * requesting changes to them. newInstance passes the shop id and the permission flag as extras,
 * and onCreate reads them before initView runs. initView sets up the status bar, header and
 * button, then starts loading. The shop detail response is handled on the main thread and fills
 * the images through initViewData. retry repeats the same loading-then-request sequence.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.clickSinglePhoto
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_dianpu_zizhi.*

import rx.android.schedulers.AndroidSchedulers

class DianpuzizhiActivity : AppBaseActivity() {

    private var shopId=0                    //当前商铺id
    private var isAllowUpdate=true          //是否允许申请修改

    override fun getLayoutId(): Int = R.layout.activity_dianpu_zizhi

    override fun getEmptyLayout(): View = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the id stays 0 and the request is made for shop 0.
        shopId = intent.getIntExtra("shopId",shopId)
        isAllowUpdate=intent.getBooleanExtra("isAllowUpdate",isAllowUpdate)
        initView()
    }

    override fun initView() {
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // Stays 0 below KitKat, so the header is not moved down there.
        var statusBarHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtil.getStatusBar(mContext)
        }
        //标题栏下移状态栏的高度
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusBarHeight, 0, 0)
        biaoti_text.text="店铺资质"

        fabiao_text.text="申请修改"
        // The button is only made visible here; when updates are not allowed, it keeps the
        // visibility set in the layout.
        if (isAllowUpdate) {
            fabiao_text.visibility= View.VISIBLE
        }

        fabiao_text.setOnClickListener {
            // Rapid repeat taps are ignored, so the edit screen is not opened twice.
            if (!isFastClick()) {
                UpdateShopZizhiActivity.newInstance(mContext, shopId)
            }
        }
        initData()
    }

    private fun initData() {
        showLoading()
        requestShopDetail()
    }

    override fun retry() {
        showLoading()
        requestShopDetail()
    }

    private fun initViewData(info: ShopDetailInfoBeanBusiness) {
        // A null URL is passed as an empty string, so the view is still bound and tappable.
        yingyezhizhao_img.setImageURL(info.businessQualification ?: "")
        yingyezhizhao_img.setOnClickListener {
            mContext.clickSinglePhoto(yingyezhizhao_img, info.businessQualification ?: "")
        }

        jingyingxuke_img.setImageURL(info.businessLicense ?: "")
        jingyingxuke_img.setOnClickListener {
            mContext.clickSinglePhoto(jingyingxuke_img, info.businessLicense ?: "")
        }
    }

    companion object {
        /**
         * Callers that omit isAllowUpdate get the change button shown.
         */
        fun newInstance(mContext: Context, shopId: Int, isAllowUpdate: Boolean=true) {
            mContext.startActivity(Intent(mContext, DianpuzizhiActivity::class.java)
                    .putExtra("shopId", shopId)
                    .putExtra("isAllowUpdate",isAllowUpdate))
        }
    }

    private fun requestShopDetail() {
        mContext.addSub()
                .add(HttpClient.create().getShopDetailBusiness(shopId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<ShopDetailInfoBeanBusiness>(mContext, this) {
                            // The content view is shown even when data is null, so loading ends,
                            // but the images stay unset.
                            override fun next(t: BaseResponse<ShopDetailInfoBeanBusiness>) {
                                showContentView()
                                if (t.data != null) {
                                    initViewData(t.data!!)
                                }
                            }
                        }))
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
