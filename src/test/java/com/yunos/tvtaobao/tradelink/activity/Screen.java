/*
 * Test helpers that open the page, run its looper and read the screen back as text. start builds
 * the activity from an intent. waitFor advances the looper clock and real time together. rows,
 * submit, dialog and describe read the option list, the button and the dialogs, so tests and the
 * start runner look at the same views.
 */
package com.yunos.tvtaobao.tradelink.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.tradelink.R;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the page as its host does, against the trade server stand-in, and reads what it shows. */
public class Screen {
    public static NewBuildOrderActivity start(String serverUrl, JSONObject order, boolean preSale, boolean fromCart) {
        // Set before the activity is built, so it is in place during setup.
        System.setProperty(BusinessRequest.SERVER, serverUrl);
        // A TV has no touch screen.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // The order travels as JSON text along with the pre-sale and cart flags.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBuildOrderActivity.class)
                .putExtra(NewBuildOrderActivity.EXTRA_ORDER, order.toJSONString())
                .putExtra(NewBuildOrderActivity.EXTRA_PRE_SALE, preSale)
                .putExtra(NewBuildOrderActivity.EXTRA_FROM_CART, fromCart);
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(NewBuildOrderActivity.class, intent).setup().get();
    }

    /** Runs the main looper, moving its clock on, until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is measured in real time, since replies arrive on other threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper clock 100 ms, then sleeps 10 ms of real time so
            // background threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the page run for about a second of its own time and a second of real time. */
    public static void settle() {
        // Waits on real time only, while every waitFor round keeps moving the looper clock 100 ms.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The shown option rows and pickers, top to bottom. */
    public static List<TextView> rows(NewBuildOrderActivity activity) {
        List<TextView> rows = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.linear_layout);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row contributes its title and then its picker, so a toggle's picker is listed
            // right after it.
            for (int id : new int[] {R.id.option_title, R.id.option_picker}) {
                TextView view = list.getChildAt(i).findViewById(id);
                // Hidden views are skipped, so indexes shift when a picker appears or disappears.
                if (view.getVisibility() == View.VISIBLE) {
                    rows.add(view);
                }
            }
        }
        return rows;
    }

    public static LGBFrameLayout submit(NewBuildOrderActivity activity) {
        return activity.findViewById(R.id.lgb_framelayout);
    }

    /** The message of the newest dialog that shows, or null. */
    public static String dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, skipping hidden ones and those with no message
        // view or an empty message.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView message = dialogs.get(i).findViewById(android.R.id.message);
            if (dialogs.get(i).isShowing() && message != null && message.getText().length() > 0) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /** What the screen shows: each option row, the submit button and any dialog. */
    public static String describe(NewBuildOrderActivity activity) {
        StringBuilder text = new StringBuilder();
        List<TextView> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            // Each row prints as, for example, option 0: [ ] 分期付款 (focused).
            text.append("option ").append(i).append(": ").append(rows.get(i).getText())
                    .append(rows.get(i).isFocused() ? " (focused)" : "").append('\n');
        }
        LGBFrameLayout submit = submit(activity);
        TextView button = activity.findViewById(R.id.btn_txt);
        // The button line shows its text and style name, for example submit: 下单并付款 (single,
        // focused).
        text.append("submit: ").append(button.getText()).append(" (").append(submit.getStyle())
                .append(submit.isFocused() ? ", focused" : "").append(")\n");
        String dialog = dialog();
        if (dialog != null) {
            text.append("dialog: ").append(dialog).append('\n');
        }
        return text.toString();
    }
}
