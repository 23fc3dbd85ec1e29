/*
 * Base for the page tests. Each test gets its own trade server on a free port and opens the
 * activity against it through Screen. Every data center message is recorded, so tests can wait on
 * loading, on a given kind of message or on a dialog.
 */
package com.yunos.tvtaobao.tradelink.activity;

import static com.yunos.tvtaobao.tradelink.activity.Screen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.tradelink.R;
import com.yunos.tvtaobao.tradelink.activity.build_order_wares.DataCenter;
import com.yunos.tvtaobao.tradeserver.TradeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page started as its host starts it, against a fresh trade server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public abstract class PageTest {
    protected TradeServer server;
    protected NewBuildOrderActivity page;
    /**
     * Copy-on-write, so streaming the list in the test thread never clashes with the listener
     * adding messages.
     */
    protected final List<DataCenter.Msg> msgs = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // System properties outlive a test, so a nick left by an earlier test is cleared first.
        System.clearProperty("tvtaobao.nick");
        server = TradeServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static JSONObject item(String itemId, int quantity) {
        return new JSONObject().fluentPut("itemId", itemId).fluentPut("skuId", "").fluentPut("quantity", quantity);
    }

    static JSONObject cart(String cartIds) {
        return new JSONObject().fluentPut("cartIds", cartIds);
    }

    protected void open(JSONObject order, boolean preSale, boolean fromCart) {
        page = Screen.start(server.url(), order, preSale, fromCart);
        // Registered after start, so messages posted during setup are not recorded.
        page.getDataCenter().registerListener("test", msgs::add);
    }

    /** Waits until the options are drawn and the page has dismissed its loading. */
    protected void loaded() {
        View scroll = page.findViewById(R.id.scroll_view);
        // Both the visible option list and the rebate list must be present.
        waitFor(() -> scroll.getVisibility() == View.VISIBLE && page.getDataCenter().getBuildOrderRebateBoList() != null);
        // One more second of looper time lets delayed steps, such as dismissing the loading, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for the next message of that kind and returns it. */
    protected DataCenter.Msg await(DataCenter.What what) {
        // Only messages after this count are searched, so a message that arrived before the call
        // is not matched.
        int seen = msgs.size();
        waitFor(() -> msgs.stream().skip(seen).anyMatch(m -> m.getWhat() == what));
        return msgs.stream().skip(seen).filter(m -> m.getWhat() == what).findFirst().get();
    }

    protected void awaitDialog(String text) {
        waitFor(() -> text.equals(Screen.dialog()));
    }
}
