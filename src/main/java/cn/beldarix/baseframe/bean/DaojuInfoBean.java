/*
 * Describes one prop as a flat data object: id, name, image url, unit price and the count the user
 * holds. Values are stored as given with no range checks; an unset price reads as 0.0 and an unset
 * count as 0.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A prop (item).
 */
public class DaojuInfoBean extends BaseDataBean {

    private int id;
    private String name;
    private String url;
    /**
     * A double, so sums built from it carry binary floating-point rounding; nothing here rounds
     * it.
     */
    private double price;
    private int userAmount; // how many the user holds

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(int userAmount) {
        this.userAmount = userAmount;
    }
}
