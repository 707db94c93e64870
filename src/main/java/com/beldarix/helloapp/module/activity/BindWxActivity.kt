/*
 * Shows a screen where the user edits a name, prefilled from the "name" extra that newInstance
 * passes. onCreate reads that extra before initView runs, because initView copies it into the edit
 * box. The confirm button ignores rapid repeat taps and empty input, hides the keyboard, then
 * hands the text to requestUpdateName, which closes the screen.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_bind_wx.*

class BindWxActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts this activity from any context, putting the starting name under the "name" key
         * that onCreate reads back.
         */
        fun newInstance(mContext: Context, name: String) {
             mContext.startActivity(
                 Intent(mContext, BindWxActivity::class.java).putExtra("name", name)
             )
        }
    }

    private var name: String = ""



    override fun getLayoutId(): Int {
        return R.layout.activity_bind_wx
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, which places the value in the edit box.
        name = intent.getStringExtra("name")

        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        var statusHeight: Int = 0
        // Below API 19 the header keeps a top margin of zero; otherwise the margin equals the
        // status bar height, so the header sits below the transparent status bar.
        if (Build.VERSION.SDK_INT >= 19) {  //19以上有状态栏
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)

        biaoti_text.text = "绑定微信"

        confirm_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            val name = name_edit.text.toString()
            if (name.isEmpty()){
                showToast("请输入要绑定的微信")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            requestUpdateName(name)
        }
        // The filters are set before setText, so a prefilled name is filtered too: a 20-character
        // name is cut to 16, and the cursor then goes to position 16.
        name_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(16))
        //光标置于末尾
        name_edit.setText(name)
        name_edit.setSelection(name_edit.text.length)
        initData()
    }


    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground.
        AppUtil.hideInput(this)
    }

    private fun initData() {
    }


    private fun requestUpdateName(name: String) {
        // Only closes the activity.
        finish()
    }
}
