/*
 * Runs an application form that collects a name, phone, shop name, ID number, location, category,
 * four document photos, a head image and a grid of goods, then submits them and starts a payment.
 * Each photo is picked through ImagePicker under its own request code, and its local path is held
 * in a headIcon field until the upload chain swaps it for a remote URL. The chain goes from
 * uploadUrl(imageUrl, type) for codes 114 to 117, then to uploadUrl() for the head image, then to
 * requestUpdateInfo. That method posts the form, and MyHttpObserver passes any returned order data
 * to dealPay. Results from other screens arrive over EventBus: a picked location, an added or
 * edited good, and the WeChat payment outcome.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.bean.GoodJsonBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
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
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_dianpushenqing.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers

class DianpuShenqingActivity : AppBaseActivity() {

    private var status = 0
    private var title = ""
    private var confirmTextStr = ""
    /**
     * When true, the extra details layout is shown and requestUpdateInfo sends the form to the
     * server. When false, submitting only posts an update event and closes.
     */
    internal var isRuzhu = false
    /**
     * Holds way_month (5) or way_year (6). It follows the two toggle views and is sent as-is in
     * the submit request.
     */
    private var wayMonOrYear = way_month
    /**
     * Chooses the branch in dealPay: 0 goes through Alipay and 1 through WeChat. No other value
     * starts a payment.
     */
    internal var paymentType = 0
    private var province = ""
    private var city = ""
    private var country = ""
    private var mapArea = ""
    private var addressName = ""
    private var lon = 0.0
    private var lat = 0.0

    private var pageNum = 1
    private var isLastPage = true
    /**
     * Each of these five fields holds a local file path after a pick, then the remote URL after
     * upload. A value that starts with "http" counts as already uploaded.
     */
    var headIconJust = ""
    var headIconBack = ""
    var headIconYingyezz = ""
    var headIconJingyxkz = ""
    var headIcon = ""
    /**
     * Filled once by requestKindList. The two lists stay index-aligned, so a picker index selects
     * both the id and the label.
     */
    private val mListKind = ArrayList<KindInfoBean>()
    private val mListKindStr = ArrayList<String>()
    /**
     * The category id that is sent on submit. requestKindList sets it to "20", the first built-in
     * id, which matches kindOption 0.
     */
    private var kindId = "0"
    private var kindOption = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_dianpushenqing
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title and button text extras are always supplied by newInstance defaults. If the
        // activity is started without them, these non-null assignments fail.
        title = intent.getStringExtra("title")
        confirmTextStr = intent.getStringExtra("confirmTextStr")
        isRuzhu = intent.getBooleanExtra("isRuzhu", isRuzhu)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateShopInfoActivity.UpdateEvent) {
        when (event.type) {
            3 -> {
                lat = event.lat
                lon = event.lon
                addressName = event.addressName
                province = event.province
                city = event.city
                country = event.country
                mapArea = event.mapArea
                address_text.text = event.addressName
            }
            else -> {
            }
        }
    }

    override fun initView() {
        // Draws under a transparent status bar. The header is then pushed down by the status bar
        // height so it is not covered.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)
        biaoti_text.text = title
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "入驻告示"
        fabiao_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                XieyiActivity.newInstance(mContext, 6, "入驻告示")
            }
        }
        // Builds the goods grid. This is the overload that takes an activity, not the
        // parameterless initData called at the end of this method.
        initData(mContext)

        // Monthly is the default choice. The two listeners keep exactly one option selected and
        // wayMonOrYear in step with it.
        money_select_month.isSelected = true
        wayMonOrYear = way_month
        money_select_month.setOnClickListener {
            money_select_month.isSelected = true
            money_select_year.isSelected = false
            wayMonOrYear = way_month
        }
        money_select_year.setOnClickListener {
            money_select_month.isSelected = false
            money_select_year.isSelected = true
            wayMonOrYear = way_year
        }

        if (isRuzhu) {
            ruzhu_info_layout.visibility = View.VISIBLE
        } else {
            ruzhu_info_layout.visibility = View.GONE
        }

        confirm_text.text = confirmTextStr

        initClickPhoto()

        address_layout.setOnClickListener {
            if (!isFastClick()) {
                AddressShopUpdateActivity.newInstance(mContext, false, 0, "", mapArea, addressName, province, city, country, lat, lon)
            }
        }
        // SubmitClickListener holds the submit action. It receives this activity so it can start
        // the upload chain.
        confirm_text.setOnClickListener(SubmitClickListener(this))
        category_text.setOnClickListener {
            if (!isFastClick()) {
                requestKindList(category_text)
            }
        }
        AppUtil.setInputFilterEmoji(name_edit, 12)
        AppUtil.setInputFilterEmoji(card_no_edit, 18)
        // Shows the loading view, loads the category list without opening the picker, then
        // switches to the content view.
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

    private fun initViewData(infoBean: PersonInfoBean) {
    }

    private fun requestData() {
        // Called with no TextView, so it only fills the category lists and the default kindId.
        requestKindList()
        showContentView()
    }

    private fun initClickPhoto() {
        // Each photo slot starts the picker with its own request code. onActivityResult uses that
        // code to decide which field and image view get the result.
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
        yingyezhizhao_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                photoClick(116)
            }
        }
        jingyingxuke_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                photoClick(117)
            }
        }
        header_icon_layout.setOnClickListener {
            if (!mContext.isFastClick()) {
                photoClick(100)
            }
        }
    }

    override fun onDestroy() {
        // photoClick changes the focus size on the shared ImagePicker instance to 800x500. This
        // puts it back to 800x800 before the screen closes.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 800
        super.onDestroy()
    }

    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {
        val imagePicker = ImagePicker.getInstance()
        // Single selection with no crop. As a result, onActivityResult only reads the first item
        // of the returned list.
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        imagePicker.isShowCamera = true
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 500
        startActivityForResult(Intent(mContext, MyImageGridActivity::class.java), type)
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other result code, such as a cancelled pick, are ignored, and the
        // earlier image stays.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            data?.apply {
                if (requestCode == 114) {
                    val images = getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    headIconJust = images[0].path
                    // Clearing the background removes the placeholder behind the slot, so only the
                    // rounded preview shows. The head image slot at code 100 skips this step.
                    renxiangmian_img.setBackgroundResource(0);
                    renxiangmian_img.setImageURLRound(headIconJust, StringUtil.dp2px(4f))
                } else if (requestCode == 115) {
                    val images = getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    headIconBack = images[0].path
                    guohuimian_img.setBackgroundResource(0);
                    guohuimian_img.setImageURLRound(headIconBack, StringUtil.dp2px(4f))
                } else if (requestCode == 116) {
                    val images = getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    headIconYingyezz = images[0].path
                    yingyezhizhao_img.setBackgroundResource(0);
                    yingyezhizhao_img.setImageURLRound(headIconYingyezz, StringUtil.dp2px(4f))
                } else if (requestCode == 117) {
                    val images = getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    headIconJingyxkz = images[0].path
                    jingyingxuke_img.setBackgroundResource(0);
                    jingyingxuke_img.setImageURLRound(headIconJingyxkz, StringUtil.dp2px(4f))
                } else if (requestCode == 100) {
                    val images = getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    headIcon = images[0].path
                    header_icon_img.setImageURLRound(headIcon, StringUtil.dp2px(6f))
                }
            }
        }
    }

    /**
     * Last step of the upload chain. A head image path that already starts with "http" is
     * submitted as-is. Otherwise it is uploaded first, and the returned URL replaces headIcon
     * before submitting.
     */
    fun uploadUrl() {
        setLoading(true, true)
        if (headIcon.startsWith("http", true)) {
            requestUpdateInfo()
        } else {
            upload(app().oss(), headIcon, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(url: String) {
                    // The OSS callback may arrive off the main thread. Field updates and the
                    // request that reads the views run on the UI thread.
                    runOnUiThread {
                        headIcon = url
                        requestUpdateInfo()
                    }
                }

                override fun onFail() {
                    runOnUiThread {
                        // A failed upload ends the chain here. Nothing is submitted, and only the
                        // loading view is removed.
                        setLoading(false)
                    }
                }
            })
        }
    }

    // 依次上传各证件图片，最后上传头像
    fun uploadUrl(imageUrl: String, type: Int) {
        setLoading(true, true)
        // Already-remote images are skipped without uploading. For example, if headIconBack starts
        // with "http", step 115 goes straight to uploadUrl(headIconYingyezz, 116).
        if (imageUrl.startsWith("http", true)) {
            when (type) {
                114 -> {
                    uploadUrl(headIconBack, 115);
                }
                115 -> {
                    uploadUrl(headIconYingyezz, 116);
                }
                116 -> {
                    uploadUrl(headIconJingyxkz, 117);
                }
                117 -> {
                    uploadUrl();
                }
            }
        } else {
            upload(app().oss(), imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(url: String) {
                    runOnUiThread {
                        // Each success saves the URL into the field for the current code, then
                        // moves to the next code. The order is 114, 115, 116, 117, then the head
                        // image.
                        when (type) {
                            114 -> {
                                headIconJust = url
                                uploadUrl(headIconBack, 115)
                            }
                            115 -> {
                                headIconBack = url
                                uploadUrl(headIconYingyezz, 116)
                            }
                            116 -> {
                                headIconYingyezz = url
                                uploadUrl(headIconJingyxkz, 117)
                            }
                            117 -> {
                                headIconJingyxkz = url
                                uploadUrl()
                            }
                        }
                    }
                }

                override fun onFail() {
                    runOnUiThread {
                        setLoading(false)
                    }
                }
            })
        }
    }

    fun requestUpdateInfo() {
        if (isRuzhu) {
            //申请入驻
            val df = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))
            setLoading(true)
            val goodsJson: String
            // mList ends with a "+" entry unless isSelectAll is set. The else loop stops one short
            // to leave it out. For example, two goods plus "+" give size 3, and only indices 0 and
            // 1 are sent.
            if (isSelectAll) {
                val paramsList = ArrayList<GoodJsonBean>()
                for (item in mList) {
                    val pb = GoodJsonBean()
                    pb.setCategoryId(item.getCategoryId())
                    pb.setName(item.getName())
                    pb.setUrl(item.getUrl())
                    pb.setPrice(item.getPrice().toString())
                    pb.setDescription(item.getDescription())
                    paramsList.add(pb)
                }
                goodsJson = Gson().toJson(paramsList)
            } else {
                val paramsList = ArrayList<GoodJsonBean>()
                for (i in 0 until mList.size - 1) {
                    var item = mList.get(i)
                    val pb = GoodJsonBean()
                    pb.setCategoryId(item.getCategoryId())
                    pb.setName(item.getName())
                    pb.setUrl(item.getUrl())
                    pb.setPrice(item.getPrice().toString())
                    pb.setDescription(item.getDescription())
                    paramsList.add(pb)
                }
                goodsJson = Gson().toJson(paramsList)
            }
            // The request is added to the activity's subscription holder. The result is handled on
            // the main thread by MyHttpObserver, which keeps only a weak reference to this
            // activity.
            mContext.addSub().add(HttpClient.create()
                    .shanghuRuzhu(name_edit.text.toString(),
                            phone_edit.text.toString(),
                            shop_name_edit.text.toString(),
                            headIcon,
                            kindId,
                            city,
                            addressName,
                            df.format(lat),
                            df.format(lon),
                            goodsJson,
                            card_no_edit.text.toString(),
                            headIconJust,
                            headIconBack,
                            headIconYingyezz,
                            headIconJingyxkz,
                            wayMonOrYear,
                            paymentType
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(this@DianpuShenqingActivity)));
        } else {
            // When isRuzhu is false, nothing is sent to the server. The screen posts an
            // UpdateEvent of type 1 and closes.
            setLoading(false)
            val event = UpdateUserInfoActivity.UpdateEvent()
            event.type = 1
            EventBus.getDefault().post(event)
            showToastCenterText(this, "提交成功")
            finish()
        }
    }

    private fun dealPay(data: String?) {
        // An empty order string cannot start either payment, so the screen reports failure and
        // closes.
        if (data == null || data.isEmpty()) {
            showToast(mContext, "支付失败")
            finish()
            return
        }
        when (paymentType) {
            0 -> {
                if (AppUtil.checkAliPayInstalled(mContext)) {
                    // PayTask.payV2 blocks until Alipay returns, so it runs on its own thread.
                    // Only the result handling goes back to the UI thread, and only resultStatus
                    // "9000" leads to paySuccess.
                    Thread(Runnable {
                        val result = PayTask(this@DianpuShenqingActivity).payV2(data, true)
                        runOnUiThread {
                            if (result["resultStatus"] == "9000") {
                                paySuccess()
                            } else {
                                showToast(mContext, "支付失败")
                                finish()
                            }
                        }
                    }).start()
                } else {
                    // Without Alipay installed, the screen stays open so another attempt can be
                    // made.
                    showToast(mContext, "需要安装支付宝应用");
                }
            }
            1 -> {
                // The order data is parsed into a PayReq and sent to WeChat. The result does not
                // come back here; it arrives later in eventPay as a BusEvent of type 1.
                val api = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true);
                if (api.isWXAppInstalled) {
                    Thread(Runnable {
                        val json = JSONObject(data)
                        val req = PayReq()
                        req.appId = json.optString("appid")
                        req.partnerId = json.optString("partnerid")
                        req.prepayId = json.optString("prepayid")
                        req.packageValue = json.optString("package")
                        req.nonceStr = json.optString("noncestr")
                        req.timeStamp = json.optString("timestamp")
                        req.sign = json.optString("sign")
                        api.sendReq(req)
                    }).start()
                } else {
                    showToast(mContext, "需要安装微信应用");
                }
            }
        }
    }

    /**
     * Shared end point for every successful path: a server reply with no order data, an Alipay
     * status of 9000, or a WeChat errCode of 0. It posts an UpdateEvent with its default type and
     * closes the screen.
     */
    fun paySuccess() {
        setLoading(false)
        val event = UpdateUserInfoActivity.UpdateEvent()
        EventBus.getDefault().post(event)
        showToastCenterText(this, "支付成功\n等待后台审核")
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        // Only type 1 events are handled here. errCode 0 counts as success, -2 is reported as
        // cancelled, and any other code as failure, and each of these paths closes the screen.
        if (eventBus.type == 1) {//支付回调
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(mContext, "取消支付")
                finish()
            } else {
                showToast(mContext, "支付失败")
                finish()
            }
        }
    }

    private fun requestKindList(textView: TextView? = null) {
        // The category list is built once from five fixed ids and labels. Later calls only open
        // the picker, and they do so only when a TextView is passed in.
        if (mListKind.isEmpty()) {
            mListKind.clear()
            mListKindStr.clear()
            val category = arrayOf("20", "21", "22", "23", "24")
            val categoryStr = arrayOf("美食", "超市", "服装", "住宿", "其他")
            for (i in category.indices) {
                val kindInfoBean = KindInfoBean()
                kindInfoBean.name = categoryStr[i]
                kindInfoBean.id = category[i]
                mListKind.add(kindInfoBean)
                mListKindStr.add(categoryStr[i])
            }
            // Setting kindId here means a submit without opening the picker still sends the first
            // category. That matches kindOption, which starts at 0.
            kindId = "20"
            textView?.apply {
                selectKind(textView)
            }
        } else {
            textView?.apply {
                selectKind(textView)
            }
        }
    }

    private fun selectKind(textView: TextView) {
        // The keyboard is hidden so it does not cover the picker. The picker opens at kindOption,
        // so it shows the last choice again.
        AppUtil.hideInput(this)
        AppUtil.initStringPickerView(mContext, kindOption, mListKindStr, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, option4: Int, v: View?) {
                kindOption = options1
                // Saves the index, the id and the label together, so kindId and the text shown
                // cannot drift apart.
                kindId = mListKind[kindOption].id
                textView?.text = mListKindStr[kindOption]
            }
        }).show()
    }

    /**
     * 初始化RecyclerView的Adapter
     *
     * @param baseActivity       Activity
     * @param recyclerView       RecyclerView控件
     * @param list               数据列表
     * @return BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>
     */
    private fun initPhotoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>, photo_num_tip_text: TextView?): BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean> {
        // Sizes items so that spanCount columns fill mWidth. For example, at density 3 on a 1080px
        // screen: paddingP=36 and needR=6, so itemW=(1080-36-30)/3=338, cutW=332 and
        // cutH=338+18=356.
        recyclerView.isNestedScrollingEnabled = false
        val paddingP = StringUtil.dp2px(12f)
        val paddingOther = StringUtil.dp2px(6f)
        val needR = StringUtil.dp2px(2f)
        recyclerView.setPadding(paddingP, 0, paddingP - needR, 0)
        val itemW = (mWidth - paddingP - (paddingP - needR)) / spanCount
        val cutW = itemW - needR
        val cutH = itemW + paddingOther
        lateinit var mAdapter: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>
        // The adapter is bound to the same list object the activity changes. The edits made by
        // setData and eventInfo therefore show after notifyDataSetChanged.
        mAdapter = object : BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>(baseActivity, R.layout.item_add_photo, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int, info: ShopKindGoodInfoBeanBusiness.GoodsListBean) {
                val itemLayout = holder.itemView
                itemLayout.layoutParams.width = itemW
                itemLayout.layoutParams.height = cutH
                itemLayout.setPadding(0, 0, needR, paddingOther)
                val imageView = itemLayout.findViewById<ImageView>(R.id.photo_img)
                imageView.layoutParams.width = cutW
                imageView.layoutParams.height = cutW
                // The "+" entry shows the add drawable. Every other entry shows its URL as a
                // rounded image.
                if (info.isAdd) {
                    imageView.setImageResource(defaultAddImg)
                } else {
                    imageView.setImageURLRound(info.url, StringUtil.dp2px(4f))
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val realPosition = mAdapter.getRealPosition(holder)
                    val infoBean = list[realPosition]
                    // editPosition records which good is being edited. It is -1 for "+", so the
                    // returning GoodInfoUpdateEvent is appended instead of replacing an entry.
                    editPosition = if (infoBean.isAdd) -1 else realPosition
                    if (infoBean.isAdd) {
                        //跳转添加页面
                        GoodUpdateActivity.newInstance(mContext, 0, false, 0, true)
                    } else {
                        GoodUpdateActivity.newInstance(mContext, 0, false, 0, true, infoBean)
                    }
                }
            }
        })
        val mgr = GridLayoutManager(baseActivity, spanCount)
        mgr.orientation = GridLayoutManager.VERTICAL
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = mgr
        recyclerView.adapter = mAdapter
        return mAdapter;
    }

    /**
     * These grid settings are overwritten by initData before the adapter is built, so the values
     * here are only starting values.
     */
    private var defaultAddImg = 0
    private var SELECT_LIMIT_NUM = 100
    /**
     * While false, mList ends with one "+" entry. It turns true when the good count reaches
     * SELECT_LIMIT_NUM, and the "+" is then dropped.
     */
    private var isSelectAll = false //标记当前是否选中所有图片，因为有个 "+"
    private var mWidth = App.displayW
    private var spanCount = 3
    private val mList = ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean>()
    private var editPosition = -1
    private var mAdapter: BaseRecyclerAdapter<ShopKindGoodInfoBeanBusiness.GoodsListBean>? = null

    /**
     * Resets the grid to a single "+" entry. The adapter is created only on the first call; later
     * calls just refresh it.
     */
    private fun initData(baseActivity: BaseActivity, max: Int = 100, photo_num_tip_text: TextView? = null, width: Int = App.displayW, span: Int = 3, addImgResId: Int = R.drawable.default_add_img) {
        defaultAddImg = addImgResId;
        mWidth = width;
        spanCount = span;

        SELECT_LIMIT_NUM = max
        mList.clear()
        isSelectAll = false
        mList.add(ShopKindGoodInfoBeanBusiness.GoodsListBean().apply {
            isAdd = true
        })
        if (mAdapter == null) {
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recycler_view_photo, mList, photo_num_tip_text)
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    fun getCurrentRealImgListSize(): Int {
        // Returns the number of real goods, leaving out the trailing "+". For example, three goods
        // plus "+" give 3.
        return if (isSelectAll) mList.size else mList.size - 1;
    }

    private fun setData(baseActivity: BaseActivity, goodsListBean: ShopKindGoodInfoBeanBusiness.GoodsListBean, photo_num_tip_text: TextView? = null, isNeedId: Boolean = false) {
        if (mAdapter == null) {
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recycler_view_photo, mList, photo_num_tip_text)
        }
        // Removes the trailing "+" before appending and adds it back only while there is room.
        // With a limit of 100: 99 goods plus "+" becomes 100 goods, isSelectAll turns true, and no
        // "+" is added.
        if (!isSelectAll && mList.size > 0) {
            mList.removeAt(mList.size - 1)
        }
        mList.add(goodsListBean)
        if (mList.size < SELECT_LIMIT_NUM) {
            isSelectAll = false
            mList.add(ShopKindGoodInfoBeanBusiness.GoodsListBean().apply {
                isAdd = true
            })
        } else {
            isSelectAll = true
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * A GoodInfoUpdateEvent for an existing entry replaces it in place; one from the "+" entry
     * appends through setData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GoodUpdateActivity.GoodInfoUpdateEvent) {
        event.run {
            if (goodInfo != null) {
                // A stale or -1 position, or one that now points at "+", falls through to append.
                // Otherwise the entry is replaced in place, and the marker is reset so the next
                // event does not reuse it.
                if (editPosition in mList.indices && !mList[editPosition].isAdd) {
                    mList[editPosition] = goodInfo!!
                    editPosition = -1
                    mAdapter?.notifyDataSetChanged()
                } else {
                    setData(mContext, goodInfo!!);
                }
            }
        }

    }

    private class MyHttpObserver(context: DianpuShenqingActivity) : HttpObserver<String>(context, context) {
        /**
         * A weak reference lets a request that finishes after the screen is destroyed do nothing,
         * instead of touching a destroyed activity.
         */
        private var weakReferenceContext = WeakReference<DianpuShenqingActivity>(context)
        override fun next(t: BaseResponse<String>) {
            weakReferenceContext.get()?.apply {
                setLoading(false)
                val data = t.data
                // A reply with no order data is treated as complete without a payment step. Any
                // other reply is passed to dealPay according to paymentType.
                if (data == null || data.isEmpty()) {
                    paySuccess()
                } else {
                    dealPay(data)
                }
            }
        }
    }

    companion object {
        /**
         * These values are sent as wayMonOrYear for the monthly and yearly toggles.
         */
        private const val way_month = 5
        private const val way_year = 6
        /**
         * The defaults open the screen with isRuzhu true. Callers override the title, the button
         * text and isRuzhu to reuse the form without the submit request.
         */
        fun newInstance(mContext: Context, title: String = "商户入驻", isRuzhu: Boolean = true, confirmTextStr: String = "立即入驻") {
            mContext.startActivity(Intent(mContext, DianpuShenqingActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("isRuzhu", isRuzhu)
                    .putExtra("confirmTextStr", confirmTextStr))
        }
    }
}
