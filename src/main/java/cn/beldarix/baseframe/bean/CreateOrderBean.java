/*
 * Carries the result of creating an order: an order id plus a body string whose format depends on
 * the payment channel. Both are plain strings, stored as given and null until set.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

public class CreateOrderBean extends BaseDataBean {

    private String orderId;
    private String body; // the pay order string (Alipay) or JSON (WeChat)

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
