/*
 * Collects a real name, an ID number, two ID card photos and extra document photos, then submits
 * them to the server for review. The submit button checks the inputs and starts a chain:
 * uploadUrlJust uploads the front photo to OSS, uploadUrlBack uploads the back photo, and then the
 * photo layout's own upload starts. Each step replaces a local path in headIconJust or
 * headIconBack with the returned file name. The request itself is sent from eventInfo when a
 * PhotoSelectEvent for request code 1001 arrives. isJiedanRenzheng picks the screen texts and
 * which of two endpoints receives the data.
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
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_shenhe_quanxian_sq.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Photo picks come back through onActivityResult, keyed by request code 114, 115 or 1001.
 */
class ShenheQuanxianSqActivity : AppBaseActivity() {
    /**
     * Read from the launch intent in onCreate before initView runs, because initView uses it to
     * set the texts.
     */
    private var isJiedanRenzheng = false
    private var status=0
    private var pageNum=1
    private var isLastPage = true
    companion object {
         /**
          * Passed to layout_photo_select as its selection limit.
          */
         val SELECT_LIMIT_NUM = 9
         /**
          * Starts the screen and returns nothing; the flag defaults to false, which gives the
          * review-request variant.
          */
         fun  newInstance(mContext: Context,isJiedanRenzheng:Boolean = false) {
            mContext.startActivity(Intent(mContext, ShenheQuanxianSqActivity::class.java)
                 .putExtra("isJiedanRenzheng",isJiedanRenzheng))
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_shenhe_quanxian_sq
    }

    override fun getEmptyLayout(): View {
        return  root_layout
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The field's own value, false, is the fallback when the extra is missing.
        isJiedanRenzheng = intent.getBooleanExtra("isJiedanRenzheng", isJiedanRenzheng)
        initView()
    }
    override fun onResume() {
        super.onResume()
    }
    override fun initView() {
        biaoti_text.text = "审核身份申请"
        if(isJiedanRenzheng){
            fujia_tip_text.text = "如有教师资格证，学生证等，得到法律认可的资料可由此处上传"
            biaoti_text.text = "身份认证"
            tijiaoshenqing.text = "提交认证"
        }
        // The status bar is transparent and content draws under it, so the header is pushed down
        // by the status bar height below.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(getMContext())
        }
        // Below KitKat statusHeight stays 0, so the header gets no extra top margin.
        header_layout.viewSetLayoutParamsMarginLinear(0,statusHeight,0, 0)
        // 1001: request code of the extra document photos
        layout_photo_select.initData(getMContext(), SELECT_LIMIT_NUM, 1001)
        initClickPhoto()
        // The checks run in order and the first failure shows a toast and stops. Nothing is
        // uploaded until all of them pass.
        tijiaoshenqing.setOnClickListener {
            if (!isFastClick()) {
                val name = name_edit.text.toString()
                if(name.isEmpty()){
                    showToast("请填写您的真实姓名")
                    return@setOnClickListener
                }
                val cardNo = card_no_edit.text.toString()
                if(!AppUtil.IDCardValidate(cardNo)){
                    showToast("请填写正确的身份证号码")
                    return@setOnClickListener
                }
                // These fields start empty and only get a value in onActivityResult, so an empty
                // value means that photo was never picked.
                if(headIconJust.isEmpty()){
                    showToast("请上传身份证人像面")
                    return@setOnClickListener
                }
                if(headIconBack.isEmpty()){
                    showToast("请上传身份证国徽面")
                    return@setOnClickListener
                }
                // At least one extra document photo is required.
                val  photoCount = layout_photo_select.currentRealImgListSize
                if(photoCount <=0){
                    showToast("请上传附加资料")
                    return@setOnClickListener
                }
                // Only the front upload is started here; it moves on to the back photo and then
                // the extra photos.
                uploadUrlJust(headIconJust)
            }
        }
        AppUtil.setInputFilterEmoji(name_edit, 12)
        AppUtil.setInputFilterEmoji(card_no_edit, 18)
        initData()
    }
    private fun initData(){
    }
    /**
     * Runs when the empty/error layout asks to retry.
     */
    override fun retry() {
        super.retry()
        requestData()
    }
   private fun initViewData(info: PersonInfoBean) {
    }
    private fun requestData(){
    }
    private fun initClickPhoto(){
        // 114: ID card front, 115: ID card back
        renxiangmian_img.setOnClickListener { if (!mContext.isFastClick()) {
              photoClick(114)
        } }
        guohuimian_img.setOnClickListener { if (!mContext.isFastClick()) {
            photoClick(115)
        } }
    }
    /**
     * ImagePicker is a shared singleton and photoClick sets its focus to 800 by 500; this leaves
     * it at 800 by 800 after the screen closes.
     */
    override fun onDestroy() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 800
        super.onDestroy()
    }
    /**
     * Sets up the shared picker for one photo with no cropping and the camera shown, then opens
     * the grid. The result comes back under the given request code.
     */
    @SuppressLint("InflateParams")
    private fun photoClick(requestCode:Int){
        //参数设置
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 500
        val intent = Intent(getMContext(), MyImageGridActivity::class.java)
        startActivityForResult(intent, requestCode)
        overridePendingTransition(0, 0)
    }
    /**
     * Sends the request only for events from this activity instance, matched by its hashCode
     * string, and only for the extra-photo code 1001.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if(getMContext().hashCode().toString() == event.eventType &&
            event.getRequestCode() == 1001){
            LogUtil.show("=IMAGE_PICKER_PHOTO_SELECT===上传===\n${event.getPhoto()}","photo")
            requestUpdateInfo()
        }
    }
    /**
     * First holds the picked local path; after a successful OSS upload it holds the returned file
     * name that is sent to the server.
     */
    var  headIconJust = ""
    var  headIconBack=""
    /**
     * The ID photo codes store the first picked path and show it rounded by 4dp, clearing the
     * placeholder background. Code 1001 hands the full list to the photo layout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker reports success with its own RESULT_CODE_ITEMS, not RESULT_OK, and a null
        // intent is ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            if (requestCode == 114) {
                // photoClick turns multi-mode off, so the list holds the single chosen image.
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                val path = images[0].path
                headIconJust = path

                renxiangmian_img.setBackgroundResource(0)
                renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))

            }
            else if(requestCode == 115){
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                val path = images[0].path
                headIconBack = path
                guohuimian_img.setBackgroundResource(0)
                guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
            }else if(requestCode == 1001){
                    val photoItems = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    layout_photo_select.setData(getMContext(),photoItems)
            }
        }
    }
    /**上传图片到OSS
     * @param imageUrl 上传的图片
     * */
    private fun uploadUrlJust(imageUrl:String){
            // The loading state stays on through the whole chain and is turned off only on a
            // failed upload or after the final response.
            setLoading(true, true)
            if(imageUrl.startsWith("http",true)){
                uploadUrlBack(headIconBack)
            }else{
                // On success the file name returned by OSS replaces the local path.
                oss(app()).upload(imageUrl,Constant.getDIR_IMG(),object :OSSUploadProgressCallback{
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========" + Thread.currentThread().name)
                    }

                    override fun onSuccess(fileName:String, filePath:String) {
                        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========" + Thread.currentThread().name)
                        // The OSS callbacks log their thread, so field updates and the next step
                        // are moved to the UI thread.
                        runOnUiThread {
                          headIconJust = fileName
                          uploadUrlBack(headIconBack)
                        }
                    }

                    // A failure ends the chain: loading is hidden and the back photo and extra
                    // photos are not uploaded.
                    override fun onFail() {
                        LogUtil.show("========" + Thread.currentThread().name)
                        runOnUiThread {
                            setLoading(false)
                            //请求异常
                            showToast("上传图片失败")
                        }
                    }

                })
            }
    }
    /**
     * This is the second step of the chain and has the same skip rule as uploadUrlJust. It ends by
     * asking the photo layout to upload its images.
     */
    fun  uploadUrlBack(imageUrl:String){
        if(imageUrl.startsWith("http",true)){
                // This asks the photo layout to upload its images; the server request is sent from
                // eventInfo.
                layout_photo_select.requestUploadPhoto(getMContext())
        }else{
            oss(app()).upload(imageUrl,Constant.getDIR_IMG(),object :OSSUploadProgressCallback{
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========" + Thread.currentThread().name)
                }

                override fun onSuccess(fileName:String, filePath:String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========" + Thread.currentThread().name)
                    // headIconBack must be updated before the layout upload starts, because the
                    // request built later reads it.
                    runOnUiThread {
                        headIconBack = fileName
                        layout_photo_select.requestUploadPhoto(getMContext())
                    }
                }

                override fun onFail() {
                    LogUtil.show("========" + Thread.currentThread().name)
                    runOnUiThread {
                        setLoading(false)
                        //请求异常
                        showToast("上传图片失败")
                    }
                }

            })
        }
    }
    /**
     * Both branches send the name, ID number, the two uploaded file names and the layout's photos.
     * Only the review branch also sends the user ID.
     */
    private fun requestUpdateInfo() {
        // The flag chooses the endpoint, set at launch by newInstance.
        if(isJiedanRenzheng){
            setLoading(true)
            val subscription = getMContext().addSub()
            subscription.add(
                    HttpClient.create().tuiguagnRenzheng(
                            name_edit.text.toString(),
                            card_no_edit.text.toString(),
                            headIconJust,headIconBack,
                            layout_photo_select.getPhoto())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, this) {
                                override fun next(t: BaseResponse<String>) {
                                    setLoading(false)
                                    // An UpdateUserInfoActivity.UpdateEvent of type 1 is posted
                                    // before the toast and finish. Both branches do the same on
                                    // success.
                                    val event = UpdateUserInfoActivity.UpdateEvent()
                                    event.type=1
                                    org.greenrobot.eventbus.EventBus.getDefault().post(event)
                                    showToastCenterText("提交成功\n请等待后台审核")
                                    finish()
                                }
                            })
            )
        }else{
            setLoading(true)
            val subscription = getMContext().addSub()
            subscription.add(
                    HttpClient.create().vodShenheShenqing(
                            getMContext().getUserID(),
                            name_edit.text.toString(),
                            card_no_edit.text.toString(),
                            headIconJust,headIconBack,
                            layout_photo_select.getPhoto())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, this) {
                                override fun next(t: BaseResponse<String>) {
                                    setLoading(false)
                                    val event = UpdateUserInfoActivity.UpdateEvent()
                                    event.type=1
                                    org.greenrobot.eventbus.EventBus.getDefault().post(event)
                                    showToastCenterText("提交成功\n请等待后台审核")
                                    finish()
                                }
                            })
            )
        }

    }
}
