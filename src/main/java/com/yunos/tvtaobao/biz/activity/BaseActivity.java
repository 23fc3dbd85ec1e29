/*
 * A base page with one reusable progress dialog for plain waiting and one for waiting with text,
 * an OK-only error dialog that can finish the page when closed, and the page's analytics names.
 * Both progress methods share one helper that creates its dialog on first show and hands it back,
 * so later calls reuse the same dialog.
 */
package com.yunos.tvtaobao.biz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.yunos.tv.core.util.Utils;

import java.util.Map;

/** A page with wait and text progress dialogs, an error dialog and its analytics names. */
public class BaseActivity extends Activity {
    /**
     * Created on first show, then kept; hiding dismisses it but never clears the field.
     */
    private ProgressDialog waitDialog;
    private ProgressDialog textDialog;

    public void OnWaitProgressDialog(boolean show) {
        waitDialog = progress(waitDialog, null, show);
    }

    public void onTextProgressDialog(String text, boolean show) {
        textDialog = progress(textDialog, text, show);
    }

    /**
     * Returns the dialog, new or old, so the caller stores it; a hide before any show does nothing
     * and returns null.
     */
    private ProgressDialog progress(ProgressDialog dialog, String text, boolean show) {
        if (show) {
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                // Not cancelable, so the back key can't close it; only a hide call does.
                dialog.setCancelable(false);
            }
            // A null text leaves the wait dialog without a message.
            dialog.setMessage(text);
            dialog.show();
        } else if (dialog != null) {
            dialog.dismiss();
        }
        return dialog;
    }

    /** @param finish whether closing the dialog finishes the page */
    public void showErrorDialog(String msg, final boolean finish) {
        // The dismiss listener runs however the dialog closes, by OK or by back, so the finish
        // flag holds either way.
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        if (finish) {
                            finish();
                        }
                    }
                }).show();
    }

    public String getFullPageName() {
        // For example, NewBuildOrderActivity gives "Page_NewBuildOrderActivity".
        return "Page_" + getClass().getSimpleName();
    }

    public Map<String, String> getPageProperties() {
        return Utils.getProperties();
    }

    public void utControlHit(String controlName, Map<String, String> properties) {
        // No position is passed, so a control "Pay" becomes "Page_<class>_Button-Pay".
        TBS.Adv.ctrlClicked(CT.Button, Utils.getControlName(getFullPageName(), controlName, null), Utils.getKvs(properties));
    }
}
