/*
 * Hosts the app's five-tab home screen and serves as a central EventBus hub that turns events
 * posted elsewhere into screen launches, confirmation dialogs and location updates. onCreate sets
 * the video player core, asks the server for upgrade info and builds the tabs through initView;
 * onResume logs into the chat service and reports the user online, and onDestroy reports offline
 * and releases location, player, network and subscription resources. Location flows from a
 * LocationClient into LocationListener, which saves the fix to shared preferences and posts a
 * RefreshLocation that this activity's own subscriber uses to fill whichever TextViews a caller
 * supplied. Intents, both at creation and through onNewIntent, are checked for chat-notification
 * extras and for a deep-link url parameter. Upgrade checks compare the server's softType with the
 * installed versionCode and, on Android O and later, send the user to the unknown-sources settings
 * screen when install permission is missing.
 */
package com.beldarix.helloapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.alivc.BusEvent
import cn.beldarix.baseframe.alivc.DeletePartEvent
import cn.beldarix.baseframe.alivc.MusicBusEventEditor
import cn.beldarix.baseframe.alivc.MusicBusEventRecord
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.VideoBaseDialogFragment
import cn.beldarix.baseframe.basebean.UpgradeInfoBean
import cn.beldarix.baseframe.basebean.XieyiBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.getDistrict
import cn.beldarix.baseframe.util.getLatitude
import cn.beldarix.baseframe.util.getLongitude
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setActionId
import cn.beldarix.baseframe.util.setSelectTopicId
import cn.beldarix.baseframe.util.setSelectTopicName
import cn.beldarix.baseframe.util.setSelectTagId
import cn.beldarix.baseframe.util.setSelectTagName
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setTikuVersionLatestLocalSaving
import cn.beldarix.baseframe.util.setLatitude
import cn.beldarix.baseframe.util.setLongitude
import cn.beldarix.baseframe.util.setLocationDesc
import cn.beldarix.baseframe.util.setProvince
import cn.beldarix.baseframe.util.setCity
import cn.beldarix.baseframe.util.setDistrict
import cn.beldarix.baseframe.util.network.NetWorkMonitorManager
import cn.beldarix.baseframe.util.network.NetWorkState
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.download.MyService
import cn.beldarix.baseframe.widget.download.UpdateAppUtils2
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.base.WebViewActivity
import com.beldarix.helloapp.module.activity.UserInfoActivity
import com.beldarix.helloapp.module.chat.ChatActivity
import com.beldarix.helloapp.module.chat.IMListener
import com.beldarix.helloapp.module.chat.MessageEvent
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.dialog.AppVideoTipDialogFragment
import com.beldarix.helloapp.module.fragment.CitySameFragment
import com.beldarix.helloapp.module.fragment.DecorateFragment
import com.beldarix.helloapp.module.fragment.MainTabFragment
import com.beldarix.helloapp.module.fragment.MainTabParentFragment
import com.beldarix.helloapp.module.fragment.MessageTabFragment
import com.beldarix.helloapp.module.fragment.MineFragment
import com.beldarix.helloapp.module.video.CameraActivity
import com.beldarix.helloapp.module.video.MusicActivity
import com.beldarix.helloapp.module.video.PublishActivity
import com.beldarix.helloapp.tc.videorecord.TCVideoRecordActivity
import com.beldarix.helloapp.widget.CustomMedia.JZMediaIjk
import com.beldarix.helloapp.widget.CustomMedia.Jzvd
import com.lzy.imagepicker.ImagePicker
import com.tencent.qcloud.ugckit.module.effect.bgm.TcOpenMusicActEvent

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MainActivity : AppBaseActivity() {
    companion object {
        /**
         * Starts this activity from any Context with a plain Intent and no extra flags or data.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, MainActivity::class.java))
        }

        /**
         * Kept in the companion object, so one listener reference is shared by every MainActivity
         * instance; initLocation replaces it and onDestroy unregisters whatever it holds at that
         * moment.
         */
        private var mLocationListener: BDAbstractLocationListener? = null
    }

    override fun supportSlideBack():Boolean{
        return false
    }

    private var isSlideToTop = false
    /**
     * The platform touch slop in pixels, which MyGestureListener uses as the minimum vertical
     * travel before a scroll counts as up or down.
     */
    private val distance = ViewConfiguration.getTouchSlop()

    /**
     * EventBus delivers on the main thread, so it is safe to start activities here; userInfo below
     * also subscribes to BusEvent, so every BusEvent reaches both methods and each one acts only
     * on its own type values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: BusEvent) {
        if (event.type == 1001) {//发帖
            PublishActivity.newInstance(mContext)
        } else if (event.type == 1009) {//拍摄
            CameraActivity.newInstance(mContext)
        } else if (event.type == 10009) {//选择视频
            // These settings change the shared ImagePicker singleton, so they stay in effect for
            // any later picker opened elsewhere until something resets them.
            ImagePicker.getInstance().isCrop = false
            ImagePicker.getInstance().isMultiMode = false
            ImagePicker.getInstance().isShowCamera = false
            val intent = Intent(mContext, MyImageGridActivity::class.java)  // 打开选择图片界面
            intent.putExtra("isSelectCover", true)  // 是否选择视频的第一帧作为封面
            mContext.startActivity(intent)
            // Called straight after startActivity so that the zero animations apply to the picker
            // launch that was just started.
            overridePendingTransition(0, 0)
        } else if (event.type == 100020) {//登记当前数据交换的Activity
            // The event must carry an activity for types 100020 and 100030; a null activity throws
            // here because of the non-null assertion.
            AppManager.addActivity(event.activity!!)
        } else if (event.type == 100030) {//清除当前数据交换的Activity
            AppManager.clearCurrentActivity(event.activity!!)
        } else if (event.type == 100040) {
        } else if (event.type == 100050) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deletePart(event: DeletePartEvent) {
        if (event.type == 1007) {//退出录制
            // The confirmation is shown on the fragment manager of the activity carried by the
            // event, so it appears over that recording screen rather than over MainActivity, and
            // confirming finishes only that activity.
            val builder = AppVideoTipDialogFragment.newInstance("有拍摄片段，确定退出吗？", true, true, true)
            builder.setOnDismissListener(object : VideoBaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    event.activity.finish()
                }
            })
            builder.show((event.activity).supportFragmentManager, AppVideoTipDialogFragment::class.java.name)
        } else if (event.type == 1008) {//删除上一段
            val builder = AppVideoTipDialogFragment.newInstance("确定删除上一段吗？")
            // An empty listener object: the dialog is shown, but this subscriber takes no action
            // on confirm.
            builder.setOnDismissListener(object : VideoBaseDialogFragment.OnDismissListener {})
            builder.show(event.activity.supportFragmentManager, AppVideoTipDialogFragment::class.java.name)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventRecord) {
        if (event.type == 1003) {
            // The hash code of mContext is passed as the string argument, so both record and
            // editor events open MusicActivity with the same value from this activity.
            MusicActivity.newInstance(mContext, mContext.hashCode().toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: MusicBusEventEditor) {
        if (event.type == 1003) {
            MusicActivity.newInstance(mContext, mContext.hashCode().toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: TcOpenMusicActEvent) {
        // A null eventType is replaced with an empty string so that MusicActivity always receives
        // a non-null String.
        MusicActivity.newInstance(mContext, event.eventType ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userInfo(event: BusEvent) {
        if (event.type == 100060) {
            UserInfoActivity.newInstance(mContext, event.userId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation2) {
        // Forgets the remembered views, so later location results posted by LocationListener carry
        // null views and no longer write text into them.
        addressTipText = null
        addressTipTextCity = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocation) {
        // The views are remembered here so that LocationListener can attach them to the next
        // RefreshLocation it posts after a fresh fix.
        addressTipText = event.addressTipText
        addressTipTextCity = event.addressTipTextCity
        // A latitude of 0.0 means no usable coordinates: a non-empty description is shown as it
        // is, otherwise a new fix is requested. For example, the failure event from
        // LocationListener has latitude 0.0 and the non-empty failure text, so it is displayed and
        // no new request loops back.
        if (event.latitude==0.0){
            if (event.addressDesc.isNotEmpty()) {
                event.addressTipText?.text = event.addressDesc
                event.addressTipTextCity?.text = event.addressCity
            } else {
                requestLocation()
            }
        }else{
            // Only a real fix reaches here; the coordinates are passed longitude first, matching
            // the jingdu, weidu order of requestUploadLocation.
            requestUploadLocation(event.longitude, event.latitude, event.city)
            event.addressTipText?.text = event.addressDesc
            event.addressTipTextCity?.text = event.addressCity
        }
    }

    /**
     * Marker event with no fields; posting it only clears the remembered address views.
     */
    class RefreshLocation2

    /**
     * Location result posted over EventBus, both by callers asking for a refresh and by
     * LocationListener after a fix; the two TextViews are the targets that the subscriber fills.
     */
    class RefreshLocation {
        var addressTipText: TextView? = null
        var addressTipTextCity: TextView? = null
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var address: String = ""
        var addressDesc: String = ""
        var addressCity: String = ""
        var city: String = ""
        var area: String = ""
    }

    override fun getEmptyLayout(): View {
        // root_layout comes from the synthetic activity_main binding and is handed to the base
        // activity as its empty-state container.
        return root_layout
    }

    private var addressTipText: TextView? = null
    private var addressTipTextCity: TextView? = null
    /**
     * Timestamp of the last start or request; initLocation and requestLocation both skip calls
     * made within 2000 ms of it.
     */
    private var locationTime: Long = 0//记录定位时间
    private var mLocationClient: LocationClient? = null

    private fun initLocation() {
        // locationTime starts at 0, so the first call always passes. Example: a client started at
        // t and a second call at t+1500 ms is ignored; a call at t+2500 ms would build and start
        // another client.
        if (System.currentTimeMillis() - locationTime >= 2000) {
            mLocationListener = LocationListener(this)
            mLocationClient = LocationClient(applicationContext)
            mLocationClient?.registerLocationListener(mLocationListener)
            val option = LocationClientOption()
            option.setIsNeedLocationPoiList(true)//是否需要poi信息
            option.setIsNeedLocationDescribe(true)
            option.setIsNeedAddress(true) // 返回的定位结果包含地址信息
            option.setCoorType("bd09ll") // 设置坐标系
            // 1800000 ms is 30 minutes between automatic location requests once the client has
            // started.
            option.setScanSpan(1800000)// 设置发起定位请求的时间间隔
            option.setOpenGps(false)
            option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            mLocationClient?.setLocOption(option)
            mLocationClient?.start()
            // Stamped after start so that the 2000 ms window counts from this start.
            locationTime = System.currentTimeMillis()
        }
    }

    /**
     * Reuses the client when one exists and only creates it through initLocation the first time;
     * both paths share the 2000 ms throttle, so repeated refresh events in quick succession
     * trigger at most one request.
     */
    private fun requestLocation() {
        if (System.currentTimeMillis() - locationTime >= 2000) {
            if (mLocationClient == null) {
                initLocation()
            } else {
                mLocationClient?.requestLocation()
                locationTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Receives fixes from the LocationClient, stores them in shared preferences and turns each
     * result into a RefreshLocation event that MainActivity's eventInfo handles on the main
     * thread.
     */
    class LocationListener(activity: MainActivity) : BDAbstractLocationListener() {

        /**
         * A weak reference keeps the client and the companion field from holding the activity
         * alive; once the activity is collected, results are dropped silently.
         */
        private val weakReference: WeakReference<MainActivity> = WeakReference(activity)

        override fun onReceiveLocation(location: BDLocation?) {
            weakReference.get()?.let { mContext ->
                location?.let {
                    LogUtil.show("${mContext.getString(R.string.app_name)}===返回码===========${it.locType}", "address")
                    // Only locType 61 or 161 is treated as a usable fix here; every other code,
                    // including a null-free result with any other value, goes to the failure
                    // branch below.
                    if (it.locType == 61 || it.locType == 161) {
                        val poiList = it.poiList
                        if (poiList != null) {
                            for (p in poiList) {
                                LogUtil.show("====name:" + p.name + "===id:=" + p.id + "=====rank:" + p.rank, "map")
                            }
                        }
                        val weidu = it.latitude
                        val jingdu = it.longitude
                        val address = it.address
                        var addStr = "安徽省合肥市"
                        LogUtil.show("${mContext.getString(R.string.app_name)}======纬度====$weidu==============经度====$jingdu========返回码===========${it.locType}====${it.addrStr}===${address?.province}---${address?.city}--${address?.district}-${address?.street}-${it.locationDescribe}----${it.locTypeDescription}", "address")
                        // Coordinates and the description are saved before the event is built,
                        // because the event reads latitude and longitude back from these same
                        // preferences.
                        setLatitude(sharedPreferences(mContext),weidu)
                        setLongitude(sharedPreferences(mContext),jingdu)
                        setLocationDesc(sharedPreferences(mContext),it.locationDescribe)
                        address?.let {
                            // Province, city and district are saved, and addStr is rebuilt from
                            // them plus street, only when all three are non-empty; if any one is
                            // missing, addStr keeps its fixed default and the previously saved
                            // city and district stay in preferences.
                            addStr = if (!it.province.isNullOrEmpty()) {
                                if (!it.city.isNullOrEmpty()) {
                                    if (!it.district.isNullOrEmpty()) {
                                        setProvince(sharedPreferences(mContext),it.province)
                                        setCity(sharedPreferences(mContext),it.city)
                                        setDistrict(sharedPreferences(mContext),it.district)
                                        "${it.province}${it.city}${it.district}${it.street}"
                                    } else {
                                        addStr
                                    }
                                } else {
                                    addStr
                                }
                            } else {
                                addStr
                            }
                        }
                        // Without an address object no event is posted at all, so the views keep
                        // whatever text they already had.
                        if (address != null) {
                            val refreshLocation = RefreshLocation()
                            refreshLocation.latitude = getLatitude(sharedPreferences(mContext))
                            refreshLocation.longitude = getLongitude(sharedPreferences(mContext))
                            refreshLocation.address = addStr
                            refreshLocation.addressDesc = it.locationDescribe
                            // Both addressCity and city come from the saved city, which may be an
                            // older value if this fix lacked a full province, city and district.
                            refreshLocation.addressCity = getCity(sharedPreferences(mContext))
                            refreshLocation.city = getCity(sharedPreferences(mContext))
                            refreshLocation.area = getDistrict(sharedPreferences(mContext))
                            // The views the activity remembered from the last RefreshLocation are
                            // carried along so that the subscriber writes into them.
                            refreshLocation.addressTipText = mContext.addressTipText
                            refreshLocation.addressTipTextCity = mContext.addressTipTextCity
                            EventBus.getDefault().post(refreshLocation)
                        }
                    } else {
                        // On failure the coordinates are set to 0.0, and the description and city
                        // text are set to the failure message; city and area still come from
                        // earlier saved values.
                        LogUtil.show("定位失败")
                        val refreshLocation = RefreshLocation()
                        refreshLocation.latitude = 0.0
                        refreshLocation.longitude = 0.0
                        refreshLocation.address = ""// 地址
                        refreshLocation.addressTipText = mContext.addressTipText
                        refreshLocation.addressDesc = "定位失败"
                        refreshLocation.addressCity = "定位失败"
                        refreshLocation.city = getCity(sharedPreferences(mContext))
                        refreshLocation.area = getDistrict(sharedPreferences(mContext))
                        refreshLocation.addressTipTextCity = mContext.addressTipTextCity
                        EventBus.getDefault().post(refreshLocation)
                    }
                }
            }

        }
    }

    private fun requestUploadLocation(jingdu: Double, weidu: Double, address: String) {
    }

    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press
     * always shows the toast.
     */
    private var exitTime: Long = 0
    /**
     * Exiting needs two presses within 2000 ms. Example: a press at t shows the toast, a press at
     * t+1500 ms finishes the activity, and a press at t+2500 ms would only show the toast again.
     * When the home fragment is on its inner page 1, back returns it to the main page instead.
     */
    override fun onBackPressed() {
        if(mList[0] is MainTabParentFragment){
            if((mList[0] as MainTabParentFragment).getCurrentItem() == 1){
                (mList[0] as MainTabParentFragment).gotoMainPager()
            }else{
                if (System.currentTimeMillis() - exitTime > 2000) {
                    showToast(this, "再次点击退出${getString(R.string.app_name)}")
                    exitTime = System.currentTimeMillis()
                } else {
                    super.onBackPressed()
                }
            }
        }else{
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast(this, "再次点击退出${getString(R.string.app_name)}")
                exitTime = System.currentTimeMillis()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the user offline (status 0), mirroring the status 1 sent from onResume.
        requestUpdateOnline(status = 0)
        // The listener is unregistered before stop so that no result arrives for this destroyed
        // activity.
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.stop()
        Jzvd.releaseAllVideos()
        NetWorkMonitorManager.getInstance().unregister(this)
        mSubscription.clear()
        toast().cancel()
        // Resets this saved flag to false whenever the home screen is destroyed.
        setTikuVersionLatestLocalSaving(sharedPreferences(mContext), false)
    }

    private lateinit var mAdapter: FragmentAdapter

    private lateinit var mMainFragment: MainTabFragment
    private lateinit var mDecorateFragment: DecorateFragment
    private lateinit var mMessageFragment: MessageTabFragment
    private lateinit var mCitySameFragment: CitySameFragment
    private lateinit var mMineFragment: MineFragment

    /**
     * The order of fragments here sets the tab order, and it must match the name and icon lists
     * built in initViewpager, which are indexed by the same position.
     */
    private val mList = ArrayList<BaseFragment>()

    private fun initViewpager() {
        // Cleared first so a repeated call does not add a second set of five fragments.
        mList.clear()
        val tabNameRes = ArrayList<String>()
        val tabImgRes = ArrayList<Int>()
        // Names and icons are parallel lists: entry i belongs to the fragment at mList index i.
        tabNameRes.add("首页")
        tabNameRes.add("同城")
        tabNameRes.add("发布")
        tabNameRes.add("消息")
        tabNameRes.add("我的")
        tabImgRes.add(R.drawable.main_selector)
        tabImgRes.add(R.drawable.action_selector)
        tabImgRes.add(R.drawable.action_selector)
        tabImgRes.add(R.drawable.message_selector)
        tabImgRes.add(R.drawable.mine_selector)
        mMainFragment = MainTabFragment.newInstance()
        mCitySameFragment = CitySameFragment.newInstance()
        mDecorateFragment = DecorateFragment.newInstance()
        mMessageFragment = MessageTabFragment.newInstance()
        mMineFragment = MineFragment.newInstance()
        mList.add(mMainFragment)
        mList.add(mCitySameFragment)
        mList.add(mDecorateFragment)
        mList.add(mMessageFragment)
        mList.add(mMineFragment)
        // A limit equal to the page count (5) keeps every tab's fragment alive instead of
        // destroying far-away pages.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // setupWithViewPager creates one tab per adapter page, and the loop below then replaces
        // each tab's view with the custom layout.
        tab_layout.setupWithViewPager(viewpager)
        for (i in 0 until mList.size) {
            // If a tab is missing, the whole initViewpager returns here, before the publish click
            // and the tab and page listeners below are attached.
            val tab = tab_layout.getTabAt(i) ?: return
            val tabView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_main_bot, null)
            tab.setCustomView(tabView)
            tabView.findViewById<ImageView>(R.id.tab_img).setImageResource(tabImgRes[i])
            // The icon is set and then hidden, so the tabs show text only.
            tabView.findViewById<ImageView>(R.id.tab_img).visibility = View.GONE
            tabView.findViewById<TypeFaceTextView>(R.id.tab_text).setBoldBySelected(true)
            // 发布位置的标签文字隐藏，由发布按钮覆盖
            tabView.findViewById<TypeFaceTextView>(R.id.tab_text).visibility=if(i == mList.indexOf(mDecorateFragment)) View.INVISIBLE else View.VISIBLE
            tabView.findViewById<TypeFaceTextView>(R.id.tab_text).text = tabNameRes[i]
            // Only the first tab starts selected, matching the pager's initial page 0.
            tabView.isSelected = i == 0
        }
        // Clicks on the publish overlay are handled by MainActivityInitViewpager1, which receives
        // this activity.
        publish_img_tip_layout.setOnClickListener(MainActivityInitViewpager1(this))

        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            // Tapping the current tab again plays the tab animation and asks each fragment that
            // reports itself visible to refresh.
            override fun onTabReselected(tab: XTabLayout.Tab) {
                if(tab.customView != null){
                    val holder = tab.customView!!
                    initAnimator(holder)
                    mList.forEach {
                        if(it.isUserVisible()){
                            it.clickBottomRefresh()
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            // The pager jumps without a smooth scroll; leaving the home tab while its parent
            // fragment is on inner page 1 also resets that fragment to its main page.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                if(tab.customView != null){
                    val holder = tab.customView!!
                    initAnimator(holder)
                }
                viewpager.setCurrentItem(tab.position, false)
                if(tab.position != 0){
                    if(mList[0] is MainTabParentFragment){
                        if((mList[0] as MainTabParentFragment).getCurrentItem() == 1){
                            (mList[0] as MainTabParentFragment).gotoMainPager()
                        }
                    }
                }
            }
        })
        viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // cancelAnim runs for the home page and playAnim for every other page, chosen by the
            // home fragment's index in mList.
            override fun onPageSelected(position: Int) {
                if (position == mList.indexOf(mMainFragment)) {
                    cancelAnim()
                } else {
                    playAnim()
                }
            }
        })

    }

    /**
     * Setting this updates the badge on the message tab: above 99 it shows 99+, for example 150
     * shows 99+, 5 shows 5, and 0 or any negative value hides the badge.
     */
    var unreadNum: Int = 0
        set(value) {
            field = value
            // The tab is found by the message fragment's index in mList, 3 with the current order,
            // so the badge follows the fragment if the order changes.
            val tab = tab_layout.getTabAt(mList.indexOf(mMessageFragment))
            if (tab != null) {
                if (value > 0) {
                    tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.visibility = View.VISIBLE
                    if (value > 99) {
                        tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.text = "99+"
                    } else {
                        tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.text = value.toString()
                    }
                } else {
                    tab.customView?.findViewById<TextView>(R.id.unread_num_text_tab)?.visibility = View.INVISIBLE
                }
            }
        }

    fun playAnim() {
    }

    fun cancelAnim() {
    }

    /**
     * Runs on every onResume, but only when isLoginOnly is true; the user id is sent as a string
     * account name.
     */
    private fun loginIM() {
        if (isLoginOnly()) {
            EMClient.getInstance()
                .login(
                    mContext.userID.toString(), "IM_PASSWORD_PLACEHOLDER",
                    object : EMCallBack {//回调
                        override fun onSuccess() {
                            // Listeners are added only after a successful login, before groups and
                            // conversations are loaded into memory.
                            addIMListener()
                            LogUtil.show("登录聊天服务器成功===${Thread.currentThread().name}", "环信")
                            EMClient.getInstance().groupManager().loadAllGroups()
                            EMClient.getInstance().chatManager().loadAllConversations()
                            // The MessageEvent is posted after conversations load, so its
                            // subscribers can read the loaded conversations.
                            EventBus.getDefault().post(MessageEvent())
                        }

                        override fun onProgress(progress: Int, status: String?) {
                            LogUtil.show("登录聊天服务器执行中。。。===${Thread.currentThread().name}", "环信")
                        }

                        override fun onError(code: Int, message: String?) {
                            LogUtil.show("登录聊天服务器失败======${Thread.currentThread().name}", "环信")
                        }
                    })
        }
    }

    /**
     * Each listener is built from the application context rather than the activity, so the chat
     * client does not hold this activity.
     */
    private fun addIMListener() {
        EMClient.getInstance().chatManager().addMessageListener(IMListener.getMsgListener(mContext.applicationContext))
        EMClient.getInstance().addConnectionListener(IMListener.getConnectionListener(mContext.applicationContext))
        EMClient.getInstance().groupManager().addGroupChangeListener(IMListener.getGroupChangeListener(mContext.applicationContext))
        EMClient.getInstance().contactManager().setContactListener(IMListener.getFriendListener(mContext.applicationContext))
    }

    /**
     * Order matters: the network monitor and gesture detector are set up first, location starts
     * before the tabs exist, and initData reads the launch intent only after the pager is ready.
     */
    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false)
            .transparentStatusBar().init()
        NetWorkMonitorManager.getInstance().register(this)
        // dispatchTouchEvent uses gestureDetector for every event, so it must be created here
        // before any touch arrives.
        gestureDetector = GestureDetector(mContext, MyGestureListener())
        initLocation()
        initViewpager()
        initData()
    }

    override fun startVideoRecord() {
        startActivity(Intent(mContext, TCVideoRecordActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Each return to the home screen clears the saved action, topic and tag selections back to
        // 0 and empty names.
        setActionId(sharedPreferences(mContext), 0)
        setSelectTopicId(sharedPreferences(this), 0)
        setSelectTopicName(sharedPreferences(this), "")
        setSelectTagId(sharedPreferences(this), 0)
        setSelectTagName(sharedPreferences(this), "")
        loginIM()
        // Reports the user online on every resume; the result of the request is ignored.
        requestUpdateOnline(status = 1)
    }

    /**
     * Shows the prompt only when notifications are disabled for the app, and confirming it sends
     * the user to the notification settings through AppUtil.
     */
    private fun initOpenNotifyDialog() {
        val isNotification = AppUtil.isNotificationEnabled(mContext)
        if (!isNotification) {
            val hintDialog = AppTipDialogFragment.newInstance(
                "打开通知栏，即时获取最新${getString(R.string.app_name)}相关消息，如果通知栏未打开，将会影响相关消息的接收，是否打开？", true,
                true,
                "去打开", "取消", R.color.main_color, R.color.black, true
            )
            hintDialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    super.onConfirmClick()
                    AppUtil.goOpenNotify(mContext)
                }
            })
            hintDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    /**
     * The same two intent checks run here as in initData, in the opposite order.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("====onNewIntent=========", "scheme")
        getSchemeData(intent)
        jPush(intent)
    }

    private fun initData() {
        jPush(intent)
        getSchemeData(intent)
    }

    /**
     * Handles chat-notification extras: a conversation id in actionmessage opens ChatActivity
     * unless it starts with a dash.
     */
    private fun jPush(intent: Intent?) {
        if (intent != null) {
            if (intent.hasExtra("action")) {
            }
            if (intent.hasExtra("actionmessage")) {
                val conversationId = intent.getStringExtra("actionmessage")
                val actionmessagetype = intent.getStringExtra("actionmessagetype")
                if (!conversationId.startsWith("-")) {
                    // ChatActivity is opened unless it is already in the foreground showing this
                    // same conversation, so tapping a notification for the open chat does nothing.
                    if (!AppManager.isForeground(
                            mContext,
                            ChatActivity::class.java.name
                        ) || conversationId != ChatActivity.getConversationId()
                    ) {//点击了不同的通知则跳转
                        ChatActivity.newInstance(
                            mContext,
                            "",
                            conversationId
                        )
                    }
                }
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * The fullscreen flag is cleared and other tracked activities are finished before
     * super.onCreate, ahead of this activity's own setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)
        Jzvd.SAVE_PROGRESS = false//不保存播放进度
        // Set before initView so that players created by the tab fragments use this media core.
        Jzvd.setMediaInterface(JZMediaIjk())//设置Jzvd播放内核
        // Upgrade info is requested before the views are built; its result arrives later on the
        // main thread.
        requestUpgrade()
        initView()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Reads a deep-link Uri from the intent, logs each part, opens an allowed url in the web view
     * and only logs id and type.
     */
    private fun getSchemeData(intent: Intent?) {
        intent?.let { mIntent ->
            val uri = mIntent.data
            uri?.let {
                val fullUrl = it.toString()
                LogUtil.show("完整的url信息$fullUrl", "scheme")
                val scheme = it.scheme
                LogUtil.show("scheme部分$scheme", "scheme")
                val host = it.host
                LogUtil.show("host部分$host", "scheme")
                val port = it.port
                LogUtil.show("port部分$port", "scheme")
                val authority = it.authority
                LogUtil.show("authority部分$authority", "scheme")
                val path = it.path
                LogUtil.show("访问路径$path", "scheme")
                val pathSegments: List<String>? = it.pathSegments
                // Path segments are joined with +++ for the log, for example segments a and b give
                // a+++b.
                var pathSegmentsString = ""
                pathSegments?.let {scheme->
                    for (s in scheme) {
                        if (pathSegmentsString.isEmpty()) {
                            pathSegmentsString = s
                        } else {
                            pathSegmentsString = "$pathSegmentsString+++$s"
                        }
                    }
                }
                LogUtil.show("访问路径pathSegments    $pathSegmentsString", "scheme")
                val query = it.query
                LogUtil.show("Query部分    $query", "scheme")
                // getQueryParameter decodes the value, so the url parameter is compared in its
                // decoded form.
                val urlString = it.getQueryParameter("url")
                if (!urlString.isNullOrEmpty()) {
                    LogUtil.show("获取指定参数值url    $urlString", "scheme")
                    // Only pages of the app's own server (same scheme, host and port) open in the web view
                    val page = Uri.parse(urlString)
                    val server = Uri.parse(HttpClient.getBaseUrl())
                    // Because the authority includes the port, a page on the same host but another
                    // port is not opened.
                    if(isLoginOnly() && page.scheme == server.scheme && page.authority == server.authority){
                        WebViewActivity.newInstance(
                            mContext,
                            urlString,
                            "",
                            false,"",false,"",true,true)
                    }
                }
                val idString = it.getQueryParameter("id")
                val typeString = it.getQueryParameter("type")
                // The id and type values are logged only when both are present and non-empty;
                // nothing else is done with them here.
                if (!idString.isNullOrEmpty()&&!typeString.isNullOrEmpty()) {
                    LogUtil.show("获取指定参数值id    $idString", "scheme")
                    LogUtil.show("获取指定参数值type    $typeString", "scheme")
                }
            }
        }

    }

    /**
     * Sends the given online status for the logged-in user; nothing is sent when isLoginOnly is
     * false, and both success and error are ignored.
     */
    private fun requestUpdateOnline(status: Int) {
        if (mContext.isLoginOnly()) {
            mContext.addSub().add(
                HttpClient.create().updateOnLine(mContext.userID,status)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<String>(mContext, this) {
                        override fun next(t: BaseResponse<String>) {
                        }

                        override fun error(errorInfo: String?) {
                            //失败操作
                        }
                    })
            )
        }
    }

    private lateinit var gestureDetector: GestureDetector

    fun netWorkChange(networkState: NetWorkState) {
        LogUtil.show("====networkState${networkState.name}========", "network")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is fed to the gesture detector before normal dispatch; its result is
        // ignored, so it never consumes events.
        gestureDetector.onTouchEvent(ev)
        // The upward-slide flag is reset at the end of each gesture, so it only describes the
        // gesture in progress.
        if (ev?.action == MotionEvent.ACTION_UP||ev?.action == MotionEvent.ACTION_CANCEL) {
            isSlideToTop = false
        }
        return super.dispatchTouchEvent(ev)
    }

    inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if(e1 != null && e2 != null){
                // Compares total travel from the down event e1 to the current event e2 with the
                // touch slop. Example: with a slop of 8 px, moving from y 500 to y 480 gives 20 >
                // 8 and sets the flag true; moving from 500 to 520 sets it false.
                if ((e2.y - e1.y) > distance) {//distance 这个是滑动的距离
                    isSlideToTop = false
                }
                if ((e1.y - e2.y) > distance) {
                    isSlideToTop = true
                }
            }
            // Returning false leaves the scroll unconsumed, so the views underneath still receive
            // it.
            return false
        }


        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if(e1 != null && e2 != null){
                if ((e2.y - e1.y) > distance) {//distance 这个是滑动的距离
                }

                if ((e1.y - e2.y) > distance) {
                }
            }
            return false
        }
    }

    /**
     * Returns null for null, empty or non-object text (anything not starting with {) and for JSON
     * that Gson fails to parse.
     */
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        var upgradeInfo: UpgradeInfoBean? = null
        if (!json.isNullOrEmpty()) {
            if (json.startsWith("{")) {
                try {
                    upgradeInfo = Gson().fromJson(json, object : TypeToken<UpgradeInfoBean>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return upgradeInfo
    }

    /**
     * The upgrade description arrives as a JSON string in the content field of the response; empty
     * content, bad JSON or a null result all end without any prompt.
     */
    private fun requestUpgrade() {
        mContext.addSub().add(
            HttpClient.create().getXieyi(-10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<XieyiBean>(mContext, this) {
                    override fun next(t: BaseResponse<XieyiBean>) {
                        val data = t.data
                        data?.let {
                            if (!it.content.isNullOrEmpty()) {
                                try {
                                    val upgradeInfo = getUpgradeExt(it.content)
                                    upgradeInfo?.let { upgradeInfoBean ->
                                        checkAndroidO(upgradeInfoBean)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            }

                        }
                    }

                    override fun error(errorInfo: String?) {
                        //失败操作
                    }
                })
        )

    }

    @SuppressLint("NewApi")
    private fun checkAndroidO(upgradeInfo: UpgradeInfoBean) {
        Log.e("version", "softType----" + upgradeInfo.softType + "\nversionCode----" + packageManager.getPackageInfo(packageName, 0).versionCode)
        // An upgrade is offered only when the server's softType is greater than the installed
        // versionCode; an equal or lower value does nothing.
        if (upgradeInfo.softType > packageManager.getPackageInfo(packageName, 0).versionCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the app needs permission to install packages before it can
                // install a downloaded APK, so the update path depends on this check.
                val b = packageManager.canRequestPackageInstalls()
                if (b) {
                    // The download service is started only if it is not already running, so a
                    // repeated check does not start it twice.
                    if (!AppUtil.isServiceRunning(mContext, MyService::class.java.name)) {
                        startService(Intent(mContext, MyService::class.java))
                    }
                    UpdateAppUtils2
                        .from(this@MainActivity)
                        .checkBy(1002)
                        .serverVersionCode(upgradeInfo.softType)
                        .serverVersionName(upgradeInfo.version)
                        .apkPath(upgradeInfo.downloadUrl)
                        .showNotification(true)
                        .updateInfo(upgradeInfo.description)
                        .downloadBy(1003)
                        .isForce(upgradeInfo.isForceUpdating)
                        .update()
                } else {
                    val hintDialog =
                        AppTipDialogFragment.newInstance("升级新版本安装应用需要打开未知来源权限，请去设置中开启权限", true, !upgradeInfo.isForceUpdating)
                    hintDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            val packageURI = Uri.parse("package:" + packageName)
                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                            // Result code 10012 is matched in onActivityResult, which runs the
                            // whole upgrade check again when the settings screen returns
                            // RESULT_OK.
                            startActivityForResult(intent, 10012)
                        }
                    }
                    hintDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            } else {
                // Before Android O no install permission is needed, so the service and the update
                // start directly.
                if (!AppUtil.isServiceRunning(mContext, MyService::class.java.name)) {
                    startService(Intent(mContext, MyService::class.java))
                }
                UpdateAppUtils2
                    .from(this@MainActivity)
                    .checkBy(1002)
                    .serverVersionCode(upgradeInfo.softType)
                    .serverVersionName(upgradeInfo.version)
                    .apkPath(upgradeInfo.downloadUrl)
                    .showNotification(true)
                    .updateInfo(upgradeInfo.description)
                    .downloadBy(1003)
                    .isForce(upgradeInfo.isForceUpdating)
                    .update()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the unknown-sources settings screen re-runs the upgrade
        // request; other results leave the upgrade pending until the next launch.
        if (resultCode == Activity.RESULT_OK && requestCode == 10012) {
            requestUpgrade()
        }
    }
}
