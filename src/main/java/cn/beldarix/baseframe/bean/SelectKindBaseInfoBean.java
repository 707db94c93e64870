package cn.beldarix.baseframe.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One picker: its items and the selected index.
 */
public class SelectKindBaseInfoBean {

    private int option; // selected index
    private List<String> listStr = new ArrayList<>(); // the picker items

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public List<String> getListStr() {
        return listStr;
    }

    public void setListStr(List<String> listStr) {
        this.listStr = listStr;
    }
}
