/*
 * Edits an order note. newInstance passes the current note as an extra, and onCreate puts it in
 * the input field with the cursor at the end. Tapping the header's done text posts a
 * WaimaiOrderSureActivity.RefreshOrderBeizhuEvent with the edited text on the default EventBus,
 * then closes the screen. Because the status bar is made transparent, the header is pushed down by
 * the status bar height.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.waimai_activity_order_beizhu.*

import org.greenrobot.eventbus.EventBus

class WaimaiOrderBeizhuActivity : AppBaseActivity() {

    private var beizhu: String = ""
    private var pageNum = 1
    private var isLastPage: Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.waimai_activity_order_beizhu
    }


    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which fills the field with beizhu and places the cursor by its
        // length.
        beizhu = intent.getStringExtra("beizhu")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {

        getImmersionBar()
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // Stays 0 below KitKat, so the header gets no top margin there. Otherwise the margin
        // equals the status bar height, since content draws under the transparent bar.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)

        biaoti_text.text = "订单备注"
        fabiao_text.text = "完成"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }

            // This local shadows the field, which still holds the note passed in. Only the edited
            // text goes into the event.
            val beizhu = content_text.text.toString()
            val event = WaimaiOrderSureActivity.RefreshOrderBeizhuEvent()
            event.beizhu = beizhu
            // Posted before finish, so a subscriber registered elsewhere gets the new note. No
            // result is set on the Intent.
            EventBus.getDefault().post(event)
            finish()
        }

        // Applies AppUtil's emoji input filter to the field before the existing note is set into
        // it.
        AppUtil.setInputFilterEmoji(content_text, 100)
        content_text.setText(beizhu)
        content_text.setSelection(beizhu.length)
        initData()
    }

    private fun initData() {
    }


    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * When isFirst is true, the paging counter is reset to 1. retry always passes true.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
    }


    companion object {
        fun newInstance(mContext: Context, beizhu: String) {
            mContext.startActivity(Intent(mContext, WaimaiOrderBeizhuActivity::class.java)
                    .putExtra("beizhu", beizhu))

        }
    }
}
