/*
 * Shared shape for a good's specs and attributes: GoodsListBean keeps lists of it for both
 * goodsSpec and goodsAttr. The id, name and price are all strings stored as given, and price is
 * null when never set.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A spec (with its price) or an attribute of a good.
 */
public class GoodSpecAttrBean extends BaseDataBean {

    private String id;
    private String name;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
