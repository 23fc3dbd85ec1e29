/*
 * Drives the build-order page through its focus and option flows. Each test opens an item and
 * waits for loading, then presses rows. It checks the row texts, the submit button's style and
 * focus, the messages posted to the data center, and dialogs.
 */
package com.yunos.tvtaobao.tradelink.activity;

import static com.yunos.tvtaobao.tradelink.activity.Screen.rows;
import static com.yunos.tvtaobao.tradelink.activity.Screen.submit;
import static com.yunos.tvtaobao.tradelink.activity.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tvtaobao.tradelink.R;
import com.yunos.tvtaobao.tradelink.activity.build_order_wares.DataCenter;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class BuildOrderScreenTest extends PageTest {
    @Test
    public void opensToOptionRowsAndFocusesTheSubmitButton() {
        // Item 1002, opened without pre-sale or cart, gives a single toggle row.
        open(item("1002", 1), false, false);
        loaded();
        assertEquals(1, rows(page).size());
        assertEquals("[ ] 分期付款", rows(page).get(0).getText().toString());
        assertEquals("下单并付款", ((TextView) page.findViewById(R.id.btn_txt)).getText().toString());
        // With touch mode off, the page puts the first focus on the submit button once loading
        // ends.
        assertTrue(submit(page).isFocused());
        assertEquals(LGBFrameLayout.Style.single, submit(page).getStyle());
    }

    @Test
    public void focusRequestsAreSwallowedUntilLoadingIsDismissed() {
        // The URL is kept but the server is stopped, so the first request fails and the page stays
        // in its loading state.
        String closed = server.url();
        server.stop();
        page = Screen.start(closed, item("1002", 1), false, false);
        View root = page.getWindow().getDecorView();
        // The call reports the request as handled while nothing takes focus, which shows a rule on
        // the wrapped content root answering it.
        assertTrue(root.requestFocus(View.FOCUS_DOWN));
        assertNull(root.findFocus());

        // Posting the dismissal by hand and draining the main looper lets the page hand focus to
        // the submit button.
        page.getDataCenter().postMsg(new DataCenter.Msg(DataCenter.What.loadingDismiss));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(submit(page).isFocused());
    }

    @Test
    @Config(qualifiers = "w960dp-h200dp-land-television-xhdpi")
    public void installmentToggleAdjustsOrderAndShowsItsPicker() {
        // A 200dp tall screen leaves too little room for every row, so showing the picker has to
        // scroll.
        open(item("1002", 1), false, false);
        loaded();
        // Focus comes first so that the click acts like a remote press on a focused row.
        rows(page).get(0).requestFocus();
        rows(page).get(0).performClick();
        await(DataCenter.What.reqAdjustBuildOrderSuccess);
        assertEquals("[x] 分期付款", rows(page).get(0).getText().toString());
        assertEquals("请选择分期期数", rows(page).get(1).getText().toString());
        // The picker message carries the picker row itself as data and its invalid state as ext;
        // the button stays invalid until a term count is chosen.
        DataCenter.Msg shown = msgs.stream().filter(m -> m.getWhat() == DataCenter.What.installmentPickerComponentShow).findFirst().get();
        assertEquals(rows(page).get(1), shown.getData());
        assertEquals("invalid", shown.getExt());
        assertEquals(LGBFrameLayout.Style.invalid, submit(page).getStyle());
        View scroll = page.findViewById(R.id.scroll_view);
        // the host draws no frames here, so the test runs the smooth scroll's steps
        waitFor(() -> {
            scroll.computeScroll();
            return scroll.getScrollY() > 0;
        });

        // an invalid picker moves the next focus request up
        rows(page).get(1).requestFocus();
        // Asking the decor view for downward focus goes through the page's focus rules, which send
        // it to the toggle above instead of leaving it on the picker.
        page.getWindow().getDecorView().requestFocus(View.FOCUS_DOWN);
        assertTrue(rows(page).get(0).isFocused());

        // Clicking the picker chooses a term count and adjusts again; the row then shows three
        // periods and the button can take focus.
        rows(page).get(1).performClick();
        await(DataCenter.What.reqAdjustBuildOrderSuccess);
        assertEquals("分3期，每期 ¥1099.67", rows(page).get(1).getText().toString());
        assertTrue(submit(page).isFocusable());
        assertTrue(page.getDataCenter().isInstallmentPay());

        // installment is paid by QR code
        submit(page).performClick();
        // The dialog text carries the created order id.
        awaitDialog("请扫码支付订单 100001");
    }

    @Test
    public void termsRowSwitchesTheSubmitButton() {
        // Pre-sale item 3001 adds a terms row under the toggle; unticked terms leave the button
        // invalid and unfocusable.
        open(item("3001", 1), true, false);
        loaded();
        assertEquals("[ ] 预售协议", rows(page).get(1).getText().toString());
        assertEquals(LGBFrameLayout.Style.invalid, submit(page).getStyle());
        assertFalse(submit(page).isFocusable());

        // Ticking the terms is handled on the page alone; no adjust request follows, as checked
        // below.
        rows(page).get(1).performClick();
        assertEquals("[x] 预售协议", rows(page).get(1).getText().toString());
        // the button, focusable again, takes the focus that nothing holds
        assertEquals(LGBFrameLayout.Style.single, submit(page).getStyle());
        assertTrue(submit(page).isFocused());
        assertTrue(page.getDataCenter().isPrePay());

        rows(page).get(1).performClick();
        assertEquals(LGBFrameLayout.Style.invalid, submit(page).getStyle());
        // Both clicks on the terms row happened without any adjust request.
        assertTrue(server.calls("adjustBuildOrder").isEmpty());

        // an adjust that drops the toggle puts the terms row first, with no margin above it
        server.data.put("installmentMin", 1e9);
        // Raising the server's installment minimum makes the next adjust answer without the toggle
        // row.
        rows(page).get(0).performClick();
        await(DataCenter.What.reqAdjustBuildOrderSuccess);
        assertEquals("[ ] 预售协议", rows(page).get(0).getText().toString());
        // The margin sits on the row's parent, so its layout params are read.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) ((View) rows(page).get(0).getParent()).getLayoutParams()).topMargin);
    }
}
