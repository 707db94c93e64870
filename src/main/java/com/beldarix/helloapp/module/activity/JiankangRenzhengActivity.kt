/*
 * Shows a form with an age field and two mutually exclusive options, each drawn as an image plus a
 * text. initView applies the same transparent status bar and header offset as the sibling pages,
 * sets the title and wires the confirm button. It also passes age_edit to
 * AppUtil.setNumberEdittext and sets up the two option handlers. The chosen option is not kept in
 * a field; it exists only as the isSelected state of four views.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_jiankangrenzheng.*

class JiankangRenzhengActivity : AppBaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_jiankangrenzheng
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The header is offset by the status bar height because content draws under the
        // transparent bar. Versions before KitKat get no offset.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        biaoti_text.text = "健康系统认证"

        confirm_text.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Only an empty string is rejected here; the text is not parsed or range-checked
            // before the page finishes.
            val age = age_edit.text.toString()
            if (age.isEmpty()) {
                showToast("请输入你的年龄")
                return@setOnClickListener
            }
            // This is reached only when age is non-empty, and it closes the page back to whatever
            // started it.
            finish()
        }

        AppUtil.setNumberEdittext(age_edit)

        // The nansheng pair starts selected. Each click handler sets its own pair true and the
        // other pair false, so exactly one pair is selected at any time.
        nansheng_img.isSelected = true
        nansheng_text.isSelected = true
        nansheng_layout.setOnClickListener {
            nansheng_img.isSelected = true
            nansheng_text.isSelected = true
            nvsheng_img.isSelected = false
            nvsheng_text.isSelected = false
        }
        nvsheng_layout.setOnClickListener {
            nansheng_img.isSelected = false
            nansheng_text.isSelected = false
            nvsheng_img.isSelected = true
            nvsheng_text.isSelected = true
        }

        initData()
    }

    private fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, JiankangRenzhengActivity::class.java))
        }
    }
}
