/*
 * Sends each API call as a JSON POST and turns the server's code, msg and data envelope into one
 * listener call. The public request methods only choose the API name, build parameters with params
 * and name the result type; send does the network work on RtEnv's pool and calls the listener from
 * RtEnv's main-thread callback. The shared instance holds no state between calls, and each call
 * keeps its answer in its own array.
 */
package com.yunos.tvtaobao.biz.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRebateBo;
import com.yunos.tvtaobao.biz.request.bo.GlobalConfig;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends each API as an HTTP POST of its parameters as JSON to the server whose base URL is the
 * setting (system property) {@link #SERVER}; the server answers {"code":0,"msg":"","data":...}.
 * Work runs off the main thread; the listener is called on the main thread.
 */
public class BusinessRequest {
    /**
     * The property's value is prefixed to the API name with no separator added, so it must end
     * with "/"; when unset, the URL begins with "null", fails to parse and the listener gets
     * NETWORK_ERROR.
     */
    public static final String SERVER = "tvtaobao.server";
    /** The code given to the listener when the server can't be reached or answers no JSON. */
    public static final int NETWORK_ERROR = -1;

    /**
     * Built eagerly; the protected constructor lets only subclasses and the package make other
     * instances.
     */
    private static final BusinessRequest INSTANCE = new BusinessRequest();

    public static BusinessRequest getBusinessRequest() {
        return INSTANCE;
    }

    protected BusinessRequest() {
    }

    public void requestGetGlobalConfig(RequestListener<GlobalConfig> listener) {
        // No parameters, so the body sent is "{}".
        send("globalConfig", new JSONObject(), GlobalConfig.class, listener);
    }

    public void requestTaokeLoginAnalysis(String nick, RequestListener<org.json.JSONObject> listener) {
        send("taokeLoginAnalysis", params("nick", nick), org.json.JSONObject.class, listener);
    }

    public void requestTaokeDetailAnalysis(String stbId, String nick, String itemIds, String sellerId, String shopType,
                                           RequestListener<org.json.JSONObject> listener) {
        send("taokeDetailAnalysis", params("stbId", stbId, "nick", nick, "itemIds", itemIds, "sellerId", sellerId,
                "shopType", shopType), org.json.JSONObject.class, listener);
    }

    public void requestBuildOrderRebateMoney(String orders, String extParams,
                                             RequestListener<List<BuildOrderRebateBo>> listener) {
        // The anonymous TypeReference keeps the generic List<BuildOrderRebateBo> type that a class
        // literal would lose.
        send("buildOrderRebate", params("orders", orders, "extParams", extParams),
                new TypeReference<List<BuildOrderRebateBo>>() {}.getType(), listener);
    }

    /** Keys and values, in turn. */
    protected static JSONObject params(Object... keysAndValues) {
        JSONObject params = new JSONObject();
        // Reads pairs in steps of two: an odd count throws on the last key, a non-String key
        // throws ClassCastException, and a repeated key keeps its later value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /** data is handed on as JSON text for String, as org.json for org.json.JSONObject, else mapped to type. */
    @SuppressWarnings("unchecked")
    protected <T> void send(final String api, final JSONObject params, final Type type, final RequestListener<T> listener) {
        // Slots for data, code and msg; the worker writes them before the callback is posted and
        // the callback reads them on the main thread.
        final Object[] answer = new Object[3];
        RtEnv.doInBackground(new Runnable() {
            @Override public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(SERVER) + api).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(params.toJSONString().getBytes(StandardCharsets.UTF_8));
                    }
                    JSONObject body;
                    try (InputStream in = connection.getInputStream()) {
                        // An HTTP error status makes getInputStream throw, which ends in the catch
                        // as NETWORK_ERROR.
                        body = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    // getIntValue gives 0 when "code" is missing, so a body without a code is
                    // taken as success.
                    answer[1] = body.getIntValue("code");
                    answer[2] = body.getString("msg");
                    // The boxed code is compared by value with the boxed success code.
                    if (answer[1].equals(ServiceCode.SUCCESS.getCode())) {
                        // data is serialized again and mapped to the target; a missing data field
                        // becomes the text "null", which maps to null data, or, for the org.json
                        // type, throws and is reported as NETWORK_ERROR.
                        String data = JSON.toJSONString(body.get("data"));
                        answer[0] = type == String.class ? data
                                : type == org.json.JSONObject.class ? new org.json.JSONObject(data)
                                : JSON.parseObject(data, type);
                    }
                } catch (Exception e) {
                    // Any failure, network, parse or mapping, overwrites the code with
                    // NETWORK_ERROR and sets the exception's text as msg; data stays null.
                    answer[1] = NETWORK_ERROR;
                    answer[2] = String.valueOf(e);
                }
            }
        }, new RtEnv.TaskCallBack() {
            @Override public void done(Throwable throwable) {
                // The throwable is ignored because the task catches everything itself; every path
                // sets answer[1], so the unboxing always has a value.
                listener.onRequestDone((T) answer[0], (Integer) answer[1], (String) answer[2]);
            }
        });
    }
}
