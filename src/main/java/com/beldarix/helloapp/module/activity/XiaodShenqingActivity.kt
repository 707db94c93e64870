/*
 * Shop-application screen that collects a name, phone, ID number, two ID-card photos, a grid of
 * goods entries and a monthly or yearly plan, then submits them. Goods are edited in
 * GoodUpdateActivity and come back as GoodInfoUpdateEvent, which eventInfo either writes over the
 * clicked entry or appends. mList ends with an isAdd placeholder unless isSelectAll is true. When
 * isRuzhu is true, the photos go through uploadUrl and then requestUpdateInfo calls xiaodianRuzhu.
 * A non-empty reply string is passed to Alipay or WeChat according to paymentType, and the result
 * returns as a BusEvent. Otherwise an UpdateEvent is posted and the screen closes.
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
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness.GoodsListBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.google.gson.Gson
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.guide.XieyiActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_xiaodshenqing.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class XiaodShenqingActivity : AppBaseActivity() {
    companion object {
        /**
         * These two values reach xiaodianRuzhu through wayMonOrYear, which the month and year
         * buttons switch between.
         */
        private const val way_month = 7
        private const val way_year = 8

        /**
         * onCreate reads all three extras, so a screen started here always has a title, a confirm
         * label and an explicit isRuzhu flag.
         */
        fun newInstance(mContext: Context, title: String = "小店申请", isRuzhu: Boolean = true, confirmTextStr: String = "提交申请") {
            mContext.startActivity(Intent(mContext, XiaodShenqingActivity::class.java).putExtra("title", title).putExtra("isRuzhu", isRuzhu).putExtra("confirmTextStr", confirmTextStr))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xiaodshenqing
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var status = 0
    private var title = ""
    private var confirmTextStr = ""
    /**
     * In dealPay, 0 selects Alipay and 1 selects WeChat; any other value does nothing with a
     * non-empty order string. The same value is also sent with the submit request.
     */
    internal var paymentType = 0

    private var wayMonOrYear = way_month//7 月付、8 年付
    private var pageNum = 1

    private var isLastPage = true
    /**
     * These start as paths picked in onActivityResult; uploadUrl treats a value beginning with
     * "http" as already uploaded and skips sending it again.
     */
    var headIconJust = ""
    var headIconBack = ""
    var defaultAddImg = 0
    private val mListKind = ArrayList<KindInfoBean>()
    private val mListKindStr = ArrayList<String>()
    /**
     * Stays "0" until requestKindList fills the category list and sets the first id, "20".
     */
    private var kindId = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        confirmTextStr = intent.getStringExtra("confirmTextStr")
        // The default is the field's own initial value, false, so a launch without this extra
        // hides the application section and takes the no-network branch of requestUpdateInfo.
        isRuzhu = intent.getBooleanExtra("isRuzhu", isRuzhu)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // The status bar is transparent and not fitted, so the next line pushes the header down by
        // the status-bar height on API 19 and above.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        viewSetLayoutParamsMarginLinear(header_layout, 0, if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0, 0, 0)
        biaoti_text.text = title
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.text = "小店告示"
        fabiao_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                XieyiActivity.newInstance(mContext, 7, "小店告示")
            }
        }

        // This overload, with its defaults, resets the goods grid to a single add placeholder; the
        // no-argument initData called later only handles the loading view.
        initData(mContext)

        // Monthly is preselected, and the two listeners below keep exactly one of the pair
        // selected.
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
        // The confirm action lives in a separate listener class that is handed this activity.
        confirm_text.setOnClickListener(XiaodShenqingClickListener(this))
        AppUtil.setInputFilterEmoji(name_edit, 12)
        AppUtil.setInputFilterEmoji(card_no_edit, 18)
        initData()
    }

    /**
     * requestData only switches to the content view, so the loading state shown here ends at once.
     */
    private fun initData() {
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initViewData(info: PersonInfoBean) {

    }

    private fun requestData() {

        showContentView()
    }

    private fun initClickPhoto() {
        renxiangmian_img.setOnClickListener {
            if (!mContext.isFastClick()) {
                // Request code 114 marks the front photo and 115 the back; onActivityResult and
                // uploadUrl branch on the same two codes.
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
        // photoClick sets the shared ImagePicker singleton to 800x500, so this puts it back to
        // 800x800 for other screens that use it.
        ImagePicker.getInstance().focusWidth = 800
        ImagePicker.getInstance().focusHeight = 800
        super.onDestroy()
    }

    //照片选择------------------------------------------start
    @SuppressLint("InflateParams")
    private fun photoClick(type: Int) {

        val imagePicker = ImagePicker.getInstance()
        // With single mode and no crop, only images[0] is ever read in onActivityResult.
        imagePicker.isCrop = false//是否裁剪 true 是不能多选
        imagePicker.isMultiMode = false//多选模式，单选可裁剪
        imagePicker.isShowCamera = true
        imagePicker.focusWidth = 800
        imagePicker.focusHeight = 500
        startActivityForResult(Intent(mContext, MyImageGridActivity::class.java), type)
        // Passing 0 and 0 turns off the transition animation into the picker.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 with data carries picked items; any other result, such as backing
        // out, leaves the current photo unchanged.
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

    fun uploadUrl(imageUrl: String, type: Int) {
        setLoading(true, false)
        if (imageUrl.startsWith("http", true)) {
            when (type) {
                114 -> {
                    uploadUrl(headIconBack, 115)
                }
                115 -> {
                    requestUpdateInfo()
                }
            }
        } else {
            oss(app(this)).upload(imageUrl, Constant.DIR_IMG, XiaodShenqingUploadCallback(this, type))
        }
    }

    //个人信息上传----------------------------------------------------
    fun requestUpdateInfo() {
        if (isRuzhu) {
            setLoading(true)
            // With isSelectAll every entry is a real good; otherwise the last entry is the
            // placeholder, which the 0..size-2 range leaves out. With [A, B, +], only indices 0
            // and 1 are sent. With just [+], the range 0..-1 is empty and "[]" is sent.
            val photoJson: String = if (isSelectAll) {
                val list = ArrayList<GoodJsonBean>()
                mList.forEach {
                    GoodJsonBean().let { goodBean ->
                        goodBean.categoryId = it.categoryId
                        goodBean.name = it.name
                        goodBean.url = it.url
                        goodBean.price = it.price.toString()
                        goodBean.description = it.description
                        list.add(goodBean)
                    }
                }
                Gson().toJson(list)
            } else {
                val list = ArrayList<GoodJsonBean>()
                for (i in 0..(mList.size - 2)) {
                    val item = mList[i]
                    GoodJsonBean().let { goodBean ->
                        goodBean.categoryId = item.categoryId
                        goodBean.name = item.name
                        goodBean.url = item.url
                        goodBean.price = item.price.toString()
                        goodBean.description = item.description
                        list.add(goodBean)
                    }
                }

                Gson().toJson(list)
            }
            // The subscription is registered with mContext.addSub, and the reply is delivered on
            // the main thread to MyHttpObserver.
            mContext.addSub().add(HttpClient.create().xiaodianRuzhu(name_edit.text.toString(), phone_edit.text.toString(), card_no_edit.text.toString(), headIconJust, headIconBack, photoJson, wayMonOrYear, paymentType)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(MyHttpObserver(this)))
        } else {
            setLoading(false)
            // type = 1 marks this as a plain info update; paySuccess posts the event with its
            // default type instead.
            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent().apply {
                type = 1
            })

            showToastCenterText("提交成功")
            finish()
        }
    }

    /**
     * The WeakReference keeps a pending response from holding a closed activity; if the activity
     * is gone, the reply is ignored.
     */
    private class MyHttpObserver(mContext: XiaodShenqingActivity) : HttpObserver<String>(mContext, mContext) {
        private val weakReferenceContext = WeakReference(mContext)
        override fun next(t: BaseResponse<String>) {
            weakReferenceContext.get()?.let { mContext ->
                mContext.setLoading(false)

                // A null or empty data string means no payment step is needed, so it goes straight
                // to paySuccess; anything else is an order string for dealPay.
                t.data?.let { data ->
                    if (data.isNullOrEmpty()) {
                        mContext.paySuccess()
                    } else {
                        mContext.dealPay(data)
                    }
                } ?: mContext.paySuccess()
            }
        }
    }

    private fun dealPay(data: String?) {
        // MyHttpObserver never passes an empty string here, so this guard only matters for other
        // callers.
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
            finish()
        } else {
            when (paymentType) {
                0 -> {
                    if (AppUtil.checkAliPayInstalled(mContext)) {
                        // The payment runnable is started on a new thread rather than on the main
                        // thread.
                        Thread(AliPayRunnable(this, data)).start()
                    } else {
                        mContext.showToast("需要安装支付宝应用")
                    }
                }
                1 -> {
                    // The API is created from the application context, so it does not hold this
                    // activity; the final true asks the SDK to check the app signature.
                    val msgApi = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                    if (msgApi.isWXAppInstalled) {
                        Thread(WechatPayRunnable(msgApi, data)).start()
                    } else {
                        mContext.showToast("需要安装微信应用")
                    }
                }
            }
        }
    }

    /**
     * Every successful path ends here, posting a default UpdateEvent before closing the screen.
     */
    fun paySuccess() {
        setLoading(false)

        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())

        showToastCenterText("支付成功\n等待后台审核")
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        // Only type 1 events are payment results. errCode 0 is success, -2 is a cancel, and any
        // other code is a failure; every outcome closes the screen.
        if (eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                mContext.showToast("取消支付")
                finish()
            } else {
                mContext.showToast("支付失败")
                finish()
            }
        }
    }

    private fun requestKindList(textView: TextView? = null) {
        // The fixed ids and names are parallel arrays, built once; later calls reuse the lists and
        // only open the picker when a TextView is given.
        if (mListKind.isEmpty()) {
            mListKind.clear()
            mListKindStr.clear()
            val arrayIds = arrayOf("20", "21", "22", "23", "24")
            val arrayName = arrayOf("美食", "超市", "服装", "住宿", "其他")
            for (index in arrayIds.indices) {
                KindInfoBean().let {
                    it.name = arrayName[index]
                    it.id = arrayIds[index]
                    mListKind.add(it)
                    mListKindStr.add(arrayName[index])
                }
            }
            kindId = "20"
            if (textView != null) {
                selectKind(textView)
            }
        } else {
            if (textView != null) {
                selectKind(textView)
            }
        }
    }

    private var kindOption = 0
    /**
     * kindOption remembers the last choice so the picker reopens on it, and the same index maps to
     * both the id and the label.
     */
    private fun selectKind(textView: TextView) {
        AppUtil.hideInput(this)
        val pickerview = AppUtil.initStringPickerView(mContext, kindOption, mListKindStr, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _, _ ->
            kindOption = options1
            kindId = mListKind[options1].id
            textView.text = mListKindStr[kindOption]
        })
        pickerview.show()
    }

    var isRuzhu = false
    private var mAdapter: BaseRecyclerAdapter<GoodsListBean>? = null
    private var mWidth = App.displayW
    private var spanCount = 3
    var SELECT_LIMIT_NUM = 100//总选择张数
    var isSelectAll = false
    private val mList = ArrayList<GoodsListBean>()
    private var editPosition = -1
    /**
     * The grid width is split into spanCount cells after padding of 12dp on the left and 10dp on
     * the right. With mWidth 1080 and 3px per dp, that is (1080-36-30)/3 = 338 per cell, an item
     * width of 332 and a cell height of 356.
     */
    private fun initPhotoRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<GoodsListBean>, photo_num_tip_text: TextView?): BaseRecyclerAdapter<GoodsListBean> {
        recyclerView.isNestedScrollingEnabled = false
        val leftSpace = StringUtil.dp2px(12f)
        val bottomSpace = StringUtil.dp2px(6f)
        val divider = StringUtil.dp2px(2f)
        val rightSpace = leftSpace - divider
        recyclerView.setPadding(leftSpace, 0, rightSpace, 0)
        val width2 = (mWidth - leftSpace - rightSpace) / spanCount
        val itemWidth = width2 - divider
        val height2 = width2 + bottomSpace
        val adapter = PhotoAdapter(
            this,
            list,
            photo_num_tip_text,
            width2,
            height2,
            divider,
            bottomSpace,
            itemWidth,
            baseActivity,
            R.layout.item_add_photo, list
        )
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val info = list[adapter.getRealPosition(holder)]
                    // -1 makes eventInfo append the returned good; a real index makes it replace
                    // that entry in place.
                    editPosition = if (info.isAdd) -1 else adapter.getRealPosition(holder)
                    if (info.isAdd) {
                        GoodUpdateActivity.newInstance(this@XiaodShenqingActivity.mContext, 0, isUpdate = false, goodId = 0, isRuzhu = true)
                    } else {
                        GoodUpdateActivity.newInstance(this@XiaodShenqingActivity.mContext, 0, isUpdate = false, goodId = 0, isRuzhu = true, goodInfo = info)
                    }
                }
            }
        })
        val gridLayoutManager = GridLayoutManager(baseActivity, spanCount)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // Zero change duration removes the change animation when cells are updated.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * Each call drops all goods and leaves only the add placeholder; the adapter is built on the
     * first call and only refreshed after that.
     */
    private fun initData(
        baseActivity: BaseActivity,
        max: Int = 100,
        photo_num_tip_text: TextView? = null,
        width: Int = App.displayW,
        spanCount: Int = 3,
        defaultAddImg: Int = R.drawable.default_add_img
    ) {
        this.defaultAddImg = defaultAddImg
        mWidth = width
        this.spanCount = spanCount
        SELECT_LIMIT_NUM = max
        mList.clear()
        isSelectAll = false
        mList.add(GoodsListBean().apply { isAdd = true })
        if (mAdapter == null) {
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recycler_view_photo, mList, photo_num_tip_text)
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * This is the number of real goods: the placeholder is counted out unless the limit has been
     * reached.
     */
    fun getCurrentRealImgListSize(): Int {
        return if (isSelectAll) {
            mList.size
        } else {
            mList.size - 1
        }
    }

    /**
     * The placeholder is taken off, the good is appended, and the placeholder comes back only
     * while below SELECT_LIMIT_NUM. With a limit of 3: [A, +] plus B gives [A, B, +]; adding C
     * then gives [A, B, C] and sets isSelectAll.
     */
    private fun setData(baseActivity: BaseActivity, goods: GoodsListBean, photo_num_tip_text: TextView? = null,isNeedId:Boolean = false) {
        if (mAdapter == null) {
            mAdapter = initPhotoRecyclerAdapter(baseActivity, recycler_view_photo, mList, photo_num_tip_text)
        }
        if (!isSelectAll && mList.size > 0) mList.removeAt(mList.size - 1)
        mList.add(goods)
        if (mList.size < SELECT_LIMIT_NUM) {
            isSelectAll = false
            mList.add(GoodsListBean().apply {
                this.isAdd = true
            })
        } else {
            isSelectAll = true
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GoodUpdateActivity.GoodInfoUpdateEvent) {
        // An event for an existing item replaces it in place; one from the add placeholder
        // appends through setData.
        if (event.goodInfo != null) {
            // The index check covers a list that changed while the editor was open. Resetting
            // editPosition makes the next event from the placeholder append instead of
            // overwriting.
            if (editPosition in mList.indices && !mList[editPosition].isAdd) {
                mList[editPosition] = event.goodInfo!!
                editPosition = -1
                mAdapter?.notifyDataSetChanged()
            } else {
                setData(mContext,event.goodInfo!!)
            }
        }
    }
}
