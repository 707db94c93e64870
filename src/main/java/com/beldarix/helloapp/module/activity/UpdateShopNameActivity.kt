/*
 * Lets the user edit one shop field, picked by an integer type in the launch intent: 0 is shop
 * name, 1 contact phone, 2 shop intro and 3 shop address. newInstance starts the screen with the
 * current value and the type. onCreate reads both extras before initView sets up the title, hint,
 * input rules and prefilled text for that type. On confirm the text is checked by type, then
 * requestUpdateName posts it with the type on the default EventBus and closes the screen.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_update_shop_name.*

import org.greenrobot.eventbus.EventBus

class UpdateShopNameActivity : AppBaseActivity() {

    /**
     * Besides the three values noted, 0 selects the shop name. Any other value keeps the layout
     * defaults, skips validation and still posts the text.
     */
    private var type = 0//1电话2简介3地址
    private var name: String = ""

    override fun getLayoutId(): Int = R.layout.activity_update_shop_name

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        name = intent.getStringExtra("name")
        // A missing type defaults to 0, so the screen acts as the shop name editor.
        type = intent.getIntExtra("type", 0)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        getImmersionBar().statusBarDarkFont(false).fitsSystemWindows(false)
            .transparentStatusBar().init()
        // From API 19 the status bar is transparent, so the header is pushed down by the status
        // bar height. Below that it gets no top margin.
        if (Build.VERSION.SDK_INT >= 19) {
            val statusBar = AppUtil.getStatusBar(mContext)
            viewSetLayoutParamsMarginLinear(header_layout, 0, statusBar, 0, 0)
        } else {
            viewSetLayoutParamsMarginLinear(header_layout, 0, 0, 0, 0)
        }
        when (type) {
            0 -> {
                biaoti_text.text = "店铺名称"
                tip_text.text = "店铺名称"
                name_edit.hint = "请输入店铺名称"
                name_edit.maxLines = 1
                name_edit.inputType = InputType.TYPE_CLASS_TEXT
                // Name and phone are single line, with 16 and 11 characters at most, and phone
                // uses the number keyboard. Intro and address keep the layout's line and input
                // settings and allow 200 and 100 characters.
                name_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(16))
            }

            1 -> {
                biaoti_text.text = "联系电话"
                tip_text.text = "联系电话"
                name_edit.hint = "请输入联系电话"
                name_edit.maxLines = 1
                name_edit.inputType = InputType.TYPE_CLASS_NUMBER
                name_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(11))
            }

            2 -> {
                biaoti_text.text = "店铺简介"
                tip_text.text = "店铺简介"
                name_edit.hint = "请输入店铺简介"
                name_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(200))
            }

            3 -> {
                biaoti_text.text = "店铺地址"
                tip_text.text = "店铺地址"
                name_edit.hint = "请输入店铺地址"
                name_edit.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(100))
            }

        }

        confirm_text.setOnClickListener {
            // Clicks that FastClickUtil reports as fast are ignored, which keeps one tap from
            // posting the update twice.
            if (!FastClickUtil.isFastClick()) {
                val string = name_edit.text.toString()
                when (type) {

                    0 -> {
                        if (string.isEmpty()) {
                            showToast(this@UpdateShopNameActivity, "店铺名称不能为空")
                            return@setOnClickListener
                        }
                    }

                    1 -> {
                        // The phone field is checked with StringUtil.isPhoneNo instead of the
                        // emptiness test the other types use.
                        if (!StringUtil.isPhoneNo(string)) {
                            showToast(this@UpdateShopNameActivity, "请输入正确的手机号")
                            return@setOnClickListener
                        }
                    }

                    2 -> {
                        if (string.isEmpty()) {
                            showToast(this@UpdateShopNameActivity, "店铺简介不能为空")
                            return@setOnClickListener
                        }
                    }

                    3 -> {
                        if (string.isEmpty()) {
                            showToast(this@UpdateShopNameActivity, "店铺地址不能为空")
                            return@setOnClickListener
                        }
                    }
                }
                AppUtil.hideInput(this@UpdateShopNameActivity)
                requestUpdateName(string)
            }
        }
        // The filters are already set, so setText passes the prefilled value through them and cuts
        // any longer value to the limit. The cursor then moves to the end.
        name_edit.setText(name)
        name_edit.setSelection(name_edit.text.length)

        initData()
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
    }

    private fun initData() {
    }

    private fun requestUpdateName(string: String) {
        // The loading state is not cleared because finish() follows at once.
        setLoading(true)
        val updateEvent =
            UpdateShopInfoActivity.UpdateEvent()
        updateEvent.name = string
        updateEvent.type = type
        // Receivers use the type to decide which shop field the name replaces.
        EventBus.getDefault().post(updateEvent)
        finish()
    }

    companion object {
        /**
         * Despite its name, this returns nothing and only starts the activity with both extras.
         */
        fun newInstance(mContext: Context, name: String, type: Int) {
            mContext.startActivity(
                Intent(mContext, UpdateShopNameActivity::class.java).putExtra("name", name)
                    .putExtra("type", type)
            )
        }
    }
}
