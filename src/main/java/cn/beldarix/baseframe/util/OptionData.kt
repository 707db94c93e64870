package cn.beldarix.baseframe.util

import android.content.Context
import cn.beldarix.baseframe.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 选择器数据：省市区三级联动（res/raw/area_data.json）和性别
 * areaList2[i] 是第 i 个省的市，areaList3[i][j] 是第 i 个省第 j 个市的区
 */
class OptionData {

    class Area {
        var id: String = ""
        var name: String = ""
        var children: List<Area>? = null
    }

    @get:JvmName("areaList1Value")
    val areaList1 = ArrayList<Area>()
    @get:JvmName("areaList2Value")
    val areaList2 = ArrayList<List<Area>>()
    @get:JvmName("areaList3Value")
    val areaList3 = ArrayList<List<List<Area>>>()

    val mListSex = arrayListOf("男", "女")

    fun getAreaList1(): List<Area> = areaList1
    fun getAreaList2(): List<List<Area>> = areaList2
    fun getAreaList3(): List<List<List<Area>>> = areaList3

    /**
     * 读取省市区数据，只读一次
     */
    fun getAreaList(context: Context) {
        if (areaList1.isNotEmpty()) {
            return
        }
        val json = context.resources.openRawResource(R.raw.area_data).bufferedReader().use { it.readText() }
        val provinces: List<Area> = Gson().fromJson(json, object : TypeToken<List<Area>>() {}.type)
        for (province in provinces) {
            val cities = province.children ?: emptyList()
            areaList1.add(province)
            areaList2.add(cities)
            areaList3.add(cities.map { it.children ?: emptyList() })
        }
    }
}
