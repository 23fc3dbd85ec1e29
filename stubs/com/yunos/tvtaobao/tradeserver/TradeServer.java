/*
 * Stand-in for the trade server (a server that can't be had here): a small HTTP server on
 * loopback that answers the app's APIs from the request and its data file
 * stubs/trade-server-data.json (items, shops, carts, addresses, settings), and records each call.
 * Run: TradeServer PORT. Answers are {"code":0,"msg":"","data":...}; any other code is an error.
 */
package com.yunos.tvtaobao.tradeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class TradeServer {
    public static final int NO_ADDRESS = 1012;
    public static final int NO_ITEM = 4004;
    public static final int OUT_OF_STOCK = 3001;

    /** The data file's content; a test may change it. */
    public final JSONObject data;
    /** Created orders: bizOrderId, sellerId, price. */
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    private final List<JSONObject> calls = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private long nextId = 100001;

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("trade server at " + start(Integer.parseInt(args[0])).url());
    }

    public static TradeServer start(int port) throws IOException {
        return new TradeServer(port);
    }

    private TradeServer(int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/trade-server-data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String api = exchange.getRequestURI().getPath().substring(1);
            JSONObject params = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            calls.add(new JSONObject().fluentPut("api", api).fluentPut("params", params));
            JSONObject answer;
            try {
                answer = new JSONObject().fluentPut("code", 0).fluentPut("msg", "").fluentPut("data", answer(api, params));
            } catch (Refusal e) {
                answer = new JSONObject().fluentPut("code", e.code).fluentPut("msg", e.getMessage());
            }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each call of api so far. */
    public List<JSONObject> calls(String api) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject call : calls) {
            if (call.getString("api").equals(api)) {
                found.add(call.getJSONObject("params"));
            }
        }
        return found;
    }

    private synchronized Object answer(String api, JSONObject params) throws IOException {
        switch (api) {
            case "globalConfig":
                return new JSONObject().fluentPut("taobaoPay", data.getBooleanValue("taobaoPay"));
            case "buildOrder":
                return page(new JSONObject().fluentPut("lines", lines(params.getJSONObject("order")))
                        .fluentPut("fromCart", params.getBooleanValue("fromCart")), new JSONObject());
            case "adjustBuildOrder": {
                JSONObject request = unzip(params.getString("params"));
                return page(request.getJSONObject("context"), request.getJSONObject("fields"));
            }
            case "createOrder":
                return createOrder(unzip(params.getString("params")));
            case "addressList":
                if (data.getJSONArray("addresses").isEmpty()) {
                    throw new Refusal(NO_ADDRESS, "您还没有收货地址");
                }
                return data.getJSONArray("addresses");
            case "buildOrderRebate": {
                JSONArray rebates = new JSONArray();
                rebates(JSON.parseObject(params.getString("orders")).getJSONArray("orders"), rebates);
                return rebates;
            }
            case "taokeLoginAnalysis":
            case "taokeDetailAnalysis":
                return new JSONObject();
            case "createGarvoTraOrder":
                return params.getString("bizOrderId");
            default:
                throw new Refusal(404, "unknown api " + api);
        }
    }

    private static JSONObject unzip(String zipped) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(zipped)))) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private JSONObject item(String itemId) {
        JSONObject item = data.getJSONObject("items").getJSONObject(itemId);
        if (item == null) {
            throw new Refusal(NO_ITEM, "商品不存在：" + itemId);
        }
        return item;
    }

    /** The order's lines (itemId, skuId, quantity): the cart's, or the one item's. */
    private JSONArray lines(JSONObject order) {
        JSONArray lines = new JSONArray();
        String cartIds = order.getString("cartIds");
        if (cartIds == null || cartIds.isEmpty()) {
            lines.add(new JSONObject().fluentPut("itemId", order.getString("itemId"))
                    .fluentPut("skuId", order.getString("skuId")).fluentPut("quantity", order.getIntValue("quantity")));
            return lines;
        }
        for (String cartId : cartIds.split(",")) {
            JSONObject line = data.getJSONObject("carts").getJSONObject(cartId);
            if (line == null) {
                throw new Refusal(NO_ITEM, "购物车里没有：" + cartId);
            }
            lines.add(line);
        }
        return lines;
    }

    private static JSONObject node(String id, String type, String tag, JSONObject fields, JSONArray children) {
        return new JSONObject().fluentPut("id", id).fluentPut("type", type).fluentPut("tag", tag)
                .fluentPut("fields", fields).fluentPut("children", children);
    }

    private static JSONObject node(String id, String type, String tag, Object... fields) {
        JSONObject map = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return node(id, type, tag, map, null);
    }

    private static String price(double value) {
        return String.format("%.2f", value);
    }

    private static boolean state(JSONObject state, String id, String key) {
        return state.getJSONObject(id) != null && state.getJSONObject(id).getBooleanValue(key);
    }

    /** The order page for the context's lines, with the user's choices (fields by id) kept. */
    private JSONObject page(JSONObject context, JSONObject state) {
        Map<String, List<JSONObject>> byShop = new LinkedHashMap<>();
        for (JSONObject line : context.getJSONArray("lines").toJavaList(JSONObject.class)) {
            byShop.computeIfAbsent(item(line.getString("itemId")).getString("shop"), k -> new ArrayList<>()).add(line);
        }
        JSONArray orders = new JSONArray();
        double total = 0;
        boolean preSale = false;
        boolean virtual = false;
        for (Map.Entry<String, List<JSONObject>> entry : byShop.entrySet()) {
            String shopId = entry.getKey();
            JSONObject shop = data.getJSONObject("shops").getJSONObject(shopId);
            double orderSum = shop.getDoubleValue("postage");
            double deposit = 0;
            JSONArray children = new JSONArray();
            children.add(node("order_" + shopId, "biz", "order", "sellerId", shopId));
            children.add(node("orderInfo_" + shopId, "biz", "orderInfo", "title", shop.getString("name")));
            for (JSONObject line : entry.getValue()) {
                String itemId = line.getString("itemId");
                JSONObject item = item(itemId);
                int quantity = line.getIntValue("quantity");
                double sum = item.getDoubleValue("price") * quantity;
                JSONArray goods = new JSONArray();
                goods.add(node("item_" + itemId, "biz", "item", "itemId", itemId, "skuId", line.getString("skuId")));
                goods.add(node("itemInfo_" + itemId, "biz", "itemInfo", "title", item.getString("title")));
                goods.add(node("itemPay_" + itemId, "biz", "itemPay", "afterPromotionPrice", price(item.getDoubleValue("price")),
                        "quantity", String.valueOf(quantity)));
                if (item.getDoubleValue("taxRate") > 0) {
                    long taxCents = Math.round(sum * item.getDoubleValue("taxRate") * 100);
                    goods.add(node("taxInfo_" + itemId, "biz", "taxInfo", "tax", String.valueOf(taxCents)));
                    sum += taxCents / 100.0;
                }
                goods.add(node("fanli_" + itemId, "biz", "garvotraFanliInfo", item.getJSONObject("fanli"), null));
                children.add(node("goods_" + itemId, "synthetic", "goods", null, goods));
                orderSum += sum;
                deposit += item.getDoubleValue("deposit") * quantity;
                preSale |= item.getBooleanValue("preSale");
                virtual |= item.getBooleanValue("virtual");
            }
            JSONArray options = new JSONArray();
            options.add(new JSONObject().fluentPut("id", "express").fluentPut("price", price(shop.getDoubleValue("postage"))));
            children.add(node("deliveryMethod_" + shopId, "select", "deliveryMethod", "options", options, "selectedId", "express"));
            children.add(node("orderPay_" + shopId, "biz", "orderPay", "price", price(orderSum)));
            if (deposit > 0) {
                JSONArray steps = new JSONArray();
                steps.add(new JSONObject().fluentPut("title", "定金").fluentPut("price", price(deposit)));
                steps.add(new JSONObject().fluentPut("title", "尾款").fluentPut("price", price(orderSum - deposit)));
                children.add(node("stepPay_" + shopId, "table", "stepPay", "steps", steps));
                children.add(node("finalPay_" + shopId, "biz", "finalPay", "value", price(orderSum - deposit), "desc", "尾款"));
            }
            orders.add(node("orderGroup_" + shopId, "synthetic", "order", null, children));
            total += orderSum;
        }
        JSONArray components = new JSONArray();
        if (context.getBooleanValue("fromCart") && orders.size() > 1) {
            JSONArray bond = new JSONArray();
            bond.add(node("orderBond", "biz", "orderBond", null, orders));
            bond.add(node("orderPay_bond", "biz", "orderPay", "price", price(total)));
            components.add(node("bondGroup", "synthetic", "orderBond", null, bond));
        } else {
            components.addAll(orders);
        }
        if (total >= data.getDoubleValue("installmentMin")) {
            boolean checked = state(state, "installmentToggle", "checked");
            JSONArray plans = new JSONArray();
            for (int num : new int[] {3, 6, 12}) {
                plans.add(new JSONObject().fluentPut("num", num).fluentPut("orderPrice", checked ? Math.round(total / num * 100) / 100.0 : 0));
            }
            components.add(node("installmentToggle", "toggle", "installmentToggle", "title", "分期付款", "checked", checked)
                    .fluentPut("linkage", "request"));
            JSONObject picked = state.getJSONObject("installmentPicker");
            components.add(node("installmentPicker", "select", "installmentPicker", "details", plans,
                    "selectedNum", checked && picked != null ? picked.getIntValue("selectedNum") : 0)
                    .fluentPut("linkage", "request").fluentPut("status", checked ? "normal" : "hidden"));
        }
        if (preSale) {
            components.add(node("terms", "toggle", "terms", "title", "预售协议", "agree", state(state, "terms", "agree")));
            components.add(node("preSaleAddress", "label", "label", "value", "预售收货地址将在支付尾款时确认"));
        }
        if (virtual) {
            components.add(node("noAddress", "label", "label", "value", "虚拟商品，不需要收货地址"));
        }
        components.add(node("realPay", "biz", "realPay", "price", price(total)));
        components.add(node("submitOrder", "biz", "submitOrder"));
        return new JSONObject().fluentPut("context", context).fluentPut("components", components);
    }

    /** Refuses a quantity over stock; else one order id per shop's order, kept in orders. */
    private JSONObject createOrder(JSONObject request) {
        for (JSONObject line : request.getJSONObject("context").getJSONArray("lines").toJavaList(JSONObject.class)) {
            JSONObject item = item(line.getString("itemId"));
            if (line.getIntValue("quantity") > item.getIntValue("stock")) {
                throw new Refusal(OUT_OF_STOCK, item.getString("title") + " 库存不足");
            }
        }
        JSONObject page = page(request.getJSONObject("context"), request.getJSONObject("fields"));
        List<String> ids = new ArrayList<>();
        double total = 0;
        for (JSONObject node : page.getJSONArray("components").toJavaList(JSONObject.class)) {
            List<JSONObject> groups = "orderBond".equals(node.getString("tag"))
                    ? node.getJSONArray("children").getJSONObject(0).getJSONArray("children").toJavaList(JSONObject.class)
                    : "order".equals(node.getString("tag")) ? List.of(node) : List.of();
            for (JSONObject group : groups) {
                String id = String.valueOf(nextId++);
                ids.add(id);
                orders.add(new JSONObject().fluentPut("bizOrderId", id)
                        .fluentPut("sellerId", field(group, "order", "sellerId")).fluentPut("price", field(group, "orderPay", "price")));
            }
            if ("realPay".equals(node.getString("tag"))) {
                total = node.getJSONObject("fields").getDoubleValue("price");
            }
        }
        return new JSONObject().fluentPut("bizOrderId", String.join(",", ids))
                .fluentPut("alipayOrderId", String.valueOf(nextId++))
                .fluentPut("simplePay", total <= data.getDoubleValue("simplePayLimit"));
    }

    private static String field(JSONObject group, String tag, String key) {
        for (JSONObject child : group.getJSONArray("children").toJavaList(JSONObject.class)) {
            if (tag.equals(child.getString("tag"))) {
                return child.getJSONObject("fields").getString(key);
            }
        }
        return null;
    }

    /** One rebate per goods detail: its price times the item's rebate rate. */
    private void rebates(JSONArray entries, JSONArray rebates) {
        for (JSONObject entry : entries.toJavaList(JSONObject.class)) {
            if (entry.containsKey("orders")) {
                rebates(entry.getJSONArray("orders"), rebates);
                continue;
            }
            for (JSONObject detail : entry.getJSONArray("detail").toJavaList(JSONObject.class)) {
                double rate = item(detail.getString("itemId")).getDoubleValue("rebateRate");
                rebates.add(new JSONObject().fluentPut("itemId", detail.getString("itemId"))
                        .fluentPut("rebate", price(detail.getDoubleValue("price") * rate)));
            }
        }
    }
}
