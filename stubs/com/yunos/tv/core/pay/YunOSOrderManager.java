/* Plain stand-in for the platform's pay order manager (billing is not rebuilt): keeps the order. */
package com.yunos.tv.core.pay;

public class YunOSOrderManager {
    private String order;

    public void GenerateOrder(String order) {
        this.order = order;
    }

    public String getOrder() {
        return order;
    }

    /** No billing service signs here. */
    public String getSign() {
        return null;
    }
}
