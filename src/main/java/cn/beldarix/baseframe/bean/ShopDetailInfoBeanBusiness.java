/*
 * Describes a shop and, when used in the cart, what the user has picked there. The first block is
 * shop data: identity, contact, int status flags, location, category, tag names, and minimum,
 * packing and delivery prices. The actions list holds promotions as HuodongListInfo.ListBean,
 * goodsList and priceList hold ShopKindGoodInfoBeanBusiness.GoodsListBean rows, and the last four
 * doubles hold order amounts. The class only stores values: no total is computed here, so
 * totalPrice, buPrice, xinyonghuPrice and manjianPrice keep whatever a caller last set, and lists
 * are returned by reference.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import java.util.ArrayList;
import java.util.List;

/**
 * A shop, and in the cart the goods taken from it.
 */
public class ShopDetailInfoBeanBusiness extends BaseDataBean {

    private int id;
    private String name;
    private String logo;
    private String address;
    private String phone;
    private String description;
    /**
     * Int code stored as given; its values are not interpreted here.
     */
    private int status;
    /**
     * Yes/no values kept as ints, not booleans, and stored without range checks.
     */
    private int isDelivery;
    private int isAuthentication;
    /**
     * An int, so it cannot hold a fractional rate.
     */
    private int goodCommentRate;
    private int saleNum;
    private String businessLicense;
    private String businessQualification;
    /**
     * Coordinates as doubles with no range check on latitude or longitude; both read 0.0 when
     * unset, which is a real point on the map rather than a missing value.
     */
    private double lat;
    private double lon;
    private String localCity;
    /**
     * Category id is a String here, matching the categoryId fields of GoodsListBean and
     * ShopKindGoodInfoBeanBusiness.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<String> tagNameList;
    /**
     * Money amounts as doubles with no rounding; 0.0 when unset, which reads the same as free.
     */
    private double startPrice;
    private double packagePrice;
    private double deliveryPrice;
    /**
     * Duration kept as a double; its unit is not stated in this class.
     */
    private double deliveryDuration;
    /**
     * Int flag stored as given.
     */
    private int isBetweenRange;
    private int userOrderNum;
    /**
     * Promotions of the shop; each entry's type decides how its fullPrice and reducePrice are
     * read.
     */
    private List<HuodongListInfo.ListBean> actions;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList; null until
     * set, whereas GoodsListBean's own selection collections start empty.
     */
    private ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> goodsList;
    /**
     * A second list of the same row type; this class neither fills it nor keeps it in step with
     * goodsList, so callers must keep the two consistent.
     */
    private ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> priceList;
    /**
     * Stored totals; none is derived from goodsList or priceList inside this class.
     */
    private double totalPrice;
    private double buPrice;
    private double xinyonghuPrice;
    private double manjianPrice;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }

    public int getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(int isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public int getGoodCommentRate() {
        return goodCommentRate;
    }

    public void setGoodCommentRate(int goodCommentRate) {
        this.goodCommentRate = goodCommentRate;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getBusinessQualification() {
        return businessQualification;
    }

    public void setBusinessQualification(String businessQualification) {
        this.businessQualification = businessQualification;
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

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getTagNameList() {
        return tagNameList;
    }

    public void setTagNameList(List<String> tagNameList) {
        this.tagNameList = tagNameList;
    }

    public double getStartPrice() {
        return startPrice;
    }

    public void setStartPrice(double startPrice) {
        this.startPrice = startPrice;
    }

    public double getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(double packagePrice) {
        this.packagePrice = packagePrice;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public double getDeliveryDuration() {
        return deliveryDuration;
    }

    public void setDeliveryDuration(double deliveryDuration) {
        this.deliveryDuration = deliveryDuration;
    }

    public int getIsBetweenRange() {
        return isBetweenRange;
    }

    public void setIsBetweenRange(int isBetweenRange) {
        this.isBetweenRange = isBetweenRange;
    }

    public int getUserOrderNum() {
        return userOrderNum;
    }

    public void setUserOrderNum(int userOrderNum) {
        this.userOrderNum = userOrderNum;
    }

    public List<HuodongListInfo.ListBean> getActions() {
        return actions;
    }

    public void setActions(List<HuodongListInfo.ListBean> actions) {
        this.actions = actions;
    }

    public ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> getPriceList() {
        return priceList;
    }

    public void setPriceList(ArrayList<ShopKindGoodInfoBeanBusiness.GoodsListBean> priceList) {
        this.priceList = priceList;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getBuPrice() {
        return buPrice;
    }

    public void setBuPrice(double buPrice) {
        this.buPrice = buPrice;
    }

    public double getXinyonghuPrice() {
        return xinyonghuPrice;
    }

    public void setXinyonghuPrice(double xinyonghuPrice) {
        this.xinyonghuPrice = xinyonghuPrice;
    }

    public double getManjianPrice() {
        return manjianPrice;
    }

    public void setManjianPrice(double manjianPrice) {
        this.manjianPrice = manjianPrice;
    }
}
