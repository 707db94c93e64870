/*
 * Groups a shop's goods by category: the outer bean is one category (id, name, its goods and a
 * cart count), and the nested GoodsListBean is one good. Besides catalogue data (shop, category,
 * price, unit, specs and attributes), GoodsListBean carries cart state (numGood, numGoodTemp, the
 * selected spec map and list, the cart id) and order fields (goodsId, chosen attribute and spec,
 * package cost, totals, promotion flags). Nothing here computes or syncs those values: each setter
 * overwrites one field, so counts, selections and totals stay consistent only if callers update
 * them together.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A goods category of a shop, with its goods.
 */
public class ShopKindGoodInfoBeanBusiness extends BaseDataBean {

    private String categoryId;
    private String name;
    /**
     * Goods of this category; null until set and returned by reference, so edits made through the
     * getter show up in this bean.
     */
    private List<GoodsListBean> goodsList;
    /**
     * Not derived from goodsList: the goods' numGood values are not summed here, so callers must
     * refresh it after changing any good's count.
     */
    private int numGood; // goods of this category in the cart

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public int getNumGood() {
        return numGood;
    }

    public void setNumGood(int numGood) {
        this.numGood = numGood;
    }

    /**
     * A good; in the cart and the order also a cart line or a price row.
     */
    public static class GoodsListBean extends BaseDataBean {

        /**
         * Catalogue id; goodsId further down is a separate field, and this class never copies one
         * into the other.
         */
        private int id;
        /**
         * Links the good back to its shop by int id; nothing here checks it against a
         * ShopDetailInfoBeanBusiness.
         */
        private int shopId;
        private String categoryId;
        private String categoryName;
        private String name;
        private String url;
        private String description;
        /**
         * Base price of the good; a chosen spec's price is kept apart in goodsSpecPrice, and no
         * choice between the two is made here.
         */
        private double price;
        /**
         * Stored as an int as given; its meaning is not interpreted here.
         */
        private int unit;
        private String tag;
        private int monthSaleNum;
        /**
         * Both lists use GoodSpecAttrBean, whose price is a String, while goodsSpecPrice below is
         * a double, so picking a spec means converting its price text.
         */
        private List<GoodSpecAttrBean> goodsSpec;
        private List<GoodSpecAttrBean> goodsAttr;
        private int numGood; // how many are in the cart
        /**
         * Separate from numGood; no code here links the two, so changing one leaves the other
         * untouched.
         */
        private int numGoodTemp;
        /**
         * 0 until set, which cannot be told apart from a cart id of 0.
         */
        private int shoppingCartId;
        /**
         * Starts as an empty LinkedHashMap, so iteration follows insertion order; the setter
         * replaces the whole map, and passing null makes later getter callers see null.
         */
        private LinkedHashMap<String, GoodOrderJsonBean> goodsSelectSpec = new LinkedHashMap<>(); // chosen spec lines by attrId + attrName + specId
        /**
         * Starts empty rather than null; the map and this list are separate containers and nothing
         * here keeps their contents in step.
         */
        private ArrayList<GoodOrderJsonBean> goodsSelectSpecList = new ArrayList<>(); // one entry for each unit added
        private int goodsId;
        /**
         * Separate from name; both are kept and neither is filled from the other.
         */
        private String goodsName;
        /**
         * The chosen attribute and spec as string ids and names, the same four fields
         * GoodOrderJsonBean carries.
         */
        private String goodsAttrId;
        private String goodsAttrName;
        private String goodsSpecId;
        private String goodsSpecName;
        /**
         * A double here, while GoodOrderJsonBean.goodsSpecPrice is a String, so copying between
         * them needs a conversion.
         */
        private double goodsSpecPrice;
        /**
         * Packing cost and a package count are kept apart; their product is not computed in this
         * class.
         */
        private double goodsPackageCost;
        private int packageNum;
        /**
         * Per-row amounts with the same names as the last fields of ShopDetailInfoBeanBusiness;
         * each is a double stored as given and 0.0 until set.
         */
        private double totalPrice;
        private double deliveryPrice;
        private double buPrice;
        private double manjianPrice;
        private double xinyonghuPrice;
        /**
         * Its accessors are isHuodong and setHuodong, so by JavaBeans naming the property is
         * huodong rather than the field name.
         */
        private boolean isHuodong;
        /**
         * An int resource id; 0 when unset, which Android does not use as a valid resource id.
         */
        private int huodongResource; // @DrawableRes
        /**
         * Plain flags, false until set, with the same is-prefix accessor pattern as isHuodong.
         */
        private boolean isAdd;
        private boolean isGoodUpdate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getUnit() {
            return unit;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getMonthSaleNum() {
            return monthSaleNum;
        }

        public void setMonthSaleNum(int monthSaleNum) {
            this.monthSaleNum = monthSaleNum;
        }

        public List<GoodSpecAttrBean> getGoodsSpec() {
            return goodsSpec;
        }

        public void setGoodsSpec(List<GoodSpecAttrBean> goodsSpec) {
            this.goodsSpec = goodsSpec;
        }

        public List<GoodSpecAttrBean> getGoodsAttr() {
            return goodsAttr;
        }

        public void setGoodsAttr(List<GoodSpecAttrBean> goodsAttr) {
            this.goodsAttr = goodsAttr;
        }

        public int getNumGood() {
            return numGood;
        }

        public void setNumGood(int numGood) {
            this.numGood = numGood;
        }

        public int getNumGoodTemp() {
            return numGoodTemp;
        }

        public void setNumGoodTemp(int numGoodTemp) {
            this.numGoodTemp = numGoodTemp;
        }

        public int getShoppingCartId() {
            return shoppingCartId;
        }

        public void setShoppingCartId(int shoppingCartId) {
            this.shoppingCartId = shoppingCartId;
        }

        public LinkedHashMap<String, GoodOrderJsonBean> getGoodsSelectSpec() {
            return goodsSelectSpec;
        }

        public void setGoodsSelectSpec(LinkedHashMap<String, GoodOrderJsonBean> goodsSelectSpec) {
            this.goodsSelectSpec = goodsSelectSpec;
        }

        public ArrayList<GoodOrderJsonBean> getGoodsSelectSpecList() {
            return goodsSelectSpecList;
        }

        public void setGoodsSelectSpecList(ArrayList<GoodOrderJsonBean> goodsSelectSpecList) {
            this.goodsSelectSpecList = goodsSelectSpecList;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsAttrId() {
            return goodsAttrId;
        }

        public void setGoodsAttrId(String goodsAttrId) {
            this.goodsAttrId = goodsAttrId;
        }

        public String getGoodsAttrName() {
            return goodsAttrName;
        }

        public void setGoodsAttrName(String goodsAttrName) {
            this.goodsAttrName = goodsAttrName;
        }

        public String getGoodsSpecId() {
            return goodsSpecId;
        }

        public void setGoodsSpecId(String goodsSpecId) {
            this.goodsSpecId = goodsSpecId;
        }

        public String getGoodsSpecName() {
            return goodsSpecName;
        }

        public void setGoodsSpecName(String goodsSpecName) {
            this.goodsSpecName = goodsSpecName;
        }

        public double getGoodsSpecPrice() {
            return goodsSpecPrice;
        }

        public void setGoodsSpecPrice(double goodsSpecPrice) {
            this.goodsSpecPrice = goodsSpecPrice;
        }

        public double getGoodsPackageCost() {
            return goodsPackageCost;
        }

        public void setGoodsPackageCost(double goodsPackageCost) {
            this.goodsPackageCost = goodsPackageCost;
        }

        public int getPackageNum() {
            return packageNum;
        }

        public void setPackageNum(int packageNum) {
            this.packageNum = packageNum;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getDeliveryPrice() {
            return deliveryPrice;
        }

        public void setDeliveryPrice(double deliveryPrice) {
            this.deliveryPrice = deliveryPrice;
        }

        public double getBuPrice() {
            return buPrice;
        }

        public void setBuPrice(double buPrice) {
            this.buPrice = buPrice;
        }

        public double getManjianPrice() {
            return manjianPrice;
        }

        public void setManjianPrice(double manjianPrice) {
            this.manjianPrice = manjianPrice;
        }

        public double getXinyonghuPrice() {
            return xinyonghuPrice;
        }

        public void setXinyonghuPrice(double xinyonghuPrice) {
            this.xinyonghuPrice = xinyonghuPrice;
        }

        public boolean isHuodong() {
            return isHuodong;
        }

        public void setHuodong(boolean huodong) {
            this.isHuodong = huodong;
        }

        public int getHuodongResource() {
            return huodongResource;
        }

        public void setHuodongResource(int huodongResource) {
            this.huodongResource = huodongResource;
        }

        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            this.isAdd = add;
        }

        public boolean isGoodUpdate() {
            return isGoodUpdate;
        }

        public void setGoodUpdate(boolean goodUpdate) {
            this.isGoodUpdate = goodUpdate;
        }
    }
}
