/*
 * Shows a form for creating or editing one address and sends it to the server through HttpClient.
 * onCreate copies the Intent extras written by newInstance into fields, then initView wires the
 * selectors, validation and pickers and fills the views from those fields. Two pickers write the
 * same province, city and country fields. showChoose reads them from the area lists in OptionData,
 * and eventInfo reads them from a SearchAddressEvent, which also carries mapArea, lat and lng.
 * Every successful create, update or delete posts RefreshAddressListEvent and finishes the
 * activity.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getDistrict
import cn.beldarix.baseframe.util.getProvince
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

import kotlinx.android.synthetic.main.activity_address_update.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class AddressUpdateActivity : AppBaseActivity() {
    /**
     * Only the title, the submit text and the visibility of the delete button depend on this flag.
     * requestCreateUpdateAddress chooses update or create by whether addressId is nonzero.
     */
    private var isUpdate = false
    /**
     * lat and lng stay 0.0 unless the extras or a SearchAddressEvent supply coordinates, and they
     * are sent to the server as they stand.
     */
    private var lat = 0.0
    private var lng = 0.0
    private var addressId = 0
    /**
     * The taps only ever store SEX_NAN or SEX_NV here. A different value from the Intent is kept
     * as given, but initSexTag shows it as xingbie_nv selected.
     */
    private var sexType = 0
    /**
     * Holds one of the TAG_ constants, or TAG_NO after the selected tag button is tapped again.
     */
    private var tagType = 0
    /**
     * This value is shown in area_text_address but never sent. The request uses province, city and
     * country instead.
     */
    private var area = ""

    companion object {
        const val SEX_NAN = 0
        const val SEX_NV = 1

        const val TAG_JIA = 0
        const val TAG_GONGSI = 1
        const val TAG_XUEXIAO = 2
        const val TAG_NO = -1

        /**
         * Every parameter has a default, so a caller creating a new address can pass only the
         * context. Each value is stored under a key equal to its parameter name, and onCreate
         * reads the same keys back. All string extras are always put, so an activity launched this
         * way reads "" rather than null for any string the caller left out.
         */
        fun newInstance(
            mContext: Context,
            isUpdate: Boolean = false,
            addressId: Int = 0,
            area: String = "",
            mapArea: String = "",
            addressName: String = "",
            province: String = "",
            city: String = "",
            country: String = "",
            lat: Double = 0.0,
            lng: Double = 0.0,
            name: String = "",
            phone: String = "",
            sexType: Int = AddressUpdateActivity.SEX_NAN,
            tagType: Int = AddressUpdateActivity.TAG_JIA
        ) {
            mContext.startActivity(
                Intent(
                    mContext,
                    AddressUpdateActivity::class.java
                ).putExtra("isUpdate", isUpdate)
                    .putExtra("area", area)
                    .putExtra("addressId", addressId)
                    .putExtra("mapArea", mapArea)
                    .putExtra("addressName", addressName)
                    .putExtra("province", province)
                    .putExtra("city", city)
                    .putExtra("country", country)
                    .putExtra("name", name)
                    .putExtra("phone", phone)
                    .putExtra("lat", lat)
                    .putExtra("lng", lng)
                    .putExtra("sexType", sexType)
                    .putExtra("tagType", tagType)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_update
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras must be copied before initView runs, because initView fills the views from
        // these fields.
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        lat = intent.getDoubleExtra("lat", lat)
        lng = intent.getDoubleExtra("lng", lng)
        addressId = intent.getIntExtra("addressId", addressId)
        sexType = intent.getIntExtra("sexType", sexType)
        tagType = intent.getIntExtra("tagType", tagType)
        area = intent.getStringExtra("area")
        mapArea = intent.getStringExtra("mapArea")
        addressName = intent.getStringExtra("addressName")
        province = intent.getStringExtra("province")
        city = intent.getStringExtra("city")
        phone = intent.getStringExtra("phone")
        name = intent.getStringExtra("name")
        country = intent.getStringExtra("country")
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Brings the selection state of the buttons in line with the given values and stores them. For
     * example, sex 1 and tag -1 select xingbie_nv and leave all three tag buttons cleared.
     */
    private fun initSexTag(sex: Int, tag: Int) {
        sexType = sex
        tagType = tag
        when (sex) {
            SEX_NAN -> {
                xingbie_nan.isSelected = true
                xingbie_nv.isSelected = false
            }
            else -> {
                xingbie_nan.isSelected = false
                xingbie_nv.isSelected = true
            }
        }
        when (tag) {
            TAG_JIA -> {
                sign_jia.isSelected = true
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
            }
            TAG_GONGSI -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = true
                sign_xuexiao.isSelected = false
            }
            TAG_XUEXIAO -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = true
            }
            else -> {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
            }
        }
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // On API 19 and above the status bar height becomes the top margin of header_layout, so
        // the header sits below the transparent status bar. On older versions the margin is 0.
        val classStatus =
            if (Build.VERSION.SDK_INT >= 19)
                AppUtil.getStatusBar(mContext)
            else 0
        header_layout.viewSetLayoutParamsMarginLinear(
            0,
            classStatus,
            0,
            0
        )
        // The area lists load here, before any tap can reach showChoose, which indexes areaList1,
        // areaList2 and areaList3.
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)

        // The two sex buttons act as a pair. Exactly one of them is selected after either tap.
        xingbie_nan.setOnClickListener {
            xingbie_nan.isSelected = true
            xingbie_nv.isSelected = false
            sexType = SEX_NAN
        }
        xingbie_nv.setOnClickListener {
            xingbie_nan.isSelected = false
            xingbie_nv.isSelected = true
            sexType = SEX_NV
        }
        // The three tag buttons act as a radio group that can be cleared. Tapping the selected
        // button clears all three and sets TAG_NO. Tapping an unselected button selects only that
        // one.
        sign_jia.setOnClickListener {
            if(sign_jia.isSelected){
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            }else{
                sign_jia.isSelected = true
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_JIA
            }
        }
        sign_gongsi.setOnClickListener {
            if(sign_gongsi.isSelected){
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            }else{
                sign_jia.isSelected = false
                sign_gongsi.isSelected = true
                sign_xuexiao.isSelected = false
                tagType = TAG_GONGSI
            }
        }
        sign_xuexiao.setOnClickListener {
            if(sign_xuexiao.isSelected){
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            }else{
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = true
                tagType = TAG_XUEXIAO
            }
        }
        // Create mode and update mode use different texts, and the delete button appears only in
        // update mode.
        biaoti_text.text = if (isUpdate) "修改地址" else "新建地址"
        tijiao_text.text = if (isUpdate) "确认修改" else "新建地址"
        fabiao_text.visibility = if (isUpdate) View.VISIBLE else View.GONE
        fabiao_text.text = "删除"
        fabiao_text.setTextColor(resources.getColor(R.color.white))
        fabiao_text.setOnClickListener {
            // The isFastClick guard stops a quick double tap from opening two dialogs.
            if (!isFastClick()) {
                val fragment = AppTipDialogFragment.newInstance("确定删除该地址吗？")
                // The delete request runs only from the dialog's confirm callback. Dismissing the
                // dialog in any other way leaves the address in place.
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteAddress()
                    }
                })
                fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        // The edit fields are read straight from the views at submit time, so these filters shape
        // exactly what gets sent.
        AppUtil.setInputFilterEmoji(name_edit_address, 12)
        AppUtil.setInputFilterEmoji(xiangxidizhi_edit_address, 100)
        tijiao_text.setOnClickListener {
            if (!isFastClick()) {
                // The checks run in this order: map area, detailed address, name, phone. The first
                // one that fails shows its toast and returns, so a tap shows at most one message
                // and no request is made.
                val mapquyu = map_quyu_text_address.text.toString()
                if(mapquyu.isEmpty()){
                    showToast(
                        "请选择收货地址"
                    )
                    return@setOnClickListener
                }
                val address = xiangxidizhi_edit_address.text.toString()
                if (address.isEmpty()) {
                    showToast(
                        "请填写详细地址"
                    )
                    return@setOnClickListener
                }
                val name = name_edit_address.text.toString()
                if (name.isEmpty()) {
                    showToast(
                        "请填写收货人的姓名"
                    )
                    return@setOnClickListener
                }
                val phone = phone_edit_address.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(
                        "请填写收货手机号码"
                    )
                    return@setOnClickListener
                }
                requestCreateUpdateAddress()
            }
        }
        // The map area text is the four strings joined with no separator. For example, province
        // "A", city "B", country "C" and mapArea "D" display as "ABCD". Each setSelection puts the
        // cursor after the prefilled text.
        initSexTag(sexType,tagType)
        area_text_address.text = area
        map_quyu_text_address.text = province+city+country+mapArea
        xiangxidizhi_edit_address.setText(addressName)
        xiangxidizhi_edit_address.setSelection(addressName.length)
        name_edit_address.setText(name)
        name_edit_address.setSelection(name.length)
        phone_edit_address.setText(phone)
        phone_edit_address.setSelection(phone.length)
        // This fallback runs after map_quyu_text_address has already been filled. The stored
        // province, city and district are therefore not shown there, but they are sent with the
        // request unless a picker replaces them first.
        if(city.isEmpty()){
            city = sharedPreferences(this).getCity()
            province = sharedPreferences(this).getProvince()
            country = sharedPreferences(this).getDistrict()
        }
        area_text_address.setOnClickListener {
            AppUtil.hideInput(this)
            showChoose()
        }
        map_quyu_text_address.setOnClickListener {
            if (!isFastClick()) {
                // The search screen gets the city stored in sharedPreferences, not the city field.
                // Its choice comes back through eventInfo.
                SearchAddressActivity.newInstance(mContext,sharedPreferences(mContext).getCity())
            }
        }
        initData()
    }

    private lateinit var mOptionData: OptionData

    /**
     * These hold the indices of the last picker choice, so reopening the picker starts at that
     * row.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private var mapArea = ""
    private var addressName = ""
    private var city = ""
    private var province = ""
    private var country = ""
    private var name = ""
    private var phone = ""

    /**
     * Runs on the main thread, so it can write the views directly. It overwrites the province,
     * city and country set by showChoose and replaces the coordinates that get sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        mapArea = event.addressName
        lat = event.latitude
        lng = event.longitude
        province = event.addressProvince
        city = event.addressCity
        country = event.addressArea
        map_quyu_text_address.text = province+city+country+mapArea
    }

    private fun initData() {

    }
    /**
     * On retry, requestDongtai is called with true, which resets pageNum to 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    private var pageNum = 1
    private var isLastPage = true

    /**
     * Only the true branch does anything. It sets pageNum back to 1.
     */
    private fun requestDongtai(isFirst: Boolean) {
        when (isFirst) {
            true -> {
                pageNum = 1
            }
            false -> {}
        }
    }

    /**
     * Shows the loading state, sends a delete request for addressId and observes the result on the
     * main thread. On success it notifies the list screen, hides the loading state, shows a toast
     * and closes this screen. Errors go to HttpObserver's own error handling. The subscription is
     * added to mContext.addSub().
     */
    internal fun requestDeleteAddress() {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create()
                .deleteShouhuoAddress(addressId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        EventBus.getDefault().post(AddressListActivity.RefreshAddressListEvent())
                        setLoading(false)
                        this@AddressUpdateActivity.showToastCenterText(
                            "删除成功"
                        )
                        finish()
                        val data = t.data
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }

    /**
     * These hold the ids of the last picked province, city and district entries. The requests
     * shown here do not send them.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    /**
     * The picker reuses option1, option2 and option3 as its starting position.
     */
    private fun showChoose() {
        AppUtil.hideInput(this)
        val view = AppUtil.initCityPickView(
            mContext, option1, option2, option3,
            mOptionData.areaList1,
            mOptionData.areaList2,
            mOptionData.areaList3,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    options2: Int,
                    options3: Int,
                    options4: Int,
                    v: View?
                ) {
                    // The lists are nested by index. areaList2[options1] holds the cities of the
                    // chosen province, and areaList3[options1][options2] holds the districts of
                    // the chosen city. tx joins the three names with no separator.
                    val tx =
                        "${mOptionData.areaList1.get(options1).name}${mOptionData.areaList2.get(options1)[options2].name}${mOptionData.areaList3.get(
                            options1
                        )[options2][options3].name}"
                    option1Id = mOptionData.areaList1[options1].id
                    option2Id = mOptionData.areaList2[options1][options2].id
                    option3Id = mOptionData.areaList3[options1][options2][options3].id
                    // When a city was already set and the new city is different, the map area text
                    // is cleared. The submit check then requires a new map address before saving.
                    // The mapArea, lat and lng fields are not cleared here.
                    if (city.isNotEmpty() && city != mOptionData.areaList2[options1][options2].name){
                        map_quyu_text_address.text = ""
                    }
                    // The three name fields are overwritten here and sent by the next create or
                    // update request.
                    province = mOptionData.areaList1.get(options1).name
                    city = mOptionData.areaList2.get(options1)[options2].name
                    country = mOptionData.areaList3.get(
                        options1
                    )[options2][options3].name
                    area_text_address.text = tx
                    option1 = options1
                    option2 = options2
                    option3 = options3
                }

            })
        view.show()
    }

    /**
     * A nonzero addressId sends an update for that id. Zero sends a create. Both requests carry
     * the same form data: the name and phone fields, province, city, country and mapArea, the
     * detailed address, lat, lng, sexType and tagType. The name, phone and detailed address are
     * read from the views again at this point.
     */
    private fun requestCreateUpdateAddress() {
        setLoading(true)
        if (addressId != 0) {
            mContext.addSub().add(
                HttpClient.create()
                    .updateShouhuoAddress(
                        addressId,
                        name_edit_address.text.toString(),
                        phone_edit_address.text.toString(),
                        province, city, country, mapArea,
                        xiangxidizhi_edit_address.text.toString(),
                        lat, lng, sexType, tagType
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this) {
                        // On success the list screen is notified before this activity finishes.
                        // The toast is shown through the activity so that it outlives the finish
                        // call.
                        override fun next(t: BaseResponse<String>) {
                            EventBus.getDefault().post(AddressListActivity.RefreshAddressListEvent())
                            setLoading(false)
                            this@AddressUpdateActivity.showToastCenterText(
                                "修改成功"
                            )
                            finish()
                            val data = t.data
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                        }
                    })
            )
        } else {
            mContext.addSub().add(
                HttpClient.create()
                    .createShouhuoAddress(
                        name_edit_address.text.toString(),
                        phone_edit_address.text.toString(),
                        province, city, country, mapArea,
                        xiangxidizhi_edit_address.text.toString(),
                        lat, lng, sexType, tagType
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this) {
                        // The create path ends the same way as the update path, differing only in
                        // the toast text.
                        override fun next(t: BaseResponse<String>) {
                            EventBus.getDefault().post(AddressListActivity.RefreshAddressListEvent())
                            setLoading(false)
                            this@AddressUpdateActivity.showToastCenterText(
                                "创建成功"
                            )
                            finish()
                            val data = t.data
                        }

                        override fun error(errorInfo: String?) {
                            super.error(errorInfo)
                        }
                    })
            )
        }
    }
}
