package cn.beldarix.baseframe.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择器的数据：性别，省 / 市 / 区三级地区（id 为行政区划代码）
 * getAreaList 之后 areaList2[i] 是 areaList1[i] 下的市，areaList3[i][j] 是 areaList2[i][j] 下的区
 */
public class OptionData {

    public List<String> mListSex = new ArrayList<>(Arrays.asList("男", "女"));

    private final List<Area> areaList1 = new ArrayList<>();
    private final List<List<Area>> areaList2 = new ArrayList<>();
    private final List<List<List<Area>>> areaList3 = new ArrayList<>();

    /**
     * 省、市、区，每行：代码 名称；市以一个空格缩进，区以两个
     */
    private static final String[] AREAS = {
            "110000 北京市", " 110100 北京市", "  110101 东城区", "  110102 西城区", "  110105 朝阳区", "  110108 海淀区",
            "310000 上海市", " 310100 上海市", "  310101 黄浦区", "  310104 徐汇区", "  310115 浦东新区",
            "340000 安徽省", " 340100 合肥市", "  340102 瑶海区", "  340103 庐阳区", "  340104 蜀山区", "  340111 包河区",
            " 340200 芜湖市", "  340202 镜湖区", "  340207 鸠江区",
            "440000 广东省", " 440100 广州市", "  440104 越秀区", "  440106 天河区", " 440300 深圳市", "  440304 福田区", "  440305 南山区",
            "330000 浙江省", " 330100 杭州市", "  330102 上城区", "  330106 西湖区", "  330108 滨江区",
            "320000 江苏省", " 320100 南京市", "  320102 玄武区", "  320106 鼓楼区", " 320500 苏州市", "  320505 虎丘区", "  320508 姑苏区",
    };

    /**
     * 装入三级地区数据（只装一次）
     */
    public void getAreaList(Context context) {
        if (!areaList1.isEmpty()) {
            return;
        }
        for (String line : AREAS) {
            int depth = line.length() - line.trim().length();
            String[] codeName = line.trim().split(" ", 2);
            Area area = new Area(codeName[0], codeName[1]);
            if (depth == 0) {
                areaList1.add(area);
                areaList2.add(new ArrayList<Area>());
                areaList3.add(new ArrayList<List<Area>>());
            } else if (depth == 1) {
                areaList2.get(areaList2.size() - 1).add(area);
                areaList3.get(areaList3.size() - 1).add(new ArrayList<Area>());
            } else {
                List<List<Area>> cities = areaList3.get(areaList3.size() - 1);
                cities.get(cities.size() - 1).add(area);
            }
        }
    }

    public List<Area> getAreaList1() {
        return areaList1;
    }

    public List<List<Area>> getAreaList2() {
        return areaList2;
    }

    public List<List<List<Area>>> getAreaList3() {
        return areaList3;
    }

    /**
     * 一个地区：行政区划代码和名称
     */
    public static class Area {
        private final String id;
        private final String name;

        public Area(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
