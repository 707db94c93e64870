/*
 * Shows a paged, searchable list of saved addresses above a Baidu map that marks one point: the
 * first address of the latest page, the stored location when the list is empty, or a freshly
 * reported location. onCreate reads the launch extras, then initView wires the header, search box,
 * relocate button, pull-to-refresh and load-more, and finally starts the first request. Every
 * reload path goes through requestData, which resets or advances pageNum, fills mList, notifies
 * the adapter and calls initMap, which in turn calls addMarker. Tapping a row either opens
 * AddressUpdateActivity for editing or, in select mode, posts the address to
 * WaimaiOrderSureActivity over EventBus and closes. The map view's lifecycle is forwarded from
 * onResume, onPause and onDestroy.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BasePageInfoBean
import cn.beldarix.baseframe.bean.AddressListBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLocationDesc
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_address_list.*
import kotlinx.android.synthetic.main.item_address_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class AddressListActivity : AppBaseActivity() {

    /**
     * Null until the first initMap call, so an addMarker call that arrives earlier, such as from a
     * RefreshLocation event, does nothing on the map because of the safe calls.
     */
    private var baiduMap: BaiduMap? = null

    /**
     * When true, tapping a row hands the address back to the order screen instead of opening the
     * editor.
     */
    private var isSelectAddress: Boolean = false
    /**
     * Sent with every list request; stays 0 when the launcher passes no shop.
     */
    private var shopId: Int = 0

    /**
     * Carries no data; posting it makes this screen reload from page 1 and replace the whole list.
     */
    class RefreshAddressListEvent

    companion object {
        /**
         * Both extras are always written, so the fallbacks in onCreate matter only for intents
         * built some other way.
         */
        fun newInstance(mContext: Context, isSelectAddress: Boolean = false, shopId: Int = 0) {
            mContext.startActivity(Intent(mContext, AddressListActivity::class.java)
                    .putExtra("isSelectAddress", isSelectAddress)
                    .putExtra("shopId", shopId)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The current field values (false and 0) act as defaults; both must be read before
        // initView, because initView ends by sending the first request, which uses shopId.
        isSelectAddress = intent.getBooleanExtra("isSelectAddress", isSelectAddress)
        shopId = intent.getIntExtra("shopId", shopId)
        initView()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshAddressListEvent) {
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainActivity.RefreshLocation) {
        // A latitude of exactly 0.0 is taken to mean no fix; addMarker repeats the same check.
        if (event.latitude != 0.00) {
            addMarker(event.latitude,event.longitude, R.drawable.sy_weizhi, 1)
        }
    }
    /**
     * 这个是添加marker
     */
    private fun addMarker(lat:Double , lon:Double , resource:Int, type:Int) {
            // Clears every overlay first, so the map holds one marker at a time; the type goes
            // into the marker's extra bundle and is read back only to log the position on tap.
            if (lat != 0.00) {
                baiduMap?.clear()
                val builder = MapStatus.Builder()
                // Centres on the point at zoom 18 straight away, before the tiles have loaded.
                builder.zoom(18.0f)
                builder.target(LatLng(lat, lon))
                baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                // Once the map has loaded, the view is refit to bounds containing only this call's
                // point and then zoomed out one level, so the final zoom is one below what the
                // bounds fit gives.
                baiduMap?.setOnMapLoadedCallback {
                    // 地图加载完成后按该点调整显示范围
                    val latlngBuilder = LatLngBounds.Builder()
                    latlngBuilder.include(LatLng(lat, lon))
                    baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latlngBuilder.build()))
                    baiduMap?.setMapStatus(MapStatusUpdateFactory.zoomBy(-1f))
                }

                val point = LatLng(lat, lon)
                val bitmap = BitmapDescriptorFactory.fromResource(resource)
                val bundle = Bundle()
                bundle.putInt("type", type)
                val option = MarkerOptions()
                        .position(point)//设置位置
                        .icon(bitmap)//设置图标样式
                        .extraInfo(bundle)
                baiduMap?.addOverlay(option)//在地图上添加Marker，并显示
                // The click listener is set again on every call; returning true marks each marker
                // tap as handled.
                baiduMap?.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
                    override fun onMarkerClick(marker: Marker?): Boolean {
                        marker?.run {
                            val bundle = marker.extraInfo
                            bundle?.run {
                                if (bundle.containsKey("type")) {
                                    LogUtil.show("===lat" + marker.position.latitude + "===lng" + marker.position.longitude + "=======", "mapview")
                                }
                            }
                        }
                        return true
                    }
                })
            }
    }

    override fun initView() {
        // 沉浸
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar is made transparent above, so the header is pushed down by its height;
        // below KitKat the margin is 0.
        val mStatusBar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        (header_layout as RelativeLayout).apply {
            viewSetLayoutParamsMarginLinear(
                    this,
                    0,
                    mStatusBar, 0, 0)
        }
        //添加标题
        (biaoti_text as TypeFaceTextView).apply {
            text = "地址列表"
        }
        // The header's jifenguize view is shown and used as the create button: it passes false,
        // unlike the edit paths, which pass true along with an address's data.
        findViewById<TypeFaceTextView>(R.id.jifenguize).apply {
            visibility = View.VISIBLE
            text = "新建地址"
        }
        findViewById<TypeFaceTextView>(R.id.jifenguize).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                AddressUpdateActivity.newInstance(mContext, false)
            }
        }

        // The adapter must exist before the search listeners or requestData read mAdapter.keyWord,
        // or the lateinit access would throw.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view, mList)

        search_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AppUtil.hideInput(mContext)
                val keyword = search_edit.text.toString()
                // The keyword is both sent to the server as a filter and passed to AppUtil.putStr
                // when rows are bound.
                mAdapter.keyWord = keyword
                requestData(true)
            }
        }

        search_edit.addTextChangedListener(object : TextWatcher {
            // Fires after every edit, including clearing the box, so each keystroke starts a fresh
            // page-1 request; the button and the IME search action repeat the same steps.
            override fun afterTextChanged(p0:Editable?) {
                val keyword = search_edit.text.toString()
                mAdapter.keyWord = keyword
                requestData(true)
            }
            override fun beforeTextChanged(s:CharSequence?, start:Int, count:Int, after:Int) {

            }
            override fun onTextChanged(s:CharSequence?, start:Int, before:Int, count:Int) {

            }
        })

        search_edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(p0:TextView?, actionId:Int, p2:android.view.KeyEvent?):Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtil.hideInput(mContext)
                    val keyword = search_edit.text.toString()
                    mAdapter.keyWord = keyword
                    requestData(true)
                }
                // Returning false lets the default editor-action handling still run after a
                // search.
                return false
            }

        })

        address_area_text_top.text = getLocationDesc(sharedPreferences(mContext))

        chongxindingwei_address_top.setOnClickListener {
            if (!isFastClick()) {
                // The "定位中..." text works as a busy flag: while it is shown, further taps post
                // nothing.
                if (address_area_text_top.text.toString() != "定位中...") {
                    address_area_text_top.text = "定位中..."
                    // Passes this TextView along so the receiver can write the new description
                    // into it; the same event type is handled by eventInfo above, which marks the
                    // point when its latitude is non-zero.
                    EventBus.getDefault().post(
                            MainActivity.RefreshLocation().apply {
                                addressTipText = address_area_text_top
                            }
                    )
                }
            }

        }

         val header = MaterialHeader(mContext)
        header.setColorSchemeColors(resources.getColor(R.color.main_color))
        srl.setRefreshHeader(header)
        //解决nestScrollview冲突
        initSrlNestScroll(srl,nest_scroll_view)
        srl.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout:RefreshLayout?) {
                // Pull-to-refresh reloads page 1, replacing the list.
                requestData(true)
            }

        })
        srl.setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshlayout:RefreshLayout?) {
                // Load-more asks for pageNum and appends the results.
                requestData(false)
            }

        })

        // Runs last, so the adapter and every listener exist before the first response arrives.
        initData()

    }

    private fun initData() {
        // The loading state stays until the first successful response calls showContentView.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // After the base class's retry handling, the list reloads from page 1.
        requestData(true)
    }

    /**
     * pageNum is the next page to request and is reset to 1 on every first-page load; isLastPage
     * starts true until a response says otherwise.
     */
    private var pageNum = 1
    var isLastPage = true
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        // Captures the page this request asks for, so its response advances from that value even
        // if pageNum changes meanwhile; e.g. pageNum 3, load-more sends page 3 and the response
        // sets pageNum to 4.
        val page = pageNum
        // Results are observed on the main thread because the callbacks touch views and the
        // adapter.
        mContext.addSub().add(HttpClient.create().shouhuoAddressList(pageNum, shopId, mAdapter.keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<BasePageInfoBean<AddressListBean>>(mContext, this) {
                    override fun next(t: BaseResponse<BasePageInfoBean<AddressListBean>>) {
                        showContentView()
                        // Both spinners are stopped whether or not the response carries data.
                        srl.finishLoadmore()
                        srl.finishRefresh()
                        t.data?.run {
                            // The page counter moves past the page this response answers only when
                            // it carries data, so a failed request or one with no data leaves it
                            // unchanged and the next load-more asks for the same page again.
                            this@AddressListActivity.pageNum = page + 1
                            isLastPage = this.isIsLastPage
                            // Load-more is turned off once the server reports the last page.
                            srl.setEnableLoadmore(!isLastPage)
                            if (isFirst) mList.clear()
                            // The old size is taken before appending so the insert range starts at
                            // the old end; e.g. 20 rows plus 10 new gives
                            // notifyItemRangeInserted(20, 10).
                            val size = mList.size
                            if (this.list != null) mList.addAll(this.list)
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                this.list?.run {
                                    mAdapter.notifyItemRangeInserted(size, list?.size!!)
                                }
                            }
                            // With no rows, the no-data view is shown and the map centres on the
                            // stored location; otherwise it marks the first address of this
                            // response, which after load-more is not the list's first row.
                            if (mList.isEmpty()) {
                                setNoDataView()
                                initMap(getLatitude(sharedPreferences(mContext)), getLongitude(sharedPreferences(mContext)))
                            }else{
                                this.list?.apply {
                                    firstOrNull()?.run {
                                        initMap(this.lat, this.lon)
                                    }
                                }
                            }
                            // The bottom footer is shown only when the last page has been loaded.
                            if (isLastPage) {
                                recycler_view.addFooterView(mViewBottom)
                            } else {
                                recycler_view.removeFooterView(mViewBottom)
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        // After the base error handling, both spinners finish as failed; pageNum
                        // is left unchanged.
                        super.error(errorInfo)
                        srl.finishLoadmore(false)
                        srl.finishRefresh(false)
                    }
                }))
    }

    /**
     * The same list instance is handed to the adapter in initView, so changes made in requestData
     * are what the rows display.
     */
    private val mList = ArrayList<AddressListBean>()
    private lateinit var mAdapter: BaseRecyclerAdapter<AddressListBean>

    override fun onDestroy() {
        // RefreshLocation2 is posted before the base teardown runs.
        EventBus.getDefault().post(MainActivity.RefreshLocation2())
        super.onDestroy()
        // The map view's own teardown runs after the activity's.
        mapview.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }
    /**
     * Runs after every successful response, so the map settings and touch listener are applied
     * again each time before the marker is placed; myLat and myLng are only logged.
     */
    fun initMap(lat:Double,lon:Double) {
        mapview.showScaleControl(false)
        mapview.showZoomControls(false)
        // 隐藏百度LOGO
        val child = mapview.getChildAt(1)
        if (child != null && child is ImageView) {
            child.visibility = View.GONE
        }
        val myLat = getLatitude(sharedPreferences(this@AddressListActivity))
        val myLng = getLongitude(sharedPreferences(this@AddressListActivity))
        LogUtil.show("==myLat====" + myLat + "=====myLng====" + myLng + "=", "mapview")
        baiduMap = mapview.map
        baiduMap!!.setMapType(BaiduMap.MAP_TYPE_NORMAL) // 设置为标准地图
        baiduMap!!.setTrafficEnabled(true) // 设置显示路况图层（true为打开 false为关闭）
        // 设置指南针是否开启
        baiduMap!!.uiSettings.isCompassEnabled = false
        // 设置拖拽地图是否可用
        baiduMap!!.uiSettings.isScrollGesturesEnabled = true
        // 设置缩放手势是否可用
        baiduMap!!.uiSettings.isZoomGesturesEnabled = true
        // 设置旋转手势是否可用
        baiduMap!!.uiSettings.isRotateGesturesEnabled = false
        // 设置多点触摸手势是否可用
        baiduMap!!.uiSettings.setAllGesturesEnabled(true)

        // On touch down the parent is told not to intercept, so drags pan the map rather than
        // scrolling the page; release or cancel hands touches back to the parent.
        baiduMap!!.setOnMapTouchListener(object : BaiduMap.OnMapTouchListener {
            override fun onTouch(event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // 按下
                    mapview.parent.requestDisallowInterceptTouchEvent(true)
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // 抬起
                    mapview.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        })
        // addMarker clears the previous marker before adding this one.
        addMarker(lat,lon, R.drawable.sy_weizhi, 1)
         baiduMap!!.showMapPoi(true) // 是否地图上添加展示地理位置和Poi类型
    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity,
                                        recyclerView: RecyclerView,
                                        list: ArrayList<AddressListBean>): BaseRecyclerAdapter<AddressListBean> {
        // A local adapter variable, separate from the field, so the bind code can read keyWord
        // from the adapter being built.
        lateinit var mAdapter: BaseRecyclerAdapter<AddressListBean>
        mAdapter = object : BaseRecyclerAdapter<AddressListBean>(R.layout.item_address_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Reads straight from the list passed in, which is mList.
                    val info = list[position]
                    val itemView = holder.itemView
                    // Reset before the when block because a recycled row may still show a previous
                    // label.
                    itemView.sign_text.visibility = View.GONE
                    // Tags 0, 1 and 2 each get a label; any other value hides it.
                    when (info.tag) {
                        0 -> {
                            itemView.sign_text.text = "家"
                            itemView.sign_text.visibility = View.VISIBLE
                        }
                        1->{
                            itemView.sign_text.text = "公司"
                            itemView.sign_text.visibility = View.VISIBLE
                        }
                        2->{
                            itemView.sign_text.text = "学校"
                            itemView.sign_text.visibility = View.VISIBLE
                        }
                        else->{
                            itemView.sign_text.visibility = View.GONE
                        }
                    }
                    // The out-of-range label is always hidden in this list.
                    itemView.chaochufanwei_text.visibility = View.GONE
                    itemView.address_bianji.isClickable = true
                    itemView.address_bianji.setOnClickListener {
                        // Null parts become empty, so province "A", a null city and county "C"
                        // give the region "AC".
                        val province = info.province ?: ""
                        val city = info.city ?: ""
                        val county = info.county ?: ""
                        AddressUpdateActivity.newInstance(baseActivity, true,
                                info.id,province+city+county,info.area,info.address,province,city,county,info.lat,info.lon
                                ,info.linkman,info.mobile,info.sex,info.tag)
                    }
                    itemView.address_area_text.text = AppUtil.putStr(baseActivity, mAdapter.keyWord, info.province+info.city+info.county + info.area + info.address)
                    itemView.address_name_text.text = AppUtil.putStr(baseActivity, mAdapter.keyWord, info.linkman)
                    itemView.address_phone_text.text = AppUtil.putStr(baseActivity, mAdapter.keyWord, info.mobile)

                }
            }

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (!FastClickUtil.isFastClick()) {
                    val info = list[position]
                    // Outside select mode a tap opens the editor with the row's fields; in select
                    // mode it returns the address.
                    if (!isSelectAddress) {
                        val province = info.province ?: ""
                        val city = info.city ?: ""
                        val county = info.county ?: ""
                        AddressUpdateActivity.newInstance(baseActivity, true,
                                info.id,province+city+county,info.area,info.address,province,city,county,info.lat,info.lon
                                ,info.linkman,info.mobile,info.sex,info.tag)
                    } else {
                        EventBus.getDefault().post(
                                WaimaiOrderSureActivity.RefreshAddressEvent().apply {
                                    this.addressInfo = info
                                })
                        // Finishes only after the address has been posted to the order screen.
                        finish()
                    }

                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(baseActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Thin dividers between rows, with none after the last row.
        val linearItemDecoration = LinearItemDecoration.Builder(baseActivity)
                .setShowLastLine(false).setSpan(R.dimen.dp_05)
                .setRightPadding(0f).setLeftPadding(0f).setColorResource(R.color.gray_e1).build()

        recyclerView.addItemDecoration(linearItemDecoration)

        // Change animations take zero time, so updated rows redraw without a cross-fade.
        recyclerView.itemAnimator.changeDuration = 0

        recyclerView.adapter = mAdapter
        return mAdapter

    }


}
