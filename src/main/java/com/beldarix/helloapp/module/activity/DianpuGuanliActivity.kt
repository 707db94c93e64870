/*
 * Shows a store management screen with two cards, one for the small shop and one for the shop.
 * Each card's tip text, button label and click route come from an id and a status read from shared
 * preferences. The four values are read only in initView, which onCreate calls once, so the texts
 * and routes reflect the preferences as they were when the screen opened. A click goes nowhere
 * when isFastClick reports a repeated tap.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.getMinShopId
import cn.beldarix.baseframe.util.getMinShopIdStatus
import cn.beldarix.baseframe.util.getShopId
import cn.beldarix.baseframe.util.getShopIdStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_dianpu_guanli.*

class DianpuGuanliActivity : AppBaseActivity() {
    // Cached small-shop id and status; an id of 0 means no small shop, which sends clicks to the
    // application page whatever the status is.
    private var minShopId: Int = 0
    private var minShopIdStatus: Int = 0
    // Cached shop id and status, following the same 0 and status rules as the small-shop pair.
    private var shopId: Int = 0
    private var shopIdStatus: Int = 0

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, DianpuGuanliActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_dianpu_guanli

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        minShopId = mContext.sharedPreferences().getMinShopId()
        shopId = mContext.sharedPreferences().getShopId()
        minShopIdStatus = mContext.sharedPreferences().getMinShopIdStatus()
        shopIdStatus = mContext.sharedPreferences().getShopIdStatus()
        // A transparent status bar with light font lets the header draw under it, so the header
        // gets a top margin equal to the status bar height.
        immersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        var statusHeight = 0
        // Below KITKAT the margin stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)

        biaoti_text.setText("店铺管理")
        // The "enter" wording needs both a nonzero id and status 1; id 5 with status 0 still shows
        // the apply wording, while a click on it shows the review toast.
        if (minShopId != 0 && minShopIdStatus == 1) {
            xiaodian_tip_text.setText("我的小店已开通，你可以管理自己的小店啦！")
            kaitong_xiaodian.setText("进入小店")
        } else {
            xiaodian_tip_text.setText("我的小店是自媒体者的随身附属商城，开通后在用户个人中心展示")
            kaitong_xiaodian.setText("立即开通")
        }
        xiaodian_operate_text.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            if (minShopId == 0) {
                XiaodShenqingActivity.newInstance(mContext)
            } else {
                // Status 1 opens the goods list for this user, 0 means under review, 3 opens the
                // settle-in page, and any other value such as 2 returns to the application page.
                when (minShopIdStatus) {
                    1 -> {//已开通，点击进入小店
                        ShopGoodListActivity.newInstance(mContext, minShopId, mContext.getUserID(), true)
                    }
                    0 -> {//审核中
                        mContext.showToastCenterText("审核中\n请耐心等待")
                    }
                    3 -> {//进入入驻页
                        XiaodianRuzhuActivity.newInstance(mContext)
                    }
                    else -> {//未开通去开通
                        XiaodShenqingActivity.newInstance(mContext)
                    }
                }
            }
        }

        // Uses the same rule as the small-shop card: a nonzero id and status 1 give the "enter"
        // wording.
        if (shopId != 0 && shopIdStatus == 1) {
            shangpu_tip_text.setText("我的商铺已开通，你可以管理自己的商铺啦！")
            kaitong_shangpu.setText("进入商铺")
        } else {
            shangpu_tip_text.setText("还未入驻商铺，入驻成功后将在附近商城显示")
            kaitong_shangpu.setText("立即入驻")
        }
        shangpu_operate_text.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // With no shop, the application page opens with the settle-in title and button text
            // passed in.
            if (shopId == 0) {
                DianpuShenqingActivity.newInstance(mContext, "商户入驻", true, "立即入驻")
            } else {
                // Maps statuses exactly as the small-shop card does, but status 1 opens shop
                // management with the shop id.
                when (shopIdStatus) {
                    1 -> {//已开通，点击进入商铺管理
                        ShangpuGuanliActivity.newInstance(mContext, shopId)
                    }
                    0 -> {//审核中
                        mContext.showToastCenterText("审核中\n请耐心等待")
                    }
                    3 -> {//进入入驻页
                        ShanghuruzhuActivity.newInstance(mContext)
                    }
                    else -> {//未开通去开通
                        DianpuShenqingActivity.newInstance(mContext, "商户入驻", true, "立即入驻")
                    }
                }
            }
        }

        // initData has an empty body, so all content is set above.
        initData()
    }

    private fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
