/*
 * Collects a product name and link, checks them, and sends them back as an event rather than as an
 * activity result. newInstance passes the current values as extras, and initView fills the two
 * fields from them. The confirm handler checks the name, then that the link is present, then its
 * scheme. Once all pass, it posts a PublishEvent on the default EventBus and finishes. Only a
 * subscriber to PublishEvent receives the values, and leaving with Back posts nothing.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.chat.PublishEvent

import org.greenrobot.eventbus.EventBus

/**
 * 填商品链接：商品名称和链接，确定后以 PublishEvent（type 3）带回并关闭
 */
class GoodUrlActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_good_url

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).transparentStatusBar().init()
        // Below KitKat the top margin is 0, so the header sits at the top edge there.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "商品链接"
        val nameEdit = findViewById<TypeFaceEditText>(R.id.good_name_edit)
        val urlEdit = findViewById<TypeFaceEditText>(R.id.good_url_edit)
        // Emoji are filtered out and the name is capped at 30 characters; the link field has no
        // such filters.
        nameEdit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(30))
        nameEdit.setText(intent.getStringExtra("goodName") ?: "")
        urlEdit.setText(intent.getStringExtra("goodUrl") ?: "")
        findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            // Taps that isFastClick rejects are dropped before any check runs, so one quick double
            // tap cannot post the event twice.
            if (isFastClick()) return@setOnClickListener
            val name = nameEdit.text.toString().trim()
            val url = urlEdit.text.toString().trim()
            when {
                name.isEmpty() -> showToast("请输入商品名称")
                url.isEmpty() -> showToast("请输入商品链接")
                !url.startsWith("http://", true) && !url.startsWith("https://", true) -> showToast("请输入正确的商品链接")
                else -> {
                    AppUtil.hideInput(this)
                    val event = PublishEvent()
                    event.type = 3
                    event.goodName = name
                    event.goodUrl = url
                    // The event is posted before finish and is not sticky, so only screens already
                    // registered on the bus receive it.
                    EventBus.getDefault().post(event)
                    finish()
                }
            }
        }
    }

    companion object {
        fun newInstance(mContext: Context, goodUrl: String, goodName: String) {
            mContext.startActivity(Intent(mContext, GoodUrlActivity::class.java)
                .putExtra("goodUrl", goodUrl)
                .putExtra("goodName", goodName))
        }
    }
}
