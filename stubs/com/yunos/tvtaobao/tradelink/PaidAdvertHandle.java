/* Plain stand-in for the paid-order advert (ads are not rebuilt): logs the request. */
package com.yunos.tvtaobao.tradelink;

import android.app.Activity;
import android.util.Log;

public class PaidAdvertHandle {
    public PaidAdvertHandle(Activity activity) {
    }

    public void getPaidAdvertContent(Activity activity, String bizOrderIds) {
        Log.i("PaidAdvertHandle", "advert for orders " + bizOrderIds);
    }
}
