/*
 * Server-wide settings from the globalConfig API; only the QR-pay flag is held.
 */
package com.yunos.tvtaobao.biz.request.bo;

public class GlobalConfig {
    /** Every order is paid by QR code. */
    public boolean taobaoPay;
}
