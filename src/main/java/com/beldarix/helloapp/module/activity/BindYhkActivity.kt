/*
 * Collects two text inputs, checks that neither is empty, then hides the keyboard and opens
 * BindYhk2Activity, passing only the context. onCreate drives setup through initView, which styles
 * the status bar, wires the confirm button, prefills name_edit and then calls the empty initData.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_bind_yhk.*

class BindYhkActivity : AppBaseActivity() {

    // Only used as the initial text of name_edit; the click handler declares a local of the same
    // name, so the input it reads never reaches this field.
    private var name = ""

    override fun getLayoutId() = R.layout.activity_bind_yhk

    override fun getEmptyLayout() = root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        getImmersionBar().statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The top margin equals the status bar height on API 19 and above and 0 below, so the
        // header sits under the transparent status bar rather than behind it.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        biaoti_text.text = "绑定银行卡"
        confirm_text.setOnClickListener {
            // Taps that FastClickUtil.isFastClick rejects do nothing, which keeps a double tap
            // from starting the next screen twice.
            if (!FastClickUtil.isFastClick()) {
                val name = name_edit.text.toString()
                // The name is checked before the account is read, so only the first missing field
                // gets a toast; whitespace-only text passes because only isEmpty is tested.
                if (name.isEmpty()) {
                    showToast("请输入持卡人姓名")
                    return@setOnClickListener
                }
                val account = account_edit.text.toString()
                if (account.isEmpty()) {
                    showToast("请输入银行卡卡号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(this)
                requestUpdateName(name)
            }
        }
        // LengthFilter counts UTF-16 chars, so the name is capped at 16 of them after the emoji
        // filter runs.
        name_edit.filters = arrayOf<InputFilter>(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(16))
        name_edit.setText(name)
        // This puts the cursor after the prefilled text; with the empty default that is position
        // 0.
        name_edit.setSelection(name.length)
        initData()
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden whenever the screen loses focus, so it does not stay open over
        // the next activity.
        AppUtil.hideInput(this)
    }

    private fun initData() {

    }

    private fun requestUpdateName(name: String) {
        BindYhk2Activity.newInstance(mContext)
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, BindYhkActivity::class.java))
        }
    }
}
