/*
 * Drives the order page through its submit button against the recording trade server, then checks
 * the dialog shown, the APIs called and the orders created. Each test opens a page for an item or
 * for cart lines and waits for it to load before clicking submit. Expected numbers come from how
 * TradeServer builds and prices the page, and from how it numbers orders. The last test checks
 * when the two taoke analysis calls are sent: only once a user nick is set, and the login call no
 * more than once.
 */
package com.yunos.tvtaobao.tradelink.activity;

import static com.yunos.tvtaobao.tradelink.activity.Screen.submit;
import static com.yunos.tvtaobao.tradelink.activity.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.yunos.tv.core.util.SharedPreferencesUtils;
import com.yunos.tvtaobao.tradelink.activity.build_order_wares.DataCenter;

import org.junit.Test;

public class SubmitOrderTest extends PageTest {
    @Test
    public void invalidComponentShowsItsErrorAndSendsNothing() {
        open(item("3001", 1), true, false);
        loaded();
        submit(page).performClick();
        // TermsComponent.validate fails with "请先同意" plus the node's title, and the server titles
        // its terms node "预售协议", so validation stops the submit before createOrder is ever sent.
        assertEquals("请先同意预售协议", Screen.dialog());
        assertTrue(server.calls("createOrder").isEmpty());
    }

    @Test
    public void smallSingleOrderGoesToAgreementPayWhichAnswersUnpaid() {
        open(item("1001", 1), false, false);
        loaded();
        submit(page).performClick();
        // AlipayPaymentManager.doPay always answers with paymentFailure, so the payDone event
        // carries false.
        assertEquals(false, await(DataCenter.What.payDone).getData());
        assertEquals("支付未完成", Screen.dialog());
        // The server's order ids start at 100001, so this is the first order it created.
        assertEquals("100001", server.calls("createGarvoTraOrder").get(0).getString("bizOrderId"));
    }

    @Test
    public void severalOrdersGoToQrPay() {
        open(cart("c1,c2"), false, true);
        loaded();
        submit(page).performClick();
        // The two cart lines belong to different shops, so createOrder makes one order per shop
        // with consecutive ids, and each order is then reported through its own
        // createGarvoTraOrder call.
        awaitDialog("请扫码支付订单 100001,100002");
        assertEquals("s2", server.orders.get(1).getString("sellerId"));
        assertEquals("1017.80", server.orders.get(1).getString("price"));
        assertEquals(2, server.calls("createGarvoTraOrder").size());
    }

    @Test
    public void orderWithoutSimplePayShowsSuccess() {
        open(item("1002", 1), false, false);
        loaded();
        submit(page).performClick();
        awaitDialog("下单成功");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void quantityOverStockReachesOnCreateOrderError() {
        open(item("1002", 5), false, false);
        loaded();
        submit(page).performClick();
        // createOrder compares each line's quantity with the item's stock before building
        // anything, and refuses with OUT_OF_STOCK and the title plus " 库存不足". Nothing is added to
        // orders on that path.
        awaitDialog("4K 电视 55 英寸 库存不足");
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void taokeAnalysisOnlyWhenLoggedInAndLoginOncePerWeek() {
        open(item("1001", 1), false, false);
        loaded();
        // User.getNick reads the tvtaobao.nick system property, which is not set yet, so
        // LoginHelper.isLogin is false and neither taoke call goes out.
        assertTrue(server.calls("taokeLoginAnalysis").isEmpty());
        assertTrue(server.calls("taokeDetailAnalysis").isEmpty());

        System.setProperty("tvtaobao.nick", "tester");
        open(cart("c1,c2"), false, true);
        loaded();
        // 6L * 24 * 3600 * 1000 is 518,400,000 ms, so this waits until the stored taoke login time
        // lies more than six days ahead of now.
        waitFor(() -> SharedPreferencesUtils.getTaoKeLogin(page) > System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
        // The item ids of cart lines c1 and c2 are joined in cart order.
        assertEquals("1001,2001", server.calls("taokeDetailAnalysis").get(0).getString("itemIds"));
        page.getDataCenter().taokePoint();
        waitFor(() -> server.calls("taokeDetailAnalysis").size() == 2);
        // The second taokePoint sends another detail analysis, but the login analysis is not
        // repeated while the stored login time is still ahead.
        assertEquals(1, server.calls("taokeLoginAnalysis").size());
    }
}
