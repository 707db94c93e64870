/*
 * Collects a video's caption, @-mentions, topic, category, location, goods link, visibility and
 * optional scheduled time, then uploads the post and either publishes it or saves it as a draft. A
 * new recording arrives as a sticky BusEvent and an existing draft as a sticky CaogaoEvent.
 * initView fills the form from whichever one is present, then lets stored topic and category
 * selections override those values. Picker screens report back through PublishEvent and
 * SearchAddressEvent, which write into the shared fields shown on screen. Publishing runs
 * clickToPublish, an optional payment dialog, uploadCover, uploadVod and requestFabuVod in that
 * order, and each step starts the next from its success callback; a paid reply is passed on to
 * dealPay and ends in paySuccess.
 */
package com.beldarix.helloapp.module.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.alivc.BusEvent
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.DataInfoBean
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.bean.CaogaoEvent
import cn.beldarix.baseframe.bean.StsBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.util.getActionId
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.getSelectTagId
import cn.beldarix.baseframe.util.getSelectTagName
import cn.beldarix.baseframe.util.getSelectTopicId
import cn.beldarix.baseframe.util.getSelectTopicName
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.toDateLong
import cn.beldarix.baseframe.util.toHH
import cn.beldarix.baseframe.util.toMM
import cn.beldarix.baseframe.util.toMonthDay
import cn.beldarix.baseframe.util.toWeek
import cn.beldarix.baseframe.util.toYear
import cn.beldarix.baseframe.util.toYearMonthDay
import cn.beldarix.baseframe.util.toYearMonthDayFormatLine
import cn.beldarix.baseframe.util.toYearMonthDayHourMinute
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.ToggleButton
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.alipay.sdk.app.PayTask
import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.activity.FriendListActivity
import com.beldarix.helloapp.module.activity.SearchAddressActivity
import com.beldarix.helloapp.module.chat.PublishEvent
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_publish.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers

/**
 * Extends AppBaseActivity, which supplies the immersionBar, mContext, setLoading and addSub
 * members used below.
 */
class PublishActivity : AppBaseActivity() {

    /**
     * Share-target codes stored in type_share. TYPE_NO (0) means no target is chosen, and the
     * others run from 1 to 5. Every code can be read from outside, but only the companion can
     * assign the var ones.
     */
    companion object {
        val TYPE_NO = 0
        var TYPE_WEIXIN = 1
            private set
        var TYPE_PENGYOUQUAN = 2
            private set
        var TYPE_QQ = 3
            private set
        var TYPE_WEIBO = 4
            private set
        var TYPE_KONGJIAN = 5
            private set

        /**
         * Starts this screen with no extras. The recording or draft to publish reaches it only
         * through the sticky events handled below.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, PublishActivity::class.java))
        }
    }

    /**
     * Recording to publish, taken from a sticky BusEvent of type 1001. When it is null,
     * uploadCover and requestFabuVod fall back to caogaoBean.
     */
    private var busEvent: BusEvent? = null
    /**
     * Draft being edited. requestFabuVod sends its id, music, cover, video url and duration back
     * unchanged through updateVod.
     */
    private var caogaoBean: DataInfoBean? = null

    /**
     * Selected topic. An id of 0 means no topic, and the topic label is hidden in that case.
     */
    private var topicId = 0
    private var topicName = ""
    /**
     * Picked place. It is set by SearchAddressEvent or showChoose and shown in xianshiweizhi.
     */
    private var address = ""
    private var addressCity = ""
    private var addressArea = ""
    /**
     * These coordinates stay at 0.0 until a place is picked. requestFabuVod treats a latitude of
     * 0.0 as "no place picked" and falls back to the stored city and coordinates.
     */
    private var longitude = 0.0
    private var latitude = 0.0
    /**
     * Goods link and its display name, returned by GoodUrlActivity through PublishEvent type 3 or
     * restored from a draft.
     */
    private var goodUrl = ""
    private var goodName = ""
    /**
     * Label shown for yinsiIndex. initView rebuilds it from a draft's visibilityMode.
     */
    private var yinsiName = "公开"
    private var yinsiIndex = 0//0公开 1好友可见 2仅自己可见

    /**
     * Caption captured at click time and sent to the server as the title.
     */
    private var vodTitle = ""
    /**
     * Ids of the users mentioned in the caption, read from the edit's spans. It is an empty string
     * when there are none.
     */
    private var ateId = ""

    /**
     * Category label that goes with kindId. It can be filled from a draft, from shared
     * preferences, from PublishEvent type 9 or from selectKind.
     */
    var kindStr = ""
    /**
     * Area ids recorded by showChoose for the chosen province-, city- and district-level entries.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    /**
     * Columns of the scheduled-time picker, built once by initTimeList.
     */
    private val mListMonthWeek = arrayListOf<String>()
    private val mlistHour = arrayListOf<String>()
    private val mListMinute = arrayListOf<String>()

    /**
     * One Calendar for each day row, kept at the same index as mListMonthWeek, so the picker's
     * first index maps straight to a date.
     */
    private var mListCalendar: ArrayList<Calendar> = arrayListOf()

    /**
     * Area data, loaded in initView before showChoose reads its three nested lists.
     */
    private lateinit var mOptionData: OptionData

    /**
     * Category list from the server and its names. Both lists are kept at matching indices, so
     * mListKindStr[i] is the name of mListKind[i].
     */
    val mListKind = arrayListOf<KindInfoBean>()
    val mListKindStr = arrayListOf<String>()

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Sticky, so a recording posted before this screen subscribed is still delivered. Only type
     * 1001 is kept and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateInfo(event: BusEvent) {
        if (event.type == 1001) {
            this.busEvent = event
        }
    }

    /**
     * Sticky as well. The last draft delivered replaces any earlier one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateInfo(event: CaogaoEvent) {
        this.caogaoBean = event.bean
    }

    /**
     * Stores the place chosen in SearchAddressActivity. Its coordinates later switch
     * requestFabuVod from the stored location to this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        address = event.addressName
        longitude = event.longitude
        latitude = event.latitude
        addressCity = event.addressCity
        addressArea = event.addressArea
        xianshiweizhi.text = address
    }

    /**
     * Dispatches results from the picker screens by type code: 6 adds a mention, 1 sets the topic,
     * 4 the visibility, 3 the goods link and 9 the category. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        when (event.type) {
            6 -> {
                jieshao_video_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
                // Inserting the span changes the layout, so focus is requested after the next
                // layout pass. The listener removes itself so that it runs only once.
                jieshao_video_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        jieshao_video_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        jieshao_video_edit.requestFocus()
                    }
                })
            }
            1 -> {
                topicName = event.topicName
                topicId = event.topicId
                tianjiahuati.text = event.topicName
                tianjiahuati.visibility = if (topicId == 0) View.GONE else View.VISIBLE
            }
            4 -> {
                yinsiName = event.yinsiName
                yinsiIndex = event.yinsiIndex
                yinsishezhi.text = event.yinsiName
            }
            3 -> {
                goodUrl = event.goodUrl
                goodName = event.goodName
                shangpinlianjie.text = event.goodName
            }
            // Category results reuse the topicName and topicId fields of PublishEvent.
            9 -> {
                kindStr = event.topicName
                kindId = event.topicId
                tianjiafenlei.text = event.topicName
                tianjiafenlei.visibility = if (kindId == 0) View.GONE else View.VISIBLE
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Calls EventBusUtil.removeAllSticky before super.onStart. By this point onCreate has already
     * read busEvent and caogaoBean in initView.
     */
    override fun onStart() {
        EventBusUtil.removeAllSticky()
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)
        immersionBar.statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .transparentStatusBar().init()
        // statusHeight stays at 0 below KitKat, so the header gets no top margin there. From
        // KitKat on, the margin pushes the header below the transparent status bar.
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)
        AppUtil.setInputFilterEmoji(jieshao_video_edit, 100)
        // A recording takes precedence. Only when its thumbnail path is null or empty does the
        // draft fill the form.
        if (!busEvent?.getmThumbnailPath().isNullOrEmpty()) {
            LogUtil.show("=====duration======${busEvent?.duration}=======", "duration")
            img_video.setImageURLRound(busEvent!!.getmThumbnailPath())
        } else {
            caogaoBean?.let {
                // Draft cover: its photo is used when present; otherwise the video url with the
                // getOssVodThumb suffix appended is used.
                img_video.setImageURLRound(if (it.photo.isNullOrEmpty()) it.url + getOssVodThumb() else it.photo)
                val des = it.title ?: ""
                jieshao_video_edit.setText(des)
                jieshao_video_edit.setSelection(des.length)
                val ate = it.atInfo
                // Mentions are restored as spans so that getUserIdString returns their ids again
                // at publish time.
                for (item in ate) {
                    jieshao_video_edit.addAtSpanIndex("@" + item.nickname, item.userId.toString(), item.nickname)
                }
                topicId = it.topicId
                topicName = it.topicName ?: ""
                address = it.address ?: ""
                addressCity = it.localCity ?: ""
                goodUrl = it.externalUrl ?: ""
                goodName = it.externalName ?: ""
                yinsiIndex = it.visibilityMode
                kindId = it.categoryId
                kindStr = it.categoryName ?: ""
                // A visibility mode outside 0 to 2 leaves yinsiName at its previous label.
                when (yinsiIndex) {
                    0 -> yinsiName = "公开"
                    1 -> yinsiName = "好友可见"
                    2 -> yinsiName = "私密（仅自己可见）"
                }
                dingshifabu.text = it.delayTime
                // The schedule toggle is switched on only when the draft carries a delay time.
                dingshi_toggle.setChecked(!TextUtils.isEmpty(it.delayTime))
            }
        }

        // The five share icons act as a radio group that can be emptied. Tapping the selected icon
        // clears it to TYPE_NO, and tapping another first clears all five through initImgSelect.
        // For example, with WeChat selected, tapping QQ deselects WeChat and sets type_share to 3.
        weixin_img.setOnClickListener {
            if (weixin_img.isSelected) {
                weixin_img.isSelected = false
                type_share = TYPE_NO
            } else {
                initImgSelect()
                weixin_img.isSelected = true
                type_share = TYPE_WEIXIN
            }
        }
        pengyouquan_img.setOnClickListener {
            if (pengyouquan_img.isSelected) {
                pengyouquan_img.isSelected = false
                type_share = TYPE_NO
            } else {
                initImgSelect()
                pengyouquan_img.isSelected = true
                type_share = TYPE_PENGYOUQUAN
            }
        }
        qq_img.setOnClickListener {
            if (qq_img.isSelected) {
                qq_img.isSelected = false
                type_share = TYPE_NO
            } else {
                initImgSelect()
                qq_img.isSelected = true
                type_share = TYPE_QQ
            }
        }
        weibo_img.setOnClickListener {
            if (weibo_img.isSelected) {
                weibo_img.isSelected = false
                type_share = TYPE_NO
            } else {
                initImgSelect()
                weibo_img.isSelected = true
                type_share = TYPE_WEIBO
            }
        }
        kongjian_img.setOnClickListener {
            if (kongjian_img.isSelected) {
                kongjian_img.isSelected = false
                type_share = TYPE_NO
            } else {
                initImgSelect()
                kongjian_img.isSelected = true
                type_share = TYPE_KONGJIAN
            }
        }
        // Publish passes true and save passes false. Both go through clickToPublish, which records
        // the flag in isFabu.
        fabu_text.setOnClickListener {
            clickToPublish(true)
        }
        biaoti_text.text = "发布视频"
        dingshi_toggle.setOnToggleChanged(object : ToggleButton.OnToggleChanged {
            override fun onToggle(on: Boolean) {
                // Switching the toggle on opens the time picker. Switching it off clears the text,
                // so requestFabuVod then sends an empty delayTime.
                if (on) {
                    LogUtil.show("打开")
                    selectTime()
                } else {
                    LogUtil.show("关闭")
                    dingshifabu.text = ""
                }
            }
        })
        save_text.setOnClickListener {
            clickToPublish(false)
        }
        // A category stored in shared preferences overrides the draft's category only when the id
        // is non-zero and the name is non-empty. The local vals shadow the fields, hence this.
        val kindId = getSelectTagId(sharedPreferences(mContext))
        val kindName = getSelectTagName(sharedPreferences(mContext))
        if (kindId != 0 && kindName.isNotEmpty()) {
            this.kindStr = kindName
            this.kindId = kindId
        }
        tianjiafenlei.text = kindStr
        tianjiafenlei.visibility = if (this.kindId == 0) View.GONE else View.VISIBLE
        tianjiafenlei_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The category row and the topic row both open SearchTopicActivity; this one
                // passes the extra true argument.
                SearchTopicActivity.newInstance(mContext, true)
            }
        }
        jieshao_video_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires only when a single character is inserted and the character just before the
                // cursor is '@'. Pasting "@" together with other text gives a count above 1 and
                // does not trigger it.
                if (count == 1 && s[jieshao_video_edit.selectionEnd - 1] == '@') {
                    // Passes an empty string here, where the ete_friend button passes "@".
                    FriendListActivity.newInstance(mContext, "")
                }
            }
        })

        // The same override rule as for the category: a stored topic wins only with a non-zero id
        // and a non-empty name.
        val topicId = getSelectTopicId(sharedPreferences(mContext))
        val topicName = getSelectTopicName(sharedPreferences(mContext))
        if (topicId != 0 && topicName.isNotEmpty()) {
            this.topicName = topicName
            this.topicId = topicId
        }
        tianjiahuati.text = this.topicName
        tianjiahuati.visibility = if (this.topicId == 0) View.GONE else View.VISIBLE
        tianjiahuati_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                SearchTopicActivity.newInstance(mContext)
            }
        }
        xianshiweizhi.text = address
        xianshiweizhi_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The address search is seeded with the city kept in shared preferences.
                SearchAddressActivity.newInstance(mContext, getCity(sharedPreferences(this)))
            }
        }
        shangpinlianjie.text = goodName
        shangpinlianjie_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                GoodUrlActivity.newInstance(mContext, goodUrl, goodName)
            }
        }
        yinsishezhi.text = yinsiName
        yinsishezhi_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                SelectYinsiActivity.newInstance(mContext, yinsiIndex)
            }
        }
        ete_friend.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                FriendListActivity.newInstance(mContext, "@")
            }
        }
        // initTimeList must run before selectTime reads the three time lists. initData is empty.
        initTimeList()
        initData()
    }

    /**
     * Validates the caption, then starts the upload chain. When an action id is stored, the
     * payment dialog runs first, and uploading starts only from its dismissal callback, after
     * paymentType has been set.
     */
    private fun clickToPublish(isFabu: Boolean) {
        // Ignoring rapid repeat taps keeps a double tap from starting two upload chains.
        if (FastClickUtil.isFastClick()) return
        AppUtil.hideInput(this)
        // isFabu is set before validation, so getTipTextFail and the success toast always match
        // the button that was pressed last.
        this.isFabu = isFabu
        vodTitle = jieshao_video_edit.text.toString()
        if (TextUtils.isEmpty(vodTitle)) {
            showToast(mContext, "视频标题不能为空")
            return
        }
        ateId = jieshao_video_edit.getUserIdString()
        // TextUtils.isEmpty is also true for null, so an empty or null result becomes the empty
        // string.
        if (TextUtils.isEmpty(ateId)) {
            ateId = ""
            LogUtil.show("============没有ate")
        } else {
            LogUtil.show("============$ateId")
        }
        val aid = getActionId(sharedPreferences(mContext))
        if (aid != 0) {
            val fragment = ZhifuDialogFragment.newInstance("0", 11)
            fragment.mOnDismissListener = object : BaseSheetDialogFragment.OnDismissListener {
                override fun onDismissClick(type: Int) {
                    paymentType = type
                    uploadCover()
                }
            }
            fragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        } else {
            uploadCover()
        }
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
    }

    /**
     * Cascading area picker. The label joins the three names picked at [options1],
     * [options1][options2] and [options1][options2][options3]; for example, positions 2, 0, 1 give
     * the third top-level entry, its first child and that child's second child. Storing the
     * positions makes the picker reopen on the last choice.
     */
    private fun showChoose() {
        val optionsPickerView = AppUtil.initCityPickView(mContext, option1, option2, option3, mOptionData.getAreaList1(),
            mOptionData.getAreaList2(), mOptionData.getAreaList3(), object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, option4: Int, v: View?) {
                    //返回的分别是三个级别的选中位置
                    val tx = mOptionData.getAreaList1()[options1].name + (mOptionData.getAreaList2())[options1][options2].name + (mOptionData.getAreaList3())[options1][options2][options3].name
                    option1Id = (mOptionData.getAreaList1())[options1].id
                    option2Id = (mOptionData.getAreaList2())[options1][options2].id
                    option3Id = (mOptionData.getAreaList3())[options1][options2][options3].id
                    address = tx
                    xianshiweizhi.text = tx
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }
            })
        optionsPickerView.show()
    }

    /**
     * Last positions chosen in showChoose, passed back as the picker's initial selection.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    private fun initData() {
    }

    /**
     * Builds 16 day rows: row 0 is today and rows 1 to 15 are the following days. Each row gets
     * its own Calendar taken at the current time plus i days.
     */
    private fun initTimeList() {
        for (i in 0..15) {
            val calendar = Calendar.getInstance()
            val thisYear = calendar.toYear()
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, i)
                val nextYear = calendar.toYear()
                // When adding days crosses into the next year, the row shows the full date with
                // the year. For example, starting on 20 December, row 12 falls in January and
                // includes its year.
                if (nextYear == thisYear) {
                    mListMonthWeek.add(calendar.toMonthDay() + " " + calendar.toWeek())
                } else {
                    mListMonthWeek.add(calendar.toYearMonthDay() + " " + calendar.toWeek())
                }
            } else {
                mListMonthWeek.add("今天")
            }
            mListCalendar.add(calendar)
        }
        for (i in 0..23) {
            // Hours and minutes are zero-padded to two digits, so 7 becomes "07" and the picker
            // shows a fixed-width value.
            if (i < 10) {
                mlistHour.add("0$i")
            } else {
                mlistHour.add("$i")
            }
        }
        for (i in 0..59) {
            if (i < 10) {
                mListMinute.add("0$i")
            } else {
                mListMinute.add("$i")
            }
        }
    }

    /**
     * Lets the user pick day, hour and minute for a scheduled publish. It accepts only times that
     * are not before the current minute.
     */
    private fun selectTime() {
        val optionsPickerView = AppUtil.initStringPickerView(mContext, mListMonthWeek,
            mlistHour, mListMinute, object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, option4: Int, v: View?) {
                    val calendar = mListCalendar[options1]
                    // For example, picker positions 2, 9 and 5 give the date of the day after
                    // tomorrow followed by " 09:05".
                    val tx = calendar.toYearMonthDayFormatLine() + " " + mlistHour[options2] + ":" + mListMinute[options3]
                    //返回的分别是三个级别的选中位置
                    val srcTime = tx.toDateLong()
                    // The current time is cut down to the minute, and the check uses >=, so
                    // picking the current minute is accepted.
                    val curTime = Calendar.getInstance().toYearMonthDayHourMinute().toDateLong()
                    if (srcTime >= curTime) {
                        dingshifabu.text = tx
                    } else {
                        LogUtil.show("=========时间小于当前时间")
                        // A past pick keeps any earlier valid time. The toggle is switched off
                        // only when no time is set yet.
                        if (TextUtils.isEmpty(dingshifabu.text.toString())) {
                            dingshi_toggle.setChecked(false)
                        }
                        showToast(mContext, "定时时间不能小于当前时间")
                    }
                }
            })
        // On dismissal the toggle is switched off if no time was chosen, or if the chosen time has
        // passed while the picker was open.
        optionsPickerView.setOnDismissListener {
            val time = dingshifabu.text.toString()
            if (TextUtils.isEmpty(time)) {
                dingshi_toggle.setChecked(false)
            } else {
                val srcTime = time.toDateLong()
                val curTime = Calendar.getInstance().toYearMonthDayHourMinute().toDateLong()
                if (srcTime < curTime) {
                    dingshi_toggle.setChecked(false)
                    showToast(mContext, "定时时间不能小于当前时间")
                }
            }
        }
        // Opens on today with the current hour and minute selected. indexOf matches only when toHH
        // and toMM return the same two-digit form as the lists.
        optionsPickerView.setSelectOptions(0, mlistHour.indexOf(Calendar.getInstance().toHH()), mListMinute.indexOf(Calendar.getInstance().toMM()))
        optionsPickerView.show()
    }

    /**
     * Failure text for the current action: publish when isFabu is true, save otherwise.
     */
    internal fun getTipTextFail(): String {
        return if (isFabu) "发布失败" else "保存失败"
    }

    /**
     * Shows loading, then for a recording with both a thumbnail and a video path uploads the
     * thumbnail to Constant.DIR_IMG and passes its remote path to uploadVod. The return keeps that
     * case from reaching the draft branch.
     */
    private fun uploadCover() {
        setLoading(true, true)
        busEvent?.let {
            if (!it.getmThumbnailPath().isNullOrEmpty() && !it.getmOutputPathTemp().isNullOrEmpty()) {
                oss(app(this)).upload(it.getmThumbnailPath(), Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    override fun onFail() {
                        setLoading(false)
                        showToast(mContext, getTipTextFail())
                    }

                    override fun onFail(useClientException: String) {
                        setLoading(false)
                        showToast(mContext, getTipTextFail())
                    }

                    override fun onSuccess(outPath: String) {
                        uploadVod(outPath)//先上传视频 在发布视频
                    }
                })
                return
            }
        }
        // A draft skips uploading entirely. The empty cover and url are never sent, because
        // updateVod uses the draft's own photo and url.
        if (caogaoBean != null) {
            requestFabuVod("", "")
        } else {
            setLoading(false)
            showToast(mContext, getTipTextFail())
        }
    }

    /**
     * Uploads the video file to Constant.DIR_VOD and, on success, calls requestFabuVod with both
     * remote paths. Both failure callbacks clear loading and show the failure text.
     */
    internal fun uploadVod(cover: String) {
        busEvent?.let {
            if (!it.getmOutputPathTemp().isNullOrEmpty()) {
                oss(app(this)).upload(it.getmOutputPathTemp(), Constant.DIR_VOD, object : OSSUploadProgressCallback {
                    override fun onFail() {
                        setLoading(false)
                        showToast(mContext, getTipTextFail())
                    }

                    override fun onFail(useClientException: String) {
                        setLoading(false)
                        showToast(mContext, getTipTextFail())
                    }

                    override fun onSuccess(outPath: String) {
                        requestFabuVod(cover, outPath)
                    }
                })
                return
            }
        }
        showToast(mContext, getTipTextFail())
    }

    /**
     * Re-checks the scheduled time, because it can pass while the files upload. For example, if
     * 10:30 was picked and the upload finishes at 10:31, the request is refused and the toggle is
     * switched off.
     */
    internal fun requestFabuVod(cover: String, vodUrl: String) {
        if (dingshifabu_layout.visibility == View.VISIBLE) {
            val time = dingshifabu.text.toString()
            if (!TextUtils.isEmpty(time)) {
                val srcTime = time.toDateLong()
                val curTime = Calendar.getInstance().toYearMonthDayHourMinute().toDateLong()
                if (srcTime < curTime) {
                    dingshi_toggle.setChecked(false)
                    setLoading(false)
                    showToast(mContext, "定时时间不能小于当前时间")
                    return
                }
            }
        }
        // 1 publishes the post and 0 saves it as a draft.
        val isFb = if (isFabu) 1 else 0
        busEvent?.let {
            val musicId = it.getMusicId()
            val duration = it.duration
            // With a stored action id the paid endpoint is used, together with paymentType. Its
            // reply goes to MyHttpObserver, which may start a payment.
            val aid = getActionId(sharedPreferences(this))
            if (aid != 0) {
                // Location fallback: the picked place is used only when latitude is non-zero, and
                // longitude is chosen by the same test. For example, with no place picked,
                // latitude is 0.0, so the city, longitude and latitude all come from shared
                // preferences.
                mContext.addSub().add(HttpClient.create().fabuVodPay(paymentType, vodTitle, musicId, topicId, cover, vodUrl, ateId,
                    yinsiIndex, isFb, kindId, goodName, goodUrl, duration, aid, 0, if (latitude != 0.0) addressCity else getCity(sharedPreferences(this)),
                    if (latitude != 0.0) longitude else getLongitude(sharedPreferences(this)), if (latitude != 0.0) latitude else getLatitude(sharedPreferences(this)), delayTime = dingshifabu.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MyHttpObserver(this)))
            } else {
                // Free publish. On success it posts PublishVodEvent, shows the result toast and
                // returns to MainActivity, the same steps that paySuccess takes.
                mContext.addSub().add(HttpClient.create().fabuVod(vodTitle, musicId, topicId, cover,
                    vodUrl, ateId, yinsiIndex, isFb, kindId, goodName, goodUrl, duration, aid, 0, if (latitude != 0.0) addressCity else getCity(sharedPreferences(this)),
                    if (latitude != 0.0) longitude else getLongitude(sharedPreferences(this)), if (latitude != 0.0) latitude else getLatitude(sharedPreferences(this)), delayTime = dingshifabu.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this) {
                        override fun next(t: BaseResponse<String>) {
                            EventBusUtil.post(PublishVodEvent())
                            setLoading(false)
                            if (isFabu) showToastCenterText(this@PublishActivity, "发布成功~") else showToastCenterText(this@PublishActivity)
                            MainActivity.newInstance(mContext)
                        }
                    }))
            }
        } ?: run {
            // Editing a draft keeps its music, cover, video url and duration. Only the fields
            // editable on this screen change.
            caogaoBean?.let {
                mContext.addSub().add(HttpClient.create().updateVod(it.id, vodTitle, it.musicId, topicId, it.photo, it.url, ateId,
                    yinsiIndex, isFb, kindId, goodName, goodUrl, it.duration, 0, if (latitude != 0.0) addressCity else getCity(sharedPreferences(this)),
                    if (latitude != 0.0) longitude else getLongitude(sharedPreferences(this)), if (latitude != 0.0) latitude else getLatitude(sharedPreferences(this)), delayTime = dingshifabu.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this) {
                        override fun next(t: BaseResponse<String>) {
                            setLoading(false)
                            EventBusUtil.post(PublishVodEvent())
                            if (isFabu) showToastCenterText(this@PublishActivity, "发布成功~") else showToastCenterText(this@PublishActivity)
                            MainActivity.newInstance(mContext)
                        }
                    }))
            }
        }
    }

    /**
     * Payment method chosen in ZhifuDialogFragment. It is read by fabuVodPay and by dealPay.
     */
    private var paymentType = 0

    /**
     * Loads the category list on first use. requestKindList calls back here once data arrives, and
     * the picker opens preselected at kindOption.
     */
    internal fun selectKind() {
        AppUtil.hideInput(this)
        if (mListKind.isEmpty()) {
            requestKindList(true)
        } else {
            val optionsPickerView = AppUtil.initStringPickerView(mContext, kindOption, mListKindStr,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, option4: Int, v: View?) {
                        kindInfo = mListKind[options1]
                        kindOption = options1
                        kindInfo?.let {
                            kindId = it.id.toInt()
                            kindStr = it.name
                            tianjiafenlei.text = kindStr
                        }
                        // The label is hidden when the chosen category has an empty name.
                        tianjiafenlei.visibility = if (TextUtils.isEmpty(tianjiafenlei.text)) View.GONE else View.VISIBLE
                    }
                })
            optionsPickerView.show()
        }
    }

    /**
     * Last category picked in selectKind and its picker position, used to preselect the picker
     * next time.
     */
    var kindInfo: KindInfoBean? = null
    private var kindOption = 0

    /**
     * Category id sent with the post. 0 means none, and the category label is hidden in that case.
     */
    var kindId = 0

    /**
     * True for publish and false for save. It is set on each click in clickToPublish.
     */
    private var isFabu: Boolean = true

    private var type_share: Int = TYPE_NO
    private fun initImgSelect() {
        weixin_img.isSelected = false
        pengyouquan_img.isSelected = false
        qq_img.isSelected = false
        weibo_img.isSelected = false
        kongjian_img.isSelected = false
    }

    /**
     * Clears and refills both lists together so that they stay index-aligned. When isClick is set,
     * selectKind is reopened only if the list is non-empty, so an empty reply does not start
     * another request.
     */
    private fun requestKindList(isClick: Boolean) {
        mContext.addSub().add(HttpClient.create().kindList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<List<KindInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<List<KindInfoBean>>) {
                    mListKind.clear()
                    mListKindStr.clear()
                    t.data?.let { list ->
                        mListKind.addAll(list)
                        for (item in list) {
                            mListKindStr.add(item.name)
                        }
                    }
                    if (isClick && mListKind.isNotEmpty()) {
                        selectKind()
                    }
                }
            }))
    }


    private fun initParams(videoPath: String, imagePath: String, content: String, info: StsBean) {
    }

    private fun requestVodSts(videoPath: String, imagePath: String, content: String) {
    }

    private fun requestRefreshSts() {
    }

    /**
     * Starts the client payment for the order string returned by the paid publish call. Null or
     * empty data is reported as a failed payment.
     */
    private fun dealPay(data: String?) {
        if (data.isNullOrEmpty()) {
            showToast(mContext, "支付失败")
            return
        }
        val data2 = data
        when (paymentType) {
            0 -> {//0支付宝 1微信
                if (AppUtil.checkAliPayInstalled(mContext)) {
                    // PayTask.payV2 blocks until payment ends, so it runs on a worker thread. Its
                    // result is handled back on the UI thread.
                    val aliPayThread = Thread(Runnable {
                        val result = PayTask(this).payV2(data2, true)
                        runOnUiThread {
                            // Only a resultStatus of "9000" leads to paySuccess; every other
                            // status shows a failure toast.
                            if (result["resultStatus"] == "9000") {
                                paySuccess()
                            } else {
                                showToast(mContext, "支付失败")
                            }
                        }
                    })
                    aliPayThread.start()
                } else {
                    showToast(mContext, "需要安装支付宝应用")
                }
            }
            1 -> {
                // Builds a PayReq from the order JSON and sends it to WeChat. The outcome arrives
                // later through eventPay, not here. JSON errors are only printed.
                val msgApi: IWXAPI = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                if (msgApi.isWXAppInstalled) {
                    val wxPayThread = Thread(Runnable {
                        try {
                            val json = JSONObject(data2)
                            val req = PayReq()
                            req.appId = json.optString("appid")
                            req.partnerId = json.optString("partnerid")
                            req.prepayId = json.optString("prepayid")
                            req.packageValue = json.optString("package")
                            req.nonceStr = json.optString("noncestr")
                            req.timeStamp = json.optString("timestamp")
                            req.sign = json.optString("sign")
                            msgApi.sendReq(req)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                    wxPayThread.start()
                } else {
                    showToast(mContext, "需要安装微信应用")
                }
            }
        }
    }

    /**
     * Holds the activity through a weak reference, so a reply that arrives after the screen is
     * gone does nothing. Empty data goes straight to paySuccess, and any other data is treated as
     * an order for dealPay.
     */
    private class MyHttpObserver(mContext: PublishActivity) : HttpObserver<String>(mContext, mContext) {
        private val weakReferenceContext = WeakReference(mContext)

        override fun next(t: BaseResponse<String>) {
            weakReferenceContext.get()?.let {
                it.setLoading(false)
                val data = t.data
                if (data.isNullOrEmpty()) {
                    it.paySuccess()
                } else {
                    it.dealPay(data)
                }
            }
        }
    }

    /**
     * Finishes a successful publish or save: posts PublishVodEvent, clears loading, shows the
     * toast for isFabu and opens MainActivity.
     */
    internal fun paySuccess() {
        EventBusUtil.post(PublishVodEvent())
        setLoading(false)
        if (isFabu) showToastCenterText(this@PublishActivity, "发布成功~") else showToastCenterText(this@PublishActivity)
        MainActivity.newInstance(mContext)
    }

    /**
     * Uses the BusEvent class from basebean, not the alivc one handled above. Only type 1 is
     * handled: errCode 0 finishes through paySuccess, -2 shows the cancel toast, and any other
     * code shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: cn.beldarix.baseframe.basebean.BusEvent) {
        if (eventBus.type == 1) {
            if (eventBus.errCode == 0) {
                paySuccess()
            } else if (eventBus.errCode == -2) {
                showToast(mContext, "取消支付")
            } else {
                showToast(mContext, "支付失败")
            }
        }
    }

    /**
     * Empty marker event posted after each successful publish or save.
     */
    class PublishVodEvent {}
}
