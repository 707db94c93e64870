/*
 * Shows an account level page for the objectId passed in the intent: avatar, VIP badge, name,
 * level and activity-day progress. onCreate reads objectId before initView, because initView ends
 * in initData, which sends requestData with that id. requestData subscribes to dengjiInfo with
 * results observed on the main thread and hands the data to initViewData, which fills the header
 * views. Pull-to-refresh and retry repeat the same request, and both the success path and the
 * error path end the refresh animation.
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
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.util.AppUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_dengji_info.*

import rx.android.schedulers.AndroidSchedulers

class DengjiInfoActivity : AppBaseActivity() {

    /**
     * The value is 0 until onCreate runs and stays 0 when the intent has no objectId extra,
     * because onCreate passes the current value as the fallback.
     */
    private var objectId = 0

    override fun getLayoutId(): Int = R.layout.activity_dengji_info

    override fun getEmptyLayout(): View = srl

    companion object {
        fun newInstance(mContext: Context, objectId: Int) {
            // The id travels as the int extra "objectId", which onCreate reads back under the same
            // key.
            mContext.startActivity(Intent(mContext, DengjiInfoActivity::class.java).putExtra("objectId", objectId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        objectId = this.intent.getIntExtra("objectId", objectId)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }



    override fun initView() {
        // The status bar is transparent with light icons and the header draws beneath it, so the
        // following lines push the header down by the status bar height.
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // Below KitKat statusHeight stays 0, so the header gets no top margin.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        mContext.initSrlNestScroll(srl, nest_scroll_view, true, false)
        srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData()
            }
        })
        biaoti_text.text = "账号等级"
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    //重试
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {
        // A null or empty icon URL falls back to the oval placeholder drawable.
        if (info.headIcon.isNullOrEmpty()) {
            header_icon_person.setCircleImageUrl(R.drawable.default_placeholder_oval)
        } else {
            header_icon_person.setCircleImageUrl(info.headIcon)
        }
        // A vipStatus of 0 hides the badge with INVISIBLE, which keeps its space so the layout
        // does not shift. The badge image and name color are still set from the status.
        vip_tip_person.visibility = if (info.vipStatus == 0) View.INVISIBLE else View.VISIBLE
        vip_tip_person.setImageResource(AppUtils.getVipTipImg(mContext, info.vipStatus))
        name_person.setTextColor(AppUtils.getVipColor(mContext, info.vipStatus, R.color.white))
        name_person.text = if (info.nickname.isNullOrEmpty()) "哈罗用户" else info.nickname
        dengji_tip_text.text = info.level.toString() + "级"

        // Progress reads empiric/needEmpiric, so 12 and 30 give "活跃天数：12/30".
        huoyuedian.text = "活跃天数：" + info.empiric + "/" + info.needEmpiric
        // A null levelSign leaves the rule text empty.
        huoyuedian_rule_text.text = info.levelSign?:""

    }

    /**
     * 获取数据
     * */
    private fun requestData() {
        mContext.addSub()
                .add(
                        HttpClient.create().dengjiInfo(objectId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<PersonInfoBean>) {
                                        // On success the content view replaces the loading state
                                        // before binding. A null data field leaves the views as
                                        // they were.
                                        showContentView()
                                        srl.finishRefresh()
                                        srl.finishLoadmore()
                                        t.data?.run {
                                            initViewData(this)
                                        }
                                    }

                                    // super.error runs first. Passing false then ends the refresh
                                    // as a failed pull rather than a successful one.
                                    override fun error(errorInfo: String?) {
                                        super.error(errorInfo)
                                        srl.finishRefresh(false)
                                        srl.finishLoadmore(false)
                                    }
                                })
                )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
