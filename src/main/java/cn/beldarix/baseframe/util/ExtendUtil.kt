/*
 * Extension helpers for an Android app built on BaseActivity: a Context-to-BaseActivity cast,
 * three custom-layout toasts, a large set of typed accessors over a private preferences file named
 * "data", HTML-coloured text for TextViews, and epoch-millisecond date, age and relative-time
 * formatting. The preference state is reached two ways, as extension properties and functions on
 * any SharedPreferences and as set/get functions on Context that always go through
 * sharedPreferences(). Many keys are shared between the two ways, so both see one value when the
 * SharedPreferences is the one from sharedPreferences(). Every writer uses apply(), and every date
 * helper builds a new SimpleDateFormat in the default locale and time zone.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.TypeFaceTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Returns the receiver typed as BaseActivity when it is one. Any other Context, such as an
 * application or service context, makes the call throw a RuntimeException, so it may only be
 * called where the Context is known to be a BaseActivity.
 */
fun Context.act():BaseActivity{
    if(this!=null && this is BaseActivity){
        return this as BaseActivity
    }else{
        throw RuntimeException("don't call act in other mContext")
    }
}
/**
 * Inflates toastLayoutId, puts msg into its TypeFaceTextView with id toast_widget_message and
 * shows it near the bottom. A null or empty msg, or an activity that is finishing, shows nothing.
 * Any exception thrown while inflating or showing, such as a layout without that view id, is
 * printed and swallowed, so the caller never sees a failure.
 */
fun BaseActivity.showToast(msg: String?, toastLayoutId: Int = R.layout.toast_widget, duration: Int = Toast.LENGTH_SHORT) {
    try {
        if (!msg.isNullOrEmpty() && !isFinishing) {
            toast().apply {
                val v = LayoutInflater.from(this@showToast).inflate(toastLayoutId, null)
                view = v
                setDuration(duration)
                // The y offset is one eighth of the screen height in pixels, measured up from the
                // bottom edge. For example, a display 1920 px tall lifts the toast by 1920 / 8 =
                // 240 px.
                setGravity(Gravity.BOTTOM, 0, resources.displayMetrics.heightPixels / 8)
                v.findViewById<TypeFaceTextView>(R.id.toast_widget_message).text = msg
                show()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
/**
 * This is a centred variant. Unlike showToast it does not check message, so an empty string still
 * shows the layout. The layout must contain a TypeFaceTextView with id toast_widget_message_tip.
 * Exceptions are printed and swallowed in the same way.
 */
fun BaseActivity.showToastCenter(message:String = "发布成功", toastLayoutId: Int = R.layout.toast_widget_img, duration: Int = Toast.LENGTH_SHORT) {
    try {
        if (!isFinishing) {
            toast().apply {
                val v = LayoutInflater.from(this@showToastCenter).inflate(toastLayoutId, null)
                // The text is set on the inflated view before the view is given to the toast. The
                // order does not matter because both refer to the same view object.
                v.findViewById<TypeFaceTextView>(R.id.toast_widget_message_tip).text = message
                view = v
                setDuration(duration)
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
/**
 * Takes the same centred path as showToastCenter, but message is nullable and is passed straight
 * to the text view with no emptiness check. The layout must contain a TypeFaceTextView with id
 * toast_widget_message_center.
 */
fun BaseActivity.showToastCenterText(message:String? = "保存成功\n可以在草稿箱查看哦~", toastLayoutId: Int = R.layout.toast_widget_center, duration: Int = Toast.LENGTH_SHORT) {
    try {
        if (!isFinishing) {
            toast().apply {
                val v = LayoutInflater.from(this@showToastCenterText).inflate(toastLayoutId, null)
                v.findViewById<TypeFaceTextView>(R.id.toast_widget_message_center).text = message
                view = v
                setDuration(duration)
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
//////////////////////////////////////////文件保存（全局）///////////////////////////////////////
fun Context.sharedPreferences(): SharedPreferences =getSharedPreferences("data", Context.MODE_PRIVATE)
////////////////////////////////////////////获得保存的数据////////////////////////////////////////
var SharedPreferences.phoneIMEI: String
    get() = getString("getPhoneIMEI", "")!!
    set(imei) = edit().putString("getPhoneIMEI", imei).apply()
/**
 * Each property below reads its key with a default, used when the key is absent, and writes with
 * apply(). apply() updates the in-memory values at once and writes to disk in the background. The
 * key string is what is persisted, so renaming a key leaves values stored under the old name
 * unread. Reading a key that holds a value of another type throws ClassCastException.
 */
var SharedPreferences.tikuVersion: String
    get() = getString("setTikuVersion", "")!!
    set(version) = edit().putString("setTikuVersion", version).apply()
var SharedPreferences.tikuVersionLatest: String
    get() = getString("setTikuVersionLatest", "")!!
    set(version) = edit().putString("setTikuVersionLatest", version).apply()
var SharedPreferences.tikuVersionLatestLocal: String
    get() = getString("setTikuVersionLatestLocal", "")!!
    set(version) = edit().putString("setTikuVersionLatestLocal", version).apply()
/**
 * This Boolean is false until it has been written.
 */
var SharedPreferences.tikuVersionLatestLocalSaving: Boolean
    get() = getBoolean("setTikuVersionLatestLocalSaving", false)!!
    set(version) = edit().putBoolean("setTikuVersionLatestLocalSaving", version).apply()
/**
 * The getter and setter share the key setGroupIdMiandarao. The JvmName makes Java callers see the
 * setter as setGroupIdMiandarao instead of the default setGroupMiandarao.
 */
var SharedPreferences.groupMiandarao: String
    get() = getString("setGroupIdMiandarao", "")!!
    @JvmName("setGroupIdMiandarao")
    set(groupId) = edit().putString("setGroupIdMiandarao", groupId).apply()
var SharedPreferences.publicGroupId: String
    get() = getString("setPublicGroupId", "")!!
    set(groupId) = edit().putString("setPublicGroupId", groupId).apply()
/**
 * These flags read true until their setter runs once. The setters only ever write false, so
 * nothing in this file turns a flag back to true. The same keys are read and written by the
 * Context versions further down.
 */
fun SharedPreferences.setFirstApp() = edit().putBoolean("firstApp", false).apply()
fun SharedPreferences.getFirstApp(): Boolean = getBoolean("firstApp", true)
fun SharedPreferences.setFirstPublish() = edit().putBoolean("setFirstPublishVod", false).apply()
fun SharedPreferences.getFirstPublish(): Boolean = getBoolean("setFirstPublishVod", true)
fun SharedPreferences.setFirstResumeApp() = edit().putBoolean("setFirstResumeApp", false).apply()
fun SharedPreferences.getFirstResumeApp(): Boolean = getBoolean("setFirstResumeApp", true)
fun SharedPreferences.setFirstGongyueApp() = edit().putBoolean("setFirstGongyueApp", false).apply()
fun SharedPreferences.getFirstGongyueApp(): Boolean = getBoolean("setFirstGongyueApp", true)
/**
 * The stored time defaults to 0L when nothing has been saved.
 */
var SharedPreferences.jujueQuxianTime: Long
    get() = getLong("getJujueQuxianTime", 0L)!!
    set(time) = edit().putLong("getJujueQuxianTime", time).apply()
var SharedPreferences.playNoWifi: Boolean
    get() = getBoolean("setPlayNoWifi", false)!!
    set(noWifiPlay) = edit().putBoolean("setPlayNoWifi", noWifiPlay).apply()
var SharedPreferences.playIsWifi: Boolean
    get() = getBoolean("setPlayIsWifi", false)!!
    set(isWifiPlay) = edit().putBoolean("setPlayIsWifi", isWifiPlay).apply()
/**
 * Unlike playNoWifi and playIsWifi, this flag defaults to true.
 */
var SharedPreferences.firstPaotui: Boolean
    get() = getBoolean("setFirstPaotui", true)!!
    set(isWifiPlay) = edit().putBoolean("setFirstPaotui", isWifiPlay).apply()
/**
 * messageNotify defaults to true and shares its key with Context.getMessageNotify, which uses the
 * same default.
 */
var SharedPreferences.messageNotify: Boolean
    get() = getBoolean("setMessageNotify", true)!!
    set(messageNotify) = edit().putBoolean("setMessageNotify", messageNotify).apply()
/**
 * The JvmName annotations make Java see getIsWeichengnian and setIsWeichengnian instead of the
 * names Kotlin would choose by default for a property starting with "is".
 */
var SharedPreferences.isWeichengnian: Boolean
    @JvmName("getIsWeichengnian")
    get() = getBoolean("setIsWeichengnian", false)!!
    @JvmName("setIsWeichengnian")
    set(isWeichengnian) = edit().putBoolean("setIsWeichengnian", isWeichengnian).apply()
/**
 * This property follows the same naming pattern as isWeichengnian but has its own key, so the two
 * flags are independent.
 */
var SharedPreferences.isWeichengnianUpdatePwd: Boolean
    @JvmName("getIsWeichengnianUpdatePwd")
    get() = getBoolean("setIsWeichengnianUpdatePwd", false)!!
    @JvmName("setIsWeichengnianUpdatePwd")
    set(isWeichengnian) = edit().putBoolean("setIsWeichengnianUpdatePwd", isWeichengnian).apply()
/**
 * The Int accessors here default to 0, so a stored 0 cannot be told apart from a key that was
 * never written.
 */
var SharedPreferences.selectTopicId: Int
    get() = getInt("setSelectTopicId", 0)!!
    set(hometownId) = edit().putInt("setSelectTopicId", hometownId).apply()
var SharedPreferences.selectTagId: Int
    get() = getInt("setSelectTagId", 0)!!
    set(hometownId) = edit().putInt("setSelectTagId", hometownId).apply()
var SharedPreferences.selectTopicName: String
    get() = getString("setSelectTopicName", "")!!
    set(token) = edit().putString("setSelectTopicName", token).apply()
var SharedPreferences.selectTagName: String
    get() = getString("setSelectTagName", "")!!
    set(token) = edit().putString("setSelectTagName", token).apply()
var SharedPreferences.homeTownTemp: Int
    get() = getInt("setHomeTownTemp", 0)!!
    set(hometownId) = edit().putInt("setHomeTownTemp", hometownId).apply()
var SharedPreferences.pianhao1: Int
    get() = getInt("setPianhao1", 0)!!
    set(height) = edit().putInt("setPianhao1", height).apply()
var SharedPreferences.pianhao2: Int
    get() = getInt("setPianhao2", 0)!!
    set(height) = edit().putInt("setPianhao2", height).apply()
var SharedPreferences.pianhao3: Int
    get() = getInt("setPianhao3", 0)!!
    set(height) = edit().putInt("setPianhao3", height).apply()
/**
 * vipStatus uses the same key as Context.setVipStatus and Context.getVipStatus.
 */
var SharedPreferences.vipStatus: Int
    get() = getInt("setVipStatus", 0)!!
    set(height) = edit().putInt("setVipStatus", height).apply()
var SharedPreferences.shopId: Int
    get() = getInt("setShopId", 0)!!
    set(height) = edit().putInt("setShopId", height).apply()
var SharedPreferences.shopIdStatus: Int
    get() = getInt("setShopIdStatus", 0)!!
    set(height) = edit().putInt("setShopIdStatus", height).apply()
var SharedPreferences.minShopId: Int
    get() = getInt("setMinShopId", 0)!!
    set(height) = edit().putInt("setMinShopId", height).apply()
var SharedPreferences.minShopIdStatus: Int
    get() = getInt("setMinShopIdStatus", 0)!!
    set(height) = edit().putInt("setMinShopIdStatus", height).apply()
var SharedPreferences.tuiguangQuanx: Int
    get() = getInt("setTuiguangQuanx", 0)!!
    set(height) = edit().putInt("setTuiguangQuanx", height).apply()
/**
 * This value is stored as a Float and read back with a default of 0F.
 */
var SharedPreferences.userYue: Float
    get() = getFloat("setUserYue", 0F)!!
    set(height) = edit().putFloat("setUserYue", height).apply()
var SharedPreferences.vodShenheStatus: Int
    get() = getInt("setVodShenheStatus", 0)!!
    set(height) = edit().putInt("setVodShenheStatus", height).apply()
var SharedPreferences.vodShenheXgd: Int
    get() = getInt("setVodShenheXgd", 0)!!
    set(height) = edit().putInt("setVodShenheXgd", height).apply()
var SharedPreferences.autoAgreeFriend: Int
    get() = getInt("setAutoAgreeFriend", 0)!!
    set(height) = edit().putInt("setAutoAgreeFriend", height).apply()
var SharedPreferences.horsemanRenzhengStatus: Int
    get() = getInt("setHorsemanRenzhengStatus", 0)!!
    set(status) = edit().putInt("setHorsemanRenzhengStatus", status).apply()
/**
 * The default of 802 is returned when no height has been stored. Context.getKeyBoardHeight uses
 * the same key and the same default.
 */
var SharedPreferences.keyBoardHeight: Int
    get() = getInt("keyboardHeight", 802)!!
    set(height) = edit().putInt("keyboardHeight", height).apply()
/**
 * Both coordinates pass through Float on the way in, so a read returns the float-rounded value.
 * Near 116 the float step is about 0.0000076, so a stored 116.397128 can come back off by up to
 * about 0.0000038.
 */
var SharedPreferences.longitude: Double
    get() = getFloat("setLongitude", 0F)!!.toDouble()
    set(longitude) = edit().putFloat("setLongitude", longitude.toFloat()).apply()
var SharedPreferences.latitude: Double
    get() = getFloat("setLatitude", 0F)!!.toDouble()
    set(latitude) = edit().putFloat("setLatitude", latitude.toFloat()).apply()
/**
 * token shares the key setToken with Context.setToken and Context.getToken.
 */
var SharedPreferences.token: String
    get() = getString("setToken", "")!!
    set(token) = edit().putString("setToken", token).apply()
var SharedPreferences.userAccount: String
    get() = getString("setUserAccount", "")!!
    set(token) = edit().putString("setUserAccount", token).apply()
var SharedPreferences.name: String
    get() = getString("setName", "")!!
    set(token) = edit().putString("setName", token).apply()
var SharedPreferences.appNo: String
    get() = getString("setAppNo", "")!!
    set(token) = edit().putString("setAppNo", token).apply()
var SharedPreferences.groupNickName: String
    get() = getString("setGroupNickName", "")!!
    set(token) = edit().putString("setGroupNickName", token).apply()
var SharedPreferences.appOpenDate: String
    get() = getString("setAppOpenDate", "")!!
    set(token) = edit().putString("setAppOpenDate", token).apply()
var SharedPreferences.url: String
    get() = getString("setUrl", "")!!
    set(token) = edit().putString("setUrl", token).apply()
var SharedPreferences.phone: String
    get() = getString("setPhone", "")!!
    set(token) = edit().putString("setPhone", token).apply()
var SharedPreferences.bgUrl: String
    get() = getString("setBgUrl", "")!!
    set(token) = edit().putString("setBgUrl", token).apply()
var SharedPreferences.bindZfb: String
    get() = getString("setBindZfb", "")!!
    set(token) = edit().putString("setBindZfb", token).apply()
var SharedPreferences.bindZfbName: String
    get() = getString("setBindZfbName", "")!!
    set(token) = edit().putString("setBindZfbName", token).apply()
var SharedPreferences.sign: String
    get() = getString("setSign", "")!!
    set(token) = edit().putString("setSign", token).apply()
var SharedPreferences.age: String
    get() = getString("setAge", "")!!
    set(token) = edit().putString("setAge", token).apply()
/**
 * birthday is stored as a Long and defaults to 0 when unset.
 */
var SharedPreferences.birthday: Long
    get() = getLong("setBirthday", 0)!!
    set(token) = edit().putLong("setBirthday", token).apply()
var SharedPreferences.hasBaseInfo: Int
    get() = getInt("setHasBaseInfo", 0)!!
    set(token) = edit().putInt("setHasBaseInfo", token).apply()
var SharedPreferences.area: String
    get() = getString("setArea", "")!!
    set(token) = edit().putString("setArea", token).apply()
var SharedPreferences.province: String
    get() = getString("setProvince", "")!!
    set(token) = edit().putString("setProvince", token).apply()
var SharedPreferences.city: String
    get() = getString("setCity", "")!!
    set(token) = edit().putString("setCity", token).apply()
var SharedPreferences.cityChoose: String
    get() = getString("setCityChoose", "")!!
    set(token) = edit().putString("setCityChoose", token).apply()
var SharedPreferences.district: String
    get() = getString("setDistrict", "")!!
    set(token) = edit().putString("setDistrict", token).apply()
/**
 * When the key is absent this getter returns a non-empty placeholder text. Context.getLocationDesc
 * reads the same key but returns "", so the two can differ before the first write.
 */
var SharedPreferences.locationDesc: String
    get() = getString("setLocationDesc", "定位中...")!!
    set(token) = edit().putString("setLocationDesc", token).apply()
var SharedPreferences.town: String
    get() = getString("setTown", "")!!
    set(token) = edit().putString("setTown", token).apply()
/**
 * sex returns a fixed non-empty default when unset, not "".
 */
var SharedPreferences.sex: String
    get() = getString("setSex", "男")!!
    set(token) = edit().putString("setSex", token).apply()
var SharedPreferences.mail: String
    get() = getString("setMail", "")!!
    set(token) = edit().putString("setMail", token).apply()
var SharedPreferences.phoneUpdate: String
    get() = getString("setPhoneUpdate", "")!!
    set(token) = edit().putString("setPhoneUpdate", token).apply()
var SharedPreferences.phoneMode: Int
    get() = getInt("setPhoneMode", 0)!!
    set(token) = edit().putInt("setPhoneMode", token).apply()
var SharedPreferences.job1: String
    get() = getString("setJob1", "")!!
    set(token) = edit().putString("setJob1", token).apply()
var SharedPreferences.job1Id: Int
    get() = getInt("setJob1Id", 0)!!
    set(token) = edit().putInt("setJob1Id", token).apply()
var SharedPreferences.job2Id: Int
    get() = getInt("setJob2Id", 0)!!
    set(token) = edit().putInt("setJob2Id", token).apply()
var SharedPreferences.job3Id: Int
    get() = getInt("setJob3Id", 0)!!
    set(token) = edit().putInt("setJob3Id", token).apply()
var SharedPreferences.job2: String
    get() = getString("setJob2", "")!!
    set(token) = edit().putString("setJob2", token).apply()
var SharedPreferences.job3: String
    get() = getString("setJob3", "")!!
    set(token) = edit().putString("setJob3", token).apply()
/**
 * id uses the key setId, which is also the key behind Context.setUserId and Context.getUserId.
 */
var SharedPreferences.id: Int
    get() = getInt("setId", 0)!!
    set(token) = edit().putInt("setId", token).apply()
var SharedPreferences.actionId: Int
    get() = getInt("setActionId", 0)!!
    set(token) = edit().putInt("setActionId", token).apply()
/**
 * shopName returns a non-empty placeholder text when unset.
 */
var SharedPreferences.shopName: String
    get() = getString("setShopName", "您还未开店")!!
    set(token) = edit().putString("setShopName", token).apply()
/**
 * firstQiandao is an Int flag that defaults to 0.
 */
var SharedPreferences.firstQiandao: Int
    get() = getInt("setFirstQiandao", 0)!!
    set(token) = edit().putInt("setFirstQiandao", token).apply()
/////////////////////////////////////////////页面显示////////////////////////////////////////////
/**
 *
 *
 * 文章内容加显示
 * @param textView
 * @param num
 */
fun Context.showTextContent(textView: TextView, num: String) {
    // Builds two font spans: num in main_color followed by a fixed suffix in black. getColor
    // returns an ARGB int, which is concatenated as decimal text into the color attribute. num is
    // inserted as-is, so any markup it contains is parsed by Html.fromHtml.
    textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.main_color) + ">" + num + " </font><font color=" + resources.getColor(R.color.black) + ">人订阅</font>")
}
/**
 * 评价内容显示
 * @param textView
 * @param content
 * @param replyName
 */
fun Context.showPinglunContent(textView: TextView, content: String, replyName: String?) {
    // content is passed through StringUtil.decode before display, while replyName is inserted
    // without decoding.
    var contentTemp = StringUtil.decode(content)
    // A null or empty replyName shows only the content in black. Otherwise the text becomes a grey
    // reply label, the name in black, then a full-width colon and the content in grey.
    if (TextUtils.isEmpty(replyName)) {
        textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.black) + ">" + contentTemp + "</font>")
    } else {
        textView.text = Html.fromHtml("<font color=" + resources.getColor(R.color.gray_9) + ">回复 </font><font color=" + resources.getColor(R.color.black) + ">" + replyName + "</font><font color=" + resources.getColor(R.color.gray_9) + ">：" + contentTemp + "</font>")
    }
}
/**
 * 时间转换y-m-d
 * @receiver Long
 * @return String
 */
fun Long.toSumTime(): String {
    // The absolute difference treats past and future timestamps alike. For example, a time five
    // minutes ahead is labelled the same as one five minutes ago.
    val temp = abs(System.currentTimeMillis() - this)
    var str = ""
    // 60 * 1000L gives 60,000 ms per minute. That makes an hour 3,600,000 ms and a day 86,400,000
    // ms.
    val min = 60 * 1000.toLong()
    val hour = 60 * min
    val day = 24 * hour
    if (0 <= temp && min > temp) {
        str = "刚刚"
    } else if (min <= temp && hour > temp) {
        // Integer division rounds down. For example, 150,000 ms gives 2 minutes and 3,599,999 ms
        // gives 59.
        str = (temp / min).toString() + "分钟" + "前"
    } else if (hour <= temp && day > temp) {
        // For example, 5,400,000 ms (an hour and a half) gives 5,400,000 / 3,600,000 = 1 hour.
        str = (temp / hour).toString() + "小时" + "前"
    } else {
        // Any gap of one day or more shows the receiver's calendar date in the default time zone.
        str = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this.toDate())
    }
    return str
}
/**
 * 时间转换y-m-d
 * @receiver Long
 * @return String
 */
fun Long.toSumTimeRange(): String {
    // This function uses the same thresholds, labels and format as toSumTime, so both return the
    // same string for the same input.
    val temp = abs(System.currentTimeMillis() - this)
    var str = ""
    val min = 60 * 1000.toLong()
    val hour = 60 * min
    val day = 24 * hour
    if (0 <= temp && min > temp) {
        str = "刚刚"
    } else if (min <= temp && hour > temp) {
        str = (temp / min).toString() + "分钟" + "前"
    } else if (hour <= temp && day > temp) {
        str = (temp / hour).toString() + "小时" + "前"
    } else {
        str = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this.toDate())
    }
    return str
}
/**
 * 聊天内容时间
 * @receiver Long
 * @return String
 */
fun Long.toSumTime2():String{
    // The result depends on both the absolute gap from now and how the receiver's calendar date
    // compares with today's date, yesterday's date or the current year.
    val deltaTimeMilli = abs(System.currentTimeMillis() - this)//发送时间与现在的毫秒差
    var msgTimestamp = ""
    val min = 60 * 1000.toLong()
    val hour = 60 * min
    val day = 24 * hour
    // Within 24 hours, a receiver on today's date shows only HH:mm:ss. Any other date gets the
    // yesterday label with HH:mm. For example, at 01:00 a message sent at 23:30 the night before
    // is 1.5 h away on a different date, so it shows the yesterday label with 23:30.
    msgTimestamp = if (deltaTimeMilli in 0 until day){//一天之内
         if(SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(this.toDate()) == SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(Date())){//今天
             SimpleDateFormat("HH:mm:ss",Locale.getDefault()).format(this.toDate())
         }else{//昨天
             "昨天 "+SimpleDateFormat("HH:mm",Locale.getDefault()).format(this.toDate())
        }
    }else{
        // Between 24 and 48 hours, the receiver's date is compared with today minus one calendar
        // day. For example, at 23:00 a message 30 h old was sent at 17:00 yesterday and gets the
        // yesterday label. At 01:00 a message 30 h old falls at 19:00 two dates back and gets the
        // day-before label.
        if(deltaTimeMilli in day until 2*day){//一到两天之内
            val cal = Calendar.getInstance()
            cal.add(Calendar.DATE, -1)
            if(SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(this.toDate()).equals(SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(cal.getTime()))){
                "昨天 "+SimpleDateFormat("HH:mm",Locale.getDefault()).format(this.toDate())
            }else{
                "前天 "+SimpleDateFormat("HH:mm",Locale.getDefault()).format(this.toDate())
            }
        }else{
            // Beyond 48 hours, receivers in the current calendar year show month, day and time,
            // and older ones show the full date with no time.
            if(SimpleDateFormat("yyyy",Locale.getDefault()).format(this.toDate()).equals(SimpleDateFormat("yyyy",Locale.getDefault()).format(Date()))){//今年
                SimpleDateFormat("MM-dd HH:mm",Locale.getDefault()).format(this.toDate())
            }else{
                SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(this.toDate())
            }
        }
    }
    return msgTimestamp
}
/**
 * The time is always included. The year is added only when the receiver falls outside the current
 * calendar year.
 */
fun Long.toSumTime3():String{
    val msgTimestamp = if(SimpleDateFormat("yyyy",Locale.getDefault()).format(this.toDate()).equals(SimpleDateFormat("yyyy",Locale.getDefault()).format(Date()))){//今年
        SimpleDateFormat("MM-dd HH:mm",Locale.getDefault()).format(this.toDate())
    }else{
        SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault()).format(this.toDate())
    }
    return msgTimestamp
}
/**
 * 生日转换
 * @receiver Long
 * @return String
 */
fun Long.toBirthday(): String {
    // Formats the epoch milliseconds as a zero-padded year-month-day in the default time zone.
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(this.toDate())
}
/**
 * Parses text as a year into a Date at the start of that year in the default time zone.
 * parse(String) throws ParseException when the text does not begin with a parsable year.
 */
fun String.toYear(): Date {
    val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
    return sdf.parse(this)
}
fun Long.toYearWx(): String {
    // The Wx helpers below append Chinese unit characters to each field, while the Vip and Qianbao
    // helpers use dashes and colons.
    val sdf = SimpleDateFormat("yyyy年", Locale.getDefault())
    return sdf.format(this.toDate())
}
fun Long.toDayWx(): String {
    val sdf = SimpleDateFormat("dd日", Locale.getDefault())
    return sdf.format(this.toDate())
}
fun Long.toYearMonthDayWx(): String {
    val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
    return sdf.format(this.toDate())
}

fun Long.toYearMonthDayVip(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(this.toDate())
}
fun Long.toYearMonthDayQianbao(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(this.toDate())
}
fun Long.toMonthWx(): String {
    val sdf = SimpleDateFormat("MM月", Locale.getDefault())
    return sdf.format(this.toDate())
}
/**
 * Parses "yyyy-MM-dd HH:mm" text into epoch milliseconds in the default time zone. Text that does
 * not start in that form throws ParseException.
 */
fun String.toDateLong(): Long {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    return sdf.parse(this).time
}
/**
 * Formats a Date as a two-digit month and day, each followed by its Chinese unit character.
 */
fun Date.toMonth(): String {
    val sdf = SimpleDateFormat("MM月dd日", Locale.getDefault())
    return sdf.format(this)
}
/**
 * Wraps epoch milliseconds in a Date. Every Long formatter in this file converts through this
 * function.
 */
fun Long.toDate():Date{
    return Date(this)
}
///////////////////////////////////////日期转换//////////////////////////////////////////////
/**
 * 获得星期
 * @receiver Date
 * @return String
 */
fun Date.toWeek():String{
    // Delegates to Long.toWeek using the Date's epoch milliseconds.
    return time.toWeek()
}
/**
 * 获得星期
 * @receiver Long
 * @return String
 */
fun Long.toWeek():String{
    var weekDay = ""
    val calendar = Calendar.getInstance()
    calendar.time = this.toDate()
    val day = calendar.get(Calendar.DAY_OF_WEEK)
    when (day) {
        1 -> weekDay = "周日"
        2 -> weekDay = "周一"
        3 -> weekDay = "周二"
        4 -> weekDay = "周三"
        5 -> weekDay = "周四"
        6 -> weekDay = "周五"
        7 -> weekDay = "周六"
        else -> {
        }
    }
    return weekDay
}
/**
 * 获得星期
 * @receiver Calendar
 * @return String
 */
fun Calendar.toWeek():String{
    var weekDay = ""
    val day = this.get(Calendar.DAY_OF_WEEK)
    when (day) {
        1 -> weekDay = "周日"
        2 -> weekDay = "周一"
        3 -> weekDay = "周二"
        4 -> weekDay = "周三"
        5 -> weekDay = "周四"
        6 -> weekDay = "周五"
        7 -> weekDay = "周六"
        else -> {
        }
    }
    return weekDay
}
/**
 * 日期月-日
 * @receiver Calendar
 * @return String
 */
fun Calendar.toMonthDay():String{
    val sdf = SimpleDateFormat("MM月dd", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * 日期年
 * @receiver Calendar
 * @return String
 */
fun Calendar.toYear():String{
    val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * 小时
 * @receiver Calendar
 * @return String
 */
fun Calendar.toHH():String{
    val sdf = SimpleDateFormat("HH", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * 分钟
 * @receiver Calendar
 * @return String
 */
fun Calendar.toMM():String{
    val sdf = SimpleDateFormat("mm", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * 日期某年某月某日
 * @receiver Calendar
 * @return String
 */
fun Calendar.toYearMonthDay():String{
    val sdf = SimpleDateFormat("yyyy年MM月dd", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * The FormatLine, HourMinute and HourMinuteSecond variants use dashes and colons and format in the
 * default time zone.
 */
fun Calendar.toYearMonthDayFormatLine():String{
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(this.time)
}
fun Calendar.toYearMonthDayHourMinute():String{
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    return sdf.format(this.time)
}
fun Calendar.toYearMonthDayHourMinuteSecond():String{
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * 时分秒
 * @receiver Calendar
 * @return String
 */
fun Calendar.toHourMinuteSecond():String{
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    return sdf.format(this.time)
}
/**
 * Formats the epoch milliseconds as HH:mm:ss in the default time zone, with no date.
 */
fun Long.toHourMinuteSecond():String{
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    return sdf.format(this.toDate())
}
/**
 * Subtracts year numbers only, ignoring month and day. For example, a birthday later in the
 * current year still counts the full year difference. A receiver of 0 is read as the epoch year in
 * the default time zone.
 */
fun Long.toAge(): Int {
    val birthday = this.toDate().toYear()
    val now = Date().toYear()
    return now - birthday
}
/**
 * Formats the year with "yyyy" and converts that text to an Int.
 */
fun Date.toYear(): Int {
    val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
    return sdf.format(this).toInt()
}
/**
 * Parses the receiver as a year through String.toYear, which throws ParseException on non-year
 * text, then takes the year difference in the same way as Long.toAge.
 */
fun String.toAge(): Int {
    val birthday = this.toYear().toYear()
    val now = Date().toYear()
    return now - birthday
}
/**
 * Uses the same year-only difference for a Date receiver.
 */
fun Date.toAge(): Int {
    val birthday = this.toYear()
    val now = Date().toYear()
    return now - birthday
}
//////////////////////////////////////////////闪屏///////////////////////////////////////////////
var SharedPreferences.splashUrl: String
    get() = getString("setSplashUrl", "")!!
    set(imei) = edit().putString("setSplashUrl", imei).apply()
/**
 * splashUrl and splashSkipHtml share their keys with Context.setSplashUrl, getSplashUrl,
 * setSplashSkipHtml and getSplashSkipHtml.
 */
var SharedPreferences.splashSkipHtml: String
    get() = getString("setSplashSkipHtml", "")!!
    set(imei) = edit().putString("setSplashSkipHtml", imei).apply()
//////////////////////////////////////////////////登录、注册////////////////////////////////////////////////////////
fun Context.setRemeberPwd(flag:Boolean)=sharedPreferences().edit().putBoolean("setRemeberPwd", flag).apply()
/**
 * Every Context accessor below goes through sharedPreferences(), so all of them use the private
 * "data" file. Each set/get pair shares one key. The remember-password flag defaults to false.
 */
fun Context.getRemeberPwd()=sharedPreferences().getBoolean("setRemeberPwd", false)!!
fun Context.setLastAccount(imei: String) = sharedPreferences().edit().putString("setLastAccount", imei).apply()
fun Context.getLastAccount(): String = sharedPreferences().getString("setLastAccount", "")!!
fun Context.setLastPwd(imei: String) = sharedPreferences().edit().putString("setLastPwd", imei).apply()
fun Context.getLastPwd(): String = sharedPreferences().getString("setLastPwd", "")!!
/**
 * These two functions use the key getPhoneIMEI, which the phoneIMEI property also uses.
 */
fun Context.setPhoneIMEI(imei: String) = sharedPreferences().edit().putString("getPhoneIMEI", imei).apply()
fun Context.getPhoneIMEI(): String = sharedPreferences().getString("getPhoneIMEI", "")!!
fun Context.setSplashUrl(imei: String) = sharedPreferences().edit().putString("setSplashUrl", imei).apply()
fun Context.getSplashUrl(): String = sharedPreferences().getString("setSplashUrl", "")!!
fun Context.setSplashSkipHtml(imei: String) = sharedPreferences().edit().putString("setSplashSkipHtml", imei).apply()
fun Context.getSplashSkipHtml(): String = sharedPreferences().getString("setSplashSkipHtml", "")!!
/**
 * These functions use the same key as the groupMiandarao property. In Java, this setter and that
 * property's setter share a name but take different receiver types.
 */
fun Context.setGroupIdMiandarao(groupId: String) = sharedPreferences().edit().putString("setGroupIdMiandarao", groupId).apply()
fun Context.getGroupMiandarao(): String = sharedPreferences().getString("setGroupIdMiandarao", "")!!
/**
 * These first-run flags use the same keys and defaults as the SharedPreferences functions above,
 * so calling either setter makes both getters return false.
 */
fun Context.setFirstApp() = sharedPreferences().edit().putBoolean("firstApp", false).apply()
fun Context.getFirstApp() :Boolean= sharedPreferences().getBoolean("firstApp", true)!!
fun Context.setFirstResumeApp() = sharedPreferences().edit().putBoolean("setFirstResumeApp", false).apply()
fun Context.getFirstResumeApp() :Boolean= sharedPreferences().getBoolean("setFirstResumeApp", true)!!
/**
 * setFirstGuideApp and getFirstGuideApp have no SharedPreferences counterpart.
 */
fun Context.setFirstGuideApp() = sharedPreferences().edit().putBoolean("setFirstGuideApp", false).apply()
fun Context.getFirstGuideApp() :Boolean= sharedPreferences().getBoolean("setFirstGuideApp", true)!!
fun Context.setFirstGongyueApp() = sharedPreferences().edit().putBoolean("setFirstGongyueApp", false).apply()
fun Context.getFirstGongyueApp() :Boolean= sharedPreferences().getBoolean("setFirstGongyueApp", true)!!
/**
 * These two flags share their keys with the playNoWifi and playIsWifi properties and default to
 * false.
 */
fun Context.setPlayNoWifi(noWifiPlay: Boolean) {
    sharedPreferences().edit().putBoolean("setPlayNoWifi", noWifiPlay).apply()
}
fun Context.getPlayNoWifi(): Boolean {
    return sharedPreferences().getBoolean("setPlayNoWifi", false)!!
}
fun Context.setPlayIsWifi(isWifiPlay: Boolean) {
    sharedPreferences().edit().putBoolean("setPlayIsWifi", isWifiPlay).apply()
}
fun Context.getPlayIsWifi(): Boolean {
    return sharedPreferences().getBoolean("setPlayIsWifi", false)!!
}
fun Context.setMessageNotify(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setMessageNotify", messageNotify).apply()
}
fun Context.getMessageNotify(): Boolean {
    return sharedPreferences().getBoolean("setMessageNotify", true)!!
}
/**
 * The voice-broadcast, vibration and navigation-start flags default to true. Their setters store
 * whatever value they are given.
 */
fun Context.setYuyinbobao(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setYuyinbobao", messageNotify).apply()
}
fun Context.getYuyinbobao(): Boolean {
    return sharedPreferences().getBoolean("setYuyinbobao", true)!!
}
fun Context.setZhendongtixing(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setZhendongtixing", messageNotify).apply()
}
fun Context.getZhendongtixing(): Boolean {
    return sharedPreferences().getBoolean("setZhendongtixing", true)!!
}
fun Context.setQidongdaohang(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setQidongdaohang", messageNotify).apply()
}
fun Context.getQidongdaohang(): Boolean {
    return sharedPreferences().getBoolean("setQidongdaohang", true)!!
}
/**
 * setVipStatus and getVipStatus share their key with the vipStatus property.
 */
fun Context.setVipStatus(height: Int) = sharedPreferences().edit().putInt("setVipStatus", height).apply()
fun Context.getVipStatus(): Int = sharedPreferences().getInt("setVipStatus", 0)!!
/**
 * The key setRenzhengStatus is separate from setHorsemanRenzhengStatus, so the two statuses are
 * stored independently.
 */
fun Context.setRenzhengStatus(height: Int) = sharedPreferences().edit().putInt("setRenzhengStatus", height).apply()
fun Context.getRenzhengStatus(): Int = sharedPreferences().getInt("setRenzhengStatus", 0)!!
fun Context.setIsAdmin(height: Int) = sharedPreferences().edit().putInt("setIsAdmin", height).apply()
fun Context.getIsAdmin(): Int = sharedPreferences().getInt("setIsAdmin", 0)!!
fun Context.setCompanyId(height: Int) = sharedPreferences().edit().putInt("setCompanyId", height).apply()
/**
 * getCompanyId defaults to -1 rather than 0, so a stored 0 is distinguishable from an unset value.
 */
fun Context.getCompanyId(): Int = sharedPreferences().getInt("setCompanyId", -1)!!
fun Context.setKeyBoardHeight(height: Int) = sharedPreferences().edit().putInt("keyboardHeight", height).apply()
/**
 * The default of 802 matches the keyBoardHeight property, which uses the same key.
 */
fun Context.getKeyBoardHeight(): Int = sharedPreferences().getInt("keyboardHeight", 802)!!

/**
 * The balance is stored as a Float, so a read returns the float-rounded value. For example,
 * setting 0.1 reads back as 0.10000000149011612.
 */
fun Context.setBanlance(longitude: Double) {
    sharedPreferences().edit().putFloat("setBanlance", longitude.toFloat()).apply()
}
fun Context.getBanlance(): Double {
    return sharedPreferences().getFloat("setBanlance", 0F)!!.toDouble()
}
/**
 * These functions share their keys with the longitude and latitude properties and go through the
 * same Float rounding.
 */
fun Context.setLongitude(longitude: Double) {
    sharedPreferences().edit().putFloat("setLongitude", longitude.toFloat()).apply()
}
fun Context.getLongitude(): Double {
    return sharedPreferences().getFloat("setLongitude", 0F)!!.toDouble()
}
fun Context.setLatitude(latitude: Double) {
    sharedPreferences().edit().putFloat("setLatitude", latitude.toFloat()).apply()
}
fun Context.getLatitude(): Double {
    return sharedPreferences().getFloat("setLatitude", 0F)!!.toDouble()
}
/**
 * setToken and getToken share the key setToken with the token property. The same is true for the
 * other keys that both this list and the properties use.
 */
fun Context.setToken(token: String) = sharedPreferences().edit().putString("setToken", token).apply()
fun Context.getToken(): String = sharedPreferences().getString("setToken", "")!!
fun Context.setUserAccount(token: String) = sharedPreferences().edit().putString("setUserAccount", token).apply()
fun Context.getUserAccount(): String = sharedPreferences().getString("setUserAccount", "")!!
/**
 * setOrderId, getOrderId, setLastUrl and getLastUrl exist only as Context functions.
 */
fun Context.setOrderId(token: String) = sharedPreferences().edit().putString("setOrderId", token).apply()
fun Context.getOrderId(): String = sharedPreferences().getString("setOrderId", "")!!
fun Context.setName(token: String) = sharedPreferences().edit().putString("setName", token).apply()
fun Context.getName(): String = sharedPreferences().getString("setName", "")!!
fun Context.setAppNo(token: String) = sharedPreferences().edit().putString("setAppNo", token).apply()
fun Context.getAppNo(): String = sharedPreferences().getString("setAppNo", "")!!
fun Context.setAppOpenDate(token: String) = sharedPreferences().edit().putString("setAppOpenDate", token).apply()
fun Context.getAppOpenDate(): String = sharedPreferences().getString("setAppOpenDate", "")!!
fun Context.setUrl(token: String) = sharedPreferences().edit().putString("setUrl", token).apply()
fun Context.getUrl(): String = sharedPreferences().getString("setUrl", "")!!
fun Context.setLastUrl(token: String) = sharedPreferences().edit().putString("setLastUrl", token).apply()
fun Context.getLastUrl(): String = sharedPreferences().getString("setLastUrl", "")!!
fun Context.setPhone(token: String) = sharedPreferences().edit().putString("setPhone", token).apply()
fun Context.getPhone(): String = sharedPreferences().getString("setPhone", "")!!
/**
 * Province, city and district share their keys with the matching properties. The *Location
 * functions below use their own keys, so the two sets of values never overwrite each other.
 */
fun Context.setProvince(token: String) = sharedPreferences().edit().putString("setProvince", token).apply()
fun Context.getProvince(): String = sharedPreferences().getString("setProvince", "")!!
fun Context.setCity(token: String) = sharedPreferences().edit().putString("setCity", token).apply()
fun Context.getCity(): String = sharedPreferences().getString("setCity", "")!!
fun Context.setDistrict(token: String) = sharedPreferences().edit().putString("setDistrict", token).apply()
fun Context.getDistrict(): String = sharedPreferences().getString("setDistrict", "")!!
fun Context.setProvinceLocation(token: String) =
    sharedPreferences().edit().putString("setProvinceLocation", token).apply()
fun Context.getProvinceLocation(): String = sharedPreferences().getString("setProvinceLocation", "")!!
fun Context.setCityLocation(token: String) = sharedPreferences().edit().putString("setCityLocation", token).apply()
fun Context.getCityLocation(): String = sharedPreferences().getString("setCityLocation", "")!!
fun Context.setDistrictLocation(token: String) =
    sharedPreferences().edit().putString("setDistrictLocation", token).apply()
fun Context.getDistrictLocation(): String = sharedPreferences().getString("setDistrictLocation", "")!!
/**
 * getLocationDesc returns "" when the key is absent, while the locationDesc property returns
 * placeholder text for the same key.
 */
fun Context.setLocationDesc(token: String) = sharedPreferences().edit().putString("setLocationDesc", token).apply()
fun Context.getLocationDesc(): String = sharedPreferences().getString("setLocationDesc", "")!!
fun Context.setLocationPoiName(token: String) =
    sharedPreferences().edit().putString("setLocationPoiName", token).apply()
fun Context.getLocationPoiName(): String = sharedPreferences().getString("setLocationPoiName", "")!!
fun Context.setLocationJsonStr(token: String) =
        sharedPreferences().edit().putString("setLocationJsonStr", token).apply()
/**
 * The JSON strings are stored exactly as given. This file never parses or checks them.
 */
fun Context.getLocationJsonStr(): String = sharedPreferences().getString("setLocationJsonStr", "")!!



fun Context.setUserInfoJsonStr(token: String) =
    sharedPreferences().edit().putString("setUserInfoJsonStr", token).apply()
fun Context.getUserInfoJsonStr(): String = sharedPreferences().getString("setUserInfoJsonStr", "")!!
/**
 * setUserId and getUserId write and read the key setId, so they share a value with the id
 * property.
 */
fun Context.setUserId(token: Int) = sharedPreferences().edit().putInt("setId", token).apply()
fun Context.getUserId(): Int = sharedPreferences().getInt("setId", 0)!!
/**
 * shopId and hasBaseInfo share their keys with the properties of the same names.
 */
fun Context.setShopId(token: Int) = sharedPreferences().edit().putInt("setShopId", token).apply()
fun Context.getShopId(): Int = sharedPreferences().getInt("setShopId", 0)!!
fun Context.setHasBaseInfo(token: Int) = sharedPreferences().edit().putInt("setHasBaseInfo", token).apply()
fun Context.getHasBaseInfo(): Int = sharedPreferences().getInt("setHasBaseInfo", 0)!!
/**
 * setHasSelectTag and getHasSelectTag exist only as Context functions and default to 0.
 */
fun Context.setHasSelectTag(token: Int) = sharedPreferences().edit().putInt("setHasSelectTag", token).apply()
fun Context.getHasSelectTag(): Int = sharedPreferences().getInt("setHasSelectTag", 0)!!
/**
 * The key setBindZfbAccount is not the key setBindZfb used by the bindZfb property, so the two do
 * not see each other's values. The name functions below do share setBindZfbName with bindZfbName.
 */
fun Context.setBindZfbAccount(token: String) = sharedPreferences().edit().putString("setBindZfbAccount", token).apply()
fun Context.getBindZfbAccount(): String = sharedPreferences().getString("setBindZfbAccount", "")!!
fun Context.setBindZfbName(token: String) = sharedPreferences().edit().putString("setBindZfbName", token).apply()
fun Context.getBindZfbName(): String = sharedPreferences().getString("setBindZfbName", "")!!
fun Context.setRemeberZfb(flag:Boolean)=sharedPreferences().edit().putBoolean("setRemeberZfb", flag).apply()
/**
 * getRemeberZfb defaults to true, while getRemeberPwd defaults to false.
 */
fun Context.getRemeberZfb()=sharedPreferences().getBoolean("setRemeberZfb", true)!!
fun Context.setTuisongNofity(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setTuisongNofity", messageNotify).apply()
}
/**
 * The push-notification flag defaults to true.
 */
fun Context.getTuisongNofity(): Boolean {
    return sharedPreferences().getBoolean("setTuisongNofity", true)!!
}
fun Context.setYincangPhone(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setYincangPhone", messageNotify).apply()
}
/**
 * This flag and each flag after it default to false until they are written.
 */
fun Context.getYincangPhone(): Boolean {
    return sharedPreferences().getBoolean("setYincangPhone", false)!!
}
fun Context.setZhiweiPayOn(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setZhiweiPayOn", messageNotify).apply()
}
fun Context.getZhiweiPayOn(): Boolean {
    return sharedPreferences().getBoolean("setZhiweiPayOn", false)!!
}
fun Context.setShualianPayOn(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setShualianPayOn", messageNotify).apply()
}
fun Context.getShualianPayOn(): Boolean {
    return sharedPreferences().getBoolean("setShualianPayOn", false)!!
}
fun Context.setXiaoxitongzhiNoOpen(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setXiaoxitongzhiNoOpen", messageNotify).apply()
}
fun Context.getXiaoxitongzhiNoOpen(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiNoOpen", false)!!
}
fun Context.setXiaoxitongzhiShengyin(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setXiaoxitongzhiShengyin", messageNotify).apply()
}
fun Context.getXiaoxitongzhiShengyin(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiShengyin", false)!!
}
fun Context.setXiaoxitongzhiZhendong(messageNotify: Boolean) {
    sharedPreferences().edit().putBoolean("setXiaoxitongzhiZhendong", messageNotify).apply()
}
fun Context.getXiaoxitongzhiZhendong(): Boolean {
    return sharedPreferences().getBoolean("setXiaoxitongzhiZhendong", false)!!
}
/**
 * setLoginedAccount and getLoginedAccount use their own key, separate from setLastAccount and
 * setUserAccount.
 */
fun Context.setLoginedAccount(token: String) = sharedPreferences().edit().putString("setLoginedAccount", token).apply()
fun Context.getLoginedAccount(): String = sharedPreferences().getString("setLoginedAccount", "")!!
