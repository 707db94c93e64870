/*
 * Edit screen for one shop's profile, opened with a shop id from the intent. On start it loads the
 * shop's detail from the server into the text views and keeps the logo, category id and address
 * coordinates in fields. Name, phone and description are edited in UpdateShopNameActivity, and the
 * address in AddressShopUpdateActivity; the new values come back as UpdateEvent objects to
 * eventInfo. The category comes from a local picker and the logo from an image picker. Saving
 * validates the fields, uploads a local logo to OSS if needed, sends the update and finishes the
 * screen.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.ShopDetailInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.ToggleButton
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class UpdateShopInfoActivity : AppBaseActivity() {
    /**
     * Read from the "shopId" extra in onCreate; stays 0 when the extra is absent, and is used for
     * both loading and saving.
     */
    private var shopId: Int = 0
    /**
     * Address state filled by initViewData or by an address UpdateEvent, then sent by
     * requestUpdateInfo and passed back to the address editor.
     */
    private var lat: Double = 0.0
    private var lon: Double = 0.0
    private var province: String = ""
    private var city: String = ""
    private var country: String = ""
    private var mapArea: String = ""
    private var addressName: String = ""
    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_shopinfo_update
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before initView, because initView ends in initData, which requests the
        // detail for this id.
        shopId = intent.getIntExtra("shopId", shopId)
        initView()
    }

    /**
     * MAIN thread mode lets the handler write to views directly, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateEvent) {
        // Events with any other type, such as the default -1, fall through without changing
        // anything.
        when (event.type) {
            TYPE_UPDATE_NAME -> findViewById<TypeFaceTextView>(R.id.name_text).text = event.name
            TYPE_UPDATE_PHONE -> findViewById<TypeFaceTextView>(R.id.phone_text).text = event.name
            TYPE_UPDATE_SIGN -> findViewById<TypeFaceTextView>(R.id.sign_text).text = event.name
            // Only the address branch uses the location fields; the other branches read only name
            // as the new text.
            TYPE_UPDATE_ADDRESS -> {
                lat = event.lat
                lon = event.lon
                addressName = event.addressName
                province = event.province
                city = event.city
                country = event.country
                mapArea = event.mapArea
                findViewById<TypeFaceTextView>(R.id.address_text).text = event.addressName
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        mOptionData = OptionData().apply {
            getAreaList(mContext)
        }
        // The status bar is transparent and not fitted, so content draws beneath it; the header is
        // pushed down by the bar height below to make up for that.
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()

        // Below KitKat the margin is 0, so the header is not shifted.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        val headerLayout: RelativeLayout = findViewById(R.id.header_layout)
        headerLayout.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.fabiao_text).text = "保存"
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.white))
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "资料编辑"
        initClickPhoto()
        // The save button checks fields in order, and the first failing check shows its toast and
        // stops the save.
        findViewById<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                when {
                    headIcon.isEmpty() -> showToast("请选择门面图")
                    findViewById<TypeFaceTextView>(R.id.name_text).text.toString().isEmpty() -> showToast("请输入店铺名")
                    findViewById<TypeFaceTextView>(R.id.category_text).text.toString().isEmpty() -> showToast("请选择店铺分类")
                    // The phone text must pass StringUtil.isPhoneNo, not just be non-empty.
                    !StringUtil.isPhoneNo(findViewById<TypeFaceTextView>(R.id.phone_text).text.toString()) -> showToast("请输入正确的手机号")
                    findViewById<TypeFaceTextView>(R.id.address_text).text.toString().isEmpty() -> showToast("请输入店铺地址")
                    findViewById<TypeFaceTextView>(R.id.sign_text).text.toString().isEmpty() -> showToast("请输入店铺简介")
                    else -> {
                        AppUtil.hideInput(this)
                        // Hands the logo value to uploadUrl, which decides whether an upload is
                        // needed before the update request.
                        uploadUrl(headIcon)
                    }
                }
            }
        }

        findViewById<LinearLayout>(R.id.name_layout).setOnClickListener {
            if (!isFastClick()) {
                // The same activity edits name, description and phone; the type constant passed
                // here comes back in UpdateEvent.type to choose the view to update.
                UpdateShopNameActivity.newInstance(mContext, findViewById<TypeFaceTextView>(R.id.name_text).text.toString(), TYPE_UPDATE_NAME)
            }
        }
        findViewById<LinearLayout>(R.id.category_layout).setOnClickListener {
            if (!isFastClick()) {
                // Passing the text view makes requestKindList open the picker after making sure
                // the list exists.
                requestKindList(findViewById(R.id.category_text))
            }
        }
        findViewById<LinearLayout>(R.id.sign_layout).setOnClickListener {
            if (!isFastClick()) {
                UpdateShopNameActivity.newInstance(mContext, findViewById<TypeFaceTextView>(R.id.sign_text).text.toString(), TYPE_UPDATE_SIGN)
            }
        }
        findViewById<LinearLayout>(R.id.phone_layout).setOnClickListener {
            if (!isFastClick()) {
                UpdateShopNameActivity.newInstance(mContext, findViewById<TypeFaceTextView>(R.id.phone_text).text.toString(), TYPE_UPDATE_PHONE)
            }
        }
        findViewById<LinearLayout>(R.id.address_layout).setOnClickListener {
            if (!isFastClick()) {
                // The editor receives the current address fields, so it can start from the saved
                // location.
                AddressShopUpdateActivity.newInstance(mContext, false, 0, "", mapArea, addressName, province, city, country, lat, lon)
            }
        }
        initData()
    }

    /**
     * Reloads both the category list and the shop detail; unlike initData, it does not call
     * showLoading first.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Event carrying one edited value back to this screen; type picks the field, and the address
     * fields are read only for TYPE_UPDATE_ADDRESS.
     */
    class UpdateEvent {
        var type: Int = -1
        var lat: Double = 0.0
        var lon: Double = 0.0
        var name: String = ""
        var mapArea: String = ""
        var province: String = ""
        var city: String = ""
        var country: String = ""
        var addressName: String = ""
    }

    private fun initViewData(info: ShopDetailInfoBeanBusiness) {
        findViewById<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        // An empty logo shows the placeholder drawable, and a non-empty one is loaded as given;
        // both use 6dp rounded corners.
        headIcon = info.logo
        if (headIcon.isEmpty()) {
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(R.drawable.default_placeholder, StringUtil.dp2px(6f))
        } else {
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(headIcon, StringUtil.dp2px(6f))
        }
        findViewById<TypeFaceTextView>(R.id.name_text).text = info.name ?: ""
        findViewById<TypeFaceTextView>(R.id.category_text).text = info.categoryName ?: ""
        // Overwrites the default "20" that requestKindList set before the request, so the saved
        // category is kept if the user never opens the picker.
        kindId = info.categoryId
        findViewById<TypeFaceTextView>(R.id.phone_text).text = info.phone ?: ""
        findViewById<TypeFaceTextView>(R.id.address_text).text = info.address ?: ""
        addressName = info.address ?: ""
        // Only city comes from the response; province, country and mapArea stay as they were until
        // an address event arrives.
        city = info.localCity ?: ""
        lat = info.lat
        lon = info.lon
        findViewById<TypeFaceTextView>(R.id.sign_text).text = info.description ?: ""
        // Any non-zero isDelivery turns the toggle on; saving sends it back as 1 or 0.
        findViewById<ToggleButton>(R.id.peisong_tb).isChecked = info.isDelivery != 0
    }
    private fun initData() {
        showLoading()
        requestData()
    }

    private fun requestData() {
        // Called without a view, so it only builds the category list and sets the default kindId,
        // before the detail request can overwrite it.
        requestKindList()
        mContext.addSub().add(HttpClient.create().getShopDetailBusiness(shopId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ShopDetailInfoBeanBusiness>(mContext, this) {
                    override fun next(t: BaseResponse<ShopDetailInfoBeanBusiness>) {
                        showContentView()
                        // When data is null the content view is still shown, but the fields keep
                        // their current values.
                        t.data?.let {
                            initViewData(it)
                        }

                    }


                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }



    private fun initClickPhoto() {
        findViewById<FrameLayout>(R.id.header_icon_layout).setOnClickListener {
            if (!mContext.isFastClick()) {
                // Request code 100 is the one onActivityResult checks to recognise the picked
                // logo.
                photoClick(100)
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {
        // ImagePicker is a shared instance, so these settings are made before every launch: no
        // crop, single selection, with a camera entry.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, type)
        // Passing 0 for both animations opens the picker without a transition.
        overridePendingTransition(0, 0)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片返回
        if (resultCode == 1004 && data != null && requestCode == 100) {
            @Suppress("UNCHECKED_CAST")
            val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            // With single selection on, only the first item is taken, and it replaces headIcon
            // with a local path.
            headIcon = images[0].path
            findViewById<ImageView>(R.id.header_icon_img).setImageURLRound(headIcon, StringUtil.dp2px(6f))
        }
    }

    private fun uploadUrl(imageUrl: String) {
        setLoading(true,true)
        // A value starting with "http" (any case) is treated as already hosted, like the logo
        // loaded from the server, so no upload happens.
        if (imageUrl.startsWith("http", true)) {
            requestUpdateInfo()
        } else {
            // A local path is uploaded to OSS under Constant.DIR_IMG; the callbacks log their
            // thread, and their follow-up work is moved onto the UI thread with runOnUiThread.
            upload(oss(app(this)), imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}")
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}")
                    runOnUiThread {
                        // The name OSS returns replaces the local path, so the update request
                        // sends the uploaded file rather than the device path.
                        headIcon = fileName
                        requestUpdateInfo()
                    }
                }

                override fun onFail() {
                    LogUtil.show("========${Thread.currentThread().name}")
                    runOnUiThread {
                        // On failure the loading state is cleared and nothing is sent to the
                        // server.
                        setLoading(false)
                        showToast("上传图片失败")
                    }
                }
            })
        }
    }

    internal fun requestUpdateInfo() {
        setLoading(true)
        // Locale.US fixes the decimal point whatever the device locale, and the pattern always
        // gives six decimals, e.g. 31.2 becomes "31.200000" and 0.5 becomes ".500000".
        val format = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))
        mContext.addSub().add(HttpClient.create().updateShopInfo(shopId, headIcon, findViewById<TypeFaceTextView>(R.id.name_text).text.toString(), kindId, findViewById<TypeFaceTextView>(R.id.phone_text).text.toString(), city, addressName, format.format(lat), format.format(lon), findViewById<TypeFaceTextView>(R.id.sign_text).text.toString(), if (findViewById<ToggleButton>(R.id.peisong_tb).isChecked) 1 else 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // A new UpdateEvent keeps type -1, which matches no branch in eventInfo,
                        // so this screen ignores it while other UpdateEvent subscribers are
                        // notified of the save.
                        EventBus.getDefault().post(UpdateEvent())
                        setLoading(false)
                        showToastCenterText("保存成功")
                        finish()
                    }
                }))

    }


    companion object {
        /**
         * Type codes sent to UpdateShopNameActivity and read back from UpdateEvent.type in
         * eventInfo.
         */
        const val TYPE_UPDATE_NAME = 0
        const val TYPE_UPDATE_PHONE = 1
        const val TYPE_UPDATE_SIGN = 2
        const val TYPE_UPDATE_ADDRESS = 3
        fun newInstance(mContext: BaseActivity, shopId: Int) {
            // The screen is started only when isNoLoginToLogin() returns false.
            if (mContext.isNoLoginToLogin())
                mContext.startActivity(Intent(mContext, UpdateShopInfoActivity::class.java)
                        .putExtra("shopId", shopId))
        }
    }

    private fun requestKindList(textView: TextView? = null) {
        // The category list is built only once; later calls just open the picker
        if (mListKind.isEmpty()) {
            // Names and ids are parallel arrays: the name at index i pairs with the id at index i,
            // so both must keep the same order and length.
            val array = arrayOf("美食", "超市", "服装", "住宿", "其他")
            val arrayId = arrayOf("20", "21", "22", "23", "24")
            mListKind.clear()
            mListKindStr.clear()
            for (index in array.indices) {
                mListKind.add(KindInfoBean().apply {
                    name = array[index]
                    id = arrayId[index]
                })
                mListKindStr.add(array[index])
            }
            // Defaults the category to the first entry's id; it is set only on the first build, so
            // later calls keep the user's choice.
            kindId = "20"
        }
        textView?.let {
            selectKind(it)
        }
    }

    /**
     * mListKind and mListKindStr stay index-aligned, which lets selectKind use one picker index
     * for both the id and the label.
     */
    private val mListKind = ArrayList<KindInfoBean>()
    private val mListKindStr = ArrayList<String>()
    /**
     * Index of the last chosen category; the picker opens on it, and it starts at 0 even when the
     * loaded category is another one.
     */
    private var kindOption: Int = 0
    private fun selectKind(textView: TextView) {
        AppUtil.hideInput(this)
        // The listener reads the row chosen in the first column and ignores the other picker
        // columns.
        AppUtil.initStringPickerView(mContext, kindOption, mListKindStr, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            kindOption = options1
            kindId = mListKind[kindOption].id
            textView.text = mListKindStr[kindOption]
        }).show()
    }

    private lateinit var mOptionData: OptionData
    /**
     * Holds either a hosted URL or a local file path; uploadUrl tells them apart by the "http"
     * prefix.
     */
    var headIcon = ""
    /**
     * Starts as "0", is replaced with "20" in requestKindList, then by the server's categoryId or
     * a picker choice.
     */
    private var kindId = "0"
}
