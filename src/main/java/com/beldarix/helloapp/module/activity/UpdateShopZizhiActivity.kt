/*
 * Shows a shop's two qualification photos, the business licence and the business permit, lets the
 * user replace either one through an image picker, and submits both for the shop. onCreate reads
 * shopId, initView sets up the header and listeners, and requestData fills headIconJust and
 * headIconBack from the shop detail. A picked image replaces one of those fields with the picker
 * path. Submitting runs uploadUrlJust, then uploadUrlBack, then requestUpdateInfo in a strict
 * chain: each upload swaps its field for the uploaded file name before the next step starts. A
 * successful submit posts an UpdateEvent with type 3 and closes the screen.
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
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_update_dianpu_zizhi.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class UpdateShopZizhiActivity : AppBaseActivity() {
    /**
     * Stays 0 when the launching intent carries no "shopId" extra, because onCreate passes the
     * current value as the default.
     */
    private var shopId = 0
    private var pageNum = 1
    private var isLastPage = true

    companion object {
        /**
         * Starts the screen rather than returning an instance; the "shopId" key must match the one
         * read in onCreate.
         */
        fun newInstance(mContext: Context, shopId: Int) {
            mContext.startActivity(Intent(mContext, UpdateShopZizhiActivity::class.java)
                    .putExtra("shopId", shopId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_dianpu_zizhi
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shopId = intent.getIntExtra("shopId", shopId)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false)
                .transparentStatusBar().init()
        // The status bar is made transparent and fitsSystemWindows is off, so the header is pushed
        // down by the status bar height to avoid drawing under it; before KitKat the margin is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)
        biaoti_text.text = "资质修改申请"

        initClickPhoto()

        // Checks the licence before the permit and starts the upload chain only when both are
        // non-empty. Either field may already hold a remote URL from the server, in which case
        // that upload is skipped.
        tijiaoshenqing.setOnClickListener {
            if (!isFastClick()) {
                if (headIconJust.isEmpty()) {
                    showToast("请上传店铺经营业执照")
                } else if (headIconBack.isEmpty()) {
                    showToast("请上传店铺经营许可证")
                } else {
                    uploadUrlJust(headIconJust)
                }
            }
        }

        AppUtil.setInputFilterEmoji(name_edit, 12)
        AppUtil.setInputFilterEmoji(card_no_edit, 18)

        initData()
    }

    /**
     * The full loading view appears only on first entry; retry re-requests without showing it
     * again.
     */
    private fun initData() {
        showLoading()

        requestData()
    }

    override fun retry() {
        super.retry()

        requestData()
    }

    /**
     * A null image becomes "", so the submit check treats a missing image as not provided. An
     * empty value shows the placeholder drawable; otherwise the background is cleared and the URL
     * is loaded with 4dp rounded corners.
     */
    private fun initViewData(info: ShopDetailInfoBeanBusiness) {
        headIconJust = info.businessQualification ?: ""
        headIconBack = info.businessLicense ?: ""
        if (headIconJust.isEmpty()) {
            renxiangmian_img.setBackgroundResource(R.drawable.dianpu_zizhi_img)
        } else {
            renxiangmian_img.setBackgroundResource(0)
            renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))
        }

        if (headIconBack.isEmpty()) {
            guohuimian_img.setBackgroundResource(R.drawable.dianpu_zizhi_img)
        } else {
            guohuimian_img.setBackgroundResource(0)
            guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
        }

    }

    private fun requestData() {
        mContext.addSub().add(HttpClient.create().getShopDetailBusiness(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ShopDetailInfoBeanBusiness>(mContext, this@UpdateShopZizhiActivity){
                    override fun next(t: BaseResponse<ShopDetailInfoBeanBusiness>) {
                        // The content view is shown even when data is null, which leaves both
                        // placeholders and empty fields.
                        showContentView()

                        if (t.data != null){
                            initViewData(t.data!!)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }

    private fun initClickPhoto() {
        // 114: business licence photo, 115: business permit photo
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
        // photoClick sets the shared ImagePicker focus area to 800x500, so the size is restored to
        // 800x800 on exit for other screens that use the same picker.
        ImagePicker.getInstance().focusWidth = 800
        ImagePicker.getInstance().focusHeight = 800
        super.onDestroy()
    }

    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {
        ImagePicker.getInstance().isCrop = false
        ImagePicker.getInstance().isMultiMode = false
        ImagePicker.getInstance().isShowCamera = true
        ImagePicker.getInstance().focusWidth = 800
        ImagePicker.getInstance().focusHeight = 500
        val intent1 = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent1, type)
        overridePendingTransition(0, 0)
    }

    /**
     * Each holds a remote URL starting with "http", a picker path, or an uploaded file name; the
     * upload chain decides what to do by that prefix.
     */
    var headIconJust = ""
    var headIconBack = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1004 is the result code this handler accepts from the picker. Multi-mode is off, so only
        // the first item is used. For example, a pick with request code 115 replaces headIconBack,
        // and the permit upload then runs on submit.
        if (resultCode == 1004 && data != null) {
            if (requestCode == 114) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                headIconJust = images[0].path
                renxiangmian_img.setBackgroundResource(0)
                renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))
            } else if (requestCode == 115) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                headIconBack = images[0].path
                guohuimian_img.setBackgroundResource(0)
                guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
            }
        }
    }

    // Uploads the licence photo unless it is already remote, then continues with the permit photo
    private fun uploadUrlJust(imageUrl: String) {
        // Loading stays up through the whole chain; each failure branch and the final success hide
        // it.
        setLoading(true, true)
        if (imageUrl.startsWith("http", true)) {
            uploadUrlBack(headIconBack)
        } else app().oss().upload(imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                LogUtil.show("=======current=======" + current + "===========currentSize======"
                        + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
            }

            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
                // Upload callbacks may arrive off the main thread, as the logged thread name
                // shows, so the field update and the next step are posted to the UI thread. The
                // permit upload starts only after the licence upload succeeds.
                runOnUiThread {
                    headIconJust = fileName
                    uploadUrlBack(headIconBack)
                }
            }

            override fun onFail() {
                LogUtil.show("========${Thread.currentThread().name}")
                // On failure the chain stops here: the permit is not uploaded and nothing is
                // submitted.
                runOnUiThread {
                    setLoading(false)
                    showToast( "上传图片失败")
                }
            }
        })
    }

    // Uploads the permit photo unless it is already remote, then submits both
    fun uploadUrlBack(imageUrl: String) {
        // No loading call happens here; this relies on uploadUrlJust having already shown it
        // before calling this method.
        if (imageUrl.startsWith("http", true)) {
            requestUpdateInfo()
        } else app().oss().upload(imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                LogUtil.show("=======current=======" + current + "===========currentSize======"
                        + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
            }

            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
                runOnUiThread {
                    headIconBack = fileName
                    requestUpdateInfo()
                }
            }

            override fun onFail() {
                LogUtil.show("========${Thread.currentThread().name}")
                runOnUiThread {
                    setLoading(false)
                    showToast( "上传图片失败")
                }
            }
        })
    }

    fun requestUpdateInfo() {
        setLoading(true)
        // Sends shopId and both fields, which by now hold remote URLs or uploaded file names
        // rather than picker paths.
        mContext.addSub().add(HttpClient.create().updateShopInfo(
                shopId,
                headIconJust,
                headIconBack
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext,this@UpdateShopZizhiActivity){
                    // Posts an UpdateEvent with type 3 so EventBus subscribers can react to the
                    // change, then closes the screen.
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)

                        UpdateUserInfoActivity.UpdateEvent().apply {
                            type = 3
                        }.run {
                            EventBus.getDefault().post(this)
                        }

                        showToastCenterText("提交成功")
                        finish()
                    }
                }))
    }

}
