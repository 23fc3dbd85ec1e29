/*
 * Names the server's result codes: 0 means success and 1012 means the user has no address.
 */
package com.yunos.tvtaobao.biz.request.core;

/** Result codes that the server answers. */
public enum ServiceCode {
    SUCCESS(0), NO_ADDRESS(1012);

    private final int code;

    ServiceCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
