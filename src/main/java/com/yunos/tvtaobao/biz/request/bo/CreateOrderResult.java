/*
 * The result of creating an order: per-shop order ids, the payment order id, and whether simple
 * payment applies.
 */
package com.yunos.tvtaobao.biz.request.bo;

public class CreateOrderResult {
    /** One order id per shop, comma-joined. */
    public String bizOrderId;
    /**
     * The payment order id.
     */
    public String alipayOrderId;
    public boolean simplePay;

    public String getBizOrderId() {
        return bizOrderId;
    }

    public String getAlipayOrderId() {
        return alipayOrderId;
    }

    public boolean isSimplePay() {
        return simplePay;
    }
}
