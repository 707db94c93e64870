/*
 * Lets a logged-in user view and edit their profile: it loads the profile from the server, fills
 * the avatar, nickname, signature, sex, birthday and region views, and lets each one be changed
 * through pickers or a separate edit screen. Nickname and signature edits come back as UpdateEvent
 * objects handled by eventInfo. The avatar comes back through onActivityResult as a local path
 * stored in headIcon. Saving runs uploadUrl and then requestUpdateInfo: a local avatar is first
 * uploaded to OSS and headIcon is replaced by the returned file name, and the update request then
 * reads its other values straight from the views.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_userinfo_update.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

//更新用户信息
class UpdateUserInfoActivity : AppBaseActivity() {

    /**
     * Holds the sex list and the three area lists; initView fills it before any picker can be
     * opened.
     */
    private lateinit var mOptionData: OptionData
    /**
     * Indices of the last region choice, passed back into the city picker so it reopens on the
     * previous selection.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    /**
     * Index into mOptionData.mListSex; the same number is sent to the server as the sex value, and
     * initViewData shows 0 as "男" and any other value as "女".
     */
    private var optionSex = 0
    /**
     * Birthday in yyyy-MM-dd form, or empty when unknown; changeDate parses it to preset the time
     * picker.
     */
    private var birthdayStr = ""
    /**
     * Ids of the chosen region at each of the three levels; the update request sends diqu_text's
     * display text, not these ids.
     */
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""
    private var pageNum = 1
    private var isLastPage = true


    override fun getLayoutId(): Int = R.layout.activity_userinfo_update
    /**
     * root_layout is handed to the base class as this screen's empty layout.
     */
    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Applies a finished name or signature edit; the type picks which view gets event.name. The
     * event posted by requestUpdateInfo keeps type -1, so it matches neither branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateEvent) {
        when (event.type) {
            TYPE_UPDATE_NAME -> name_text.text = event.name
            TYPE_UPDATE_SIGN -> sign_text.text = event.name
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {

        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)

        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // On API 19 and above the header is pushed down by the status bar height, so it does not
        // sit under the transparent status bar set just above.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)


        fabiao_text.text = "保存"
        fabiao_text.setTextColor(resources.getColor(R.color.white))
        biaoti_text.text = "用户资料"


        initClickPhoto()


        // Save button: repeated fast taps are ignored, and saving needs a non-empty avatar and
        // nickname before the upload-and-update chain starts.
        fabiao_text.setOnClickListener {
            if (mContext.isFastClick()) {
                return@setOnClickListener
            }
            if (headIcon.isEmpty()) {
                showToast("请选择头像")
                return@setOnClickListener
            }
            val name = name_text.text.toString()
            if (name.isEmpty()) {
                showToast("请输入昵称")
                return@setOnClickListener
            }

            //隐藏键盘
            AppUtil.hideInput(this)
            uploadUrl(headIcon)
        }

        diqu_layout.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            showChoose()
        }
        sex_layout.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            changeSex(sex_text)
        }
        birthday_layout.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            changeDate()

        }
        name_layout.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Opens the edit screen with the current nickname; the result arrives through
            // eventInfo, not through an activity result.
            UpdateNameActivity.newInstance(mContext, name_text.text.toString())
        }
        sign_layout.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Same edit screen, with the true flag for editing the signature.
            UpdateNameActivity.newInstance(mContext, sign_text.text.toString(), true)
        }
        initData()
    }


    private fun changeSex(textView: TextView) {
        //隐藏键盘
        AppUtil.hideInput(mContext)
        // The picker opens at optionSex; on selection both the label and the stored index change.
        val pvCustomTime = AppUtil.initStringPickerView(mContext, optionSex, mOptionData.mListSex, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            textView.text = mOptionData.mListSex[options1]
            optionSex = options1

        })
        pvCustomTime.show()
    }


    private fun changeDate() {
        //隐藏键盘
        AppUtil.hideInput(mContext)
        val selectedDate = Calendar.getInstance()
        // With no stored birthday, the picker starts ten years before today.
        selectedDate.add(Calendar.YEAR, -10)//默认十年前
        //时间转换类
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (!TextUtils.isEmpty(birthdayStr)) {
            val date = sdf.parse(birthdayStr)
            selectedDate.time = date
        }
        val startDate = Calendar.getInstance()
        // Selectable range runs from 1 January 1955 (month 0 is January in Calendar) up to six
        // years before today.
        startDate.set(1955, 0, 1)
        //结束时间
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, -6)

        //时间选择器
        val pvTime = AppUtil.initTimePickView(mContext, TimePickerView.OnTimeSelectListener { date, v ->
            val time: String = sdf.format(date)
            birthdayStr = time
            birthday_text.text = birthdayStr
        }, selectedDate, startDate, endDate, "日期选择"
        )
        pvTime.show()
    }

    private fun showChoose() {
        //隐藏键盘
        AppUtil.hideInput(mContext)
        // The third-level list is passed as null to the picker. The label joins only the first-
        // and second-level names, while the ids are read from all three levels using the returned
        // indices.
        val pvOptions = AppUtil.initCityPickView(mContext, option1, option2, option3, mOptionData.areaList1, mOptionData.areaList2, null, OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, _, _ ->
            val tx = "${mOptionData.areaList1[options1].name}${mOptionData.areaList2[options1][options2].name}"
            option1Id = mOptionData.areaList1[options1].id
            option2Id = mOptionData.areaList2[options1][options2].id
            option3Id = mOptionData.areaList3[options1][options2][options3].id
            diqu_text.text = tx


            option1 = options1
            option2 = options2
            option3 = options3

        })
        pvOptions.show()
    }


    private fun initData() {

        // Shows the loading state before the first request; retry reuses requestData without
        // calling showLoading again.
        showLoading()
        requestData()
    }


    override fun retry() {
        super.retry()
        requestData()
    }


    private fun initViewData(info: PersonInfoBean) {
        // The save button is made visible only once profile data has been applied.
        fabiao_text.visibility = View.VISIBLE
        headIcon = info.headIcon
        // An empty avatar from the server falls back to the bundled default drawable.
        if (headIcon.isEmpty()) {
            header_icon.setCircleImageUrl(R.drawable.morentouxiang)
        } else
            header_icon.setCircleImageUrl(headIcon)
        id_text.text = info.username
        name_text.text = info.nickname
        sign_text.text = info.sign
        //出生日期
        birthdayStr = info.birthday ?: ""
        birthday_text.text = birthdayStr

        diqu_text.text = info.address
        //性别
        optionSex = info.sex
        sex_text.text = if (optionSex != 0) "女" else "男"
    }

    private fun requestData() {
        // Nothing is requested unless isLoginOnly is true; the subscription is added to
        // mContext.addSub().
        if (mContext.isLoginOnly()) {
            mContext.addSub().add(
                    HttpClient.create().userInfo(mContext.getUserID())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {
                                override fun next(t: BaseResponse<PersonInfoBean>) {
                                    showContentView()
                                    // The content view is shown even when data is null; in that
                                    // case the fields keep their current values.
                                    t.data?.let {
                                        initViewData(it)
                                    }
                                }

                                override fun error(errorInfo: String?) {
                                    super.error(errorInfo)
                                }
                            }))

        }
    }

    private fun initClickPhoto() {
        header_icon_layout.setOnClickListener {
            if (mContext.isFastClick()) {
                return@setOnClickListener
            }
            // Request code 100 turns on cropping in photoClick and is the only code
            // onActivityResult accepts.
            photoClick(100)
        }

    }

    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {

        val imagePicker = ImagePicker.getInstance()
        // Single-image mode, with cropping only for request code 100 and a camera entry in the
        // grid.
        imagePicker.isCrop = type == 100
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, type)
        //消除Activity跳转动画
        overridePendingTransition(0, 0)
    }


    companion object {
        const val TYPE_UPDATE_NAME = 0
        const val TYPE_UPDATE_RENZHENG = 1
        const val TYPE_UPDATE_SIGN = 2
        const val TYPE_UPDATE_SHOP_ZIZHI = 3
        /**
         * Starts this screen only when isNoLoginToLogin returns true.
         */
        fun newInstance(mContext: BaseActivity) {
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(Intent(mContext, UpdateUserInfoActivity::class.java))
        }
    }

    /**
     * Either a remote URL from the server, a local file path after picking, or the OSS file name
     * after upload; it is what requestUpdateInfo sends as the avatar.
     */
    var headIcon: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only picker results for request code 100 that carry data; in single mode
        // images[0] is the chosen image.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && null != data && requestCode == 100) {
            //添加图片返回
            val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>

            headIcon = images[0].path
            header_icon.setCircleImageUrl(headIcon)
        }

    }


    private fun uploadUrl(imageUrl: String) {
        // Loading is shown before the branch, so both the direct update and the upload paths start
        // with it visible.
        setLoading(true, true)
        // A value starting with "http", in any letter case, is treated as already uploaded and
        // skips OSS.
        if (imageUrl.startsWith("http", true)) {
            requestUpdateInfo()
            return
        }
        // The callbacks log their thread name, and every UI change inside them is wrapped in
        // runOnUiThread.
        upload(this.app().oss(), imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}")
            }

            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}")
                runOnUiThread {
                    // The uploaded file name replaces the local path, so the update request sends
                    // the OSS name rather than the device path.
                    headIcon = fileName
                    requestUpdateInfo()
                }
            }

            override fun onFail() {
                LogUtil.show("========${Thread.currentThread().name}")
                runOnUiThread {
                    // On failure loading is cleared and the user is told, leaving headIcon as the
                    // local path so a second save retries the upload.
                    setLoading(false)
                    showToast("上传图片失败")
                }
            }
        })
    }

    fun requestUpdateInfo() {
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().updateUserInfo(mContext.getUserID(), headIcon, name_text.text.toString(), sign_text.text.toString(), optionSex, birthday_text.text.toString(), diqu_text.text.toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                // A success event is posted for subscribers before the screen
                                // closes; its type stays -1.
                                EventBus.getDefault().post(UpdateEvent())
                                setLoading(false)
                                showToastCenterText("保存成功")
                                finish()
                            }
                        }))
    }

    /**
     * Carries an edit result: type matches the companion's TYPE_ constants, and name holds the new
     * text.
     */
    class UpdateEvent {
        var type: Int = -1
        var name: String = ""
    }
}
