/*
 * Shows the order submit button, keeps its normal, focused and invalid looks in step with
 * DataCenter, and submits the order when it is clicked. findViews wires focus styling through
 * FocusAssist and installs firstSearchRule, which takes in every focus request until the first
 * loadingDismiss message removes it and moves focus to the button. Request-success messages
 * rebuild the button from the submit component. The component is cached in DataCenter's state
 * record, so a pre-sell protocol change can redraw the button without a new request.
 */
package com.yunos.tvtaobao.tradelink.activity.build_order_wares;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.zalriria.android.buildorderwares.styled_a.LGBFrameLayout;
import com.zalriria.android.buildorderwares.styled_a.LGSLinearLayout;
import com.zalriria.android.buildorderwares.styled_a.NFITextView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.RequestFocusRuleA;
import com.zalriria.android.ui3.UI3Util;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.tradelink.R;
import com.yunos.tvtaobao.tradelink.activity.NewBuildOrderActivity;

public class OrderSubmitAreaHolder implements DataCenter.MsgListener {
    Context context;
    ViewGroup area;
    private LGSLinearLayout lgsLinearlayout;
    private LGBFrameLayout lgbFramelayout;
    private ConstraintLayout constraintLayout;
    private NFITextView btnTxt;
    DataCenter dataCenter;

    public OrderSubmitAreaHolder(NewBuildOrderActivity context, ViewGroup area, DataCenter dataCenter) {
        this.context = context;
        this.area = area;
        this.dataCenter = dataCenter;
        this.dataCenter.registerListener(getClass().getSimpleName(), this);
        area.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.buildorder_new_order_submit_area_layout, area);
        findViews();
    }

    private void findViews() {
        lgsLinearlayout = area.findViewById(R.id.lgs_linearlayout);
        lgbFramelayout = area.findViewById(R.id.lgb_framelayout);
        constraintLayout = area.findViewById(R.id.constraint_layout);
        btnTxt = area.findViewById(R.id.btn_txt);
        // The text never takes focus itself; the frame holds focus and blocks its descendants, so
        // the frame's focus listener drives both looks.
        btnTxt.setFocusable(false);

        lgbFramelayout.setFocusable(true);
        lgbFramelayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        if (context instanceof Activity) {
            FocusAssist fa = FocusAssist.obtain(((Activity) context).getWindow());

            fa.register(lgbFramelayout, new FocusAssist.FocusListener() {

                // Only a valid, focusable button takes focus, so focus-in always shows the
                // focused style that inflate gives a focused button.
                public void onFocusIn(View oldFocus, View newFocus, View focusRootView) {
                    lgbFramelayout.setStyle(LGBFrameLayout.Style.single);
                    btnTxt.setState(NFITextView.State.focus);
                }

                public void onFocusOut(View oldFocus, View newFocus, View focusRootView) {
                    lgbFramelayout.setStyle(LGBFrameLayout.Style.blank);
                    btnTxt.setState(NFITextView.State.normal);
                }
            });

            fa.registerRequestFocusRule(firstSearchRule);

            // Registers the other layout with a focus drawable and no listener.
            fa.register(lgsLinearlayout, null, context.getResources().getDrawable(R.drawable.buildorderwares_focus_style_b), null);

        }

        // Protocol changes redraw from the cached component, because the button's validity depends
        // on isPrePayProtocolAgreed.
        dataCenter.registerListener("listenPreSellProtocolStateChange", new DataCenter.MsgListener() {
            public void onMsg(DataCenter.Msg msg) {
                if (msg.getWhat() == DataCenter.What.preSellProtocolStateChange) {
                    refresh();
                }
            }
        });
    }

    public void onMsg(DataCenter.Msg msg) {
        // Each of these three success messages rebuilds the button from the submit component in
        // the current list.
        if (msg.what == DataCenter.What.reqConfirmOrderSuccess
                || msg.what == DataCenter.What.reqAdjustBuildOrderSuccess
                || msg.what == DataCenter.What.qryAddressListSuccess) {
            if (dataCenter.getComponentList() != null) {
                SubmitOrderComponent component = CfgAndUtil.filterSubmitOrderComponent(dataCenter.getComponentList());
                inflate(component);
            }
        } else if (msg.what == DataCenter.What.loadingDismiss) {
            // The once-only key is built from UI3Util.getString(this) and kept in DataCenter's
            // state record, so later loadingDismiss messages do nothing.
            if (dataCenter.getStateRecord().get(UI3Util.getString(this) + "_doOnce") == null) {
                dataCenter.getStateRecord().put(UI3Util.getString(this) + "_doOnce", "Yes");

                // after the first load, stop swallowing focus requests and focus the submit button
                if (context instanceof Activity) {
                    FocusAssist fa = FocusAssist.obtain(((Activity) context).getWindow());
                    fa.unregisterRequestFocusRule(firstSearchRule);
                }

                // Focus is requested on a later turn of the message queue, after the blocking rule
                // has been removed.
                lgbFramelayout.post(new Runnable() {
                    public void run() {
                        lgbFramelayout.requestFocus();
                    }
                });
            }
        }
    }

    private void refresh() {
        // Nothing is redrawn before the first inflate has cached a component.
        Object cacheData = dataCenter.getStateRecord().get(UI3Util.getString(this) + "_cacheData");
        if (cacheData instanceof SubmitOrderComponent) {
            inflate((SubmitOrderComponent) cacheData);
        }
    }

    private void inflate(SubmitOrderComponent data) {
        if (data != null) {
            dataCenter.getStateRecord().put(UI3Util.getString(this) + "_cacheData", data);

            btnTxt.setText("下单并付款");

            // Both invalid cases make the frame unfocusable and show the invalid style; a pre-pay
            // order with its protocol not yet agreed is invalid before order validity is even
            // checked.
            if (dataCenter.isPrePayOrder() && !dataCenter.isPrePayProtocolAgreed()) {
                btnTxt.setState(NFITextView.State.invalid);
                lgbFramelayout.setFocusable(false);
                lgbFramelayout.setStyle(LGBFrameLayout.Style.invalid);
            } else if (!CfgAndUtil.checkOrderValid(dataCenter.getComponentList())) {
                btnTxt.setState(NFITextView.State.invalid);
                lgbFramelayout.setFocusable(false);
                lgbFramelayout.setStyle(LGBFrameLayout.Style.invalid);
            } else {
                lgbFramelayout.setFocusable(true);
                // A valid button that already holds focus gets its focused look here, because no
                // new focus-in event arrives for it.
                if (lgbFramelayout.hasFocus()) {
                    lgbFramelayout.setStyle(LGBFrameLayout.Style.single);
                    btnTxt.setState(NFITextView.State.focus);
                } else {
                    lgbFramelayout.setStyle(LGBFrameLayout.Style.blank);
                    btnTxt.setState(NFITextView.State.normal);
                }
            }

            // The click listener is replaced on every inflate; it reports the Immediateorder hit
            // only when the context is the build-order activity, then submits through DataCenter.
            lgbFramelayout.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if(context instanceof NewBuildOrderActivity){
                                ((NewBuildOrderActivity)context).utControlHit("Immediateorder", Utils.getProperties());
                            }
                            dataCenter.submitOrder();
                        }
                    }
            );
    }
}

// consumes focus requests until loading is dismissed
private FocusAssist.RequestFocusRule firstSearchRule = new RequestFocusRuleA() {
    // Returns true for every request; it is registered in findViews and removed on the first
    // loadingDismiss.
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return true;
    }
    };
 }
