/*
 * A runner for trying the page by hand. It starts a server and the page from system properties and
 * prints the screen. It then replays a comma-separated list of presses, printing after each, and
 * draws the final decor view into a PNG file.
 */
package com.yunos.tvtaobao.tradelink.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.tradeserver.TradeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the trade server stand-in on loopback and NewBuildOrderActivity under
 * Robolectric, its host here, prints the screen, presses the given rows, and writes a PNG. Run
 * outside the plain test run: mvn -q test -Dtest=StartBuildOrder -Ditem=1001 -Dsku= -Dquantity=1
 * (or -Dcart=c1,c2) [-DpreSale=true] [-DfromCart=true] [-Dpresses=0,1,submit] [-Dpng=screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class StartBuildOrder {
    @Test
    public void start() throws Exception {
        TradeServer server = TradeServer.start(0);
        // Item and cart fields are both filled from the properties; cartIds stays null when cart
        // is not given.
        JSONObject order = new JSONObject().fluentPut("itemId", System.getProperty("item", "1001"))
                .fluentPut("skuId", System.getProperty("sku", "")).fluentPut("quantity", Integer.getInteger("quantity", 1))
                .fluentPut("cartIds", System.getProperty("cart"));
        NewBuildOrderActivity activity = Screen.start(server.url(), order, Boolean.getBoolean("preSale"), Boolean.getBoolean("fromCart"));
        Screen.settle();
        System.out.println(Screen.describe(activity));
        // An unset presses property splits into one empty string, which the check below skips, as
        // it skips empty entries such as the middle of 0,,1.
        for (String press : System.getProperty("presses", "").split(",")) {
            if (!press.isEmpty()) {
                // submit picks the button; any other entry is a row index into the current rows,
                // so indexes refer to the screen as the previous press left it.
                View view = press.equals("submit") ? Screen.submit(activity) : Screen.rows(activity).get(Integer.parseInt(press));
                view.requestFocus();
                view.performClick();
                // Each press settles before printing, so replies and redraws have landed.
                Screen.settle();
                System.out.println("after pressing " + press + ":\n" + Screen.describe(activity));
            }
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and native graphics mode makes the
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
