/*
 * Shows one form that either submits feedback or files a report, depending on the isjubao extra.
 * Its target (objectId, type) comes from the intent in onCreate. Picked images come back through
 * onActivityResult, and confirming starts a photo upload in layout_photo_select. The submit
 * request is sent only when a PhotoSelectEvent for this instance and request code 1001 arrives.
 * The string response then clears loading, shows a toast and closes the screen.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_yijianfankui.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class YijianFankuiActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_yijianfankui
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var isjubao = false
    private var objectId = 0
    private var type = TYPE_PERSON

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra falls back to the field's current value when the intent is null or the key is
        // missing. For example, a missing "type" keeps TYPE_PERSON, which is 0.
        isjubao=intent?.getBooleanExtra("isjubao",isjubao)?:isjubao
        objectId=intent?.getIntExtra("objectId",objectId)?:objectId
        type=intent?.getIntExtra("type",type)?:type
        initView()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // With a transparent status bar and fitsSystemWindows(false), content is drawn under the
        // bar. The header's top margin is therefore set to the bar height, or to 0 below API 19.
        val statusBarHeight= if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        }else{
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout,0,statusBarHeight,0,0)

        if (isjubao){
            biaoti_text.text="举报"
            jubao_content_tip_text.text="填写举报理由"
            yijian_edit.hint="必填，请简单描述你的举报理由"
            jubao_photo_tip_text.text="图片（选填，提供举报截图）"
        }else{
            biaoti_text.text="意见反馈"
            jubao_content_tip_text.text="您的建议是我们前进的动力"
            yijian_edit.hint="必填，请简单描述你的建议与反馈"
            jubao_photo_tip_text.text="图片（选填，提供问题截图）"
        }
        // 1001 is the request code that onActivityResult and eventInfo both match, and
        // SELECT_LIMIT_NUM is 4.
        layout_photo_select.initData(mContext,SELECT_LIMIT_NUM,1001,photo_num_tip_text)
        AppUtil.setInputFilterEmoji(yijian_edit,200)
        confirm_text.setOnClickListener {
            if (!isFastClick()) {
                val content = yijian_edit.text.toString()
                // Only an empty string is rejected. Text made only of spaces passes and goes on to
                // the upload.
                if (content.isEmpty()) {
                    showToast(if (isjubao) "请简单描述你的举报理由" else "请简单描述你的建议与反馈")
                } else {
                    // Nothing is submitted here. The request is sent from eventInfo once the
                    // upload reports back.
                    layout_photo_select.requestUploadPhoto(mContext)
                }
            }
        }
        initData()
    }

    @SuppressLint("CheckResult")
    private fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both resultCode 1004 and requestCode 1001 must match. A null data intent leaves the
        // selection unchanged.
        if (resultCode == 1004) {
            when (requestCode) {
                1001 -> if (data != null) {
                    val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    layout_photo_select.setData(mContext,images,photo_num_tip_text)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // eventType must equal this context's hashCode as a string, so events meant for another
        // screen instance are ignored.
        if (mContext.hashCode().toString() == event.eventType) {
            when (event.requestCode) {
                1001 -> {
                    // The text is read again when the event arrives, so edits made during the
                    // upload are the ones sent.
                    val content=yijian_edit.text.toString()
                    val photo=event.photo
                    requestFabu(content, photo)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestFabu(content:String,photo:String){
        // A report sends the target type and objectId, while feedback sends only the text and
        // photo.
        if (isjubao){
            requestApiString(REQUEST_TYPE_JUBAO, httpApi.jubao(type,objectId,content,photo))
        }else{
            requestApiString(REQUEST_TYPE_FANKUI, httpApi.fankui(content,photo))
        }
    }

    /**
     * The type parameter shadows the field and holds the request kind, not the report target. In
     * both branches a null msg falls back to the default text.
     */
    override fun initViewDataString(mContext: BaseActivity, type: Int, t: BaseResponse<String>) {
        if (type== REQUEST_TYPE_JUBAO){
            setLoading(false)
            showToastCenterText(t.msg?:"举报成功")
            finish()
        }else if (type== REQUEST_TYPE_FANKUI){
            setLoading(false)
            showToastCenterText(t.msg?:"反馈成功")
            finish()
        }
    }


    companion object {
        /**
         * REQUEST_TYPE_JUBAO and TYPE_PERSON are both 0 but belong to different sets: the request
         * kinds here, and the report target sent in the "type" extra.
         */
        val REQUEST_TYPE_JUBAO=0
        val TYPE_PERSON=0
        var REQUEST_TYPE_FANKUI=1
        var TYPE_ZIXUN=1
        var TYPE_COMMENT=2
        var SELECT_LIMIT_NUM=4
        fun newInstance(mContext: BaseActivity, isjubao: Boolean =false,objectId:Int=0,type:Int=TYPE_PERSON ) {
            // The activity is started only when isNoLoginToLogin returns true. Otherwise this call
            // does nothing.
            if (mContext.isNoLoginToLogin()){
                val intent = Intent(mContext, YijianFankuiActivity::class.java)
                    .putExtra("isjubao",isjubao)
                    .putExtra("objectId",objectId)
                    .putExtra("type",type)
                mContext.startActivity(intent)
            }
        }
    }
}
