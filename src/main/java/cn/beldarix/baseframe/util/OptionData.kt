/*
 * Builds picker data as three parallel lists from a Gson parse of area.json: provinces, their
 * cities, and those cities' districts, so the indexes i and j line up across levels. The lists
 * stay empty until getAreaList runs. Each call clears them before refilling, so repeated calls
 * replace the data instead of appending. The sex options are a fixed list.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader

/**
 * 选择器的数据：省市区（assets/area.json）与性别
 */
class OptionData {

    @get:JvmName("areaList1Value")
    val areaList1 = ArrayList<Area>()
    @get:JvmName("areaList2Value")
    val areaList2 = ArrayList<List<Area>>()
    @get:JvmName("areaList3Value")
    val areaList3 = ArrayList<List<List<Area>>>()

    val mListSex = listOf("男", "女")

    fun getAreaList1(): List<Area> = areaList1

    fun getAreaList2(): List<List<Area>> = areaList2

    fun getAreaList3(): List<List<List<Area>>> = areaList3

    /**
     * 读入省市区：areaList2[i] 是第 i 个省的市，areaList3[i][j] 是其第 j 个市的区
     */
    fun getAreaList(context: Context) {
        val type = object : TypeToken<List<Area>>() {}.type
        // use closes the reader. A missing asset or malformed JSON throws before the lists are
        // cleared, leaving them as they were.
        val provinces: List<Area> = InputStreamReader(context.assets.open("area.json"), Charsets.UTF_8).use {
            Gson().fromJson(it, type)
        }
        areaList1.clear()
        areaList2.clear()
        areaList3.clear()
        provinces.forEach { province ->
            areaList1.add(province)
            areaList2.add(province.child)
            // Example: a province with city A (districts a1, a2) and city B (none) adds [A, B] to
            // areaList2 and [[a1, a2], []] to areaList3.
            areaList3.add(province.child.map { it.child })
        }
    }
}

/**
 * 一个省、市或区：编码、名称与下一级
 */
class Area(val id: String = "", val name: String = "", val child: List<Area> = emptyList())
