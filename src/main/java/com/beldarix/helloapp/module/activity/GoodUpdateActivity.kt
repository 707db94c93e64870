/*
 * Builds the form for creating or editing one shop good, checks it, uploads its picture and then
 * either sends it to the server or hands it back to the caller. Callers open it through
 * newInstance, which puts the flags and ids into intent extras and may post an existing good as a
 * sticky event; the sticky eventInfo stores that good in goodInfo, and initView uses it to fill
 * the fields. The ingredient, spec and attribute editor screens report back through
 * GoodBaseInfoEvent, which the other eventInfo copies into the shared fields and chip layouts.
 * Pressing done checks the inputs and calls uploadUrl, which leads to requestCreateGood; on
 * success a refresh event is posted and the screen finishes.
 */
package com.beldarix.helloapp.module.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.bean.GoodSpecAttrBean
import cn.beldarix.baseframe.bean.ShopKindGoodInfoBeanBusiness
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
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
import cn.beldarix.baseframe.widget.AutoLineLayout
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.fragment.GoodsGuanliFragment
import com.beldarix.helloapp.widget.AutoLineItemLayout
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.text.DecimalFormat
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find

import rx.android.schedulers.AndroidSchedulers

/**
 * 商品新建 编辑界面
 */

class GoodUpdateActivity : AppBaseActivity() {

    /**
     * This is the only entry point shown. The existing good is not put in the Intent. It is posted
     * as a sticky GoodInfoStickEvent before startActivity, so the sticky subscriber below can
     * receive it. goodId defaults to 0, which the class treats as "no existing good": initData
     * skips the detail request and requestCreateGood creates instead of updating.
     */
    companion object {
        fun newInstance(mContext: Context, shopId: Int, isUpdate: Boolean, goodId: Int = 0, isRuzhu: Boolean = false, goodInfo: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null) {
            // A null goodInfo posts nothing, so the form starts empty unless a non-zero goodId
            // lets initData load the details.
            if (goodInfo != null) {
                val event = GoodInfoStickEvent()
                event.goodInfo = goodInfo
                EventBusUtil.postSticky(event)
            }
            mContext.startActivity(
                Intent(mContext, GoodUpdateActivity::class.java).putExtra(
                    "isUpdate",
                    isUpdate
                ).putExtra("isRuzhu", isRuzhu).putExtra("shopId", shopId).putExtra("goodId", goodId)
            )
        }
    }

    /**
     * Carries an existing good into this screen; the sticky eventInfo handler receives it.
     */
    class GoodInfoStickEvent {
        var goodInfo: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null
    }

    /**
     * Posted by requestCreateGood on the isRuzhu create path instead of a server call, so a
     * listener elsewhere gets the filled-in good; this class never subscribes to it.
     */
    class GoodInfoUpdateEvent {
        var goodInfo: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null
    }

    //更新数据
    class GoodBaseInfoEvent {
        /**
         * Each flag says which of the value fields below carry new data. eventInfo ignores a value
         * whose flag is false, so a sender can update one part without clearing the others.
         */
        var isZhuliao = false//是否更新主料
        var isFuliao = false//是否更新辅料
        var isUpdateSpec = false//是否更新规格
        var isUpdateAttr = false//是否更新属性

        var zhuliao = ""
        var fuliao = ""

        /**
         * eventInfo copies these into the activity's own lists with addAll, so later changes to
         * this event's lists do not change the form.
         */
        val mListSpec = ArrayList<GoodSpecAttrBean>()
        val mListAttr = ArrayList<GoodSpecAttrBean>()
    }

    //主料辅料规格属性
    private var zhuliao: String = ""
    /**
     * These are the form's current texts and spec/attribute lists. They are passed to the editor
     * screens on click and replaced when a GoodBaseInfoEvent arrives.
     */
    private var fuliao: String = ""
    private val mListSpec = arrayListOf<GoodSpecAttrBean>()
    private val mListAttr = arrayListOf<GoodSpecAttrBean>()

    /**
     * This only switches the title and the delete button. Whether saving updates or creates
     * depends on goodId, not on this flag.
     */
    private var isUpdate = false

    /**
     * Picker positions are remembered so that the next picker opens on the last chosen row.
     */
    private var optionKind = 0//分类索引
    private var optionUnit = 0//单位索引
    private var shopId: Int = 0
    /**
     * Holds either a remote URL (from goodInfo or after an upload) or a local file path from the
     * image picker; uploadUrl tells them apart by the http prefix.
     */
    var headIcon: String = "" // 头像图片地址

    private var pageNum = 1
    private var isLastPage = true


    /**
     * 0 means a new good. Any other value triggers the detail load and makes saving call the
     * update endpoint.
     */
    private var goodId: Int = 0
    private var goodInfo: ShopKindGoodInfoBeanBusiness.GoodsListBean? = null
    /**
     * When this is true and goodId is 0, saving returns the good by event instead of creating it
     * on the server.
     */
    private var isRuzhu = false

    override fun getLayoutId(): Int {
        return R.layout.activity_good_bianji
    }

    override fun getEmptyLayout(): View {
        // The scroll view root is handed to the base class as the empty-layout target.
        return find<NestedScrollView>(R.id.root_layout)
    }

    /**
     * This only stores the good. The form is filled later in initView, so the event must arrive
     * before initView runs for its values to appear.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(any: GoodInfoStickEvent) {
        this.goodInfo = any.goodInfo
    }

    override fun onStart() {
        super.onStart()
        // Sticky events are cleared once the screen has started, so the good posted by newInstance
        // is used by this screen only.
        EventBusUtil.removeAllSticky()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each extra falls back to the field's default (false or 0) when it is missing. They must
        // be read before initView, which branches on isUpdate and calls initData, which uses
        // goodId.
        isUpdate = intent.getBooleanExtra("isUpdate", isUpdate)
        isRuzhu = intent.getBooleanExtra("isRuzhu", isRuzhu)
        shopId = intent.getIntExtra("shopId", shopId)
        goodId = intent.getIntExtra("goodId", goodId)

        initView()
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Applies results from the ingredient, spec and attribute editors. For lists, it replaces the
     * whole list, hides the section when the list is empty, and otherwise rebuilds every chip.
     * Example: isUpdateSpec true with two specs shows guige_layout with two chips, while an empty
     * spec list hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(any: GoodBaseInfoEvent) {
        if (any.isZhuliao) {
            zhuliao = any.zhuliao
            find<TypeFaceTextView>(R.id.zhuliao_text).text = zhuliao
        }
        if (any.isFuliao) {
            fuliao = any.fuliao
            find<TypeFaceTextView>(R.id.fuliao_text).text = fuliao
        }
        if (any.isUpdateSpec) {
            mListSpec.clear()
            mListSpec.addAll(any.mListSpec)
            if (mListSpec.isEmpty()) {
                find<LinearLayout>(R.id.guige_layout).visibility = View.GONE
            } else {
                find<LinearLayout>(R.id.guige_layout).visibility = View.VISIBLE
                // Chips are removed before re-adding, so repeated events do not stack duplicates.
                find<AutoLineLayout>(R.id.auto_layout_guige).removeAllViews()
                for (index in 0 until mListSpec.size) {
                    val item = mListSpec.get(index)
                    val vNew = AutoLineItemLayout(mContext!!)
                    // A spec chip shows the name and the price separated by a space; an attribute
                    // chip below shows only the name.
                    val keyword = "${item.name} ${item.price}"
                    vNew.findViewById<TextView>(R.id.text_item).text = keyword
                    find<AutoLineLayout>(R.id.auto_layout_guige).addView(vNew)
                }
            }
        }
        if (any.isUpdateAttr) {
            mListAttr.clear()
            mListAttr.addAll(any.mListAttr)
            if (mListAttr.isEmpty()) {
                find<LinearLayout>(R.id.shuxing_layout).visibility = View.GONE
            } else {
                find<LinearLayout>(R.id.shuxing_layout).visibility = View.VISIBLE
                find<AutoLineLayout>(R.id.auto_layout_shuxing).removeAllViews()
                for (index in 0 until mListAttr.size) {
                    val item = mListAttr.get(index)
                    val vNew = AutoLineItemLayout(mContext!!)
                    val keyword = item.name
                    vNew.findViewById<TextView>(R.id.text_item).text = keyword
                    find<AutoLineLayout>(R.id.auto_layout_shuxing).addView(vNew)
                }
            }
        }
    }


    override fun initView() {
        immersionBar.statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()
        // The status bar height is only measured from API 19 up. The header's top margin is set to
        // it, because the transparent status bar lets content draw underneath.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext!!)
        } else {
            0
        }
        find<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)


        // In edit mode the title changes and the delete button and its divider are shown; in
        // create mode both are hidden.
        find<TypeFaceTextView>(R.id.biaoti_text).text = if (isUpdate) "商品编辑" else "新建商品"
        find<TypeFaceTextView>(R.id.delete_good).visibility = if (isUpdate) View.VISIBLE else View.GONE
        find<View>(R.id.delete_good_viewline).visibility = if (isUpdate) View.VISIBLE else View.GONE

        find<TypeFaceTextView>(R.id.fabiao_text).visibility = View.VISIBLE
        find<TypeFaceTextView>(R.id.fabiao_text).text = "完成"
        find<TypeFaceTextView>(R.id.fabiao_text).setTextColor(resources.getColor(R.color.white))
        // Checks stop at the first missing value, in this order: picture, name, price,
        // description. uploadUrl starts only when all four are present. Category and unit are not
        // required here. FastClickUtil drops quick repeat taps, so one press starts one save.
        find<TypeFaceTextView>(R.id.fabiao_text).setOnClickListener {
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (headIcon.isEmpty()) {
                showToast(this@GoodUpdateActivity, "请添加商品图片")
            } else {
                val name = find<TypeFaceEditText>(R.id.good_name_edit).text.toString()
                if (name.isEmpty()) {
                    showToast(this@GoodUpdateActivity, "请输入商品名称")
                } else {
                    val waimaijiage = find<TypeFaceEditText>(R.id.waimaijiage_edit).text.toString()
                    if (waimaijiage.isEmpty()) {
                        showToast(this@GoodUpdateActivity, "请输入商品价格")
                    } else {
                        val miaoshu = find<TypeFaceEditText>(R.id.good_miaoshu_edit).text.toString()
                        if (miaoshu.isEmpty()) {
                            showToast(this@GoodUpdateActivity, "请输入商品描述")
                        } else {
                            uploadUrl(headIcon)//点击完成 开始上传
                        }
                    }
                }
            }
        }

        //点击头部事件
        initClickPhoto()
        //emoji过滤
        AppUtil.setInputFilterEmoji(find(R.id.good_name_edit), 30)
        // The price field is set up with setFloatEdittext and the minimum order field with
        // setNumberEdittext. The name, tag and description fields get the emoji filter with 30, 12
        // and 100 passed to it.
        AppUtil.setFloatEdittext(find(R.id.waimaijiage_edit))
        AppUtil.setNumberEdittext(find(R.id.qigoushuliang_edit))
        AppUtil.setInputFilterEmoji(find(R.id.good_biaoqian_edit), 12)
        AppUtil.setInputFilterEmoji(find(R.id.good_miaoshu_edit), 100)
        // The spec and attribute sections start hidden until a GoodBaseInfoEvent brings a
        // non-empty list.
        find<LinearLayout>(R.id.guige_layout).visibility = View.GONE
        find<LinearLayout>(R.id.shuxing_layout).visibility = View.GONE
        find<TypeFaceTextView>(R.id.delete_good).setOnClickListener {
            if (mContext!!.isFastClick()) {
                return@setOnClickListener
            }
            // Deletion only runs after the user confirms in the tip dialog; dismissing it does
            // nothing.
            val fragment = AppTipDialogFragment.newInstance("确定删除该商品吗?")
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestDeleteGood()
                }
            }
            fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

        //商品单位
        find<LinearLayout>(R.id.good_danwei_layout).setOnClickListener {
            // Every tap opens the unit picker. The option list is built only on the first tap.
            requestUnitList()
        }

        //商品分类
        find<LinearLayout>(R.id.good_fenlei_layout).setOnClickListener {
            // Passing the text view makes requestGoodKindList open the picker once the list is
            // ready. initData calls it without a view only to preload.
            requestGoodKindList(find(R.id.good_fenlei_text))
        }

        // Starts selected and flips its selected state on each tap; the hot-sale button below
        // works the same way but starts with its default state.
        find<ImageButton>(R.id.shangjia_xiajia_img).isSelected = true
        find<ImageButton>(R.id.shangjia_xiajia_img).setOnClickListener {
            find<ImageButton>(R.id.shangjia_xiajia_img).isSelected = !find<ImageButton>(R.id.shangjia_xiajia_img).isSelected
        }
        find<ImageButton>(R.id.rexiao_guanbi_img).setOnClickListener {
            find<ImageButton>(R.id.rexiao_guanbi_img).isSelected = !find<ImageButton>(R.id.rexiao_guanbi_img).isSelected
        }
        // The editor screens get the current value and send their result back as a
        // GoodBaseInfoEvent.
        find<LinearLayout>(R.id.zhuliao_layout).setOnClickListener {
            if (!mContext!!.isFastClick()) {
                GoodZhuliaoActivity.newInstance(mContext!!, zhuliao)
            }
        }
        find<LinearLayout>(R.id.fuliao_layout).setOnClickListener {
            if (!mContext!!.isFastClick()) {
                GoodFuliaoActivity.newInstance(mContext!!, fuliao)
            }
        }
        find<TypeFaceTextView>(R.id.tianjiaguige).setOnClickListener {
            if (!mContext!!.isFastClick()) {
                GuigeUpdateActivity.newInstance(mContext!!, mListSpec)
            }
        }
        find<TypeFaceTextView>(R.id.tianjiashuxing).setOnClickListener {
            if (!mContext!!.isFastClick()) {
                ShuxingUpdateActivity.newInstance(mContext!!, mListAttr)
            }
        }

        //data
        goodInfo?.let {
            //数据赋值
            initViewData(goodInfo!!)
        }

        //初始页面数据
        initData()
    }


    /**
     * With a non-zero goodId, this shows the loading view and fetches the details; their result
     * overwrites the fields already filled from goodInfo. The category list is preloaded on every
     * call, without a picker, so the first category tap can open at once.
     */
    private fun initData() {
        if (goodId != 0) {
            showLoading()
            requestDongtai(true)
        }
        requestGoodKindList()
    }

    /**
     * Retry reloads the good's details the same way as the first load.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }


    /**
     * Fills the picture, name, price, category and description from a good and puts each cursor at
     * the end of its text; a null name or description becomes empty. The price is shown with two
     * decimals: 12.5 becomes "12.50" with the cursor at 5. Unit, ingredients, specs and attributes
     * are left as they are.
     */
    private fun initViewData(goodInfo: ShopKindGoodInfoBeanBusiness.GoodsListBean) {
        //url
        headIcon = goodInfo.url
        find<ImageView>(R.id.header_icon_img).setImageURLRound(headIcon, StringUtil.dp2px(6f))
        //name
        find<TypeFaceEditText>(R.id.good_name_edit).setText(goodInfo.name ?: "")
        find<TypeFaceEditText>(R.id.good_name_edit).setSelection((goodInfo.name ?: "").length)
        val df = DecimalFormat("0.00")
        find<TypeFaceEditText>(R.id.waimaijiage_edit).setText(df.format(goodInfo.price).toString())
        find<TypeFaceEditText>(R.id.waimaijiage_edit).setSelection(df.format(goodInfo.price).toString().length)
        // kindId is set together with the label, so saving without reopening the picker keeps the
        // existing category.
        kindId = goodInfo.categoryId
        find<TypeFaceTextView>(R.id.good_fenlei_text).text = goodInfo.categoryName ?: ""
        find<TypeFaceEditText>(R.id.good_miaoshu_edit).setText(goodInfo.description ?: "")
        find<TypeFaceEditText>(R.id.good_miaoshu_edit).setSelection((goodInfo.description ?: "").length)

    }

    //获取商品详情
    private fun requestDongtai(isFirst: Boolean) {
        // A first load resets pageNum to 1 before the request.
        if (isFirst) {
            pageNum = 1
        }
        // The request goes into the context's addSub() holder, and results come back on the main
        // thread so that next can update views.
        mContext!!.addSub().add(
            HttpClient.create().getGoodsDetailBusiness(goodId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<ShopKindGoodInfoBeanBusiness.GoodsListBean>(mContext!!, this@GoodUpdateActivity) {
                    override fun next(t: BaseResponse<ShopKindGoodInfoBeanBusiness.GoodsListBean>) {
                        showContentView()
                        val data = t.data
                        if (data != null) {
                            initViewData(data)
                        }
                    }

                    // Errors are left to HttpObserver's default handling.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }


    //点击头像图片
    private fun initClickPhoto() {
        // The frame around the picture opens the picker, and fast repeat taps are ignored.
        find<FrameLayout>(R.id.header_icon_layout).setOnClickListener {
            if (!mContext!!.isFastClick()) {
                photoClick()
            }
        }
    }


    /**
     * Sets up the shared ImagePicker instance for one uncropped image with a camera option, then
     * opens the grid. onActivityResult checks request code 100.
     */
    @SuppressLint("InflateParams")
    private fun photoClick() {
        //打开图片选择
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false
        imagePicker.isMultiMode = false
        imagePicker.setShowCamera(true)
        val intent = Intent(mContext, MyImageGridActivity::class.java)
        startActivityForResult(intent, 100)
        overridePendingTransition(0, 0)
    }


    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加图片返回
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                headIcon = images[0].path//取第一个  头像取一个就好了
                find<ImageView>(R.id.header_icon_img).setImageURLRound(headIcon, StringUtil.dp2px(6f))
            }
        }
    }

    //点击完成，首先上传图片，返回之后上传其他参数
    private fun uploadUrl(url: String) {
        // A value starting with "http" in any letter case is treated as already uploaded and saved
        // directly. Anything else, such as a local picker path, is uploaded to Constant.DIR_IMG
        // first. headIcon is then replaced by the returned file name before saving. Loading is
        // shown for either path.
        setLoading(true, isOutsideTouchable = true)
        if (url.startsWith("http", true)) {//以该字符串开头
            //直接上传其他参数
            requestCreateGood()
        } else {
            upload(app(this@GoodUpdateActivity).oss(), url, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}")
                }

                // The work is moved onto the main thread, because requestCreateGood reads the edit
                // texts and starts the save from there.
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}")
                    runOnUiThread {
                        headIcon = fileName
                        requestCreateGood()
                    }
                }

                // A failed upload turns loading off and stays on the form, so the user can press
                // done again.
                override fun onFail() {
                    LogUtil.show("========${Thread.currentThread().name}")
                    runOnUiThread {
                        setLoading(false)
                        showToast(this@GoodUpdateActivity, "上传图片失败")
                    }
                }
            });
        }
    }

    /**
     * The unit options and their display names are kept index for index, so a picker position maps
     * straight back to an id.
     */
    private val mListUnit = arrayListOf<KindInfoBean>()//单位集合
    private val mListUnitStr = arrayListOf<String>()//单位str集合
    /**
     * "-1" matches the first option's id and is the value until a unit is picked.
     */
    private var unit: String = "-1"

    //商品单位
    private fun requestUnitList() {
        // The fixed options are built once. Id "-1" is the first option and ids "0" to "3" follow,
        // so each row's id is its index minus one.
        if (mListUnit.isEmpty()) {
            mListUnit.clear()
            mListUnitStr.clear()
            val bean = KindInfoBean()
            bean.id = "-1"
            bean.name = "无"
            mListUnit.add(bean)
            val bean1 = KindInfoBean()
            bean1.id = "0"
            bean1.name = "份"
            mListUnit.add(bean1)
            val bean2 = KindInfoBean()
            bean2.id = "1"
            bean2.name = "盘"
            mListUnit.add(bean2)
            val bean3 = KindInfoBean()
            bean3.id = "2"
            bean3.name = "斤"
            mListUnit.add(bean3)
            val bean4 = KindInfoBean()
            bean4.id = "3"
            bean4.name = "杯"
            mListUnit.add(bean4)
            //str
            mListUnit.forEach {
                mListUnitStr.add(it.name)
            }
            changeGoodUnit()
        } else {
            changeGoodUnit()
        }
    }

    /**
     * Hides the keyboard and opens a single-column picker starting at optionUnit. Choosing index 3
     * shows that row's name, sets unit to "3" minus nothing, that is mListUnit[3].id, which is
     * "2", and stores 3 as optionUnit.
     */
    private fun changeGoodUnit() {
        AppUtil.hideInput(this@GoodUpdateActivity)
        val pickerView = AppUtil.initStringPickerView(
            mContext!!,
            optionUnit,
            mListUnitStr as List<String>,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                    val sexStr = mListUnitStr[options1]
                    val id = mListUnit[options1].id
                    find<TypeFaceTextView>(R.id.good_danwei_text).text = sexStr
                    unit = id
                    optionUnit = options1
                }
            }
        )
        pickerView.show()
    }

    /**
     * Without a shop there are no categories. The toast only appears for a user tap, when textView
     * is set; the silent preload just returns. The list is fetched only while it is empty, and
     * later taps reuse it. A response with null data stores nothing and opens no picker.
     */
    private fun requestGoodKindList(textView: TextView? = null) {
        if (shopId == 0) {
            if (textView != null) {
                showToastCenterText(this@GoodUpdateActivity, "暂无分类")
            }
            return
        }
        if (mListKind.isEmpty()) {
            setLoading(true)
            mContext!!.addSub().add(
                HttpClient.create().goodKindListBusiness(shopId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<BasePageInfoBean<KindInfoBean>>(mContext!!, this@GoodUpdateActivity) {
                        override fun next(t: BaseResponse<BasePageInfoBean<KindInfoBean>>) {
                            // Loading is turned off before the lists are rebuilt, whether or not a
                            // picker follows.
                            setLoading(false)
                            val data = t.data
                            if (data != null) {
                                mListKind.clear()
                                mListKindStr.clear()
                                mListKind.addAll(data.list)
                                mListKind.forEach {
                                    mListKindStr.add(it.name)
                                }
                                if (textView != null) {
                                    changeGoodKind(textView)
                                }
                            }
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                        }
                    })
            )
        } else {
            //本地有数据 直接弹出弹窗
            if (textView != null) {
                changeGoodKind(textView)
            }
        }
    }

    /**
     * Categories and their names are kept index for index, like the unit lists.
     */
    val mListKind = arrayListOf<KindInfoBean>()//分类集合
    val mListKindStr = arrayListOf<String>()//分类str集合
    /**
     * "0" is sent as the category until one is picked or taken from an existing good.
     */
    var kindId: String = "0"

    /**
     * Hides the keyboard and shows a toast when there are no categories. Otherwise it opens a
     * picker at optionKind. Choosing a row writes its name into textView, stores its id in kindId
     * and remembers the position.
     */
    fun changeGoodKind(textView: TextView) {
        AppUtil.hideInput(this@GoodUpdateActivity)
        if (mListKind.isEmpty()) {
            showToastCenterText(this@GoodUpdateActivity, "暂无分类")
        } else {
            val pickerView = AppUtil.initStringPickerView(
                mContext!!,
                optionKind,
                mListKindStr,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                        //返回的分别是三个级别的选中位置
                        val sexStr = mListKindStr[options1]
                        val id = mListKind[options1].id
                        textView.text = sexStr
                        kindId = id
                        optionKind = options1
                    }
                }
            )
            pickerView.show()
        }
    }

    //创建或修改商品
    fun requestCreateGood() {
        // goodId picks the branch. A non-zero id updates that good. Zero either hands the good
        // back by GoodInfoUpdateEvent when isRuzhu is true, or creates it on the server. The texts
        // are read from the edit fields at call time, and the price is sent as its raw text.
        if (goodId != 0) {
            mContext!!.addSub().add(
                HttpClient.create().updateGoodBusiness(
                    goodId,
                    shopId,
                    headIcon,
                    find<TypeFaceEditText>(R.id.good_name_edit).text.toString(),
                    find<TypeFaceEditText>(R.id.waimaijiage_edit).text.toString(),
                    kindId,
                    find<TypeFaceEditText>(R.id.good_miaoshu_edit).text.toString()
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext!!, this@GoodUpdateActivity) {
                        // On success a refresh event goes to the goods list, a toast is shown,
                        // loading is turned off and the screen closes.
                        override fun next(t: BaseResponse<String>) {
                            //发布成功
                            EventBus.getDefault().post(GoodsGuanliFragment.RefreshGoodEvent())
                            showToastCenterText(this@GoodUpdateActivity, "修改成功")
                            setLoading(false)
                            finish()
                            val data = t.data
                        }
                    })
            )
        } else {
            // No server call is made here. The good is built locally and posted, and the screen
            // closes.
            if (isRuzhu) {
                val event = GoodInfoUpdateEvent()
                val bean = ShopKindGoodInfoBeanBusiness.GoodsListBean()
                bean.url = this.headIcon
                bean.name = find<TypeFaceEditText>(R.id.good_name_edit).text.toString()
                // The price text is parsed to Double here, unlike the server paths, which send the
                // text unchanged.
                bean.price = find<TypeFaceEditText>(R.id.waimaijiage_edit).text.toString().toDouble()
                // An empty category label means nothing was chosen, so "0" is sent instead of
                // kindId.
                bean.categoryId = if (find<TypeFaceTextView>(R.id.good_fenlei_text).text.isNullOrEmpty()) "0" else kindId
                bean.description = find<TypeFaceEditText>(R.id.good_miaoshu_edit).text.toString()
                event.goodInfo = bean
                EventBusUtil.post(event)
                finish()
            } else {
                mContext!!.addSub().add(
                    HttpClient.create().createGoodBusiness(
                        shopId,
                        headIcon,
                        find<TypeFaceEditText>(R.id.good_name_edit).text.toString(),
                        find<TypeFaceEditText>(R.id.waimaijiage_edit).text.toString(),
                        kindId,
                        find<TypeFaceEditText>(R.id.good_miaoshu_edit).text.toString()
                    ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext!!, this@GoodUpdateActivity) {
                            // Same success sequence as the update path, with the create message.
                            override fun next(t: BaseResponse<String>) {
                                //发布成功
                                EventBus.getDefault().post(GoodsGuanliFragment.RefreshGoodEvent())
                                showToastCenterText(this@GoodUpdateActivity, "创建成功")
                                setLoading(false)
                                finish()
                                val data = t.data
                            }
                        })
                )
            }
        }

    }

    /**
     * Deletes the good by goodId. On success it posts a list refresh, shows a toast, turns loading
     * off and closes. Errors are left to HttpObserver's default handling.
     */
    fun requestDeleteGood() {
        setLoading(true)
        mContext!!.addSub().add(
            HttpClient.create().deleteGoodBusiness(goodId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext!!, this@GoodUpdateActivity) {
                    override fun next(t: BaseResponse<String>) {
                        EventBus.getDefault().post(GoodsGuanliFragment.RefreshGoodEvent())
                        showToastCenterText(this@GoodUpdateActivity, "删除成功")
                        setLoading(false)
                        finish()
                        val data = t.data
                    }
                })
        )
    }


}
