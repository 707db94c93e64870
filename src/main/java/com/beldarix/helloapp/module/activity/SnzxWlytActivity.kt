/*
 * Shows a decoration order form with two photo-picker panels, each capped at SELECT_LIMIT_NUM
 * images and tagged with its own request code, 1001 or 1002. Picker results arrive in
 * onActivityResult, where result code 1004 and the request code decide which panel receives the
 * images. Picked photos also arrive as PhotoSelectEvent on the main thread; events are filtered by
 * this context's hash code and logged per request code. The confirm button opens PayOrderActivity
 * with an empty string, and the rule text opens LfRuleActivity.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.LogUtil

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_snzx_wlyt.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @describe 室内装修-无量有图
 *
 */
class SnzxWlytActivity : AppBaseActivity() {

    companion object {
        /**
         * 图片可以选择多少张
         */
        var SELECT_LIMIT_NUM = 9
            /**
             * Because the setter is private, code outside the companion can only read the limit of
             * 9.
             */
            private set

        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, SnzxWlytActivity::class.java))
        }
    }

    /**
     * 页面数1开始
     */
    private var pageNum = 1

    /**
     * true表示是最后一页
     */
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_snzx_wlyt
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        biaoti_text.text = "室内装修"
        confirm_text.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isFastClick()) {
                    return
                }

            }
        })

        // The request codes tie each panel to its branch in onActivityResult and in eventInfo, so
        // the two panels must keep distinct codes.
        layout_photo_select.initData(mContext, SELECT_LIMIT_NUM, 1001)
        layout_photo_select2.initData(mContext, SELECT_LIMIT_NUM, 1002)

        confirm_text.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isFastClick()) {
                    return
                }
                // The fast-click check runs first, so a double tap opens only one payment screen.
                PayOrderActivity.newInstance(mContext,"")
            }
        })

        rule_text.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if (isFastClick()) {
                    return
                }
                LfRuleActivity.newInstance(mContext)
            }
        })
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 with non-null data is handled; every other result leaves both
        // panels unchanged.
        if (resultCode == 1004) {
            if (data != null) {
                if (requestCode == 1001) {
                    // The image list under "extra_result_items" is handed to the panel whose
                    // request code matches.
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    layout_photo_select.setData(mContext, images)
                } else if (requestCode == 1002) {
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    layout_photo_select2.setData(mContext, images)

                }
            }
        }
    }

    /**
     * Events are delivered on the main thread, but only while this activity is registered with
     * EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // Comparing event types with this context's hash code makes the handler ignore photo
        // events from other screens' panels.
        if (mContext.hashCode().toString() == event.getEventType()) {//根据这个来识别是不是这个页面传过来的数据
            if (event.getRequestCode() == 1001) {//是从选择图片展示控件传输出来的数据
                LogUtil.show("=IMAGE_PICKER_PHOTO_SELECT===上传===\n" + event.getPhoto(), "photo")
            } else if (event.getRequestCode() == 1002) {//是从选择图片展示控件传输出来的数据
                LogUtil.show("=IMAGE_PICKER_PHOTO_SELECT2===上传===\n" + event.getPhoto(), "photo")
            }
        }
    }

    private fun initData() {
        // Loading is shown only briefly, because requestData switches straight to the content
        // view.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // A retry does the same as the first load and simply shows the content again.
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {

    }

    /**
     * 显示内容
     */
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
