/*
 * The build-order screen. It parses the order request from its Intent, registers a parse rule that
 * turns "synthetic" components into order, goods and bond groups, and gives both to a DataCenter
 * shared by the option and submit areas. The page listens to DataCenter messages to close its wait
 * dialog and to show errors, and it starts three requests: global config, order confirmation and
 * the address list. Payment results and QR payment end in a dialog, and the DataCenter is released
 * when the page is destroyed.
 */
package com.yunos.tvtaobao.tradelink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderPreSale;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.GlobalConfig;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.tradelink.R;
import com.yunos.tvtaobao.tradelink.activity.build_order_wares.DataCenter;
import com.yunos.tvtaobao.tradelink.activity.build_order_wares.OrderOptionAreaHolder;
import com.yunos.tvtaobao.tradelink.activity.build_order_wares.OrderSubmitAreaHolder;
import com.yunos.tvtaobao.tradelink.component.GoodsSyntheticComponent;
import com.yunos.tvtaobao.tradelink.component.OrderBondSyntheticComponent;
import com.yunos.tvtaobao.tradelink.component.OrderSyntheticComponent;

import java.lang.ref.WeakReference;

/**
 * The build-order screen. Its Intent carries the order request as JSON in {@link #EXTRA_ORDER}
 * (itemId, skuId, quantity, or cartIds; tagId, from), and the flags {@link #EXTRA_PRE_SALE} and
 * {@link #EXTRA_FROM_CART}.
 */
public class NewBuildOrderActivity extends BaseActivity implements DataCenter.MsgListener {
    public static final String EXTRA_ORDER = "order";
    public static final String EXTRA_PRE_SALE = "preSale";
    public static final String EXTRA_FROM_CART = "fromCart";

    private DataCenter dataCenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buildorder_new_activity_layout);

        Intent intent = getIntent();
        // One engine per page; the parse rule is registered on it before the engine is handed to
        // DataCenter.
        BuyEngine engine = new BuyEngine();
        // The order, goods and bond groups of the order page.
        engine.registerExpandParseRule(new ExpandParseRule() {
            @Override public Component expandComponent(JSONObject data, BuyEngine engine) {
                // Anything not "synthetic" is declined with null, as is a synthetic entry with an
                // unknown tag.
                if (!"synthetic".equals(data.getString("type"))) {
                    return null;
                }
                // A synthetic entry without a tag makes this switch throw a NullPointerException.
                switch (data.getString("tag")) {
                    case "order":
                        return new OrderSyntheticComponent(data, engine);
                    case "goods":
                        return new GoodsSyntheticComponent(data, engine);
                    case "orderBond":
                        return new OrderBondSyntheticComponent(data, engine);
                    default:
                        return null;
                }
            }
        });
        // The pre-sale flag becomes a BuildOrderPreSale object or null, both flags default to
        // false, and the page is held only weakly.
        dataCenter = new DataCenter(JSON.parseObject(intent.getStringExtra(EXTRA_ORDER), BuildOrderRequestBo.class),
                intent.getBooleanExtra(EXTRA_PRE_SALE, false) ? new BuildOrderPreSale() : null,
                intent.getBooleanExtra(EXTRA_FROM_CART, false), new WeakReference<>(this), engine);
        // Both area holders get the same DataCenter; no reference to them is kept here.
        new OrderOptionAreaHolder(this, findViewById(R.id.option_area), dataCenter);
        new OrderSubmitAreaHolder(this, findViewById(R.id.submit_area), dataCenter);
        // The simple class name is this listener's registration key.
        dataCenter.registerListener(NewBuildOrderActivity.class.getSimpleName(), this);

        // Config failures are silent: onError returns true, so no dialog shows and
        // GlobalConfigInfo keeps its old value.
        BusinessRequest.getBusinessRequest().requestGetGlobalConfig(
                new BizRequestListener<GlobalConfig>(new WeakReference<BaseActivity>(this)) {
                    @Override public boolean onError(int resultCode, String msg) {
                        return true;
                    }

                    @Override public void onSuccess(GlobalConfig data) {
                        GlobalConfigInfo.getInstance().setGlobalConfig(data);
                    }

                    @Override public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                });
        // Both queries start after registerListener, so the page is already listening when their
        // messages are posted.
        dataCenter.qryOrderConfirmInfo();
        dataCenter.qryAddressList();
    }

    public DataCenter getDataCenter() {
        return dataCenter;
    }

    @Override public void onMsg(DataCenter.Msg msg) {
        switch (msg.getWhat()) {
            case optionsInflateOver:
                // Options are drawn: the wait dialog closes and loadingDismiss is posted on.
                OnWaitProgressDialog(false);
                dataCenter.postMsg(new DataCenter.Msg(DataCenter.What.loadingDismiss));
                break;
            case reqConfirmOrderSuccess:
                // The wait dialog stays open here; it closes once the options are drawn.
                dataCenter.taokePoint();
                break;
            case reqAdjustBuildOrderSuccess:
                OnWaitProgressDialog(false);
                break;
            case reqConfirmOrderError:
            case reqAdjustBuildOrderError:
            case qryAddressListError:
                // Every error closes the wait dialog, but only the cases below open the error
                // dialog, which finishes the page when closed.
                OnWaitProgressDialog(false);
                // The address request leaves only NO_ADDRESS to the page; it shows the others itself.
                if (msg.getWhat() != DataCenter.What.qryAddressListError
                        || msg.getResultCode() == ServiceCode.NO_ADDRESS.getCode()) {
                    showErrorDialog(msg.getMsg(), true);
                }
                break;
            default:
                break;
        }
    }

    /** Hides the progress and leaves the message to the request listener. */
    public boolean onCreateOrderError(int resultCode, String msg) {
        // Null text with false only dismisses the text dialog, if one was shown.
        onTextProgressDialog(null, false);
        return false;
    }

    public void payDone(boolean success) {
        // The short form reports the same result with no amount or order numbers.
        payDone(success, 0, null, null);
    }

    public void payDone(boolean success, double payMoney, String agreementNo, String taobaoOrderNo) {
        // The result is posted before the dialog; a success dialog finishes the page when closed,
        // a failure dialog leaves it open.
        dataCenter.postMsg(new DataCenter.Msg(DataCenter.What.payDone, success));
        showErrorDialog(getString(success ? R.string.buildorder_pay_success : R.string.buildorder_pay_failure), success);
    }

    /** Payment by QR code is not rebuilt: the dialog names the orders to pay. */
    public void showQRPayDialog(String[] bizOrderIds) {
        // The ids are comma-joined, e.g. {"11","22"} gives "11,22"; closing the dialog finishes
        // the page.
        showErrorDialog(getString(R.string.buildorder_qr_pay, TextUtils.join(",", bizOrderIds)), true);
    }

    @Override protected void onDestroy() {
        // The DataCenter is released before the activity's own teardown.
        dataCenter.release();
        super.onDestroy();
    }
}
