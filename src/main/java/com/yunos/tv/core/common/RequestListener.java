/*
 * The contract through which a request hands back its data, result code and message.
 */
package com.yunos.tv.core.common;

/** Answer of a server request, called on the main thread. */
public interface RequestListener<T> {
    void onRequestDone(T data, int resultCode, String msg);
}
