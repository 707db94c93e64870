/*
 * Builds a list of at most two place choices, the typed keyword and the latest network location,
 * and returns the tapped one over EventBus before closing. initView wires up the text watcher and
 * the adapter, then starts Baidu location. Both the watcher and the location callback call
 * refreshList, which rebuilds mList and notifies the adapter. onDestroy unregisters the listener
 * and stops the client so that no further fixes arrive.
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
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.basebean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.beldarix.helloapp.R

import org.greenrobot.eventbus.EventBus

/**
 * 选择地点：输入的地名和当前定位两项可选，选中后以 SearchAddressEvent 带回并关闭
 */
class SearchAddressActivity : BaseActivity() {

    /**
     * City passed by newInstance. It is used only for the hint and as the fallback city when no
     * location is known.
     */
    private var city = ""
    /**
     * The last accepted fix. It stays null until a network fix with an address arrives, and any
     * other fix resets it to null.
     */
    private var location: BDLocation? = null
    private val mList = ArrayList<SearchAddressEvent>()
    private lateinit var mAdapter: BaseRecyclerAdapter<SearchAddressEvent>
    private var locationClient: LocationClient? = null
    private var locationListener: BDAbstractLocationListener? = null

    override fun getLayoutId(): Int = R.layout.activity_search_address

    override fun getEmptyLayout(): View = findViewById(R.id.recycler_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        city = intent.getStringExtra("city") ?: ""
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar is made transparent, so from KitKat on the header is pushed down by the
        // status bar height. Earlier versions get no offset.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(findViewById<RelativeLayout>(R.id.header_layout), 0, statusHeight, 0, 0)
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "选择位置"
        val edit = findViewById<TypeFaceEditText>(R.id.search_address_edit)
        edit.hint = if (city.isEmpty()) "搜索地点" else "搜索${city}的地点"
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                refreshList()
            }
        })
        // mAdapter must be assigned before the first refreshList call, because refreshList
        // notifies it.
        mAdapter = initAdapter(findViewById(R.id.recycler_view))
        refreshList()
        requestLocation()
    }

    private fun requestLocation() {
        // The client and listener are kept in fields so that onDestroy can unregister and stop
        // them.
        val client = LocationClient(applicationContext)
        locationClient = client
        val listener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation) {
                // A fix that arrives after finish() is dropped, so a closing page's list is left
                // alone.
                if (isFinishing) return
                // Only network-type fixes that carry an address are kept. A GPS fix, or one
                // without an address, clears location, and the current-location row disappears.
                location = if (bdLocation.locType == BDLocation.TypeNetWorkLocation && bdLocation.address != null) bdLocation else null
                refreshList()
            }
        }
        locationListener = listener
        client.registerLocationListener(listener)
        client.start()
    }

    override fun onDestroy() {
        locationClient?.let { c ->
            locationListener?.let { c.unRegisterLocationListener(it) }
            c.stop()
        }
        locationClient = null
        locationListener = null
        super.onDestroy()
    }

    /**
     * 输入的地名（在当前定位的省市区下）在前，当前定位在后
     */
    private fun refreshList() {
        // The list is rebuilt from scratch, not patched, so repeated calls never duplicate rows.
        mList.clear()
        val keyword = findViewById<TypeFaceEditText>(R.id.search_address_edit).text.toString().trim()
        val address = location?.address
        // Example: typing "Library" with a fix gives a first row named Library, with province,
        // city and district taken from the fix. Without a fix, the city extra fills addressCity
        // and both coordinates are 0.0.
        if (keyword.isNotEmpty()) {
            mList.add(SearchAddressEvent().apply {
                addressName = keyword
                addressProvince = address?.province ?: ""
                addressCity = address?.city ?: city
                addressArea = address?.district ?: ""
                latitude = location?.latitude ?: 0.0
                longitude = location?.longitude ?: 0.0
            })
        }
        location?.let { loc ->
            mList.add(SearchAddressEvent().apply {
                // location is set only when its address is non-null, so address is present here.
                // The row is named by the street, or by the district when the street is empty.
                addressName = if (address!!.street.isNullOrEmpty()) address.district else address.street
                addressProvince = address.province
                addressCity = address.city
                addressArea = address.district
                latitude = loc.latitude
                longitude = loc.longitude
            })
        }
        mAdapter.notifyDataSetChanged()
        // The tip shows only when neither the keyword nor the location produced a row.
        findViewById<TypeFaceTextView>(R.id.tip_text).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun initAdapter(recyclerView: RecyclerView): BaseRecyclerAdapter<SearchAddressEvent> {
        val adapter = object : BaseRecyclerAdapter<SearchAddressEvent>(R.layout.item_search_address, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val info = mList[position]
                holder.itemView.findViewById<TypeFaceTextView>(R.id.address_name_text).text = info.addressName
                holder.itemView.findViewById<TypeFaceTextView>(R.id.address_detail_text).text =
                    info.addressProvince + info.addressCity + info.addressArea
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // On a tap the keyboard is hidden, the chosen SearchAddressEvent is posted on the
                // default EventBus, and the page closes.
                if (isFastClick()) return
                AppUtil.hideInput(this@SearchAddressActivity)
                EventBus.getDefault().post(mList[position])
                finish()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        return adapter
    }

    companion object {
        fun newInstance(mContext: Context, city: String) {
            mContext.startActivity(Intent(mContext, SearchAddressActivity::class.java).putExtra("city", city))
        }
    }
}
