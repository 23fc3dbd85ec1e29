/*
 * The order request that the build-order screen parses from its Intent JSON; fastjson fills the
 * public fields, and toString serializes the object back to JSON for logs or requests.
 */
package com.yunos.tvtaobao.biz.request.bo;

import com.alibaba.fastjson.JSON;

/** What to order: an item's sku and quantity, or cart ids. */
public class BuildOrderRequestBo {
    public String itemId;
    public String skuId;
    /**
     * Stays 0 when the JSON omits it.
     */
    public int quantity;
    public String cartIds;
    public String tagId;
    public String from;
    public boolean preSell;

    public void setPreSell(boolean preSell) {
        this.preSell = preSell;
    }

    public String getTagId() {
        return tagId;
    }

    public String getCartIds() {
        return cartIds;
    }

    public String getFrom() {
        return from;
    }

    @Override public String toString() {
        return JSON.toJSONString(this);
    }
}
