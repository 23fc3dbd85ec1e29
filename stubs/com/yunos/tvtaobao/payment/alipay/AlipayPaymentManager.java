/* Stand-in for the Alipay agreement pay (billing is not rebuilt): every payment answers unpaid. */
package com.yunos.tvtaobao.payment.alipay;

import android.app.Activity;

public class AlipayPaymentManager {
    public interface AlipayAgreementPayListener {
        void paymentSuccess(double payMoney, String agreementNo);

        void paymentFailure(String error);

        void paymentCancel();
    }

    public static void doPay(Activity activity, double totalPrice, String agreementNo, String taobaoOrderNo,
                             boolean fromCart, boolean preSale, AlipayAgreementPayListener listener) {
        listener.paymentFailure("no payment service");
    }
}
