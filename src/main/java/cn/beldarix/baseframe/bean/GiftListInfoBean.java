/*
 * Combines the user's currency balance with the list of gifts on offer. Each GiftListBean carries
 * two distinct int ids, id and giftId, which this code never relates to each other, plus name,
 * image url, price and userOccupantNum. The gift list is stored and returned by reference and is
 * null until set.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import java.util.List;

public class GiftListInfoBean extends BaseDataBean {

    /**
     * Balance is a double stored as given; there is no rounding and no non-negative check.
     */
    private double currencyBalance;
    private List<GiftListBean> giftList;

    public double getCurrencyBalance() {
        return currencyBalance;
    }

    public void setCurrencyBalance(double currencyBalance) {
        this.currencyBalance = currencyBalance;
    }

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftListBean> giftList) {
        this.giftList = giftList;
    }

    public static class GiftListBean extends BaseDataBean {

        private int id;
        private int giftId;
        private String name;
        private String url;
        private double price;
        /**
         * Plain int count, stored as given and 0 until set.
         */
        private int userOccupantNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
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

        public int getUserOccupantNum() {
            return userOccupantNum;
        }

        public void setUserOccupantNum(int userOccupantNum) {
            this.userOccupantNum = userOccupantNum;
        }
    }
}
