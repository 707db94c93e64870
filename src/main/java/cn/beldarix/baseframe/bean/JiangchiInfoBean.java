/*
 * Pool summary with a total, a current balance and a rule text. Both amounts are doubles stored as
 * given; nothing ties currentBalance to totalPrice, so a balance above the total would be kept as
 * is.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * The prize pool.
 */
public class JiangchiInfoBean extends BaseDataBean {

    private double totalPrice;
    private double currentBalance;
    private String rule;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(double currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
