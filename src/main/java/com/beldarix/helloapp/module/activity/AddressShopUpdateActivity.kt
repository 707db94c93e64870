/*
 * Screen for editing a shop address. It fills a form from the launching Intent and lets the user
 * pick a province, city and district from a wheel picker, or a map place through
 * SearchAddressActivity. On confirmation it posts the result as an
 * UpdateShopInfoActivity.UpdateEvent and closes. Several parts write the shared region state
 * (province, city, country, mapArea, lat, lng): the Intent extras, the preference fallback, the
 * picker callback and eventInfo. Whichever of them writes last supplies what
 * requestCreateUpdateAddress sends. onCreate must read the extras before calling initView, because
 * initView copies those fields into the views.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.OptionData
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getDistrict
import cn.beldarix.baseframe.util.getProvince
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

import kotlinx.android.synthetic.main.activity_address_shop_update.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddressShopUpdateActivity : AppBaseActivity() {

    private var isUpdate = false

    private var lat = 0.0
    private var lng = 0.0

    private var addressId = 0
    private var area = ""
    private var mapArea = ""
    private var addressName = ""
    private var province = ""
    private var city = ""
    private var country = ""
    private var name = ""
    private var phone = ""
    /**
     * Only SEX_NAN is checked explicitly when drawing; any other value, not just SEX_NV, shows the
     * second sex option as selected.
     */
    private var sexType = 0//0 男 1 女
    /**
     * Holds TAG_NO (-1) when no tag is chosen, otherwise one of TAG_JIA, TAG_GONGSI or
     * TAG_XUEXIAO.
     */
    private var tagType = 0

    /**
     * Wheel indices of the last picker choice, passed back into the picker so it reopens at that
     * position; they start at 0, the first entry of each list.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private lateinit var mOptionData: OptionData

    private var pageNum = 1
    private var isLastPage = true

    /**
     * Ids of the picked province, city and district, read from the same list entries as their
     * names in showChoose.
     */
    private var option1Id: String = ""
    private var option2Id: String = ""
    private var option3Id: String = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_address_shop_update
    }


    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every key read here is one that newInstance always puts, with empty strings and zeros as
        // its defaults. A caller that builds its own Intent must supply the same keys.
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        lat = intent.getDoubleExtra("lat", lat)
        lng = intent.getDoubleExtra("lng", lng)
        addressId = intent.getIntExtra("addressId", 0)
        sexType = intent.getIntExtra("sexType", 0)
        tagType = intent.getIntExtra("tagType", 0)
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
     * Syncs both the fields and the selected state of the views, so the form starts consistent
     * with the values received from the Intent.
     */
    private fun initSexTag(sexType: Int, tagType: Int) {
        this.sexType = sexType
        this.tagType = tagType
        when (sexType) {
            SEX_NAN -> {
                xingbie_nan.isSelected = true
                xingbie_nv.isSelected = false
            }
            else -> {
                xingbie_nan.isSelected = false
                xingbie_nv.isSelected = true
            }
        }
        // An unknown tag value, including TAG_NO, falls through to the last branch and leaves all
        // three tags unselected.
        when (tagType) {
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
        // The status bar is made transparent and the layout is not fitted to system windows, so
        // the header is pushed down by the status bar height to avoid drawing under it; below API
        // 19 the margin stays 0.
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        //顶部留出状态栏高度
        var statusH = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusH, 0, 0)

        // The area lists are loaded here, before any picker can open, because showChoose indexes
        // mOptionData's nested lists directly.
        mOptionData = OptionData()
        mOptionData.getAreaList(mContext)


        // Sex is a required single choice: each click selects one option and clears the other,
        // with no way to deselect both.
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

        // Tags behave like a radio group that can be emptied. Tapping the selected tag clears all
        // three and sets TAG_NO; tapping another selects it alone.
        sign_jia.setOnClickListener {
            if (sign_jia.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            } else {
                sign_jia.isSelected = true
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_JIA
            }
        }

        sign_gongsi.setOnClickListener {
            if (sign_gongsi.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            } else {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = true
                sign_xuexiao.isSelected = false
                tagType = TAG_GONGSI
            }
        }

        sign_xuexiao.setOnClickListener {
            if (sign_xuexiao.isSelected) {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = false
                tagType = TAG_NO
            } else {
                sign_jia.isSelected = false
                sign_gongsi.isSelected = false
                sign_xuexiao.isSelected = true
                tagType = TAG_XUEXIAO
            }
        }

        biaoti_text.text = "地址"
        tijiao_text.text = "确认地址"

        fabiao_text.text = "删除"
        fabiao_text.setTextColor(resources.getColor(R.color.white))
        // Asks for confirmation first; requestDeleteAddress runs only from the dialog's confirm
        // callback, and repeat taps filtered by isFastClick open nothing.
        fabiao_text.setOnClickListener {
            if (!isFastClick()) {
                var appDialogTip = AppTipDialogFragment.newInstance("确定删除该地址吗？")
                appDialogTip.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteAddress()
                    }
                })
                appDialogTip.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        AppUtil.setInputFilterEmoji(name_edit_address, 12)
        AppUtil.setInputFilterEmoji(xiangxidizhi_edit_address, 100)

        // Validation order matters: the map place is checked before the detail text, so only the
        // first missing field is reported by toast, and nothing is posted until both are
        // non-empty.
        tijiao_text.setOnClickListener {
            if (!isFastClick()) {
                var mapquyu = map_quyu_text_address.text.toString()
                if (mapquyu.isEmpty()) {
                    showToast(this@AddressShopUpdateActivity, "请选择地址")
                    return@setOnClickListener
                }
                var address = xiangxidizhi_edit_address.text.toString()
                if (address.isEmpty()) {
                    showToast(this@AddressShopUpdateActivity, "请填写详细地址")
                    return@setOnClickListener
                }
                requestCreateUpdateAddress()
            }

        }

        initSexTag(sexType, tagType)
        area_text_address.text = area
        // The map text concatenates the region names and place name with no separators. For
        // example, province "P", city "C", district "D" and place "X" give "PCDX".
        map_quyu_text_address.text = province + city + country + mapArea
        xiangxidizhi_edit_address.setText(addressName)
        xiangxidizhi_edit_address.setSelection(addressName.length)
        name_edit_address.setText(name)
        name_edit_address.setSelection(name.length)
        phone_edit_address.setText(phone)
        phone_edit_address.setSelection(phone.length)

        // Runs after the map text is already built, so the saved city, province and district fill
        // only the fields. The screen does not show them, but they are used on submit and in
        // showChoose's city comparison.
        if (city.length == 0) {
            city = getCity(sharedPreferences(this))
            province = getProvince(sharedPreferences(this))
            country = getDistrict(sharedPreferences(this))
        }


        area_text_address.setOnClickListener {
            AppUtil.hideInput(this@AddressShopUpdateActivity)
            showChoose()
        }
        map_quyu_text_address.setOnClickListener {
            if (!isFastClick()) {
                // Opens the place search seeded with the city stored in preferences, not the city
                // field of this screen.
                SearchAddressActivity.newInstance(mContext, getCity(sharedPreferences(mContext)))
            }
        }

        initData()
    }

    /**
     * Applies a SearchAddressEvent on the main thread, replacing the place name, coordinates and
     * all three region names together, then redrawing the map text the same way initView does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        mapArea = event.addressName
        lat = event.latitude
        lng = event.longitude
        province = event.addressProvince
        city = event.addressCity
        country = event.addressArea
        map_quyu_text_address.text = province + city + country + mapArea

    }



    private fun initData() {

    }

    override fun retry() {
        super.retry()
        // Restarts paging from the first page by calling requestDongtai with isFirst = true.
        requestDongtai(true)
    }

    /**
     * Only the first-load case changes state, resetting pageNum to 1; other calls leave it as it
     * is.
     */
    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1

        }
    }


    fun requestDeleteAddress() {
    }


    private fun showChoose() {
        AppUtil.hideInput(this)
        // The picker reopens at option1..option3, the indices of the previous choice.
        var pickerView = AppUtil.initCityPickView(mContext, option1, option2, option3,
                mOptionData.areaList1, mOptionData.areaList2, mOptionData.areaList3,
                object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, options4: Int, v: View?) {
                        // areaList2 is indexed by province then city, and areaList3 by province,
                        // city and district. All three names must come from the same option path,
                        // or the text mixes regions.
                        val tx = mOptionData.areaList1[options1].name + mOptionData.areaList2[options1][options2].name + mOptionData.areaList3[options1][options2][options3].name
                        option1Id = mOptionData.areaList1[options1].id
                        option2Id = mOptionData.areaList2[options1][options2].id
                        option3Id = mOptionData.areaList3[options1][options2][options3].id
                        // Clears the chosen map place when the city changes, so a place in the old
                        // city is not kept. If the city was "A" and "B" is picked, the text
                        // empties and submit will demand a new place. If city was empty, the text
                        // stays.
                        if (city.isNotEmpty() && city != mOptionData.areaList2[options1][options2].name) {
                            map_quyu_text_address.text = ""
                        }
                        province = mOptionData.areaList1[options1].name
                        city = mOptionData.areaList2[options1][options2].name
                        country = mOptionData.areaList3[options1][options2][options3].name
                        area_text_address.text = tx
                        option1 = options1
                        option2 = options2
                        option3 = options3
                    }
                })
        pickerView.show()
    }


    /**
     * Builds the result locally instead of sending a request. name joins the map text and the
     * detail text, while addressName keeps the detail text alone. type is fixed at 3 for receivers
     * of UpdateEvent.
     */
    private fun requestCreateUpdateAddress() {
        val event = UpdateShopInfoActivity.UpdateEvent()
        event.name = map_quyu_text_address.text.toString() + xiangxidizhi_edit_address.text.toString()
        event.lat = lat
        event.lon = lng
        event.addressName = xiangxidizhi_edit_address.text.toString()
        event.mapArea = mapArea
        event.province = province
        event.city = city
        event.country = country
        event.type = 3
        EventBus.getDefault().post(event)
        // Finishing right after posting means the receiving screen must already be registered to
        // get the event.
        finish()
    }

    companion object {
        const val SEX_NAN = 0
        const val SEX_NV = 1
        const val TAG_NO = -1
        const val TAG_JIA = 0
        const val TAG_GONGSI = 1
        const val TAG_XUEXIAO = 2

        /**
         * Starts the screen rather than returning it. Each argument is put under the key that
         * onCreate reads, and the defaults make every string extra present even when not passed.
         */
        fun newInstance(mContext: Context, isUpdate: Boolean = false, addressId: Int = 0, area: String = "", mapArea: String = "",
                        addressName: String = "", province: String = "", city: String = "", country: String = "", lat: Double = 0.0, lng: Double = 0.0,
                        name: String = "", phone: String = "", sexType: Int = 0, tagType: Int = 0) {
            mContext.startActivity(Intent(mContext, AddressShopUpdateActivity::class.java)
                    .putExtra("isUpdate", isUpdate)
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
                    .putExtra("tagType", tagType))
        }
    }
}
