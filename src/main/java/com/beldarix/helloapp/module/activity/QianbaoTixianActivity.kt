/*
 * Shows the user's wallet balance and submits a withdrawal of a typed amount to a named account.
 * onCreate runs initView, which sets up the header, the explanation link, input checks and
 * pull-to-refresh, then calls initData to load user info. The base class routes each reply by the
 * integer tag given to requestApiEntity or requestApiString. Tag 2 fills the balance. Tag 3 means
 * the withdrawal went through: it posts an UpdateEvent and closes the screen. On any failure the
 * refresh spinners stop as failed.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.guide.XieyiActivity
import kotlinx.android.synthetic.main.activity_chongzhi_tixian.*
import java.text.DecimalFormat

class QianbaoTixianActivity : AppBaseActivity() {

    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_chongzhi_tixian
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar is transparent and fitsSystemWindows is off, so the header is pushed down
        // by the status bar height to keep it out from under the bar; below KitKat the top margin
        // stays 0.
        var statusH = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusH = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusH, 0, 0)

        biaoti_text.text = "提现"
        fabiao_text.text = "说明"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                XieyiActivity.newInstance(mContext, 13, "充值提现说明")
            }
        }

        AppUtil.setNumberEdittext(chongzhi_tixian_edit)
        // Fields are checked in order: amount, name, account. The first empty one shows its toast
        // and returns, so requestTixian runs only when all three are non-empty. Only emptiness is
        // checked, so whitespace passes and the amount is sent as the raw string.
        confirm_text.setOnClickListener {
            if (!isFastClick()) {
                var price = chongzhi_tixian_edit.text.toString()
                if (price.isEmpty()) {
                    showToast(mContext, "请输入要提现的金额")
                    return@setOnClickListener
                }

                var name = tixian_xingming_edit.text.toString()
                if (name.isEmpty()) {
                    showToast(mContext, "请输入支付宝账号真实姓名")
                    return@setOnClickListener
                }

                var zhanghao = tixian_zhanghao_edit.text.toString()
                if (zhanghao.isEmpty()) {
                    showToast(mContext, "请输入支付宝提现账号")
                    return@setOnClickListener
                }

                requestTixian(price, name, zhanghao)
            }
        }


        // A pull re-requests user info only; initViewData or initViewDataError ends the spinner.
        srl.setOnRefreshListener {
            requestUserInfo()
        }




        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The loading view stays up until initViewData calls showContentView; if the reply has
        // null data it is never replaced.
        showLoading()
        requestUserInfo()
    }

    override fun retry() {
        super.retry()
        requestUserInfo()
    }

    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        // Both loadmore and refresh are finished as successful, whichever one was running.
        srl.finishLoadmore(true)
        srl.finishRefresh(true)
        // With a balance of 12.5 the text becomes the RMB prefix plus "12.50"; a balance of 0
        // shows "0.00".
        var format = DecimalFormat("0.00")

        var money = info.walletInfo.balanceX

        yue_text.text = StringUtil.getRMBTip() + format.format(money)
    }

    /**
     * 请求数据回调-BaseEntity
     */
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        // type is the tag passed to requestApiEntity, so 2 is the reply to requestUserInfo; other
        // tags are ignored.
        when (type) {
            2 -> {// 用户信息
                // A null data passes the nullable cast and is skipped by let; data of another
                // BaseDataBean subtype makes the cast throw.
                val data = t.data as PersonInfoBean?
                data?.let {
                    initViewData(it)
                }
            }
            else -> {
            }
        }
    }


    /**
     * 请求数据回调-String
     */
    override fun initViewDataString(mContext: BaseActivity, type: Int, t: BaseResponse<String>) {
        when (type) {
            // Reached only for the tag-3 reply from requestTixian. The event is posted before
            // finish, so subscribers such as QianbaoYueActivity.eventInfo reload the balance.
            3 -> {// 提现
                showToastCenterText(mContext, "提交成功")
                EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
                finish()
            }

            else -> {
            }

        }
    }


    /**
     * 请求数据回调-失败
     */
    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        // The base handling runs first, then both spinners are finished as failed.
        super.initViewDataError(mContext, type, errorInfo)
        srl.finishLoadmore(false)
        srl.finishRefresh(false)
    }


    /** 用户信息 **/
    private fun requestUserInfo() {
        requestApiEntity(2, httpApi.userInfo(mContext.userID))
    }


    /** 提现 **/
    private fun requestTixian(price: String, name: String, account: String) {
        // Tag 3 is sent through requestApiString, so the reply arrives in initViewDataString, not
        // initViewDataEntity.
        requestApiString(3, httpApi.tixian(price, name, account))
    }


    companion object {
        /**
         * 启动页面
         * @param mContext 上下文
         */
        fun newInstance(mContext: Context) {
            // Starts the screen with no extras; all data is fetched after launch.
            mContext.startActivity(Intent(mContext, QianbaoTixianActivity::class.java))
        }
    }
}
