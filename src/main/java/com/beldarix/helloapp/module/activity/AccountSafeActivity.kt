/*
 * Shows the account-and-security page. The companion launcher opens it only when the login check
 * passes. initView then makes the status bar transparent, pushes the header down by the status bar
 * height, sets the title and wires four rows to their own screens. A row click is ignored when
 * isFastClick reports a rapid repeat. Loading runs showLoading and then requestData, which
 * switches straight to the content view; retry runs requestData again.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.guide.BindPhoneActivity

class AccountSafeActivity : AppBaseActivity() {
    companion object {
        /**
         * The screen starts only when isNoLoginToLogin returns true; otherwise this launcher
         * starts nothing.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, AccountSafeActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_safe
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    private var pageNum = 1
    private var isLastPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView is called here after super.onCreate, so view setup and the first data request
        // both happen on creation.
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        //沉浸状态栏
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        //顶部留出状态栏高度的外边距
        val statusBar = if (android.os.Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        val headerLayout = findViewById<RelativeLayout>(R.id.header_layout)
        // The top margin equals the status bar height, so the header sits below the transparent
        // status bar instead of under it.
        headerLayout.viewSetLayoutParamsMarginLinear(0, statusBar, 0, 0)

        val biaoti = findViewById<TypeFaceTextView>(R.id.biaoti_text)
        biaoti.text = "账号与安全"

        val bindPhoneText = findViewById<TypeFaceTextView>(R.id.bind_phone_text)
        bindPhoneText.setOnClickListener {
            if (!isFastClick()) {
                BindPhoneActivity.newInstance(mContext, 1)
            }
        }

        val bindWxText = findViewById<TypeFaceTextView>(R.id.bind_wx_text)
        bindWxText.setOnClickListener {
            if (!isFastClick()) {
                BindWxActivity.newInstance(mContext, "")
            }
        }
        val renzhengText = findViewById<TypeFaceTextView>(R.id.renzheng_text)
        renzhengText.setOnClickListener {
            if (!isFastClick()) {
                RenzhengActivity.newInstance(mContext)
            }
        }

        val bindyhkText = findViewById<TypeFaceTextView>(R.id.bind_yhk_text)
        bindyhkText.setOnClickListener {
            if (!isFastClick()) {
                YhkListActivity.newInstance(mContext)
            }
        }

        initData()
    }

    private fun initData() {
        // The loading view appears first, and requestData then replaces it with the content view.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Retry goes through the same request path, so the page returns to the content view.
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {

    }

    private fun requestData() {
        showContentView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
