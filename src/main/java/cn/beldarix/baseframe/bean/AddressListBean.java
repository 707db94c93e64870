/*
 * Address bean with plain getters and setters: region strings, a detail line, contact name and
 * phone, sex and tag codes, coordinates and a delivery time. Absent keys leave ints and doubles at
 * 0 and strings null.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A delivery address.
 */
public class AddressListBean extends BaseDataBean {

    private int id;
    /**
     * province, city, county and area are four separate strings; nothing here joins them or checks
     * that they agree.
     */
    private String province;
    private String city;
    private String county;
    private String area;
    private String address;
    /**
     * linkman and mobile are stored as given; mobile is a String, so leading zeros and plus signs
     * survive.
     */
    private String linkman;
    private String mobile;
    /**
     * sex is an int code; no values are defined here.
     */
    private int sex;
    private int tag; // 0 home, 1 company, 2 school
    /**
     * lat and lon are doubles defaulting to 0.0.
     */
    private double lat;
    private double lon;
    /**
     * A double, so fractions of a minute such as 12.5 are kept.
     */
    private double deliveryDuration; // minutes

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getDeliveryDuration() {
        return deliveryDuration;
    }

    public void setDeliveryDuration(double deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }
}
