/*
 * Gathers what the draw screen shows in one object: a list of purchasable packages
 * (StarlightSetMealsBean with id, name and price), the user's wallet reused from PersonInfoBean,
 * the pool's prizes (PropBean, each wrapping an ObjectInfoBean with a name and image url) and an
 * int upperLucky. Every member is a plain field behind a getter and setter. Lists are handed out
 * and stored by reference, so a caller editing a returned list changes this object's contents.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.basebean.PersonInfoBean;
import java.util.List;

/**
 * The draw screen: packages, wallet and the prizes of the pool.
 */
public class DuoBaoListInfoBean extends BaseDataBean {

    private List<StarlightSetMealsBean> starlightSetMeals;
    private PersonInfoBean.WalletInfoBean walletInfo;
    private List<PropBean> prop;
    /**
     * Stored as given; this class neither checks its range nor interprets it, and it reads 0 until
     * set.
     */
    private int upperLucky;

    public List<StarlightSetMealsBean> getStarlightSetMeals() {
        return starlightSetMeals;
    }

    public void setStarlightSetMeals(List<StarlightSetMealsBean> starlightSetMeals) {
        this.starlightSetMeals = starlightSetMeals;
    }

    public PersonInfoBean.WalletInfoBean getWalletInfo() {
        return walletInfo;
    }

    public void setWalletInfo(PersonInfoBean.WalletInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    public List<PropBean> getProp() {
        return prop;
    }

    public void setProp(List<PropBean> prop) {
        this.prop = prop;
    }

    public int getUpperLucky() {
        return upperLucky;
    }

    public void setUpperLucky(int upperLucky) {
        this.upperLucky = upperLucky;
    }

    /**
     * One package entry; its price is a double and is not rounded here.
     */
    public static class StarlightSetMealsBean extends BaseDataBean {

        private int id;
        private String name;
        private double price;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    /**
     * A prize slot: its own id plus an ObjectInfoBean for display; objectInfo stays null until
     * set, so readers must allow for that.
     */
    public static class PropBean extends BaseDataBean {

        private int id;
        private ObjectInfoBean objectInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public ObjectInfoBean getObjectInfo() {
            return objectInfo;
        }

        public void setObjectInfo(ObjectInfoBean objectInfo) {
            this.objectInfo = objectInfo;
        }
    }

    /**
     * Display data only, a name and an image url; unlike the other two nested types it does not
     * extend BaseDataBean.
     */
    public static class ObjectInfoBean {

        private String name;
        private String url;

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
    }
}
