/*
 * Plain and receiver-style functions that forward to same-named SharedPreferences extension
 * properties and functions. They let callers use getX(sp), setX(sp, v), sp.getX() or sp.setX(v).
 * They add no logic: keys, defaults and write behavior all come from those properties. Each value
 * offers only some of the four forms.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 保存数据的读写，供以 getX(sp)、setX(sp, v)、sp.getX()、sp.setX(v) 形式调用；
 * 每个值只通过 ExtendUtil 中同名的属性读写同一个 key
 */

fun sharedPreferences(context: Context): SharedPreferences = context.sharedPreferences()

/**
 * Plain getter and setter pair; missing-key defaults are those of the actionId property.
 */
fun getActionId(sp: SharedPreferences): Int = sp.actionId
fun setActionId(sp: SharedPreferences, value: Int) { sp.actionId = value }

fun getAppNo(sp: SharedPreferences): String = sp.appNo
fun setAppNo(sp: SharedPreferences, value: String) { sp.appNo = value }

fun getCity(sp: SharedPreferences): String = sp.city
fun setCity(sp: SharedPreferences, value: String) { sp.city = value }
/**
 * Compiled to a static method, sp.getCity() would have the same JVM signature as getCity(sp),
 * hence the Ext name. Kotlin callers write either form, while Java sees getCityExt(sp) and
 * getCity(sp).
 */
@JvmName("getCityExt")
fun SharedPreferences.getCity(): String = city

/**
 * cityChoose has a plain getter and only an extension setter.
 */
fun getCityChoose(sp: SharedPreferences): String = sp.cityChoose
@JvmName("setCityChooseExt")
fun SharedPreferences.setCityChoose(value: String) { cityChoose = value }

fun getDistrict(sp: SharedPreferences): String = sp.district
fun setDistrict(sp: SharedPreferences, value: String) { sp.district = value }
@JvmName("getDistrictExt")
fun SharedPreferences.getDistrict(): String = district

/**
 * id has a plain getter, an extension getter and an extension setter, but no plain setter.
 */
fun getId(sp: SharedPreferences): Int = sp.id
@JvmName("getIdExt")
fun SharedPreferences.getId(): Int = id
@JvmName("setIdExt")
fun SharedPreferences.setId(value: Int) { id = value }

/**
 * Long value, stored and read through the property as is.
 */
fun getJujueQuxianTime(sp: SharedPreferences): Long = sp.jujueQuxianTime
fun setJujueQuxianTime(sp: SharedPreferences, value: Long) { sp.jujueQuxianTime = value }

/**
 * Latitude and longitude are Doubles, each with a plain pair plus an extension getter.
 */
fun getLatitude(sp: SharedPreferences): Double = sp.latitude
fun setLatitude(sp: SharedPreferences, value: Double) { sp.latitude = value }
@JvmName("getLatitudeExt")
fun SharedPreferences.getLatitude(): Double = latitude

fun getLongitude(sp: SharedPreferences): Double = sp.longitude
fun setLongitude(sp: SharedPreferences, value: Double) { sp.longitude = value }
@JvmName("getLongitudeExt")
fun SharedPreferences.getLongitude(): Double = longitude

fun getLocationDesc(sp: SharedPreferences): String = sp.locationDesc
fun setLocationDesc(sp: SharedPreferences, value: String) { sp.locationDesc = value }

/**
 * minShopId, minShopIdStatus, shopId and shopIdStatus share one pattern: a plain getter and
 * extension get and set, with no plain setter.
 */
fun getMinShopId(sp: SharedPreferences): Int = sp.minShopId
@JvmName("getMinShopIdExt")
fun SharedPreferences.getMinShopId(): Int = minShopId
@JvmName("setMinShopIdExt")
fun SharedPreferences.setMinShopId(value: Int) { minShopId = value }

fun getMinShopIdStatus(sp: SharedPreferences): Int = sp.minShopIdStatus
@JvmName("getMinShopIdStatusExt")
fun SharedPreferences.getMinShopIdStatus(): Int = minShopIdStatus
@JvmName("setMinShopIdStatusExt")
fun SharedPreferences.setMinShopIdStatus(value: Int) { minShopIdStatus = value }

/**
 * name has both a plain setter and an extension setter, but only a plain getter.
 */
fun getName(sp: SharedPreferences): String = sp.name
fun setName(sp: SharedPreferences, value: String) { sp.name = value }
@JvmName("setNameExt")
fun SharedPreferences.setName(value: String) { name = value }

/**
 * phone can be read only through the plain form and written only through the extension.
 */
fun getPhone(sp: SharedPreferences): String = sp.phone
@JvmName("setPhoneExt")
fun SharedPreferences.setPhone(value: String) { phone = value }

fun getProvince(sp: SharedPreferences): String = sp.province
fun setProvince(sp: SharedPreferences, value: String) { sp.province = value }
@JvmName("getProvinceExt")
fun SharedPreferences.getProvince(): String = province

fun getSelectTagId(sp: SharedPreferences): Int = sp.selectTagId
fun setSelectTagId(sp: SharedPreferences, value: Int) { sp.selectTagId = value }

fun getSelectTopicId(sp: SharedPreferences): Int = sp.selectTopicId
fun setSelectTopicId(sp: SharedPreferences, value: Int) { sp.selectTopicId = value }

fun getSelectTagName(sp: SharedPreferences): String = sp.selectTagName
fun setSelectTagName(sp: SharedPreferences, value: String) { sp.selectTagName = value }

fun getSelectTopicName(sp: SharedPreferences): String = sp.selectTopicName
fun setSelectTopicName(sp: SharedPreferences, value: String) { sp.selectTopicName = value }

fun getShopId(sp: SharedPreferences): Int = sp.shopId
@JvmName("getShopIdExt")
fun SharedPreferences.getShopId(): Int = shopId
@JvmName("setShopIdExt")
fun SharedPreferences.setShopId(value: Int) { shopId = value }

fun getShopIdStatus(sp: SharedPreferences): Int = sp.shopIdStatus
@JvmName("getShopIdStatusExt")
fun SharedPreferences.getShopIdStatus(): Int = shopIdStatus
@JvmName("setShopIdStatusExt")
fun SharedPreferences.setShopIdStatus(value: Int) { shopIdStatus = value }

fun getSplashUrl(sp: SharedPreferences): String = sp.splashUrl
fun setSplashUrl(sp: SharedPreferences, value: String) { sp.splashUrl = value }

fun getSplashSkipHtml(sp: SharedPreferences): String = sp.splashSkipHtml
fun setSplashSkipHtml(sp: SharedPreferences, value: String) { sp.splashSkipHtml = value }

/**
 * Write-only here: no getter for this flag exists among these functions.
 */
fun setTikuVersionLatestLocalSaving(sp: SharedPreferences, value: Boolean) { sp.tikuVersionLatestLocalSaving = value }

/**
 * token offers a plain getter plus extension get and set.
 */
fun getToken(sp: SharedPreferences): String = sp.token
@JvmName("getTokenExt")
fun SharedPreferences.getToken(): String = token
@JvmName("setTokenExt")
fun SharedPreferences.setToken(value: String) { token = value }

/**
 * tuiguangQuanx pairs a plain getter with an extension setter.
 */
fun getTuiguangQuanx(sp: SharedPreferences): Int = sp.tuiguangQuanx
@JvmName("setTuiguangQuanxExt")
fun SharedPreferences.setTuiguangQuanx(value: Int) { tuiguangQuanx = value }

fun getUrl(sp: SharedPreferences): String = sp.url
fun setUrl(sp: SharedPreferences, value: String) { sp.url = value }
@JvmName("setUrlExt")
fun SharedPreferences.setUrl(value: String) { url = value }

/**
 * userYue and vipStatus can only be written here, and only as extensions.
 */
@JvmName("setUserYueExt")
fun SharedPreferences.setUserYue(value: Float) { userYue = value }

@JvmName("setVipStatusExt")
fun SharedPreferences.setVipStatus(value: Int) { vipStatus = value }

/**
 * vodShenheStatus and vodShenheXgd each pair a plain getter with an extension setter.
 */
fun getVodShenheStatus(sp: SharedPreferences): Int = sp.vodShenheStatus
@JvmName("setVodShenheStatusExt")
fun SharedPreferences.setVodShenheStatus(value: Int) { vodShenheStatus = value }

fun getVodShenheXgd(sp: SharedPreferences): Int = sp.vodShenheXgd
@JvmName("setVodShenheXgdExt")
fun SharedPreferences.setVodShenheXgd(value: Int) { vodShenheXgd = value }

/**
 * keyBoardHeight has a full plain pair on SharedPreferences.
 */
fun getKeyBoardHeight(sp: SharedPreferences): Int = sp.keyBoardHeight
fun setKeyBoardHeight(sp: SharedPreferences, value: Int) { sp.keyBoardHeight = value }

fun getPhoneIMEI(sp: SharedPreferences): String = sp.phoneIMEI
fun setPhoneIMEI(sp: SharedPreferences, value: String) { sp.phoneIMEI = value }

fun getKeyBoardHeight(context: Context): Int = context.getKeyBoardHeight()
fun setKeyBoardHeight(context: Context, height: Int) = context.setKeyBoardHeight(height)

/**
 * The First* setters take no value; what they store is decided by the extension functions they
 * call.
 */
fun getFirstGongyueApp(sp: SharedPreferences): Boolean = sp.getFirstGongyueApp()
fun setFirstGongyueApp(sp: SharedPreferences) = sp.setFirstGongyueApp()
fun getFirstPublish(sp: SharedPreferences): Boolean = sp.getFirstPublish()
fun setFirstPublish(sp: SharedPreferences) = sp.setFirstPublish()
fun getFirstResumeApp(sp: SharedPreferences): Boolean = sp.getFirstResumeApp()
fun setFirstResumeApp(sp: SharedPreferences) = sp.setFirstResumeApp()

/**
 * Context overload of getAppNo(sp), forwarding to a Context extension instead of a
 * SharedPreferences.
 */
fun getAppNo(context: Context): String = context.getAppNo()
