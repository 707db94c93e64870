/*
 * Carries an order number plus the fields a WeChat Pay app request is built from: prepay id, app
 * id, partner id, sign, nonce string, package and timestamp. All eight are strings stored exactly
 * as received; the timestamp too is text, and nothing here checks or recomputes the sign.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

/**
 * 外卖下单返回：订单号与微信支付参数
 */
public class OrderDetailInfoBeanBussiness extends BaseDataBean {

    private String orderNo;
    private String prepayId;
    private String appId;
    private String partnerId;
    private String sign;
    private String nonceStr;
    /**
     * The Java keyword package cannot name a field, so this value lives under pkg.
     */
    private String pkg;
    private String timeStamp;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
