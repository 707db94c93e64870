/*
 * One cart line held entirely as strings: the good id, the chosen attribute id and name, the
 * chosen spec id, name and price, a quantity num and an orderNum.
 * ShopKindGoodInfoBeanBusiness.GoodsListBean keeps its goodsSpecPrice as a double while this bean
 * keeps it as a String, so code copying between the two must convert. Every field starts null and
 * is stored as given.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * A cart line, sent as JSON with the order.
 */
public class GoodOrderJsonBean extends BaseDataBean {

    private String goodsId;
    private String goodsAttrId;
    private String goodsAttrName;
    private String goodsSpecId;
    private String goodsSpecName;
    private String goodsSpecPrice;
    /**
     * Quantity held as text; nothing here checks that it is a number or that it is positive.
     */
    private String num;
    private String orderNum;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getGoodsSpecPrice() {
        return goodsSpecPrice;
    }

    public void setGoodsSpecPrice(String goodsSpecPrice) {
        this.goodsSpecPrice = goodsSpecPrice;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
