/*
 * An empty address type with no fields or behavior.
 */
package com.yunos.tvtaobao.biz.request.bo;

public class Address {
}
