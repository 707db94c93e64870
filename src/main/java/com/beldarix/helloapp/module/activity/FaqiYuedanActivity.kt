/*
 * Lets the user publish one of four order forms, chosen by the integer `type` extra (0, 1, 3 or
 * 4). Each form has its own inflated ViewStub, title and tip text. On start the screen inflates
 * the matching stub, wires pickers and navigation onto its rows, and loads the DaojuInfoBean items
 * into a single-select RecyclerView whose chosen id is kept in propId. Other screens report back
 * through EventBus events and onActivityResult, which fill in the target, address, coordinates and
 * photos. requestCreateOrder reads the form through viewStub and calls a type-specific create API;
 * an empty payment body ends the order at once, otherwise dealPay passes the body to Alipay or
 * WeChat.
 */
package com.beldarix.helloapp.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.bean.CreateOrderBean
import cn.beldarix.baseframe.bean.DaojuInfoBean
import cn.beldarix.baseframe.bean.SelectKindBaseInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.baseframe.widget.wheelview.TimePickerView

import com.bigkoo.pickerview.listener.OnDismissListener
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.chat.PublishEvent
import com.beldarix.helloapp.module.dialog.InputContentDialogFragment
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.widget.LayoutPhotoSelect
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.lzy.imagepicker.bean.ImageItem

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_faqi_yuedan.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Request tags line up with the overrides below: tag 1 is the list handled in initViewDataList,
 * tag 2 a single item and tag 3 order creation, handled in initViewDataEntity or
 * initViewDataString.
 */
class FaqiYuedanActivity : AppBaseActivity() {
    /**
     * Assigned in initView before initData sends the first request, because every successful load
     * ends in initViewData, which calls notifyDataSetChanged on it.
     */
    private lateinit var mAdapterType: BaseRecyclerAdapter<DaojuInfoBean>
    /**
     * Read from the intent in onCreate before initView, because both initViewType and requestData
     * branch on it. Values 0, 1, 3 and 4 have branches; any other value inflates no form and sends
     * no request.
     */
    internal var type = 0
    /**
     * Root view of whichever ViewStub was inflated for the current type. Every form lookup goes
     * through it with ?., so while it is null those calls do nothing.
     */
    internal var viewStub: View? = null
    /**
     * In dealPay, 0 selects Alipay and 1 selects WeChat, and the value is also sent to the create
     * APIs for types 0 and 1. Any other value makes dealPay do nothing with a non-empty body.
     */
    internal var way = 0
    /**
     * userAmount of the currently selected DaojuInfoBean. It is updated together with propId on
     * preselection and on every tap.
     */
    internal var daojuNum = 0

    companion object {
        /**
         * Photo limit handed to LayoutPhotoSelect.initData for the type 3 form. It can only be
         * reassigned from inside the companion.
         */
        var SELECT_LIMIT_NUM = 1
            private set

        /**
         * Starts the screen only when isNoLoginToLogin() returns true. The form type travels in
         * the "type" extra that onCreate reads.
         */
        fun newInstance(mContext: BaseActivity, type: Int) {
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, FaqiYuedanActivity::class.java).putExtra("type", type)
                mContext.startActivity(intent)
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_faqi_yuedan
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishEvent) {
        // Type 2 shows the address name and stores addressId as yuedanShopId, which is sent with
        // type 0 orders. Type 6 stores ateId as targetId, which is only sent while the target row
        // is visible. All other event types are ignored.
        when (event.type) {
            2 -> {
                viewStub?.findViewById<TypeFaceTextView>(R.id.yuedan_didian_text)
                        ?.text = event.addressName
                yuedanShopId = event.addressId
            }

            6 -> {
                targetId = event.ateId
                viewStub?.findViewById<TypeFaceTextView>(R.id.zhiding_duixiang_text)
                        ?.text = event.ateName
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fallback is the field's current value of 0, so a missing extra opens the type 0
        // form.
        type = intent.getIntExtra("type", type)
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateShopInfoActivity.UpdateEvent) {
        // Only type 3 events are used. The stored location is formatted into the type 3 order and
        // passed back into AddressShopUpdateActivity, so reopening it starts from the last pick.
        if (event.type == 3) {
            lat = event.lat
            lon = event.lon
            addressName = event.addressName
            province = event.province
            city = event.city
            country = event.country
            mapArea = event.mapArea

            viewStub?.findViewById<TypeFaceTextView>(R.id.gongsi_didian_text)
                    ?.text = event.addressName

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        // Any such event reloads the item list. paySuccess posts this same event class just before
        // finishing.
        requestData()
    }

    override fun initView() {
        // The form is inflated and wired first. The adapter has to exist before initData, since
        // any response lands in initViewData, which uses mAdapterType.
        initViewType()

        immersionBar.statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()

        // The adapter is bound to mListType itself, which initViewData later refills in place.
        mAdapterType = initTypeItemRecyclerAdapter(
                mContext,
                recycler_view_daoju, mListType
        )
        // The status bar is made transparent and fitsSystemWindows is turned off, so its height
        // becomes the header's top margin to keep the header out from under it. Below API 19 the
        // margin is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19)
            AppUtil.getStatusBar(mContext)
        else
            0
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)

        // Pull-to-refresh repeats the request for the current type. Success or failure of that
        // request ends the refresh animation.
        srl.setOnRefreshListener {
            requestData()
        }

        zhanghu_kouchu_text.isSelected = true

        confirm_text.setOnClickListener(InitViewClickListener(this))

        // Runs last, after every view and the adapter are ready. It shows the loading state and
        // sends the first request.
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1004 && data != null && requestCode == 1001) {
            //添加图片返回
            val images = data.getSerializableExtra(
                    "extra_result_items"
            ) as ArrayList<ImageItem>
            viewStub?.findViewById<LayoutPhotoSelect>(R.id.layout_photo_select)
                    ?.setData(mContext, images)
        }
    }

    /**
     * Gate for eventPay: payment BusEvents are handled only while this is true.
     * openInputContentDialog resets it to false.
     */
    internal var isInvokeActEvent = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        // An event counts only if its eventType equals this context's hashCode as a string and its
        // requestCode is 1001, so events meant for other screens or other photo layouts are
        // ignored. A match sends the order.
        if (mContext.hashCode().toString() == event.eventType &&
                event.requestCode == 1001
        ) {
            requestCreateOrder()
        }
    }

    /**
     * Opens a numeric input dialog that defaults to 11 characters. Its confirmed text is fed into
     * a ZhifuDialogFragment along with the given id; textView is not used.
     */
    internal fun openInputContentDialog(
            textView: TextView,
            id: Int,
            maxLength: Int = 11,
            isInputNumber: Boolean = true,
            isInputFloat: Boolean = false
    ) {
        // Taps that isFastClick reports as too quick are dropped, so only one dialog opens.
        if (!mContext.isFastClick()) {
            isInvokeActEvent = false
            // Declared lateinit so the dismiss listener below can capture the fragment reference.
            lateinit var fragment: InputContentDialogFragment

            fragment = InputContentDialogFragment.newInstance(
                    "请输入购买数量", "", maxLength, isInputNumber, isInputFloat
            )
            fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    // Turns off clear alpha on the input dialog before the payment dialog opens on
                    // top of it.
                    fragment.setClearAlpha(false)
                    ZhifuDialogFragment.newInstance(
                            content,
                            5, true, "", id
                    )
                            .show(
                                    supportFragmentManager, ZhifuDialogFragment::class.java.name
                            )
                }
            })
            fragment.show(
                    supportFragmentManager, InputContentDialogFragment::class.java.name
            )
        }
    }

    /**
     * Fills the title, inflates the form and wires its rows. It also rebuilds the option lists for
     * the current type, clearing each list first so repeated calls do not duplicate entries.
     */
    private fun initViewType() {
        when (type) {
            0, 1 -> {
                val isYule = type == 1

                if (isYule) {
                    biaoti_text.text = "娱乐线上单"
                } else {
                    biaoti_text.text = "佛系约单"
                }

                // A ViewStub can only be inflated once. The null check on viewStub reuses the
                // earlier view, and the synthetic stub reference can be null once it has been
                // replaced.
                if (viewStub == null && foxi_yule_yuedan_stub != null) {
                    viewStub = foxi_yule_yuedan_stub.inflate()
                }

                // Both variants start with the target row hidden. Type 1 also hides the location
                // row and keeps the headcount row, while type 0 hides the headcount row;
                // changeKindYuedan later toggles these rows.
                viewStub?.apply {
                    if (isYule) {
                        findViewById<LinearLayout>(R.id.yuedan_foxi_yule_layout)
                                .visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.zhiding_duixiang_layout)
                                .visibility = View.GONE
                        findViewById<View>(R.id.zhiding_duixiang_layout_view)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.yuedan_didian_layout)
                                .visibility = View.GONE
                        findViewById<View>(R.id.yuedan_didian_layout_view)
                                .visibility = View.GONE

                        findViewById<LinearLayout>(R.id.yuedan_mingcheng_layout)
                                .visibility = View.VISIBLE
                        findViewById<View>(R.id.yuedan_mingcheng_layout_view)
                                .visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.yuedan_foxi_yule_layout)
                                .visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.zhiding_duixiang_layout)
                                .visibility = View.GONE
                        findViewById<View>(R.id.zhiding_duixiang_layout_view)
                                .visibility = View.GONE
                        findViewById<LinearLayout>(R.id.yuedan_renshu_layout)
                                .visibility = View.GONE
                        findViewById<View>(R.id.yuedan_renshu_layout_view)
                                .visibility = View.GONE

                        findViewById<LinearLayout>(R.id.yuedan_mingcheng_layout)
                                .visibility = View.VISIBLE
                        findViewById<View>(R.id.yuedan_mingcheng_layout_view)
                                .visibility = View.VISIBLE
                    }

                    // Amount and headcount get numeric input. The remark field gets the emoji
                    // filter with a limit of 200.
                    AppUtil.setNumberEdittext(findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit))

                    AppUtil.setNumberEdittext(findViewById<TypeFaceEditText>(R.id.yuedan_renshu_text))

                    AppUtil.setInputFilterEmoji(findViewById<TypeFaceEditText>(R.id.yuedan_beizhu_edit), 200)

                    // Tapping anywhere in the remark frame focuses the edit text and puts the
                    // caret after the last character.
                    findViewById<FrameLayout>(R.id.yuedan_beizhu_layout)
                            .setOnClickListener {
                                val beizhuEdit = findViewById<TypeFaceEditText>(R.id.yuedan_beizhu_edit)
                                beizhuEdit.requestFocus()
                                beizhuEdit.setSelection(beizhuEdit.text.length)
                            }

                    findViewById<LinearLayout>(R.id.yuedan_leixing_layout)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    // Passes the target and headcount rows so the picker can show
                                    // or hide them according to the chosen kind.
                                    changeKindYuedan(
                                            findViewById<TextView>(R.id.yuedan_leixing_text),
                                            selectInfoYuedanKind,
                                            findViewById<LinearLayout>(R.id.zhiding_duixiang_layout),
                                            findViewById<View>(R.id.zhiding_duixiang_layout_view),
                                            findViewById<LinearLayout>(R.id.yuedan_renshu_layout),
                                            findViewById<View>(R.id.yuedan_renshu_layout_view)
                                    )
                                }
                            }

                    findViewById<LinearLayout>(R.id.yuedan_renshu_layout)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    changeKindRenshu(
                                            findViewById<TypeFaceEditText>(R.id.yuedan_renshu_text),
                                            selectInfoYuedanRenshu
                                    )
                                }
                            }

                    findViewById<LinearLayout>(R.id.zhiding_duixiang_layout)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    FriendListActivity.newInstance(this@FaqiYuedanActivity.mContext, "", false, true, true)
                                }
                            }

                    findViewById<LinearLayout>(R.id.yuedan_didian_layout)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    YuedanDidianListActivity.newInstance(this@FaqiYuedanActivity.mContext)
                                }
                            }

                    findViewById<LinearLayout>(R.id.jiedan_youxiao_layout)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    // isStart = true opens the start picker first. Its selection
                                    // chains into the end picker, and the result is written into
                                    // jiedan_youxiao_text.
                                    changeDate(true, findViewById<TextView>(R.id.jiedan_youxiao_text))
                                }
                            }
                }

                // Index 0 of the kind list is always the kind without a target, which matches the
                // options1 == 0 check in changeKindYuedan. Type 1 also gets headcounts "1" to
                // "10"; type 0 leaves the headcount list untouched because its row stays hidden.
                if (isYule) {
                    yuedan_tip_text.text = "指定约单对象下单消耗2张邀请函或使用全能卡\n不指定约单对象下单消耗1张邀请函或使用全能卡"

                    selectInfoYuedanKind.listStr.clear()
                    selectInfoYuedanKind.listStr.add("普通约单")
                    selectInfoYuedanKind.listStr.add("指定约单")

                    selectInfoYuedanRenshu.listStr.clear()
                    for (i in 1..10) {
                        selectInfoYuedanRenshu.listStr.add(i.toString())
                    }
                } else {
                    yuedan_tip_text.text = "指定约单对象下单消耗2张邀请函或使用全能卡\n不指定约单对象下单消耗1张邀请函或使用约单卡或使用全能卡"

                    selectInfoYuedanKind.listStr.clear()
                    selectInfoYuedanKind.listStr.add("1V1普通约单")
                    selectInfoYuedanKind.listStr.add("1V1指定约单")
                }
            }

            3 -> {
                biaoti_text.text = "招聘单"

                if (viewStub == null && zhaopin_yuedan_stub != null) {
                    viewStub = zhaopin_yuedan_stub.inflate()
                }
                viewStub?.apply {
                    findViewById<LinearLayout>(R.id.yuedan_zhaopin_qiuzhi_layout)
                            .visibility = View.VISIBLE

                    findViewById<LinearLayout>(R.id.zhaopin_duixiang_layout)
                            .setOnClickListener(ZhaopinDuixiangClickListener(this, this@FaqiYuedanActivity))

                    findViewById<LinearLayout>(R.id.xueli_yaoqiu_layout)
                            .setOnClickListener(XueliYaoqiuClickListener(this, this@FaqiYuedanActivity))

                    findViewById<LinearLayout>(R.id.xinzi_daiyu_layout)
                            .setOnClickListener(XinziDaiyuClickListener(this, this@FaqiYuedanActivity))

                    findViewById<LinearLayout>(R.id.gongzuo_shijian_layout)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    changeKind(findViewById<TextView>(R.id.gongzuo_shijian_text), selectInfoYuedanGongzxs)
                                }
                            }

                    findViewById<LinearLayout>(R.id.gongsi_didian_layout)
                            .setOnClickListener {
                                if (!this@FaqiYuedanActivity.isFastClick()) {
                                    AddressShopUpdateActivity.newInstance(this@FaqiYuedanActivity.mContext, false, 0, "", mapArea, addressName, province, city, country, lat, lon)
                                }
                            }

                    // Photo selection is capped at SELECT_LIMIT_NUM and tagged with request code
                    // 1001, the code onActivityResult and the PhotoSelectEvent check expect. The
                    // width is the display width minus 12dp on each side.
                    findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).initData(
                            this@FaqiYuedanActivity.mContext, SELECT_LIMIT_NUM, 1001, null
                            , App.displayW - StringUtil.dp2px(12f) * 2
                    )
                }

                yuedan_tip_text.text = "发布招聘单需要消耗1张招聘卡"


                // Types 3 and 4 share these SelectKindBaseInfoBean instances, so each branch
                // clears and refills them with its own entries.
                selectInfoYuedanZhaopindx.listStr.clear()
                arrayOf("招聘对象1", "招聘对象2", "招聘对象3").forEach { selectInfoYuedanZhaopindx.listStr.add(it) }

                selectInfoYuedanZhiweimc.listStr.clear()
                arrayOf("职位名称1", "职位名称2", "职位名称3").forEach { selectInfoYuedanZhiweimc.listStr.add(it) }

                selectInfoYuedanXueliyq.listStr.clear()
                arrayOf("本科", "专科", "硕士", "博士", "高中", "初中", "小学", "不限").forEach { selectInfoYuedanXueliyq.listStr.add(it) }

                selectInfoYuedanXinzidy.listStr.clear()
                // Builds the salary ranges by pairing the two arrays by index: "2000-4000",
                // "3000-5000", "4000-6000", "6000-8000" and "8000-10000". The second array must be
                // at least as long as the first.
                arrayOf("2000", "3000", "4000", "6000", "8000")
                        .forEachIndexed { index, s ->
                            selectInfoYuedanXinzidy.listStr.add(
                                    "$s-" + arrayOf("4000", "5000", "6000", "8000", "10000")[index]
                            )
                        }

                selectInfoYuedanGongzxs.listStr.clear()
                arrayOf("全职", "兼职").forEach { selectInfoYuedanGongzxs.listStr.add(it) }
            }

            4 -> {
                biaoti_text.text = "求职单"

                if (viewStub == null && qiuzhi_yuedan_stub != null) {
                    viewStub = qiuzhi_yuedan_stub.inflate()
                }
                viewStub?.apply {
                    findViewById<LinearLayout>(R.id.yuedan_zhaopin_qiuzhi_layout_qiuzhi)
                            .visibility = View.VISIBLE

                    // The type 4 rows have "_qiuzhi" ids and use the generic changeKind picker.
                    // Each row writes its chosen string into its own text view and stores the
                    // index in the shared bean.
                    findViewById<LinearLayout>(R.id.zhaopin_duixiang_layout_qiuzhi)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    changeKind(findViewById<TextView>(R.id.zhaopin_duixiang_text_qiuzhi), selectInfoYuedanZhaopindx)
                                }
                            }

                    findViewById<LinearLayout>(R.id.xueli_yaoqiu_layout_qiuzhi)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    changeKind(findViewById<TextView>(R.id.xueli_yaoqiu_text_qiuzhi), selectInfoYuedanXueliyq)
                                }
                            }

                    findViewById<LinearLayout>(R.id.xinzi_daiyu_layout_qiuzhi)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    changeKind(findViewById<TextView>(R.id.xinzi_daiyu_text_qiuzhi), selectInfoYuedanXinzidy)
                                }
                            }

                    findViewById<LinearLayout>(R.id.gongzuo_shijian_layout_qiuzhi)
                            .setOnClickListener {
                                if (!isFastClick()) {
                                    changeKind(findViewById<TextView>(R.id.gongzuo_shijian_text_qiuzhi), selectInfoYuedanGongzxs)
                                }
                            }
                }

                yuedan_tip_text.text = "发布求职单需要消耗1张求职卡"


                selectInfoYuedanZhaopindx.listStr.clear()
                arrayOf("求职对象1", "求职对象2", "求职对象3").forEach { selectInfoYuedanZhaopindx.listStr.add(it) }

                selectInfoYuedanZhiweimc.listStr.clear()
                arrayOf("求职职位1", "求职职位2", "求职职位3").forEach { selectInfoYuedanZhiweimc.listStr.add(it) }

                selectInfoYuedanXueliyq.listStr.clear()
                arrayOf("本科", "专科", "硕士", "博士", "高中", "初中", "小学", "其他").forEach { selectInfoYuedanXueliyq.listStr.add(it) }

                selectInfoYuedanXinzidy.listStr.clear()
                arrayOf("2000", "3000", "4000", "6000", "8000")
                        .forEachIndexed { index, s ->
                            selectInfoYuedanXinzidy.listStr.add(
                                    "$s-" + arrayOf("4000", "5000", "6000", "8000", "10000")[index]
                            )
                        }

                selectInfoYuedanGongzxs.listStr.clear()
                arrayOf("全职", "兼职").forEach { selectInfoYuedanGongzxs.listStr.add(it) }
            }
        }
    }


    /**
     * Same steps as retry: show the loading state, then request the items for the current type.
     */
    private fun initData() {
        showLoading()

        requestData()
    }

    override fun retry() {
        showLoading()

        requestData()
    }

    private fun requestData() {
        when (type) {
            0 -> {
                // Sends a JSON array of form/formId pairs as one string. Type 0 asks for three
                // entries and type 1 for two, without formId 1. Tag 1 routes the reply to
                // initViewDataList.
                requestApiList(
                        1,
                        getHttpApi().daojuInfo(" [{\"form\": 2,\"formId\": 0},{\"form\": 2,\"formId\": 1},{\"form\": 2,\"formId\": 5}]")
                )

            }

            1 -> {
                requestApiList(
                        1,
                        getHttpApi().daojuInfo(" [{\"form\": 2,\"formId\": 0},{\"form\": 2,\"formId\": 5}]")
                )
            }

            3 -> {
                // Types 3 and 4 fetch a single item whose id equals the type. Tag 2 routes the
                // reply to initViewDataEntity.
                requestApiEntity(2, getHttpApi().daojuInfo(3))
            }

            4 -> {
                requestApiEntity(2, getHttpApi().daojuInfo(4))
            }
        }
    }

    /**
     * Sends the filled form for the current type with the selected propId. Types 0 and 1 use an
     * entity request and types 3 and 4 a string request, both under tag 3. If viewStub is null, no
     * request is made.
     */
    internal fun requestCreateOrder() {
        setLoading(true)

        if (type == 0) {
            viewStub?.apply {
                // The target row's visibility decides the target fields: when visible, targetId
                // and a trailing 2 are sent; when hidden, 0 and 0. The visibility was last set by
                // changeKindYuedan.
                requestApiEntity(
                    3, getHttpApi().createYuedanFoxi(
                        propId,
                        way,
                        findViewById<TypeFaceEditText>(R.id.yuedan_mingcheng_text).text.toString(),
                        if (findViewById<LinearLayout>(R.id.zhiding_duixiang_layout).visibility == View.VISIBLE) targetId else 0,
                        yuedanShopId,
                        startTimeStr,
                        endTimeStr,
                        findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.yuedan_beizhu_edit).text.toString(),
                        if (findViewById<LinearLayout>(R.id.zhiding_duixiang_layout).visibility == View.VISIBLE) 2 else 0
                    )
                )
            }
        } else if (type == 1) {
            viewStub?.apply {
                requestApiEntity(
                        3, getHttpApi().createYuedanYule(
                        propId,
                        way,
                        if (findViewById<LinearLayout>(R.id.zhiding_duixiang_layout).visibility == View.VISIBLE) 2 else 1,
                        findViewById<TypeFaceEditText>(R.id.yuedan_mingcheng_text).text.toString(),
                        if (findViewById<LinearLayout>(R.id.zhiding_duixiang_layout).visibility == View.VISIBLE) targetId else 0,
                        if (findViewById<LinearLayout>(R.id.zhiding_duixiang_layout).visibility == View.VISIBLE) "0" else findViewById<TypeFaceEditText>(R.id.yuedan_renshu_text).text.toString(),
                        startTimeStr,
                        endTimeStr,
                        findViewById<TypeFaceEditText>(R.id.yuedan_jine_edit).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_foxi).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.yuedan_beizhu_edit).text.toString()
                )
                )
            }
        } else if (type == 3) {
            viewStub?.apply {
                // Coordinates get exactly six decimals with no forced integer digit, so 30.5
                // becomes "30.500000" and 0.0 becomes ".000000". The decimal separator is always
                // a period.
                val df = DecimalFormat("#.000000", DecimalFormatSymbols(Locale.US))

                // The location comes from the last UpdateShopInfoActivity.UpdateEvent, and the
                // photo value is read from LayoutPhotoSelect.photo.
                requestApiString(
                        3, getHttpApi().createYuedanZhaopin(
                        propId,
                        findViewById<TypeFaceEditText>(R.id.zhiwei_mingcheng_text).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.gongzuo_shijian_text).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.xueli_yaoqiu_text).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.gongsi_mingcheng_edit).text.toString(),
                        findViewById<LayoutPhotoSelect>(R.id.layout_photo_select).photo,
                        findViewById<TypeFaceEditText>(R.id.xinzi_daiyu_text).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.gongsi_didian_text).text
                                .toString(),
                        df.format(lat),
                        df.format(lon),
                        findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.zhaopin_yaoqiu_edit).text.toString()
                )
                )
            }
        } else if (type == 4) {
            viewStub?.apply {
                // The type 4 order carries no location, photo or target, only the _qiuzhi text
                // fields.
                requestApiString(
                        3, getHttpApi().createYuedanQiuzhi(
                        propId,
                        findViewById<TypeFaceEditText>(R.id.zhiwei_mingcheng_text_qiuzhi).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.gongzuo_shijian_text_qiuzhi).text.toString(),
                        findViewById<TypeFaceTextView>(R.id.xueli_yaoqiu_text_qiuzhi).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.xinzi_daiyu_text_qiuzhi).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.lianxifangshi_edit_qiuzhi).text.toString(),
                        findViewById<TypeFaceEditText>(R.id.zhaopin_yaoqiu_edit_qiuzhi).text.toString()
                )
                )
            }
        }
    }

    /**
     * Handles the tag 3 string reply from types 3 and 4. A null or empty body means no payment
     * step is needed and the order is complete; any other body is treated as a payment payload.
     */
    override fun initViewDataString(
            mContext: BaseActivity,
            type: Int,
            t: BaseResponse<String>
    ) {
        setLoading(false)

        val data = t.data
        if (data.isNullOrEmpty()) {
            paySuccess()
        } else {
            dealPay(data)
        }
    }

    override fun initViewDataList(
            mContext: BaseActivity,
            type: Int,
            t: BaseResponse<List<BaseDataBean>>
    ) {
        when (type) {
            1 -> {
                //道具列表数据
                val data = t.data
                // A null reply leaves the list untouched. An empty list clears it, keeps the
                // previous propId and daojuNum, and leaves nothing selected.
                if (data != null) {
                    if (data.isNotEmpty()) {
                        (data[0] as DaojuInfoBean).isSelectBase = true
                        propId = (data[0] as DaojuInfoBean).id
                        daojuNum = (data[0] as DaojuInfoBean).userAmount
                    }
                    initViewData(data as List<DaojuInfoBean>)
                }
            }
        }
    }

    override fun initViewDataEntity(
            mContext: BaseActivity,
            type: Int,
            t: BaseResponse<BaseDataBean>
    ) {
        when (type) {
            2 -> {
                //单个道具数据
                val data = t.data
                if (data != null) {
                    // A single item is wrapped in a one-element list, marked selected, and
                    // rendered the same way as the list reply.
                    val list = arrayListOf<DaojuInfoBean>()
                    (data as DaojuInfoBean).isSelectBase = true
                    list.add(data)
                    propId = data.id
                    daojuNum = data.userAmount
                    initViewData(list)
                }
            }

            3 -> {
                // Types 0 and 1 end here. The body of CreateOrderBean decides between paySuccess
                // and dealPay, and a null bean only clears the loading state.
                setLoading(false)
                val data = t.data
                        as CreateOrderBean?
                if (data != null) {
                    val body = data.body
                    if (body.isNullOrEmpty()) {
                        paySuccess()
                    } else {
                        dealPay(data.body)
                    }
                }
            }
        }
    }

    private var mListType = ArrayList<DaojuInfoBean>()
    /**
     * Refills the list the adapter was built with, instead of assigning a new one, so the adapter
     * sees the new rows. It also closes both refresh states and the loading views.
     */
    private fun initViewData(info: List<DaojuInfoBean>) {
        showContentView()
        setLoading(false)

        srl.finishRefresh()
        srl.finishLoadmore()

        mListType.clear()
        mListType.addAll(info)
        mAdapterType.notifyDataSetChanged()
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)

        // Passing false ends the refresh and load-more states as failed.
        srl.finishRefresh(false)
        srl.finishLoadmore(false)
    }

    /**
     * The list is passed to DaojuAdapter twice, and the click handler also mutates that same list.
     */
    private fun initTypeItemRecyclerAdapter(
            baseActivity: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<DaojuInfoBean>
    ): BaseRecyclerAdapter<DaojuInfoBean> {
        val mAdapter =
                DaojuAdapter(
                        this,
                        list,
                        R.layout.item_yuedan_daoju,
                        list
                )
        mAdapter.setOnItemClickListener(object :
                BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                // Single selection: tapping an unselected item clears every flag, selects the
                // tapped one, copies its id and userAmount, and redraws. Tapping the selected item
                // does nothing.
                if (!info.isSelectBase) {
                    for (element in list) {
                        element.isSelectBase = false
                    }

                    info.isSelectBase = true

                    propId = info.id
                    daojuNum = info.userAmount
                    mAdapter.notifyDataSetChanged()
                }
            }
        })

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator =
                recyclerView.itemAnimator
        // Change animations take no time, so selection redraws do not fade.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * Two-step range picker. isStart = true limits the picker to now through now + 15 days;
     * picking a start clears the end and immediately reopens this method with isStart = false.
     */
    internal fun changeDate(isStart: Boolean, textView: TextView) {
        AppUtil.hideInput(mContext as Activity)

        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(
                "yyyy-MM-dd HH:mm",
                Locale.getDefault()
        )

        // Preselects the wheel at the stored start when there is one, otherwise at the current
        // time.
        if (!TextUtils.isEmpty(startTimeStr)) {
            calendar.time = sdf.parse(startTimeStr)
        }

        if (isStart) {
            startCalendar = Calendar.getInstance()
            endCalendar = Calendar.getInstance()
            endCalendar.add(Calendar.DATE, 15)
        } else {
            // The end picker is limited to the chosen start through start + 2 hours. For a 10:00
            // start, the end can be from 10:00 to 12:00. startTimeStr must already hold a parsable
            // value here.
            startCalendar = Calendar.getInstance()
            startCalendar.time = sdf.parse(startTimeStr)
            endCalendar = Calendar.getInstance()
            endCalendar.time = sdf.parse(startTimeStr)
            endCalendar.add(Calendar.HOUR_OF_DAY, 2)
        }

        val timePickerView = AppUtil.initTimePickViewWithHourMinute(
                mContext,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        val time = sdf.format(date)
                        if (isStart) {
                            startTimeStr = time
                            endTimeStr = ""
                            // The text shows only the start until an end is picked, then shows
                            // "start 至 end".
                            textView.text = "开始时间：$startTimeStr"
                            changeDate(false, textView)
                        } else {
                            endTimeStr = time
                            textView.text =
                                    "$startTimeStr 至 $endTimeStr"
                        }
                    }
                },
                calendar,
                startCalendar,
                endCalendar,
                if (isStart) "开始时间选择" else "结束时间选择"
        )
        timePickerView.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss(o: Any?) {
                // Closing the end picker without a complete start and end blanks the text, while
                // both strings keep their values.
                if (!isStart && (startTimeStr.isEmpty() || endTimeStr.isEmpty())) {
                    textView.text = ""
                }
            }

        })

        timePickerView.show()
    }

    @Throws(ParseException::class)
    private fun changeDateOnly(textView: TextView) {
        AppUtil.hideInput(mContext as Activity)

        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.getDefault()
        )

        if (!TextUtils.isEmpty(startTimeStr)) {
            calendar.time = sdf.parse(startTimeStr)
        }

        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()
        endCalendar.add(Calendar.DATE, 15)


        val timePickerView = AppUtil.initTimePickView(
                mContext,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        val time = sdf.format(date)
                        startTimeStr = time
                        textView.text = startTimeStr
                    }
                },
                calendar,
                startCalendar, endCalendar, "开始时间选择"
        )

        timePickerView.show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each bean pairs an option list (listStr) with the last chosen index (option), which is also
     * the initial selection the next time the picker opens.
     */
    internal val selectInfoYuedanKind = SelectKindBaseInfoBean()
    internal val selectInfoYuedanRenshu = SelectKindBaseInfoBean()
    internal val selectInfoYuedanZhaopindx = SelectKindBaseInfoBean()
    private val selectInfoYuedanZhiweimc = SelectKindBaseInfoBean()
    internal val selectInfoYuedanXueliyq = SelectKindBaseInfoBean()
    private val selectInfoYuedanGongzxs = SelectKindBaseInfoBean()
    internal val selectInfoYuedanXinzidy = SelectKindBaseInfoBean()

    internal fun changeKindYuedan(
            textView: TextView,
            info: SelectKindBaseInfoBean,
            linearLayout: LinearLayout,
            view: View,
            linearLayout2: LinearLayout,
            view2: View
    ) {
        // Picks an order kind and rearranges the rows to match it.
        AppUtil.hideInput(mContext as Activity)
        val pickerView = AppUtil.initStringPickerView(
                mContext,
                info.option,
                info.listStr,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            options4: Int,
                            v: View?
                    ) {
                        textView.text =
                                info.listStr[options1]
                        info.option = options1
                        // Type 0, index 0 hides the target row and index 1 shows it. Type 1, index
                        // 0 shows headcount and hides target, and index 1 does the reverse.
                        // requestCreateOrder reads these visibilities.
                        when (type) {
                            0 -> {
                                if (options1 == 0) {
                                    linearLayout.visibility = View.GONE
                                    view.visibility = View.GONE
                                } else {
                                    linearLayout.visibility = View.VISIBLE
                                    view.visibility = View.VISIBLE
                                }
                            }

                            1 -> {
                                if (options1 == 0) {
                                    linearLayout.visibility = View.GONE
                                    view.visibility = View.GONE

                                    linearLayout2.visibility = View.VISIBLE
                                    view2.visibility = View.VISIBLE
                                } else {
                                    linearLayout.visibility = View.VISIBLE
                                    view.visibility = View.VISIBLE

                                    linearLayout2.visibility = View.GONE
                                    view2.visibility = View.GONE
                                }
                            }
                        }
                    }
                })
        pickerView.show()
    }

    /**
     * Writes the chosen headcount into the edit text with setText, so the user can still type over
     * it.
     */
    internal fun changeKindRenshu(
            textView: TypeFaceEditText,
            info: SelectKindBaseInfoBean,
            title: String = "限制人数选择"
    ) {
        AppUtil.hideInput(mContext as Activity)
        val pickerView = AppUtil.initStringPickerView(
                mContext, info.option, info.listStr,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            options4: Int,
                            v: View?
                    ) {
                        textView.setText(info.listStr[options1])
                        info.option = options1
                    }
                }, title,
                R.color.black
        )
        pickerView.show()
    }

    /**
     * Generic picker used by the type 3 and type 4 forms. It sets the row text and records the
     * chosen index.
     */
    internal fun changeKind(
            textView: TextView,
            info: SelectKindBaseInfoBean,
            title: String = "选择"
    ) {
        AppUtil.hideInput(mContext as Activity)
        val pickerView = AppUtil.initStringPickerView(
                mContext, info.option, info.listStr,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(
                            options1: Int,
                            option2: Int,
                            options3: Int,
                            options4: Int,
                            v: View?
                    ) {
                        textView.text = info.listStr[options1]
                        info.option = options1
                    }
                }, title,
                R.color.black
        )
        pickerView.show()
    }

    /**
     * A null or empty payload shows a failure toast.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            mContext.showToast("支付失败")
        } else {
            when (way) {
                0 -> {
                    //支付宝
                    val checkAliPayInstalled = AppUtil.checkAliPayInstalled(mContext)
                    if (checkAliPayInstalled) {
                        val payRunnable = PayRunnable(
                                this,
                                data
                        )
                        Thread(payRunnable).start()
                    } else {
                        mContext.showToast(
                                "需要安装支付宝应用"
                        )
                    }
                }

                1 -> {
                    val wxapi =
                            WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                    // The WeChat payment is started only when WeChat is installed, and runs on a
                    // separate thread.
                    if (wxapi.isWXAppInstalled) {
                        Thread(WechatPayRunnable(wxapi, data)).start()
                    } else {
                        mContext.showToast("需要安装微信应用")
                    }
                }
            }
        }
    }

    /**
     * Shows the success toast, posts UpdateUserInfoActivity.UpdateEvent for other subscribers, and
     * closes the screen.
     */
    internal fun paySuccess() {
        mContext.showToast("下单成功")
        EventBusUtil.post(UpdateUserInfoActivity.UpdateEvent())
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: BusEvent) {
        // Handles only type 1 BusEvents, and only while isInvokeActEvent is true. errCode 0
        // completes the order, -2 shows a cancel toast, and any other code shows a failure toast.
        if (isInvokeActEvent) {
            if (eventBus.type == 1) {
                if (eventBus.errCode == 0) {
                    paySuccess()
                } else {
                    if (eventBus.errCode == -2) {
                        mContext.showToast(
                                "取消支付"
                        )
                    } else {
                        mContext.showToast(
                                "支付失败"
                        )
                    }
                }
            }
        }
    }

    /**
     * Coordinates from the last type 3 address event. They stay 0.0 until one arrives and are
     * formatted with six decimals when sent.
     */
    private var lat = 0.0
    private var lon = 0.0
    /**
     * Id of the selected DaojuInfoBean, sent as the first argument of every create API. It stays 0
     * until an item loads.
     */
    private var propId = 0
    /**
     * Set from PublishEvent type 6, and sent only while the target row is visible.
     */
    private var targetId = 0
    private var yuedanShopId = 0
    private var province = ""
    private var city = ""
    private var country = ""
    private var mapArea = ""
    private var addressName = ""
    /**
     * "yyyy-MM-dd HH:mm" strings from changeDate. Picking a start clears endTimeStr, and both are
     * sent with type 0 and type 1 orders.
     */
    private var startTimeStr = ""
    private var endTimeStr = ""
    /**
     * Allowed picker range, rebuilt on every changeDate or changeDateOnly call before the picker
     * is created.
     */
    private var startCalendar = Calendar.getInstance()
    private var endCalendar = Calendar.getInstance()
}
