/*
 * Lets the user enter a name and an ID card number, pick two card photos and submit them for
 * verification. On start it loads the user's current record and fills the fields and the two
 * images. Submitting validates the input, then runs a chain on the main thread: uploadUrlJust,
 * then uploadUrlBack, then requestUpdateInfo. Each step either skips its upload or waits for its
 * upload callback before calling the next. The two image fields, headIconJust and headIconBack,
 * carry state through that chain: each holds a picked local path, a value from the server, or the
 * file name returned by the upload.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_renzheng.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class RenzhengActivity : AppBaseActivity() {

    private var status = 0
    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_renzheng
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
        immersionBar
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()
        // statusBar stays 0 below KITKAT. Otherwise the header gets a top margin equal to the
        // status bar height, because the bar is transparent and fitsSystemWindows is false, so the
        // header would otherwise sit under it.
        var statusBar = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusBar, 0, 0)
        biaoti_text.text = "实名认证"
        initClickPhoto()
        tijiaoshenqing.setOnClickListener {
            // The checks run in this order and stop at the first failure with a toast: name not
            // empty, card number accepted by AppUtil.IDCardValidate, front image set, back image
            // set. Nothing is uploaded until all four pass.
            if (!isFastClick()) {
                val name = name_edit.text.toString()
                if (name.isEmpty()) {
                    showToast("请填写您的真实姓名")
                    return@setOnClickListener
                }
                val cardNo = card_no_edit.text.toString()
                if (!AppUtil.IDCardValidate(cardNo)) {
                    showToast("请填写正确的身份证号码")
                    return@setOnClickListener
                }
                if (headIconJust.isEmpty()) {
                    showToast("请上传身份证人像面")
                    return@setOnClickListener
                }
                if (headIconBack.isEmpty()) {
                    showToast("请上传身份证国徽面")
                    return@setOnClickListener
                }
                // Only the front upload is started here. uploadUrlJust goes on to uploadUrlBack,
                // and that goes on to requestUpdateInfo.
                uploadUrlJust(headIconJust)
            }
        }
        // Both fields get an emoji filter; the name field is called with 12 and the card number
        // field with 18.
        AppUtil.setInputFilterEmoji(name_edit, 12)
        AppUtil.setInputFilterEmoji(card_no_edit, 18)
        initData()
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * A null field from the server becomes an empty string. An empty image value shows the
     * placeholder drawable as a background; a non-empty one clears that background and loads the
     * image with 4dp rounded corners. setSelection puts the cursor at the end of the restored
     * text.
     */
    private fun initViewData(info: PersonInfoBean) {
        status = info.status
        headIconJust = info.cardJust ?: ""
        headIconBack = info.cardBack ?: ""
        if (headIconJust.isEmpty()) {
            renxiangmian_img.setBackgroundResource(R.drawable.shenfenz_zhengmian)
        } else {
            renxiangmian_img.setBackgroundResource(0)
            renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))
        }
        if (headIconBack.isEmpty()) {
            guohuimian_img.setBackgroundResource(R.drawable.shenfenz_fanmain)
        } else {
            guohuimian_img.setBackgroundResource(0)
            guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
        }
        name_edit.setText(info.realName ?: "")
        name_edit.setSelection((info.realName ?: "").length)
        card_no_edit.setText(info.cardNo ?: "")
        card_no_edit.setSelection((info.cardNo ?: "").length)
    }

    private fun requestData() {
        // The subscription is registered through mContext.addSub(), and results are observed on
        // the main thread so views can be touched. If data is null the content view is still
        // shown, but the fields keep their current values.
        mContext.addSub().add(
            HttpClient.create().userInfo(mContext.userID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        t.data?.apply {
                            initViewData(this)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }

    private fun initClickPhoto() {
        // Request code 114 marks the front image and 115 the back image; onActivityResult uses the
        // same two codes to decide which field and view to update.
        renxiangmian_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                photoClick(114)
            }

        }
        guohuimian_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                photoClick(115)
            }

        }
    }

    override fun onDestroy() {
        // photoClick sets the picker focus to 800 by 500 on the instance from
        // ImagePicker.getInstance(). Here it is set back to 800 by 800 so that setting does not
        // carry over to later uses of that instance.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 800
        super.onDestroy()
    }

    @SuppressLint("InflateParams")
    private fun photoClick(resultCode: Int) {
        val imagePicker = ImagePicker.getInstance()
        // Single mode without cropping, so the picker returns one item. onActivityResult reads
        // only index 0.
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 500
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, resultCode)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is used only for resultCode 1004 with non-null data. A picked image replaces
        // the field with its local path, which does not start with http, so the upload chain will
        // upload it.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 114) {
                val imageItems =
                    data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                headIconJust = imageItems[0].path
                renxiangmian_img.setBackgroundResource(0)
                renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))
            } else if (requestCode == 115) {
                val imageItems =
                    data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                headIconBack = imageItems[0].path
                guohuimian_img.setBackgroundResource(0)
                guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
            }
        }
    }

    /**
     * Each field starts empty, which is what the submit checks test for.
     */
    var headIconJust: String = ""
    var headIconBack: String = ""
    private fun uploadUrlJust(imageUrl: String) {
        setLoading(true, true)
        // The match ignores case, so a value starting with http, https or HTTP counts as already
        // remote and is not uploaded again. Example: front from the server and back picked locally
        // means only the back is uploaded.
        if (imageUrl.startsWith("http", true)) {
            uploadUrlBack(headIconBack)
        } else {
            app().oss().upload(
                imageUrl,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onUploading(
                        current: Int,
                        currentSize: String,
                        totalSize: String
                    ) {
                        Thread.currentThread().apply {
                            LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========$name")
                        }
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        Thread.currentThread().apply {
                            LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========$name")
                            // Upload callbacks may run off the main thread, so the field update
                            // and the next step run on the UI thread.
                            runOnUiThread {
                                headIconJust = fileName
                                uploadUrlBack(headIconBack)
                            }
                        }
                    }

                    // A failed upload ends the chain: loading is hidden, a toast is shown, and
                    // requestUpdateInfo is not reached.
                    override fun onFail() {
                        Thread.currentThread().apply {
                            LogUtil.show("========$name")
                            runOnUiThread {
                                setLoading(false)
                                showToast("上传图片失败")
                            }
                        }
                    }
                })
        }
    }

    /**
     * Mirrors uploadUrlJust for the back image. It is reached only after the front image is remote
     * or uploaded, so both fields are final when requestUpdateInfo runs.
     */
    fun uploadUrlBack(imageUrl: String) {
        if (imageUrl.startsWith("http", true)) {
            requestUpdateInfo()
        } else {
            app().oss().upload(
                imageUrl,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onUploading(
                        current: Int,
                        currentSize: String,
                        totalSize: String
                    ) {
                        Thread.currentThread().apply {
                            LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========$name")
                        }
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        Thread.currentThread().apply {
                            LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========$name")
                            runOnUiThread {
                                // The uploaded file name replaces the local path and is what the
                                // request sends.
                                headIconBack = fileName
                                requestUpdateInfo()
                            }
                        }
                    }

                    override fun onFail() {
                        Thread.currentThread().apply {
                            LogUtil.show("========$name")
                            runOnUiThread {
                                setLoading(false)
                                showToast("上传图片失败")
                            }
                        }
                    }
                })
        }
    }

    /**
     * The name and card number are read from the edit fields now, not when they were validated,
     * and are sent with whatever values the two image fields hold at the end of the upload chain.
     */
    fun requestUpdateInfo() {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create().shimingRenzheng(
                mContext.userID,
                name_edit.text.toString(),
                card_no_edit.text.toString(),
                headIconJust,
                headIconBack
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // An UpdateEvent with type 1 is posted on the default EventBus before the
                        // activity finishes, so any subscriber can react to the new data.
                        val event = UpdateUserInfoActivity.UpdateEvent()
                        event.type = 1
                        EventBus.getDefault().post(event)
                        showToastCenterText("提交成功")
                        finish()
                    }
                })
        )
    }

    companion object {
        /**
         * Despite its name it returns nothing; it only starts this activity from the given
         * context.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, RenzhengActivity::class.java))
        }
    }

}
