/*
 * Keeps every value, price and category id included, as a String; nothing in this class parses or
 * checks them, so a non-numeric price or an empty id passes through unchanged, and all five start
 * null.
 */
package cn.beldarix.baseframe.bean;

/**
 * One good of a shop application, sent as JSON.
 */
public class GoodJsonBean {

    private String categoryId;
    private String name;
    private String url;
    private String price;
    private String description;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
