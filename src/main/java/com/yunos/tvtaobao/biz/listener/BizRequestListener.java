/*
 * Adapts a request answer for pages: code 0 goes to onSuccess, any other code first to onError,
 * and when that returns false the page, if it still exists, shows msg in an error dialog whose
 * closing may finish it.
 */
package com.yunos.tvtaobao.biz.listener;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;

import java.lang.ref.WeakReference;

/** Splits an answer into success and error; an error that onError leaves is shown by the page. */
public abstract class BizRequestListener<T> implements RequestListener<T> {
    /**
     * Weak, so a pending request doesn't keep a closed page in memory.
     */
    protected WeakReference<BaseActivity> mBaseActivityRef;

    public BizRequestListener(WeakReference<BaseActivity> baseActivityRef) {
        mBaseActivityRef = baseActivityRef;
    }

    /** @return true when the error is handled, false to have the page show msg */
    public abstract boolean onError(int resultCode, String msg);

    public abstract void onSuccess(T data);

    /** @return true to finish the page when the user closes the error dialog */
    public abstract boolean ifFinishWhenCloseErrorDialog();

    @Override public void onRequestDone(T data, int resultCode, String msg) {
        if (resultCode == ServiceCode.SUCCESS.getCode()) {
            onSuccess(data);
            return;
        }
        // Null once the page has been collected; the error then reaches only onError.
        BaseActivity activity = mBaseActivityRef.get();
        // onError runs on every error, before the page is checked, so the subclass always sees the
        // code.
        if (!onError(resultCode, msg) && activity != null) {
            activity.showErrorDialog(msg, ifFinishWhenCloseErrorDialog());
        }
    }
}
