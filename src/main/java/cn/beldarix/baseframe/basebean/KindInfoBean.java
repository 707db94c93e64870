/*
 * Server bean for a selectable choice, extending BaseDataBean; its fields are plain storage read
 * and written through getters and setters.
 */
package cn.beldarix.baseframe.basebean;

/**
 * A kind, category, plan or hot word.
 */
public class KindInfoBean extends BaseDataBean {

    /**
     * id is a String here, unlike the int ids of DataInfoBean and AddressListBean.
     */
    private String id;
    private String name;
    /**
     * isSelect is not transient, so Gson reads it from JSON and writes it back. It is separate
     * from BaseDataBean's transient isSelectBase.
     */
    private boolean isSelect;
    private String url;
    private String skipHtml; // link opened when the splash image is tapped
    private double price;
    private int amount;
    private int goodsNum;
    /**
     * imgResources is also not transient, so a local drawable id set here is written out when the
     * bean is serialized.
     */
    private int imgResources; // @DrawableRes, local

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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkipHtml() {
        return skipHtml;
    }

    public void setSkipHtml(String skipHtml) {
        this.skipHtml = skipHtml;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }
}
