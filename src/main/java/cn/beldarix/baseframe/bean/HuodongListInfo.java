/*
 * The outer class has no fields and only wraps the nested ListBean, which is the type
 * ShopDetailInfoBeanBusiness keeps in its actions list.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * Shop promotions.
 */
public class HuodongListInfo {


    /**
     * One promotion; fullPrice and reducePrice are doubles stored as given, and nothing here
     * checks that reducePrice is below fullPrice.
     */
    public static class ListBean extends BaseDataBean {

        private int type; // 1 top-up, 2 new user, other: full reduction
        private double fullPrice;
        private double reducePrice;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getFullPrice() {
            return fullPrice;
        }

        public void setFullPrice(double fullPrice) {
            this.fullPrice = fullPrice;
        }

        public double getReducePrice() {
            return reducePrice;
        }

        public void setReducePrice(double reducePrice) {
            this.reducePrice = reducePrice;
        }
    }
}
