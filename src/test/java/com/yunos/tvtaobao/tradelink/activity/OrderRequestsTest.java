/*
 * Checks how the page turns server answers into its component tree, its error dialogs and the
 * rebate request it sends. The cart case reads a bond holding two shop orders. The error case
 * feeds an unknown item, an empty address list and a malformed answer. The rebate case parses back
 * the JSON the server recorded.
 */
package com.yunos.tvtaobao.tradelink.activity;

import static com.yunos.tvtaobao.tradelink.activity.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.yunos.tvtaobao.tradelink.activity.build_order_wares.DataCenter;
import com.yunos.tvtaobao.tradelink.component.GoodsSyntheticComponent;
import com.yunos.tvtaobao.tradelink.component.OrderBondSyntheticComponent;
import com.yunos.tvtaobao.tradelink.component.OrderSyntheticComponent;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

public class OrderRequestsTest extends PageTest {
    @Test
    public void confirmOrderParsesBondedCartOrderAndAddressesLoad() {
        // A cart checkout of two cart ids answers with orders from two shops bound together.
        open(cart("c1,c2"), false, true);
        loaded();
        DataCenter dataCenter = page.getDataCenter();
        List<Component> components = dataCenter.getComponentList();
        // The bond group comes first in the data center's flat component list.
        OrderBondSyntheticComponent bond = (OrderBondSyntheticComponent) components.get(0);
        OrderSyntheticComponent second = bond.getOrders().get(1);
        assertEquals(2, bond.getOrders().size());
        // Shop orders hang under the bond component, yet the flat list holds them as well.
        assertTrue(second.getParent() instanceof OrderBondComponent);
        assertTrue(components.contains(second));
        GoodsSyntheticComponent goods = second.getGoodsSyntheticComponents().get(0);
        assertEquals("2001", goods.getItemComponent().getItemId());
        // The rebate part is found by its tag.
        assertEquals("garvotraFanliInfo", goods.getRebateComponent().getTag());
        assertEquals("智能音箱", dataCenter.getFirstGoodTitle());
        assertEquals("电视旗舰店", dataCenter.getFirstShopName());
        assertEquals("1216.80", dataCenter.getTotalPrice());
        // The address list arrives through its own request after loading, so the test waits for
        // it.
        waitFor(() -> dataCenter.getAddressList() != null);
        assertEquals(1, dataCenter.getAddressList().size());
    }

    @Test
    public void requestErrorsReachThePage() throws Exception {
        open(item("9999", 1), false, false);
        awaitDialog("商品不存在：9999");

        // Clearing the server's address array makes the next open end in the no-address dialog.
        server.data.getJSONArray("addresses").clear();
        open(item("1001", 1), false, false);
        awaitDialog("您还没有收货地址");

        // A second loopback server on a free port answers every path with data as an array, which
        // the page reports as a parse failure.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"data\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        // Started directly rather than through open, since this page's messages are not needed.
        page = Screen.start("http://127.0.0.1:" + broken.getAddress().getPort() + "/", item("1001", 1), false, false);
        awaitDialog("解析失败");
        broken.stop(0);
    }

    @Test
    public void rebatePayloadForBondedCartAndPreSaleOrders() {
        open(cart("c1,c2"), false, true);
        loaded();
        // The rebate request carries its orders as JSON text inside the orders parameter, so the
        // text is parsed a second time.
        JSONObject sent = JSON.parseObject(server.calls("buildOrderRebate").get(0).getString("orders"));
        assertEquals("000001", sent.getString("tvOptions"));
        assertEquals("1216.80", sent.getString("payment"));
        // The whole cart is one bond entry at the top level, with each shop's order nested under
        // it.
        assertEquals(1, sent.getJSONArray("orders").size());
        JSONObject bond = sent.getJSONArray("orders").getJSONObject(0);
        assertEquals("orderBond", bond.getString("bondId"));
        JSONArray orders = bond.getJSONArray("orders");
        assertEquals("t1001", orders.getJSONObject(0).getJSONArray("detail").getJSONObject(0).getString("tagId"));
        JSONObject second = orders.getJSONObject(1);
        // The second shop's delivery and tax fees are sent as strings with two decimals.
        assertEquals("8.00", second.getString("deliveryFee"));
        assertEquals("91.80", second.getString("taxFee"));
        JSONObject detail = second.getJSONArray("detail").getJSONObject(0);
        assertEquals("918.00", detail.getString("price"));
        assertEquals("000001", detail.getString("tvOptions"));
        // Cart items opened without a tagId send none.
        assertNull(detail.getString("tagId"));

        // The tagId put on the opening order is passed through to the rebate detail.
        open(item("3001", 1).fluentPut("tagId", "tag9"), true, false);
        loaded();
        // The same server records calls across both opens, so this order's request is the second
        // one.
        sent = JSON.parseObject(server.calls("buildOrderRebate").get(1).getString("orders"));
        JSONObject order = sent.getJSONArray("orders").getJSONObject(0);
        assertEquals("1499.00", order.getJSONObject("finalPay").getString("value"));
        assertEquals("tag9", order.getJSONArray("detail").getJSONObject(0).getString("tagId"));
        // The pre-sale, non-cart order sends a different tvOptions value from the cart order.
        assertEquals("000000", sent.getString("tvOptions"));
    }
}
