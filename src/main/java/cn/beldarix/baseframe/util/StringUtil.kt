/*
 * Gathers stateless helpers on one object: regex checks for phone, ID, URL, IP and email strings,
 * date and relative-time text, URL encoding and decoding, price formatting, dp/px conversion,
 * keyword highlighting, bitmap conversion, and status bar and full-screen setup. Most helpers read
 * resources or preferences through App.instance(), so the application instance must exist before
 * they run. The keyboard height and the device identifier live in SharedPreferences; getPhoneIMEI
 * fills that cache once and then returns the same value on later calls. The permission helpers
 * send one RxPermissions request per call and route its single result to a BasePermission
 * callback, which then starts a call or the video recorder.
 */
package cn.beldarix.baseframe.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.v4.app.ActivityCompat
import android.telephony.TelephonyManager
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.bean.MusicRecordEvent
import cn.beldarix.baseframe.statusbar.ImmersionBar

import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.qcloud.ugckit.module.record.MusicInfo

import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs

object StringUtil {
    /**
     * Exactly eleven digits with no anchors, so it covers the whole string only when used with a
     * full match such as matches().
     */
    const val NUMBER_11 = "\\d{11}"

    /**
     * Eleven digits whose first is 1 and second is 3 to 9, so "13812345678" passes and
     * "12812345678" fails.
     */
    private const val MOBILE = "^(1[3-9][0-9])\\d{8}$"
    /**
     * Either 15 or 18 digits and nothing else, so any value that contains a letter fails.
     */
    private const val MOBILE_CARD = "(^\\d{18}$)|(^\\d{15}$)"
    /**
     * An optional http or https scheme, then either a dotted IPv4 host or a domain ending in a 1
     * to 10 letter label, then an optional port of at most four digits and an optional path.
     * ":8080" passes and ":65535" does not.
     */
    const val URL = "((https|http)://)?" +
            "(([0-9]{1,3}\\.){3}[0-9]{1,3}" + // IP形式的URL
            "|([0-9a-z_!~*'()-]+\\.)*" + // 域名-> www.
            "([0-9a-z][0-9a-z-]{0,61})?[0-9a-z]\\." + // 二级域名
            "[a-z]{1,10})" + // first level domain-> .com or .museum
            "(:[0-9]{1,4})?" +// 端口-> :80
            "((/?)|(/[0-9a-z_!~*'().;?:@&=+$,%#-]+)+/?)$"
    /**
     * Used with matches(), the whole string must be four dotted values from 0 to 255. Up to three
     * digits are allowed in each, so "192.168.0.007" passes.
     */
    private const val IP = "((25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)"

    private const val EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"


    /**
     * A null or empty url returns at once, so no clipboard change and no toast happen in that
     * case.
     */
    fun copy(mContext: BaseActivity, url: String?, toast: String) {
        if (!url.isNullOrEmpty()) {
            val cmb = (mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            cmb.text = url
            showToast(mContext, toast)
        }
    }

    /**
     * Delegates to the top-level setImageURL, using the default placeholder drawable unless one is
     * given.
     */
    fun setImageUrl(imageView: ImageView, url: String?, placeholder:Int=R.drawable.default_placeholder){
        setImageURL(imageView,url,placeholder)
    }

    /**
     * 保存键盘高度
     *
     * @param height
     */
    fun setKeyboardHeight(height: Int) {
        // Uses the application instance as the context, so callers need no Activity.
        setKeyBoardHeight(App.instance(), height)
    }

    /**
     * 键盘高度
     *
     * @return
     */
    fun getKeyBoardHeight(): Int {
        // The package qualifier reaches the top-level function; without it the call would resolve
        // to this object's getKeyBoardHeight(Context) member, which calls itself through a
        // different path.
        return cn.beldarix.baseframe.util.getKeyBoardHeight(App.instance())
    }


    fun getAppNo(): String {
        // Qualified so the call reaches the top-level getAppNo(Context) rather than this
        // zero-argument member.
        return cn.beldarix.baseframe.util.getAppNo(App.instance())
    }

    fun getDisplayH(): Int {
        // Read from the application resources, so the value follows the current configuration,
        // including orientation.
        val dm: DisplayMetrics = App.instance().resources.displayMetrics
        return dm.heightPixels
    }

    fun getDisplayW(): Int {
        val dm: DisplayMetrics = App.instance().resources.displayMetrics
        return dm.widthPixels
    }

    /**
     * The getter is renamed because both this property and getDisplayW() would otherwise compile
     * to the same JVM method getDisplayW().
     */
    @get:JvmName("displayWValue")
    val displayW: Int get() = getDisplayW()

    /**
     * 保存键盘高度
     *
     * @param context
     * @param height
     */
    fun setKeyboardHeight(context: Context, height: Int) {
        // Reads the preferences from the caller's context and hands them to the SharedPreferences
        // overload, which is a top-level function, not a member here.
        val sp: SharedPreferences = sharedPreferences(context)
        setKeyBoardHeight(sp, height)
    }

    /**
     * 键盘高度
     *
     * @param context
     * @return
     */
    fun getKeyBoardHeight(context: Context): Int {
        val sp = sharedPreferences(context)
        return getKeyBoardHeight(sp)
    }

    /**
     * 手机IMEI
     *
     * @return
     */
    @SuppressLint("HardwareIds")
    fun getPhoneIMEI(): String {
        // Returns the stored identifier when one exists. Only an empty store triggers the
        // derivation below, and each branch persists its result, so the first value produced stays
        // fixed for later calls.
        var info = getPhoneIMEI(sharedPreferences(App.instance()))
        if (TextUtils.isEmpty(info)) {
            val tm: Any? = App.instance().getSystemService(Context.TELEPHONY_SERVICE)
            // Without a telephony service the identifier becomes the current millisecond count as
            // text.
            if (tm == null) {
                info = System.currentTimeMillis().toString() + ""
                setPhoneIMEI(info)
            } else {
                val tm1 = tm as TelephonyManager
                // Reading the device id needs READ_PHONE_STATE; without it the code falls back to
                // the millisecond count in the else branch.
                if (ActivityCompat.checkSelfPermission(App.instance(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    info = tm1.deviceId ?: ""
                    if (TextUtils.isEmpty(info)) {
                        // ANDROID_ID is tried only when permission is granted but the device id
                        // comes back null or empty; the timestamp is the last fallback.
                        info = Settings.Secure.getString(App.instance().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                        if (TextUtils.isEmpty(info)) {
                            info = System.currentTimeMillis().toString() + ""
                        }
                        setPhoneIMEI(info)
                    } else
                        setPhoneIMEI(info)
                } else {
                    info = System.currentTimeMillis().toString() + ""
                    setPhoneIMEI(info)
                }
            }
        }
        return info

    }

    /**
     * 手机型号
     */
    fun getPhoneMode(): String {
        return android.os.Build.MODEL
    }

    /**
     * 手机制造商
     */
    fun getPhoneFactory(): String {
        // Reports Build.BRAND, which can differ from Build.MANUFACTURER on the same device.
        return android.os.Build.BRAND
    }

    fun setPhoneIMEI(imei: String) {
        // Overwrites the cached identifier, so the next getPhoneIMEI call returns this value
        // unchanged.
        setPhoneIMEI(sharedPreferences(App.instance()), imei)
    }

    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    fun dp2px(dpValue: Float): Int {
        val scale = App.instance().resources.displayMetrics.density
        // Adding 0.5 before truncating rounds halves up for positive inputs, so 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero: -10dp gives -27.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * px转dp
     *
     * @param pxValue
     * @return
     */
    fun px2dp(pxValue: Float): Int {
        val scale = App.instance().resources.displayMetrics.density
        // At density 3, 100px gives 33.33 + 0.5 = 33.83, which truncates to 33.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 判断是否是手机号
     *
     * @param str
     * @return
     */
    fun isPhoneNo(str: String): Boolean {
        // The empty check returns before the pattern is compiled. A new Pattern is compiled on
        // every call.
        if (TextUtils.isEmpty(str)) return false
        val pattern = Pattern.compile(MOBILE)
        return isMatches(str, pattern)
    }

    /**
     * 判断是否是身份证号
     *
     * @param str
     * @return
     */
    fun isCardNo(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false
        val pattern = Pattern.compile(MOBILE_CARD)
        return isMatches(str, pattern)
    }

    /**
     * 判断是否是网址
     *
     * @param str
     * @return
     */
    fun isUrl(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false
        val pattern = Pattern.compile(URL, Pattern.CASE_INSENSITIVE)
        return isMatches(str, pattern)
    }

    /**
     * 判断是否是IP地址
     *
     * @param str
     * @return
     */
    fun isIp(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false
        val pattern = Pattern.compile(IP)
        // IP has no anchors of its own; matches() in isMatches makes it cover the whole input.
        return isMatches(str, pattern)
    }

    /**
     * 判断是否是邮箱
     *
     * @param str
     * @return
     */
    fun isEmail(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false
        val pattern = Pattern.compile(EMAIL)
        return isMatches(str, pattern)
    }

    /**
     * 根据透明度显示对应的颜色
     *
     * @param color
     * @param fraction
     * @return
     */
    fun changeColorAlpha(color: Int, fraction: Float): Int {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // The existing alpha is scaled, not replaced: an opaque color with fraction 0.5 gets 255 *
        // 0.5 = 127.5, which truncates to 127. A fraction of 0 makes it fully transparent.
        val newAlpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(newAlpha, red, green, blue)
    }

    /**
     * 匹配正则表达式
     *
     * @param str
     * @param regex
     * @return
     */
    private fun isMatches(str: String?, regex: Pattern): Boolean {
        // Input made only of whitespace or control characters returns false. The match then runs
        // on the untrimmed string, so " 13812345678" fails the anchored patterns.
        return if (str != null && str.trim { it <= ' ' }.isNotEmpty()) {
            regex.matcher(str).matches()
        } else
            false
    }

    /**
     * 格式化时间
     */
    @Throws(ParseException::class)
    fun toTime(str: String): String {

        val input = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // Parses and re-formats with the same pattern, so fields come back zero-padded. It throws
        // ParseException when the start of the string does not fit the layout; any trailing text
        // is ignored.
        return input.format(input.parse(str))
    }

    fun toTimeBirthday(str: String): String {
        return try {
            val input = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val output = SimpleDateFormat("MM-dd", Locale.CHINA)
            // Any failure, including a parse error, returns the input string unchanged.
            output.format(input.parse(str))
        } catch (e: Exception) {
            e.printStackTrace()
            return str
        }
    }

    fun toTime(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // Formats epoch milliseconds in the device's default time zone; Locale.CHINA only affects
        // locale-dependent symbols.
        return sdf.format(Date(time))
    }

    fun toTime(): String {
        val time = SimpleDateFormat("MM-dd", Locale.CHINA)
        return time.format(Date())
    }

    fun toTimeYMDHMS(): String {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return time.format(Date())
    }

    fun encode(content: String?): String {
        // Null and empty both give "". URLEncoder uses form encoding, so a space becomes '+'.
        return if (content.isNullOrEmpty()) "" else URLEncoder.encode(content, "UTF-8")
    }

    fun toSumTime(timeLong: Long): String {
        // abs() makes future timestamps fall into the same buckets as past ones.
        val time = abs(System.currentTimeMillis() - timeLong)
        // The step sizes in milliseconds are a minute, an hour, a day and three days. The largest,
        // 259,200,000, still fits in an Int.
        val ms = 1000 * 60
        val mt = ms * 60
        val md = mt * 24
        // mw is three days, so the days-ago branch only ever shows 1 or 2 days.
        val mw = md * 3
        return when {
            0 <= time && ms > time -> {
                "刚刚"
            }
            ms <= time && mt > time -> {
                (time / ms).toInt().toString() + "分钟前"
            }
            mt <= time && md > time -> {
                (time / mt).toInt().toString() + "小时前"
            }
            md <= time && mw > time -> {
                (time / md).toInt().toString() + "天前"
            }
            else -> {
                // At three days or more the absolute date is shown, formatted with the default
                // locale.
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                format.format(Date(timeLong))
            }
        }
    }

    /**
     * 将获取到的字符串进行解码操作
     *
     * @param content
     * @return
     */
    fun decode(content: String?): String {
        // Null input yields "", and empty input is returned as is.
        var s: String = content ?: ""
        if (!TextUtils.isEmpty(content)) {
            try {
                // A '%' that is not followed by two hex digits becomes "%25" so URLDecoder accepts
                // it, and '+' becomes "%2B" so it survives as a plus instead of turning into a
                // space. "50%+off" becomes "50%25%2Boff" and decodes back to "50%+off".
                s = content!!.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
                s = s.replace("\\+".toRegex(), "%2B")
                // If decoding throws, the exception is swallowed and the partly rewritten text in
                // s is returned, not the original.
                s = URLDecoder.decode(s, "UTF-8")
            } catch (e: Exception) {
            }

        }
        return s
    }

    /**
     * 获取微信头像大图
     * 获取的微信头像最后都会都会跟着一个大小参数，如果没有可在8位后添加大小
     * 消息界面最后的参数为：46
     * 个人资料最后的参数值：132
     * 我们的个人资料的头像最后为：0
     */
    fun getWxHeaderUrl(url: String?): String {
        return if (!TextUtils.isEmpty(url)) {
            val listUrl = ArrayList<String>()
            listUrl.addAll(url!!.split("/"))
            if (listUrl[listUrl.size - 1] != "46" || listUrl[listUrl.size - 1] != "64" || listUrl[listUrl.size - 1] != "96" || listUrl[listUrl.size - 1] != "132") {
                listUrl[listUrl.size - 1] = "0"
            }
            var str = ""
            for (s in listUrl) {
                str += s + "/"
            }
            // Drops the extra '/' that the loop appends after the last segment.
            str.substring(0, str.length - 1)
        } else {
            ""
        }
    }


    /**
     * 设置语音录音布局宽度
     *
     * @param context
     * @param width   最小的宽度
     * @param seconds 音频时长
     * @return
     */
    fun getRecorderViewWidth(context: Context, width: Int, seconds: Int): Int {
        val LAYOUT_AUDIO_LENGHT_MAX = 0.6f
        val LAYOUT_AUDIO_LENGHT_MIN = 0.15f
        // The usable width is the display width minus 60dp, and every bound below is taken from
        // it.
        val mScreenWidth: Int = App.getDisplayW() - dp2px(60f)
        // The width grows from 15% of the usable width by one usable width per 60 seconds.
        // mScreenWidth * seconds / 60 is Int division done before the Float addition: with 1000px
        // and 10s, 150 + 166 = 316.
        var mResult = (mScreenWidth * LAYOUT_AUDIO_LENGHT_MIN + mScreenWidth * seconds / 60).toInt()
        mResult = kotlin.math.max(mResult, width).toFloat().toInt()
        // The floor of `width` is applied first and the 60% cap second, so the cap wins when
        // `width` exceeds it. Sixty seconds at 1000px gives 1150, which is capped to 600.
        mResult = kotlin.math.min(mResult, (mScreenWidth * LAYOUT_AUDIO_LENGHT_MAX).toInt()).toFloat().toInt()
        return mResult
    }

    /**
     * 解决连续选择多个权限
     */
    fun requestPermissions(baseActivity: BaseActivity, basePermission: BasePermission, permission: String, permission2: String? = null, permission3: String? = null, permission4: String? = null) {
        val rxPermissions = RxPermissions(baseActivity)
        // Missing optional permissions are replaced by the first one, so the request always
        // carries four names. request() emits a single value that is true only when every
        // permission is granted.
        rxPermissions.request(permission, permission2
                ?: permission, permission3 ?: permission, permission4
                ?: permission).subscribe({ granted ->
            val name = listOfNotNull(permission, permission2, permission3, permission4).joinToString(",")
            if (granted) {
                basePermission.grantPermission(name)
            } else {
                basePermission.deniedAskPermission(name)
            }
        }, { error ->
            error.printStackTrace()
        }, {
        })
    }

    /**
     * 拨打电话, 权限检查方式
     *
     * @param mContext
     * @param phoneNum
     */
    fun callPhoneToActivity(mContext: BaseActivity, phoneNum: String?) {
        // Empty or null numbers only show a toast and never reach the permission request.
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(mContext, "手机号为空")
        } else {
            requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNum"))
                    // ACTION_CALL needs CALL_PHONE at launch time, so the method checks again and
                    // quietly returns instead of letting startActivity throw.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return
                    }
                    mContext.startActivity(intent)
                }

                override fun deniedAskPermission(name: String) {
                    showToast(mContext, "请打开拨打电话授权开关,以便正常使用服务")
                }

                override fun deniedNoAskPermission(name: String) {
                    showToast(mContext, "权限被拒绝,请到设置中找到安全一栏进行授权")

                }


            }, Manifest.permission.CALL_PHONE)

        }
    }

    /**
     * 跳短视频申请的权限
     *
     * @param mContext
     */
    fun initVideoParams(mContext: BaseActivity) {
        // Proceeds only when isNoLoginToLogin() returns true. All four storage, camera and audio
        // permissions must be granted before the recorder starts.
        if (mContext.isNoLoginToLogin()) {
            requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    mContext.startVideoRecord()

                }

                override fun deniedAskPermission(name: String) {
                    mContext.showPermissionDialog()
                }

                override fun deniedNoAskPermission(name: String) {
                    mContext.showPermissionDialog()
                }


            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * 跳短视频申请的权限  带有音乐信息的
     *
     * @param mContext
     */
    fun initVideoParams(mContext: BaseActivity, cover: String, nameMusic: String, author: String, id: Int, time: Int, url: String, collect: Int, price: Double, isPayed: Int) {
        if (mContext.isNoLoginToLogin()) {
            requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    // Only cover, url, name, time and id are copied into MusicInfo. The event is
                    // posted before startVideoRecord(), so it already exists when recording
                    // begins.
                    val musicInfo = MusicInfo()
                    musicInfo.cover = cover
                    musicInfo.path = url
                    musicInfo.name = nameMusic
                    musicInfo.duration = time
                    musicInfo.musicId = id
                    val event = MusicRecordEvent()
                    event.musicInfo = musicInfo
                    EventBusUtil.postSticky(event)
                    mContext.startVideoRecord()

                }

                override fun deniedAskPermission(name: String) {
                    mContext.showPermissionDialog()
                }

                override fun deniedNoAskPermission(name: String) {
                    mContext.showPermissionDialog()
                }


            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    fun getRMBTip(): String {
        // Builds the currency sign by parsing an HTML entity instead of embedding the character.
        // formatPriceWithRmb uses it as a prefix.
        return Html.fromHtml("&yen").toString()
    }

    /**
     * Renamed for the same reason as displayW: the property getter would clash with getRMBTip() on
     * the JVM.
     */
    @get:JvmName("RMBTipValue")
    val RMBTip: String get() = getRMBTip()


    /**
     * 跳转到应用市场评价
     *
     * @param context
     */
    fun goToMarket(context: BaseActivity) {
        if (!isMarketInstalled(context)) {
            showToast(context, "您的手机没有安装应用市场")
        } else {
            try {
                val uri = Uri.parse("market://details?id=" + context.packageName)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK starts the store in its own task instead of this activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(context.packageManager) != null) { //可以接收
                    context.startActivity(intent)
                } else {

                    showToast(context, "应用市场中未找到该APP")
                }

            } catch (e: Exception) {
                showToast(context, "手机没有安装应用市场")
            }
        }
    }

    private fun isMarketInstalled(context: BaseActivity): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("market://details?id=android.browser")
        val resolveInfoList = context.packageManager
                .queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY)
        return (resolveInfoList.size != 0)
    }

    fun getPhotoRealList(picture: String?): ArrayList<String> {
        val listPhoto = arrayListOf<String>()
        if (!TextUtils.isEmpty(picture)) {
            val pictureList = picture!!.split(",")
            var str = ""

            for (i in 0..(pictureList.size)-1 ) {
                str = if (str.length == 0) {
                    pictureList[i]
                } else {
                    str + "----------" + pictureList[i]
                }
                var item = pictureList[i]
                if (item.startsWith("http", true)) {
                    var j = i + 1
                    if (j <= pictureList.size - 1) {
                        for (k in j .. pictureList.size-1 ) {
                            val itemTemp = pictureList[k]
                            if (!itemTemp.startsWith("http", true)) {
                                item += "," + itemTemp
                            } else {
                                break
                            }
                        }
                    }
                    listPhoto.add(item)
                }
            }

        }
        return listPhoto
    }

    fun getScorePingjia(score: Double, kouwei_img1: ImageView, kouwei_img2: ImageView, kouwei_img3: ImageView, kouwei_img4: ImageView, kouwei_img5: ImageView) {
        // All five views are first cleared to unselected and disabled, so any score that matches
        // no branch (zero, negative or NaN) leaves every view cleared.
        kouwei_img1.isSelected = false
        kouwei_img2.isSelected = false
        kouwei_img3.isSelected = false
        kouwei_img4.isSelected = false
        kouwei_img5.isSelected = false
        kouwei_img1.isEnabled = false
        kouwei_img2.isEnabled = false
        kouwei_img3.isEnabled = false
        kouwei_img4.isEnabled = false
        kouwei_img5.isEnabled = false
        // The first ceil(score) views are selected. Whole units are also enabled, and a fractional
        // last unit stays disabled. At 3.5, views 1 to 3 are selected and enabled, view 4 is
        // selected and disabled, and view 5 is cleared. Scores above 5 show the same as 5.
        when {
            score > 0&&score < 1 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = false
            }
            score == 1.0 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
            }
            score > 1&&score < 2 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = false
            }
            score == 2.0 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
            }
            score > 2&&score < 3 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = false
            }
            score == 3.0 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
            }
            score > 3&&score < 4 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = false
            }
            score == 4.0 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = true
            }
            score > 4&&score < 5 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = true
                kouwei_img5.isSelected = true
                kouwei_img5.isEnabled = false
            }
            score == 5.0 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = true
                kouwei_img5.isSelected = true
                kouwei_img5.isEnabled = true
            }
            score > 5 -> {
                kouwei_img1.isSelected = true
                kouwei_img1.isEnabled = true
                kouwei_img2.isSelected = true
                kouwei_img2.isEnabled = true
                kouwei_img3.isSelected = true
                kouwei_img3.isEnabled = true
                kouwei_img4.isSelected = true
                kouwei_img4.isEnabled = true
                kouwei_img5.isSelected = true
                kouwei_img5.isEnabled = true
            }
        }
    }

    fun getThreadInfo() {
        val threadMap = Thread.getAllStackTraces()
        val threadSize = threadMap.entries.size
        val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        // The core size is CPU_COUNT - 1 clamped to the range 2 to 4, and the maximum is 2 *
        // CPU_COUNT + 1. With 8 CPUs that gives 4 and 17. Both are only logged; no pool is
        // created.
        val corePoolSize = kotlin.math.max(2, kotlin.math.min(CPU_COUNT - 1, 4))
        val maximumPoolSize = CPU_COUNT * 2 + 1
        LogUtil.show("===threadSize$threadSize=======CPU_COUNT$CPU_COUNT=====corePoolSize$corePoolSize==maximumPoolSize$maximumPoolSize", "threadInfo")
    }

    fun setFullScreenMode(activity: Activity){
        // Runs only on API 28 and above. It writes the value 1 into layoutInDisplayCutoutMode
        // through reflection; any failure is printed and the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //  android 9 allow notch fullscreen
            try {
                val lp = activity.window.attributes
                val layoutInDisplayCutoutMode = WindowManager.LayoutParams::class.java.getDeclaredField("layoutInDisplayCutoutMode")
                layoutInDisplayCutoutMode.isAccessible = true
                layoutInDisplayCutoutMode.set(lp, 1)
                // Assigning the attributes back is what makes the window apply the changed field.
                activity.window.attributes = lp
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun formatPrice(price:Double): String {
        val format = DecimalFormat("0")
        val formatFloat = DecimalFormat("0.0")
        val formatDouble = DecimalFormat("0.00")
        // Chooses the shortest of zero, one or two decimals that reproduces the value: 12.0 gives
        // "12", 12.5 gives "12.5", and 12.257 falls through to "12.26".
        return if (price == format.format(price).toDouble()){
            format.format(price)
        }else{
            if (price == formatFloat.format(price).toDouble()){
                formatFloat.format(price) 
            }else{
                formatDouble.format(price)
            }
        }
    }

    fun formatPriceWithRmb(price:Double): String {
        val format = DecimalFormat("0")
        val formatFloat = DecimalFormat("0.0")
        val formatDouble = DecimalFormat("0.00")
        // Uses the same decimal selection as formatPrice, with the currency sign from getRMBTip()
        // as a prefix.
        return if (price == format.format(price).toDouble()){
            getRMBTip()+format.format(price)
        }else{
            if (price == formatFloat.format(price).toDouble()){
                getRMBTip()+formatFloat.format(price)
            }else{
                getRMBTip()+formatDouble.format(price)
            }
        }
    }

    /**
     * 获取顶部状态栏高度
     */
    fun getStatusHeight(mContext: Context): Int {
        var statusBarHeight = 0
        // Below API 19 the height is reported as 0.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = getStatusBarReal(mContext)
        }
        return statusBarHeight
    }

    fun getStatusBarReal(context: Context): Int {
        var result = 0
        // Looks up the platform dimen by name. A missing resource gives id 0, and the method then
        // returns 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        //获取状态栏高度的资源id
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun setFullScreenAndMarginImmersion(immersionBar: ImmersionBar?, mContext: Context?, view: View, isTransStatusBar: Boolean = false, isBlackFont: Boolean = true, statusBarColor: Int = R.color.white, isKeyboardEnable: Boolean = true) {
        // Does nothing unless both the bar and the context are present. statusBarColor is a color
        // resource id, and the bar is left solid by default, unlike in setFullScreenImmersion.
        if (immersionBar != null && mContext != null) {
            val imm = immersionBar.fitsSystemWindows(false)
            if (isTransStatusBar) {
                imm.transparentStatusBar()
            } else {
                imm.statusBarColor(statusBarColor)
            }
            if (isBlackFont) {
                imm.statusBarDarkFont(true, 0.2f)
            } else {
                imm.statusBarDarkFont(false)
            }
            if (!isKeyboardEnable) {
                imm.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
            // init() runs only after all the options are set, so each choice above is in place
            // before the bar is applied.
            imm.init()
            var height = getStatusHeight(mContext)
            // The status bar height goes in the second of the four margin values given to
            // viewSetLayoutParamsMarginLinear, which keeps the view offset by the bar's height.
            viewSetLayoutParamsMarginLinear(view,0, height, 0, 0)
        }

    }

    /**
     * Runs the same ImmersionBar sequence without moving any view; the status bar is transparent
     * by default.
     */
    fun setFullScreenImmersion(immersionBar: ImmersionBar?, mContext: Context?, isTransStatusBar: Boolean = true, isBlackFont: Boolean = true, statusBarColor: Int = R.color.white, isKeyboardEnable: Boolean = true) {
        if (immersionBar != null && mContext != null) {
            val imm = immersionBar.fitsSystemWindows(false)
            if (isTransStatusBar) {
                imm.transparentStatusBar()
            } else {
                imm.statusBarColor(statusBarColor)
            }
            if (isBlackFont) {
                imm.statusBarDarkFont(true, 0.2f)
            } else {
                imm.statusBarDarkFont(false)
            }
            if (!isKeyboardEnable) {
                imm.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
            imm.init()

        }

    }


    /**
     *搜索返回选中的关键字
     */
    fun putStrSearch(context: Context, keyword: String?, strtext: CharSequence?, @ColorRes color: Int): SpannableString {

        return if (TextUtils.isEmpty(strtext))SpannableString("")else{
            val data=SpannableString(strtext)
            if (!TextUtils.isEmpty(keyword)) {
                // Pattern.quote makes the keyword literal, so "c++" matches itself rather than
                // acting as a regex. Matching is case-sensitive.
                val p = Pattern.compile(Pattern.quote(keyword))
                // 匹配关键字
                val m = p.matcher(data)
                var start: Int
                var end: Int
                while (m.find()) {
                    start = m.start()
                    end = m.end()
                    // A new span is created for each match because setting the same span object
                    // again would move it to the new range and leave earlier matches unstyled.
                    val httpSpan = ForegroundColorSpan(context.resources.getColor(color))
                    data.setSpan(httpSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
            }
            data
        }
    }

    /**
     * 获取本地视频的时长 毫秒
     */
    fun getLocalVideoDuration(videoPath: String):Int {
       return try {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoPath)
                // Any failure returns 0, whether from a bad path or from missing duration
                // metadata, where parseInt(null) throws. The retriever is released in the finally
                // block in every case.
                Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
            } finally {
                mmr.release()
            }
        } catch (e:Exception) {
            e.printStackTrace()
            0
        }
    }

    fun changeColor(bitmap: Bitmap?): Bitmap? {

        // Flattens transparency onto white and returns an opaque copy. A null input returns null.
        if (bitmap == null) return null
        val w = bitmap.width
        val h = bitmap.height

        val newBitmap = IntArray(w * h)
        var i = 0
        // Pixels are written row by row, matching the row-major layout that createBitmap expects
        // for the array.
        for (y in 0 until h) {
            for (x in 0 until w) {
                val color = getMixtureWhite(bitmap.getPixel(x, y))
                newBitmap[i++] = color
            }
        }
        return Bitmap.createBitmap(newBitmap, w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * 获取与白色混合的颜色。
     *
     * @param color
     * @return
     */
    private fun getMixtureWhite(color: Int): Int {
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // The source alpha is dropped and Color.rgb makes the result fully opaque.
        return Color.rgb(getSingleMixtureWhite(red, alpha), getSingleMixtureWhite(green, alpha), getSingleMixtureWhite(blue, alpha))
    }

    /**
     * 与白色混合之后的单色值。
     *
     * @param color
     * @param alpha
     * @return
     */
    private fun getSingleMixtureWhite(color: Int, alpha: Int): Int {
        // Blends one channel over white: with a channel of 200 and alpha 128, 200 * 128 / 255 =
        // 100, plus 255 - 128 = 127, gives 227. Alpha 0 gives pure white, and alpha 255 keeps the
        // channel.
        var newColor = color * alpha / 0xff + 0xff - alpha
        if (newColor > 0xff) {
            newColor = 0xff
        }
        return newColor
    }
    fun  loadBitmapFromView( view:View): Bitmap? {
        var w: Int = view.width
        var h: Int = view.height

        // A view that has not been laid out yet is measured with UNSPECIFIED specs, so it takes
        // its wanted size.
        if (w == 0 || h == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            w = view.getMeasuredWidth()
            h = view.getMeasuredHeight()
        }

        if (w != 0 && h != 0){
            // Forces a layout at the origin with the chosen size before the cache is built, so the
            // capture has known bounds.
            view.layout(0, 0, w, h)
            view.setDrawingCacheEnabled(true)
            view.buildDrawingCache()
            var bmp = view.getDrawingCache()
            // When no cache is produced, the view is drawn onto a white RGB_565 bitmap instead,
            // which has no transparency.
            if (bmp == null) {
                LogUtil.show("=====view.getDrawingCache为null======", "bitmap")
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
                val c = Canvas(bmp)
                c.drawColor(Color.WHITE)
                view.layout(0, 0, w, h)
                view.draw(c)
                return bmp
            } else {
                LogUtil.show("=====view.getDrawingCache不为空======", "bitmap")
                // The returned bitmap is the view's own drawing cache, not a separate copy.
                return bmp
            }

        }else{
            // Returns null when the view still has no size after measuring.
            return null
        }

    }



}
