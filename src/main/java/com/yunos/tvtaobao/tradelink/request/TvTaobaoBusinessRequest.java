/*
 * Wraps the build-order screen's server calls. Each method names an API, passes its arguments as
 * alternating name and value pairs, gives the type the answer is read as, and hands the listener
 * to the inherited send. Callers share the one instance from getBusinessRequest. The adjust and
 * create calls each pass a single string parameter through unchanged.
 */
package com.yunos.tvtaobao.tradelink.request;

import com.alibaba.fastjson.TypeReference;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;

import java.util.List;

/** The trade APIs of the build-order screen. */
public class TvTaobaoBusinessRequest extends BusinessRequest {
    /**
     * Created eagerly when the class loads, so every caller gets the same object.
     */
    private static final TvTaobaoBusinessRequest INSTANCE = new TvTaobaoBusinessRequest();

    public static TvTaobaoBusinessRequest getBusinessRequest() {
        return INSTANCE;
    }

    /** Answers the order page as JSON text. */
    public void buildOrder(BuildOrderRequestBo bo, boolean isFromCart, RequestListener<String> listener) {
        // The answer is read as raw text and left for the listener to parse.
        send("buildOrder", params("order", bo, "fromCart", isFromCart), String.class, listener);
    }

    /** params: the engine's zipped page data; answers the recomputed order page as JSON text. */
    public void adjustBuildOrder(String params, RequestListener<String> listener) {
        send("adjustBuildOrder", params("params", params), String.class, listener);
    }

    public void createOrder(String params, RequestListener<CreateOrderResult> listener) {
        send("createOrder", params("params", params), CreateOrderResult.class, listener);
    }

    public void requestGetAddressList(RequestListener<List<Address>> listener) {
        // An anonymous TypeReference keeps the generic List<Address> type at run time, which a
        // plain class literal cannot carry.
        send("addressList", params(), new TypeReference<List<Address>>() {}.getType(), listener);
    }

    /** Reports a created order. */
    public void requestQueryCreateGarvoTraOrderRequest(String nick, String bizOrderId, String from, String channel,
                                                       String appVersion, String extParams,
                                                       RequestListener<String> listener) {
        // All six values travel as separate named parameters, and the answer stays text.
        send("createGarvoTraOrder", params("nick", nick, "bizOrderId", bizOrderId, "from", from, "channel", channel,
                "appVersion", appVersion, "extParams", extParams), String.class, listener);
    }
}
