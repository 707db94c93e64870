/*
 * Lets the user edit one product text field, prefilled from the "name" extra and shown with a live
 * "n/50" character counter. The edit box gets AppUtil's emoji input filter with the value 50.
 * Tapping "完成" posts a GoodUpdateActivity.GoodBaseInfoEvent with the text in fuliao and isFuliao
 * set to true, then closes the page. The result goes back only through EventBus, not through an
 * activity result, so a subscriber must be registered to receive it.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_good_fuliao.*

import org.greenrobot.eventbus.EventBus

/**
 * 商品辅料
 */

class GoodFuliaoActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_good_fuliao
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Starting text for the edit box, taken from the "name" extra.
     */
    private var name: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which puts this value into the edit box.
        name = intent.getStringExtra("name")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        //设置沉浸式
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        val statusHeight: Int
        // On KITKAT and above the header is shifted down by the status bar height, because the
        // transparent status bar overlaps content; otherwise the margin is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        } else {
            statusHeight = 0
        }
        //设置顶部栏Top
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)

        biaoti_text.text = "商品编辑"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "完成"
        fabiao_text.setTextColor(resources.getColor(R.color.white))
        fabiao_text.setOnClickListener {
            // The fast-click guard stops a double tap from posting the event twice.
            if (!FastClickUtil.isFastClick()) {
                val fuliao = cailiao_edit.text.toString()
                // Only fuliao and isFuliao are set on this event; the flag tells the receiver
                // which field this event carries, since GoodZhuliaoActivity posts the same class
                // with isZhuliao instead.
                val event = GoodUpdateActivity.GoodBaseInfoEvent()
                event.fuliao = fuliao
                event.isFuliao = true
                EventBus.getDefault().post(event)
                finish()
            }
        }
        cailiao_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs after every change, including the setText prefill below; for example,
                // typing "abc" shows "3/50".
                num_tip_text.text = s.length.toString() + "/" + "50"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Installed before the prefill, so the name passed to setText also goes through this
        // filter.
        AppUtil.setInputFilterEmoji(cailiao_edit, 50)

        // Set after the watcher is attached, so the counter shows the prefilled length at once;
        // the cursor is then placed at the end of the name.
        cailiao_edit.setText(name)
        cailiao_edit.setSelection(name.length)
        initData()
    }

    private fun initData() {


    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    private var pageNum = 1
    private var isLastPage = true
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
    }

    companion object {
        /**
         * Starts the editor with the current text as the "name" extra.
         */
        fun newInstance(mContext: Context, name: String) {
            mContext.startActivity(Intent(mContext, GoodFuliaoActivity::class.java)
                .putExtra("name", name))
        }
    }

}
