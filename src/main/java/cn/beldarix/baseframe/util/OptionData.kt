package cn.beldarix.baseframe.util

import android.content.Context

import cn.beldarix.baseframe.basebean.KindInfoBean

/**
 * 选择器的数据：省、市、区三级地区（id 为行政区划代码）和性别
 */
class OptionData {
    @JvmField
    val areaList1 = ArrayList<KindInfoBean>()
    @JvmField
    val areaList2 = ArrayList<ArrayList<KindInfoBean>>()
    @JvmField
    val areaList3 = ArrayList<ArrayList<ArrayList<KindInfoBean>>>()
    @JvmField
    val mListSex = arrayListOf("男", "女")

    fun getAreaList1(): List<KindInfoBean> = areaList1
    fun getAreaList2(): List<List<KindInfoBean>> = areaList2
    fun getAreaList3(): List<List<List<KindInfoBean>>> = areaList3

    /**
     * 读入省市区三级列表（每次调用重新读入）
     */
    fun getAreaList(context: Context) {
        areaList1.clear()
        areaList2.clear()
        areaList3.clear()
        for (province in AREAS) {
            val (provinceId, provinceName) = province.first.split(":")
            areaList1.add(area(provinceId, provinceName))
            val cities = ArrayList<KindInfoBean>()
            val districts = ArrayList<ArrayList<KindInfoBean>>()
            for ((city, list) in province.second) {
                val (cityId, cityName) = city.split(":")
                cities.add(area(cityId, cityName))
                districts.add(list.split(",").mapTo(ArrayList()) { d -> d.split(":").let { area(it[0], it[1]) } })
            }
            areaList2.add(cities)
            areaList3.add(districts)
        }
    }

    private fun area(id: String, name: String) = KindInfoBean().apply {
        this.id = id
        this.name = name
    }

    companion object {
        private val AREAS = listOf(
                "110000:北京市" to listOf(
                        "110100:北京市" to "110101:东城区,110102:西城区,110105:朝阳区,110106:丰台区,110108:海淀区"),
                "310000:上海市" to listOf(
                        "310100:上海市" to "310101:黄浦区,310104:徐汇区,310105:长宁区,310106:静安区,310115:浦东新区"),
                "440000:广东省" to listOf(
                        "440100:广州市" to "440103:荔湾区,440104:越秀区,440105:海珠区,440106:天河区,440111:白云区",
                        "440300:深圳市" to "440303:罗湖区,440304:福田区,440305:南山区,440306:宝安区,440307:龙岗区"),
                "330000:浙江省" to listOf(
                        "330100:杭州市" to "330102:上城区,330105:拱墅区,330106:西湖区,330108:滨江区,330110:余杭区",
                        "330200:宁波市" to "330203:海曙区,330205:江北区,330212:鄞州区"),
                "320000:江苏省" to listOf(
                        "320100:南京市" to "320102:玄武区,320104:秦淮区,320105:建邺区,320106:鼓楼区",
                        "320500:苏州市" to "320505:虎丘区,320506:吴中区,320507:相城区,320508:姑苏区"),
                "510000:四川省" to listOf(
                        "510100:成都市" to "510104:锦江区,510105:青羊区,510106:金牛区,510107:武侯区,510108:成华区"),
                "420000:湖北省" to listOf(
                        "420100:武汉市" to "420102:江岸区,420103:江汉区,420106:武昌区,420111:洪山区"),
                "610000:陕西省" to listOf(
                        "610100:西安市" to "610102:新城区,610103:碑林区,610104:莲湖区,610113:雁塔区"))
    }
}
