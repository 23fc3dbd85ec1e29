/*
 * Keeps the state of an order-confirmation screen and runs all of its network calls, with a
 * BuyEngine turning server responses into trade components. qryOrderConfirmInfo sends the
 * build-order request, parses the response into componentList off the main thread, and then calls
 * qryRebateData. qryRebateData builds a rebate request from the engine's output components. The
 * linkage delegate set in the constructor reacts to component changes with adjustBuildOrder,
 * re-parses, and queries the rebate again. submitOrder validates the components, creates the order
 * and picks one of three results: a QR pay dialog, an agreement payment or a success dialog.
 * Results reach the screen as Msg objects sent to listeners registered by key, and the activity is
 * held only through a weak reference.
 */
package com.yunos.tvtaobao.tradelink.activity.build_order_wares;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodOption;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageDelegate;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.common.AppDebug;
import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.SystemConfig;
import com.yunos.tv.core.config.TvOptionsConfig;
import com.yunos.tv.core.pay.YunOSOrderManager;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tv.core.util.SharedPreferencesUtils;
import com.yunos.tv.core.util.Utils;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.biz.listener.BizRequestListener;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.bo.Address;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderPreSale;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRebateBo;
import com.yunos.tvtaobao.biz.request.bo.BuildOrderRequestBo;
import com.yunos.tvtaobao.biz.request.bo.CreateOrderResult;
import com.yunos.tvtaobao.biz.request.bo.GlobalConfig;
import com.yunos.tvtaobao.biz.request.core.ServiceCode;
import com.yunos.tvtaobao.biz.request.info.GlobalConfigInfo;
import com.yunos.tvtaobao.payment.alipay.AlipayPaymentManager;
import com.yunos.tvtaobao.tradelink.PaidAdvertHandle;
import com.yunos.tvtaobao.tradelink.R;
import com.yunos.tvtaobao.tradelink.activity.NewBuildOrderActivity;
import com.yunos.tvtaobao.tradelink.component.GoodsSyntheticComponent;
import com.yunos.tvtaobao.tradelink.component.OrderBondSyntheticComponent;
import com.yunos.tvtaobao.tradelink.component.OrderSyntheticComponent;
import com.yunos.tvtaobao.tradelink.request.TvTaobaoBusinessRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * One instance serves one activity and one engine. The query helpers further down mostly scan the
 * cached componentList, while isPrePay and qryRebateData read the engine's current output list
 * instead.
 */
public class DataCenter {

    public static final String TAG = DataCenter.class.getSimpleName();
    /**
     * One event delivered to every registered MsgListener: what names the event, data carries its
     * payload, ext an optional second payload, and resultCode with msg describe a failed request.
     */
    public static final class Msg {
        What what;
        Object data;
        Object ext;
        /**
         * Integer.MIN_VALUE is the "no error" sentinel; only the constructors that take a
         * resultCode replace it, which is what isErrMsg tests.
         */
        int resultCode = Integer.MIN_VALUE;
        String msg;

        public Msg(What what) {
            this.what = what;
        }

        /**
         * Used by the onError callbacks below; data stays null, so listeners must read
         * getResultCode and getMsg instead.
         */
        public Msg(What what, int resultCode, String msg) {
            this.what = what;
            this.resultCode = resultCode;
            this.msg = msg;
        }

        public Msg(What what, Object data) {
            this.what = what;
            this.data = data;
        }

        public Msg(What what, Object data, int resultCode, String msg) {
            this.what = what;
            this.data = data;
            this.resultCode = resultCode;
            this.msg = msg;
        }

        /**
         * Decided only by the sentinel: Msg(What.refresh, null) gives false,
         * Msg(What.reqConfirmOrderError, 1052688, msg) gives true, whatever the What value is.
         */
        public boolean isErrMsg() {
            return resultCode != Integer.MIN_VALUE;
        }

        /**
         * Leaves resultCode at the sentinel, so a message built this way never counts as an error.
         */
        public Msg(What what, Object data, Object ext) {
            this.what = what;
            this.data = data;
            this.ext = ext;
        }

        public What getWhat() {
            return what;
        }

        public Object getData() {
            return data;
        }

        public Object getExt() {
            return ext;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Logs only the class name of data, not its contents; a parsed component list prints as
         * its list class name.
         */
        @Override public String toString() {
            return "Msg{" + "what=" + what + ", data=" + (data != null ? data.getClass()
                    .getName() :
                            "null") + ", resultCode=" + resultCode + ", msg='" + msg + '\'' + '}';
        }
    }

    /**
     * The first group is dispatched by this class from its network callbacks. payDone and the
     * component group are never dispatched here and reach listeners only when other code calls
     * postMsg.
     */
    public enum What {
        qryAddressListSuccess, qryAddressListError, reqConfirmOrderSuccess, reqConfirmOrderError,
        reqAdjustBuildOrderSuccess, reqAdjustBuildOrderError, qryRebateSuccess, qryRebateError, payDone, refresh,

        //component
        optionsInflateOver, installmentPickerComponentShow, preSellProtocolStateChange, loadingDismiss;
    }

    /**
     * Every call is made on the main thread, either directly or by a post through mainHandler in
     * dispatchMsg.
     */
    public interface MsgListener {
        void onMsg(Msg msg);
    }

    private BuildOrderRequestBo buildOrderRequestBo;

    private BuildOrderPreSale buildOrderPreSale;

    /**
     * Most methods dereference buildOrderActivity.get() directly, so they must only run while the
     * activity is still alive.
     */
    private WeakReference<NewBuildOrderActivity> buildOrderActivity;

    /**
     * Stays null until qryAddressList succeeds, then holds the last list returned.
     */
    List<Address> addressList;

    /**
     * Replaced on a background thread by each successful parse in qryOrderConfirmInfo and in the
     * linkage adjustment; null before the first success.
     */
    List<Component> componentList;

    /**
     * Set only by a successful rebate query; null until then and never cleared here.
     */
    List<BuildOrderRebateBo> buildOrderRebateBoList;

    private BuyEngine buyEngine;

    private LinkageDelegate linkageDelegate;
    /**
     * A free-form map exposed live through getStateRecord so other screen parts can share values;
     * this class only clears it, in release.
     */
    private HashMap<String, Object> stateRecord = new HashMap<>();

    /**
     * Keyed so that registering a listener again under the same key replaces the earlier one
     * instead of adding a second.
     */
    private HashMap<String, MsgListener> msgListenerHashMap = new HashMap<>();

    /**
     * Bound to the main looper so dispatchMsg can move listener calls off background threads.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean isFromCart;

    /**
     * Stores the collaborators and then installs a parse rule and a linkage delegate on the
     * engine, so both are in place before any request this instance makes is parsed.
     */
    public DataCenter(BuildOrderRequestBo buildOrderRequestBo,
                      BuildOrderPreSale buildOrderPreSale,
                      boolean isFromCart,
                      WeakReference<NewBuildOrderActivity> act,
                      BuyEngine engine) {

        this.buildOrderRequestBo = buildOrderRequestBo;
        this.buildOrderPreSale = buildOrderPreSale;
        this.isFromCart = isFromCart;
        this.buildOrderActivity = act;
        this.buyEngine = engine;

        this.buyEngine.registerExpandParseRule(new ExpandParseRule() {
            @Override
            public Component expandComponent(JSONObject data, BuyEngine engine) {
                String typeDesc = data.getString("type");
                String tagDesc = data.getString("tag");

                // Only components typed "biz" with tag "garvotraFanliInfo" become a plain Component.
                // Every other type returns null from this rule.
                if (typeDesc != null && tagDesc != null
                        && typeDesc.equals("biz")
                        && tagDesc.equals("garvotraFanliInfo")) {
                    // An empty anonymous subclass: the component keeps its raw JSON data and gains
                    // no behaviour of its own.
                    return new Component(data, engine) {

                    };
                }

                return null;
            }
        });

        // For REFRESH it only broadcasts What.refresh. For any other action it shows the progress
        // dialog, zips the async request data for the trigger component, and sends
        // adjustBuildOrder, whose result is parsed like the first build-order response.
        linkageDelegate = new LinkageDelegate() {
            @Override
            public void respondToLinkage(final LinkageNotification linkageNotification) {
                AppDebug.i(TAG, ".respondToLinkage :" + CfgAndUtil.getLogString(linkageNotification));

                NewBuildOrderActivity buildOrderAct = buildOrderActivity.get();

                // If the activity has been collected, the notification is dropped and no request
                // is made.
                if (buildOrderAct != null) {
                    if (linkageNotification.getLinkageAction() == LinkageAction.REFRESH) {
                        dispatchMsg(new Msg(What.refresh, null));
                    } else {
                        buildOrderAct.OnWaitProgressDialog(true);

                        Component source = linkageNotification.getTrigger();
                        // The request body comes from the component that fired the linkage, so the
                        // server sees only that change.
                        String params = buyEngine.generateAsyncRequestDataWithZip(source);

                        TvTaobaoBusinessRequest.getBusinessRequest().adjustBuildOrder(params,
                                new BizRequestListener<String>(
                                        new WeakReference<BaseActivity>(buildOrderActivity.get())) {

                                    @Override public boolean onError(int resultCode, String msg) {
                                        AppDebug.i(TAG, "BuildOrderListener --> onError --> resultCode = " + resultCode + "; msg = " + msg);
                                        dispatchMsg(new Msg(What.reqAdjustBuildOrderError, resultCode, msg));

                                        return true;
                                    }

                                    @Override public void onSuccess(final String data) {
                                        // Parsing runs off the main thread; the TaskCallBack then
                                        // decides which message to send, based on whether run
                                        // threw.
                                        RtEnv.doInBackground(new Runnable() {
                                            @Override public void run() {
                                                JSONObject jobj = JSON.parseObject(data);
                                                AppDebug.d(TAG, "adjustBuildOrder success ! " + jobj.getBooleanValue("reload"));
                                                componentList = buyEngine
                                                        .parse(jobj);
                                                AppDebug.d(TAG, "adjustBuildOrder parse success ! ");
                                            }
                                        }, new RtEnv.TaskCallBack() {
                                            @Override public void done(Throwable throwable) {
                                                if (throwable == null) {
                                                    // Unlike reqConfirmOrderSuccess, this message
                                                    // carries the engine's output list rather than
                                                    // componentList.
                                                    dispatchMsg(new Msg(What.reqAdjustBuildOrderSuccess,
                                                            buyEngine.getContext().getOutput()));

                                                    // Rebate figures are requested again after every
                                                    // successful adjustment, so they follow the adjusted
                                                    // order.
                                                    qryRebateData();
                                                } else {
                                                    // Any throwable from JSON parsing or from the
                                                    // engine's parse is reported with the fixed code
                                                    // 1052688 and no data.
                                                    dispatchMsg(new Msg(What.reqAdjustBuildOrderError,1052688,"解析失败"));
                                                }
                                            }
                                        });
                                    }

                                    /**
                                     * @return true:用户关闭错误弹出窗口时，finish。 false：用户关闭错误弹出窗口时，不响应任何操作
                                     */
                                    @Override public boolean ifFinishWhenCloseErrorDialog() {
                                        return true;
                                    }
                                });
                    }
                }
            }
        };
        // Linkage notifications from the engine reach respondToLinkage above only after this
        // registration.
        this.buyEngine.setLinkageDelegate(linkageDelegate);
    }

    public BuildOrderRequestBo getBuildOrderRequestBo() {
        return buildOrderRequestBo;
    }

    public BuildOrderPreSale getBuildOrderPreSale() {
        return buildOrderPreSale;
    }

    public List<BuildOrderRebateBo> getBuildOrderRebateBoList() {
        return buildOrderRebateBoList;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public List<Component> getComponentList() {
        return componentList;
    }

    /**
     * Listeners registered earlier stop receiving messages: a callback that arrives afterwards
     * iterates an empty map and reaches no one.
     */
    public void release(){
        stateRecord.clear();
        msgListenerHashMap.clear();
    }

    public boolean isFromCart() {
        return isFromCart;
    }

    /**
     * First request of the screen: shows the progress dialog, then sends the build-order request
     * with the cart flag given at construction.
     */
    public void qryOrderConfirmInfo() {
        buildOrderActivity.get().OnWaitProgressDialog(true);

        // The presale flag sent to the server is true exactly when a BuildOrderPreSale was passed
        // to the constructor.
        buildOrderRequestBo.setPreSell(buildOrderPreSale != null);
        if (buildOrderRequestBo != null) {
            AppDebug.e(TAG, "buildOrderRequestBo = " + buildOrderRequestBo.toString());
        }

        TvTaobaoBusinessRequest.getBusinessRequest().buildOrder(buildOrderRequestBo, isFromCart,
                new BizRequestListener<String>(new WeakReference<BaseActivity>(buildOrderActivity.get())) {

                    @Override public boolean onError(int resultCode, String msg) {
                        AppDebug.i(TAG, "BuildOrderListener --> onError --> resultCode = " + resultCode + "; msg = " + msg);
                        dispatchMsg(new Msg(What.reqConfirmOrderError, resultCode, msg));

                        return true;
                    }

                    @Override public void onSuccess(final String data) {
                        // Same background-parse pattern as the linkage path; componentList is
                        // written on the background thread before done runs.
                        RtEnv.doInBackground(new Runnable() {
                            @Override public void run() {
                                JSONObject jobj = JSON.parseObject(data);
                                AppDebug.d(TAG, "buildOrder success ! " + jobj.getBooleanValue("reload"));
                                componentList = buyEngine
                                        .parse(jobj);
                                AppDebug.d(TAG, "buildOrder parse success ! ");
                            }
                        }, new RtEnv.TaskCallBack() {
                            @Override public void done(Throwable throwable) {
                                if (throwable == null) {
                                    // On success, the freshly parsed componentList goes out as
                                    // data, and the rebate query follows at once.
                                    dispatchMsg(new Msg(What.reqConfirmOrderSuccess, componentList));

                                    qryRebateData();
                                } else {
                                    dispatchMsg(new Msg(What.reqConfirmOrderError,1052688,"解析失败"));
                                }
                            }
                        });
                    }

                    @Override public boolean ifFinishWhenCloseErrorDialog() {
                        return true;
                    }
                });
    }

    /**
     * Builds one JSON request from the engine output, with orders holding one entry per
     * stand-alone order and one entry per bond, and payment holding the real-pay price. Plain
     * orders use getOrderRebateInfo directly. A bond entry carries bondId, an optional payment and
     * its own orders array made the same way.
     */
    private void qryRebateData() {
        AppDebug.e(TAG, "预售商品----》");
        String realPayPrice = null;
        org.json.JSONArray jsonArrayRebate = new org.json.JSONArray();
        List<Component> outputComponents = buyEngine.getContext().getOutput();
        for (int i = 0; outputComponents != null && i < outputComponents.size(); i++) {
            Component component = outputComponents.get(i);
            // Orders whose parent is an OrderBondComponent are skipped here because the bond
            // branch below already lists them inside its orders array.
            if (component instanceof OrderSyntheticComponent && !((component.getParent()) instanceof OrderBondComponent)) {
                OrderSyntheticComponent orderSyntheticComponent = (OrderSyntheticComponent) component;
                org.json.JSONObject objectRebate = getOrderRebateInfo(orderSyntheticComponent);
                jsonArrayRebate.put(objectRebate);
            } else if (component instanceof OrderBondSyntheticComponent) {
                OrderBondSyntheticComponent orderBondSyntheticComponent = (OrderBondSyntheticComponent) component;
                List<OrderSyntheticComponent> orders = orderBondSyntheticComponent.getOrders();
                org.json.JSONObject bondJson = new org.json.JSONObject();
                try {
                    bondJson.put("bondId", orderBondSyntheticComponent.getOrderBondComponent().getId());
                    if (orderBondSyntheticComponent.getOrderPayComponent() != null) {
                        bondJson.put("payment", orderBondSyntheticComponent.getOrderPayComponent().getPrice());
                    }
                    org.json.JSONArray orderRebateArray = new org.json.JSONArray();
                    for (OrderSyntheticComponent orderSyntheticComponent : orders) {
                        org.json.JSONObject objectRebate = getOrderRebateInfo(orderSyntheticComponent);
                        orderRebateArray.put(objectRebate);
                    }
                    bondJson.put("orders", orderRebateArray);

                } catch (Exception e) {
                }
                jsonArrayRebate.put(bondJson);
            }

            // Checked separately from the branches above, so if several RealPayComponents appear,
            // the last one sets realPayPrice.
            if (component instanceof RealPayComponent) {
                RealPayComponent realPayComponent = (RealPayComponent) component;
                realPayPrice = realPayComponent.getPrice();
            }
        }
        try {
            org.json.JSONObject extParamsObject=new org.json.JSONObject();
            // Token and device fields from Config go into a separate extParams string rather than
            // into the rebate body.
            extParamsObject.put("umToken", Config.getUmtoken(buildOrderActivity.get()));
            extParamsObject.put("wua", Config.getWua(buildOrderActivity.get()));
            extParamsObject.put("isSimulator",Config.isSimulator(buildOrderActivity.get()));
            extParamsObject.put("userAgent", Config.getAndroidSystem(buildOrderActivity.get()));
            String extParams=extParamsObject.toString();

            org.json.JSONObject objectRebate = new org.json.JSONObject();
            String tvOptionsResult = TvOptionsConfig.getTvOptions();

            // When the configured tvOptions string is empty, the key is left out of the body
            // entirely.
            if (!TextUtils.isEmpty(tvOptionsResult)) {
                if (isFromCart()) {
                    // orders from the cart replace the last option flag with "1"
                    String tvOptionsResultSubstring = tvOptionsResult.substring(0,tvOptionsResult.length() - 1);
                    objectRebate.put("tvOptions", tvOptionsResultSubstring+"1");
                }else {
                    objectRebate.put("tvOptions", tvOptionsResult);
                }
            }
            objectRebate.put("orders", jsonArrayRebate);
            // If no RealPayComponent was found, realPayPrice is null, and org.json's put with a
            // null value leaves payment out of the body.
            objectRebate.put("payment", realPayPrice);
            BusinessRequest.getBusinessRequest().requestBuildOrderRebateMoney(objectRebate.toString(),extParams,
                    new BizRequestListener<List<BuildOrderRebateBo>>(
                            new WeakReference<BaseActivity>(buildOrderActivity.get())) {

                        // Failures go out as qryRebateError; unlike the other requests here, this
                        // listener returns false from both onError and
                        // ifFinishWhenCloseErrorDialog.
                        @Override
                        public boolean onError(int resultCode, String msg) {
                            dispatchMsg(new Msg(What.qryRebateError, resultCode, msg));

                            return false;
                        }

                        @Override
                        public void onSuccess(List<BuildOrderRebateBo> data) {
                            // Cached so getBuildOrderRebateBoList returns the latest result, then
                            // broadcast with the same list as data.
                            buildOrderRebateBoList = data;
                            dispatchMsg(new Msg(What.qryRebateSuccess, data));
                        }

                        @Override
                        public boolean ifFinishWhenCloseErrorDialog() {
                            return false;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows the progress dialog and loads the user's addresses; the result is cached in
     * addressList and broadcast.
     */
    public void qryAddressList() {
        buildOrderActivity.get().OnWaitProgressDialog(true);

        TvTaobaoBusinessRequest.getBusinessRequest()
                               .requestGetAddressList(new BizRequestListener<List<Address>>(
                                       new WeakReference<BaseActivity>(buildOrderActivity.get())) {
                                   @Override public boolean onError(int resultCode, String msg) {
                                       AppDebug.i(TAG, "AddressListBusinessRequestListener --> " + "onError --> resultCode = " + resultCode + "; msg" + " = " + msg);
                                       dispatchMsg(new Msg(What.qryAddressListError, resultCode, msg));

                                       // The error message is dispatched first in every case; only
                                       // the NO_ADDRESS code makes onError return true, and every
                                       // other code returns false.
                                       if (resultCode == ServiceCode.NO_ADDRESS.getCode()) {
                                           return true;
                                       }

                                       return false;
                                   }

                                   @Override public void onSuccess(List<Address> data) {
                                       addressList = data;
                                       dispatchMsg(new Msg(What.qryAddressListSuccess, data));
                                   }

                                   @Override public boolean ifFinishWhenCloseErrorDialog() {
                                       return true;
                                   }
                               });
    }

    /**
     * Returns true on every path, including a failed validation, so the caller cannot tell from
     * the result whether an order was sent. Validation comes first, then a click event is tracked,
     * and only then is the final submit data generated and createOrder sent.
     */
    public boolean submitOrder() {
        AppDebug.v(TAG, TAG + ".gotoSubmitBuildOrder");

        if (!validateComponent()) {
            AppDebug.v(TAG, TAG + ".gotoSubmitBuildOrder.cannot submit build order!");
            return true;
        }

        String controlName = Utils.getControlName(
                buildOrderActivity.get().getFullPageName(), "SubmitOnClick",
                null, new String[0]);
        Map<String, String> pro = Utils.getProperties();
        // Index 0 holds the comma-joined item ids and index 1 the titles; both are added to the
        // click properties only when non-empty.
        String[] idsAndNames = getItemIdsAndNamesAndShopNames();
        if (idsAndNames.length >= 2) {
            if (!TextUtils.isEmpty(idsAndNames[0])) {
                pro.put("item_id", idsAndNames[0]);
            }

            if (!TextUtils.isEmpty(idsAndNames[1])) {
                pro.put("name", idsAndNames[1]);
            }
        }
        TBS.Adv.ctrlClicked(CT.Button, controlName, Utils.getKvs(pro));
        // The final submit payload is generated from the engine's current state, after validation
        // has passed.
        String params = buyEngine.generateFinalSubmitDataWithZip();

        buildOrderActivity.get().onTextProgressDialog(" 提交订单支付中...", true);
        TvTaobaoBusinessRequest.getBusinessRequest().createOrder(params,
                new BizRequestListener<CreateOrderResult>(
                        new WeakReference<BaseActivity>(buildOrderActivity.get())) {

                    /** 处理协议支付 */
                    private void doAgreementPay(Context context, double totalPrice, String agreementNo, final String taobaoOrderNo) {
                        // The cart flag given to the payment manager is true when the request
                        // carries non-empty cart ids, which is checked separately from isFromCart.
                        BuildOrderRequestBo bo = DataCenter.this.getBuildOrderRequestBo();
                        AlipayPaymentManager.doPay(buildOrderActivity.get(),
                                totalPrice,
                                null, taobaoOrderNo,
                                bo != null && !TextUtils.isEmpty(bo.getCartIds()),
                                (DataCenter.this.getBuildOrderPreSale() != null),
                                new AlipayPaymentManager.AlipayAgreementPayListener() {
                                    // Every outcome hides the text progress dialog first; success
                                    // passes the paid amount, agreement number and order number to
                                    // payDone, while failure and cancel both call payDone(false).
                                    @Override
                                    public void paymentSuccess(double payMoney, String agreementNo) {
                                        buildOrderActivity.get().onTextProgressDialog(null, false);
                                        buildOrderActivity.get().payDone(true, payMoney, agreementNo, taobaoOrderNo);
                                    }

                                    @Override
                                    public void paymentFailure(String error) {
                                        buildOrderActivity.get().onTextProgressDialog(null, false);
                                        buildOrderActivity.get().payDone(false);
                                    }

                                    @Override
                                    public void paymentCancel() {
                                        buildOrderActivity.get().onTextProgressDialog(null, false);
                                        buildOrderActivity.get().payDone(false);
                                    }
                                });
                    }

                    @Override public boolean onError(int resultCode, String msg) {
                        AppDebug.i(TAG, "CreateOrderBusinessRequestListener --> onError --> " +
                                "resultCode = " + resultCode + "; msg = " + msg);
                        // For result code 419 the activity is finished before onCreateOrderError
                        // is asked; the null test here covers the reference, not the activity it
                        // holds.
                        if(419 == resultCode && buildOrderActivity != null){
                            buildOrderActivity.get().finish();
                        }
                        return buildOrderActivity != null && buildOrderActivity.get()
                                .onCreateOrderError(resultCode, msg);
                    }

                    @Override public void onSuccess(final CreateOrderResult data) {
                        // bizOrderId may list several orders joined by commas; "111,222" gives two
                        // ids, and each is reported by its own request.
                        String[] bizOrderids = data.getBizOrderId().split(",");

                        for (String s : bizOrderids) {
                            // Empty pieces, such as those from "111,,222" or a trailing comma, are
                            // skipped.
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    org.json.JSONObject object = new org.json.JSONObject();
                                    object.put("umToken", Config.getUmtoken(buildOrderActivity.get()));
                                    object.put("wua", Config.getWua(buildOrderActivity.get()));
                                    object.put("isSimulator", Config.isSimulator(buildOrderActivity.get()));
                                    object.put("userAgent", Config.getAndroidSystem(buildOrderActivity.get()));
                                    String extParams = object.toString();

                                    AppDebug.d(TAG, "upload bizid:" + s);
                                    TvTaobaoBusinessRequest.getBusinessRequest()
                                            .requestQueryCreateGarvoTraOrderRequest(
                                                    null,
                                                    s,
                                                    getBuildOrderRequestBo().getFrom(), // from
                                                    Config.getChannel(),
                                                    SystemConfig.APP_VERSION,
                                                    extParams,
                                                    new RequestListener<String>() {
                                                        @Override
                                                        public void onRequestDone(String data, int resultCode, String msg) {
                                                            AppDebug.d(TAG, "request done:" + resultCode + ",result data:" + data);
                                                        }
                                                    });
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Concatenating the array prints its reference, not the ids themselves.
                        AppDebug.d(TAG, "orderIds:" + bizOrderids);
                        // get paid advert content
                        PaidAdvertHandle handle = new PaidAdvertHandle(buildOrderActivity.get());
                        // The paid-advert request gets the whole comma-joined id string, not the
                        // split array.
                        handle.getPaidAdvertContent(buildOrderActivity.get(), data.getBizOrderId());

                        buildOrderActivity.get().onTextProgressDialog(null, false);

                        GlobalConfig gc = GlobalConfigInfo.getInstance().getGlobalConfig();
                        // More than one order, or a global config with taobaoPay set, always leads
                        // to the QR dialog. A single order leads there too when installments
                        // apply; otherwise simplePay chooses between agreement payment and a plain
                        // success dialog.
                        if (bizOrderids.length > 1 || (gc != null && gc.taobaoPay)) {
                            buildOrderActivity.get().showQRPayDialog(bizOrderids);
                        } else {
                            if (isInstallmentPay()) {
                                buildOrderActivity.get().showQRPayDialog(bizOrderids);
                            } else {
                                if(data.isSimplePay()){
                                    buildOrderActivity.get()
                                            .onTextProgressDialog(" 提交订单支付中...", true);
                                    YunOSOrderManager orderManager = new YunOSOrderManager();
                                    double totalPrice = 0.0;
                                    try {
                                        // getTotalPrice reads the first RealPayComponent; if there
                                        // is none or its price does not parse, totalPrice stays
                                        // 0.0.
                                        totalPrice = Double.parseDouble(getTotalPrice());
                                    } catch (Exception e) {
                                        AppDebug.i(TAG, "onHandleRequestCreateOrder --> e = " + e.toString());
                                    }
                                    // The price string is the amount scaled by 100 and printed as
                                    // a double, so 12.5 gives 1250.0 and the string "1250.0".
                                    String price = String.valueOf(totalPrice * 100);
                                    String alipayTradeNo = String.valueOf(data.getAlipayOrderId());
                                    String taobaoOrderNo = String.valueOf(data.getBizOrderId());
                                    StringBuilder orderBuilder = new StringBuilder();
                                    orderBuilder.append("orderNo=").append(alipayTradeNo)
                                            .append("&subject=")
                                            .append(getFirstGoodTitle()).append("&price=")
                                            .append(price)
                                            .append("&orderType=trade&taobaoOrderNo=")
                                            .append(taobaoOrderNo);
                                    orderManager.GenerateOrder(orderBuilder.toString());
                                    orderManager.getOrder();
                                    orderManager.getSign();
                                    // The agreement number is passed as null; doAgreementPay gives
                                    // the payment manager the unscaled totalPrice, not the price
                                    // string.
                                    doAgreementPay(buildOrderActivity.get(), totalPrice, null,
                                            taobaoOrderNo);
                                    // After the payment is started, an order hit is tracked with
                                    // the page properties plus the order id and the first shop
                                    // name.
                                    Map<String, String> lProperties = buildOrderActivity
                                            .get().getPageProperties();
                                    lProperties.put("order_id", data.getBizOrderId());
                                    lProperties.put("shop_name", getFirstShopName());
                                    Utils.utCustomHit(buildOrderActivity
                                            .get().getFullPageName(), "Tt_order", lProperties);
                                }else {
                                    // When simplePay is false, the activity's result is set to
                                    // RESULT_OK and the success text is shown through the error
                                    // dialog with its second argument true.
                                    buildOrderActivity.get().setResult(Activity.RESULT_OK);
                                    String msg = buildOrderActivity.get().getResources().getString(R.string.ytm_buildorder_success);
                                    buildOrderActivity.get().showErrorDialog(msg,true);
                                }
                            }
                        }
                    }

                    /**
                     * @return true:用户关闭错误弹出窗口时，finish。 false：用户关闭错误弹出窗口时，不响应任何操作
                     */
                    @Override public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                });

        return true;
    }

    /**
     * Validates each non-null component in componentList order and stops at the first invalid one,
     * showing its error message; a null or empty list passes.
     */
    private boolean validateComponent() {
        AppDebug.v(TAG, TAG + ".validateComponent");

        List<Component> components = getComponentList();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    ValidateResult result = component.validate();
                    AppDebug.i(TAG, "checkSubmitOrder --> isValid = " + result.isValid() +
                            "; Msg = " + result.getErrorMsg() + "; component = " + component);

                    if (result != null && !result.isValid()) {
                        // 校验不通过
                        buildOrderActivity.get().showErrorDialog(result.getErrorMsg(), false);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns three strings: comma-joined item ids, item titles and shop titles, in componentList
     * order. All three stay null when componentList is null.
     */
    public String[] getItemIdsAndNamesAndShopNames() {
        String[] rtn = new String[3];
        StringBuffer ids = new StringBuffer();
        StringBuffer names = new StringBuffer();
        StringBuffer shopNames = new StringBuffer();
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); i++) {
                Component component = getComponentList().get(i);
                if (component != null && component instanceof ItemComponent) {
                    ids.append(((ItemComponent)component).getItemId());
                    ids.append(",");
                }

                if (component != null && component instanceof ItemInfoComponent) {
                    names.append(((ItemInfoComponent)component).getTitle());
                    names.append(",");
                }

                if (component != null && component instanceof OrderInfoComponent) {
                    shopNames.append(((OrderInfoComponent)component).getTitle());
                    shopNames.append(",");
                }

                // A GoodsSyntheticComponent adds the id and title of its own nested item
                // components, so goods grouped this way are counted as well.
                if (component instanceof GoodsSyntheticComponent) {
                    if (((GoodsSyntheticComponent)component).getItemComponent() != null) {
                        ids.append(((GoodsSyntheticComponent)component)
                                .getItemComponent().getItemId());
                        ids.append(",");
                    }
                    if (((GoodsSyntheticComponent)component).getItemInfoComponent() != null) {
                        names.append(((GoodsSyntheticComponent)component)
                                .getItemInfoComponent().getTitle());
                        names.append(",");
                    }
                }
            }
            try {
                rtn[0] = ids.toString();
                rtn[1] = names.toString();
                rtn[2] = shopNames.toString();
                // Only the last comma is removed, so "11,22," becomes "11,22"; an empty builder
                // has no comma and stays "".
                int idx = rtn[0].lastIndexOf(",");
                if (idx>=0) {
                    rtn[0] = rtn[0].substring(0,idx);
                }
                idx = rtn[1].lastIndexOf(",");
                if (idx>=0) {
                    rtn[1] = rtn[1].substring(0,idx);
                }
                idx = rtn[2].lastIndexOf(",");
                if (idx>=0) {
                    rtn[2] = rtn[2].substring(0,idx);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return rtn;
    }

    /**
     * Reads the engine output, not componentList, and is true when any TABLE component carries the
     * tag stepPay.
     */
    public boolean isPrePay() {
        if (buyEngine != null && buyEngine.getContext() != null && buyEngine.getContext().getOutput() != null) {
            List<Component> componentList = buyEngine.getContext().getOutput();
            for (int j = 0; j < componentList.size(); j++) {
                Component component = componentList.get(j);
                if (component != null && ComponentType.TABLE == component.getType() && "stepPay".equals(component.getTag())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True as soon as componentList holds any TermsComponent, whether or not it has been agreed
     * to.
     */
    public boolean isPrePayOrder() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); i++) {
                if (getComponentList().get(i) instanceof TermsComponent) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True when any detail of any InstallmentPickerComponent has an order price above zero.
     * componentList is read without a null check, so it must already be set.
     */
    public boolean isInstallmentPay() {
        for (int j = 0; j < getComponentList().size(); j++) {
            Component component = getComponentList().get(j);
            if (component instanceof InstallmentPickerComponent) {
                InstallmentPickerComponent installmentComponent = (InstallmentPickerComponent)component;
                for (InstallmentPickerComponent.OrderInstallmentPicker picker : installmentComponent.getDetails()) {
                    if (picker.getOrderPrice() > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the title of the first ItemInfoComponent, or null if none exists.
     */
    public String getFirstGoodTitle() {
        for (int i = 0; i < getComponentList().size(); i++) {
            Component component = getComponentList().get(i);
            if (component instanceof ItemInfoComponent) {
                return ((ItemInfoComponent)component).getTitle();
            }
        }

        return null;
    }

    /**
     * Like getFirstGoodTitle, this scans componentList in order and needs it to be set; it returns
     * the first OrderInfoComponent title or null.
     */
    public String getFirstShopName() {
        for (int i = 0; i < getComponentList().size(); i++) {
            Component component = getComponentList().get(i);
            if (component instanceof OrderInfoComponent) {
                return ((OrderInfoComponent)component).getTitle();
            }
        }

        return null;
    }

    /**
     * Uses the first RealPayComponent in componentList, whereas qryRebateData keeps the last one
     * in the engine output; returns null when there is none.
     */
    public String getTotalPrice() {
        for (int i = 0; i < getComponentList().size(); i++) {
            Component component = getComponentList().get(i);
            if (component instanceof RealPayComponent) {
                return ((RealPayComponent)component).getPrice();
            }
        }

        return null;
    }

    /**
     * True if any TermsComponent in the list is agreed to; false when the list is null or has no
     * terms.
     */
    public boolean isPrePayProtocolAgreed() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); i++) {
                if (getComponentList().get(i) instanceof TermsComponent) {
                    TermsComponent component = (TermsComponent)getComponentList().get(i);
                    if (component.isAgree()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * True when any LabelComponent's text contains the presale-delivery phrase; labels with null
     * values are skipped.
     */
    public boolean isPrePayAddress() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); i++) {
                Component component = getComponentList().get(i);
                if (component instanceof LabelComponent && ((LabelComponent)component)
                        .getValue() != null && ((LabelComponent)component)
                        .getValue()
                        .indexOf("预售收货") >= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the full text of the first label containing the no-delivery phrase; without such a
     * label the fixed default text is returned.
     */
    public String getAddressNoNeedStr() {
        if (getComponentList() != null) {
            for (int i = 0; i < getComponentList().size(); i++) {
                Component component = getComponentList().get(i);
                if (component instanceof LabelComponent && ((LabelComponent)component)
                        .getValue() != null && ((LabelComponent)component)
                        .getValue()
                        .indexOf("不需要收货") >= 0) {
                    return ((LabelComponent)component)
                            .getValue();
                }
            }
        }

        return "不需要收获地址";
    }

    /**
     * Does nothing unless the user is logged in. The login-analysis request is throttled by a
     * stored time. The detail-analysis request goes out on every call that finds at least one item
     * id in the orders.
     */
    public void taokePoint() {
        if(CoreApplication.getLoginHelper(buildOrderActivity.get()).isLogin()){
            long historyTime= SharedPreferencesUtils.getTaoKeLogin(buildOrderActivity.get());
            long currentTime=System.currentTimeMillis();
            AppDebug.d(TAG, "TaokeLoginAnalysis  currentTime =  " + currentTime+"historyTime = "+historyTime );
            // After a success at time T, the next time is stored as T plus 604,800,000 ms (seven
            // days), so the request is sent again only once the clock reaches it.
            if(currentTime >=historyTime){
                BusinessRequest.getBusinessRequest().requestTaokeLoginAnalysis(User.getNick(), new BizRequestListener<org.json.JSONObject>(new WeakReference<BaseActivity>(buildOrderActivity.get())) {
                    @Override
                    public boolean onError(int i, String s) {
                        return true;
                    }

                    @Override
                    public void onSuccess(org.json.JSONObject jsonObject) {
                        AppDebug.d(TAG,"taoke ViewBuilder Success ");
                        long nextHistoryTime =System.currentTimeMillis()+ 1000L * 60 * 60 * 24 * 7;
                        SharedPreferencesUtils.saveTvBuyTaoKe(buildOrderActivity.get(),nextHistoryTime);
                    }

                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                });
            }
            // Gathers item ids from stand-alone orders and from every order inside each bond, in
            // componentList order; the seller ids are only logged.
            List<String> itemIdList = new ArrayList<>();
            if(getComponentList() != null)
            {

                for (Component component:getComponentList()){
                    // Bonded orders are counted through their bond below.
                    if(component instanceof OrderSyntheticComponent && !(component.getParent() instanceof OrderBondComponent)){
                        OrderSyntheticComponent orderSyntheticComponent=(OrderSyntheticComponent)component;
                        List<GoodsSyntheticComponent>  goodsSyntheticComponentList=orderSyntheticComponent.getGoodsSyntheticComponents();
                        OrderComponent orderComponent=orderSyntheticComponent.getOrderComponent();
                        String sellerId=orderComponent.getFields().getString("sellerId");
                        AppDebug.d(TAG, "taoke sellerId = " + sellerId);
                        for (GoodsSyntheticComponent goodsSyntheticComponent:goodsSyntheticComponentList){
                            String itemId=goodsSyntheticComponent.getItemComponent().getItemId();
                            AppDebug.d(TAG, "taoke itemId = " + itemId);
                            itemIdList.add(itemId);
                        }
                    }
                    if(component instanceof OrderBondSyntheticComponent){
                        OrderBondSyntheticComponent orderBondSyntheticComponent=(OrderBondSyntheticComponent)component;
                        List<OrderSyntheticComponent> orders=orderBondSyntheticComponent.getOrders();
                        for(OrderSyntheticComponent orderSyntheticComponent:orders){
                            List<GoodsSyntheticComponent>  goodsSyntheticComponentList=orderSyntheticComponent.getGoodsSyntheticComponents();
                            OrderComponent orderComponent=orderSyntheticComponent.getOrderComponent();
                            String sellerId=orderComponent.getFields().getString("sellerId");
                            AppDebug.d(TAG, "taoke sellerId = " + sellerId);
                            for (GoodsSyntheticComponent goodsSyntheticComponent:goodsSyntheticComponentList){
                                String itemId=goodsSyntheticComponent.getItemComponent().getItemId();
                                AppDebug.d(TAG, "taoke itemId = " + itemId);
                                itemIdList.add(itemId);
                            }
                        }
                    }
                }

            }
            if(itemIdList !=null && itemIdList.size() >0){
                String allItemIdString="";
                AppDebug.d(TAG, "taoke itemIdList = " + itemIdList.toString());
                // Joins with commas and no trailing separator, so ["11", "22", "33"] becomes
                // "11,22,33".
                for(int i=0;i<itemIdList.size();i++){
                    if (i==0){
                        allItemIdString=allItemIdString+itemIdList.get(0);
                    }else {
                        allItemIdString=allItemIdString+","+itemIdList.get(i);
                    }
                }

                AppDebug.d(TAG, "taoke itemIdList = " + allItemIdString );
                // The device id sent with the item ids comes from DeviceUtil.initMacAddress for
                // the current activity.
                String stbId= DeviceUtil.initMacAddress(buildOrderActivity.get());
                BusinessRequest.getBusinessRequest().requestTaokeDetailAnalysis(stbId, User.getNick(), allItemIdString, null, null, new BizRequestListener<org.json.JSONObject>(new WeakReference<BaseActivity>(buildOrderActivity.get())) {
                    @Override
                    public boolean onError(int i, String s) {
                        return true;
                    }

                    @Override
                    public void onSuccess(org.json.JSONObject jsonObject) {
                        AppDebug.d(TAG,"taoke ViewBuilder Success ");
                    }

                    @Override
                    public boolean ifFinishWhenCloseErrorDialog() {
                        return false;
                    }
                });
            }

        }

    }

    /**
     * Returns the live map itself, so changes made by callers are visible to every other holder.
     */
    public HashMap<String, Object> getStateRecord() {
        return stateRecord;
    }

    public void registerListener(String key, MsgListener msgListener) {
        this.msgListenerHashMap.put(key, msgListener);
    }

    /**
     * Calls each non-null listener directly when already on the main thread and otherwise posts
     * the call to mainHandler. HashMap iteration means listeners are called in no fixed order.
     */
    private void dispatchMsg(final DataCenter.Msg msg) {
        AppDebug.i(TAG, ".dispatchMsg :" + msg + "," + this.msgListenerHashMap.size());
        for (final Map.Entry<String, DataCenter.MsgListener> entry : this.msgListenerHashMap
                .entrySet()) {
            if (entry != null && entry.getValue() != null) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    entry.getValue().onMsg(msg);
                } else {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            entry.getValue().onMsg(msg);
                        }
                    });
                }
            }
        }
    }

    /**
     * Public entry point for the screen's other parts to broadcast events, such as the component
     * group of What, through the same listeners.
     */
    public void postMsg(Msg msg) {
        dispatchMsg(msg);
    }

    /**
     * Builds one order's rebate entry: optional deliveryFee, orderId, optional payment and
     * finalPay, an optional taxFee, and a detail array with one object per goods component.
     */
    private org.json.JSONObject getOrderRebateInfo(OrderSyntheticComponent orderSyntheticComponent) {
        org.json.JSONObject objectRebate = new org.json.JSONObject();

        try {
            DeliveryMethodComponent deliveryMethodComponent = orderSyntheticComponent.getDeliveryMethodComponent();
            // The fee is added only when a delivery option is selected and its price is non-empty.
            if (deliveryMethodComponent != null && deliveryMethodComponent.getSelectedOption() != null && !TextUtils.isEmpty(((DeliveryMethodOption) deliveryMethodComponent.getSelectedOption()).getPrice())) {
                objectRebate.put("deliveryFee", ((DeliveryMethodOption) deliveryMethodComponent.getSelectedOption()).getPrice());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            objectRebate.put("orderId", orderSyntheticComponent.getOrderComponent().getId());
            OrderPayComponent orderPayComponent = orderSyntheticComponent.getOrderPayComponent();
            if (orderPayComponent != null) {
                objectRebate.put("payment", orderPayComponent.getFields().getString("price"));
            }
            if (orderSyntheticComponent.getFinalPayComponent() != null) {
                org.json.JSONObject finalPayObject = new org.json.JSONObject();
                finalPayObject.put("value", orderSyntheticComponent.getFinalPayComponent().getFields().getString("value"));
                finalPayObject.put("desc", orderSyntheticComponent.getFinalPayComponent().getFields().getString("desc"));
                objectRebate.put("finalPay", finalPayObject);
            }
            org.json.JSONArray jsonArray = new org.json.JSONArray();

            List<GoodsSyntheticComponent> goodsSyntheticComponentList = orderSyntheticComponent.getGoodsSyntheticComponents();
            for (GoodsSyntheticComponent goodsSyntheticComponent : goodsSyntheticComponentList) {
                if (goodsSyntheticComponent != null) {
                    ItemComponent itemComponent = goodsSyntheticComponent.getItemComponent();
                    String itemId = null;
                    String skuId = null;
                    if (itemComponent != null) {
                        itemId = itemComponent.getItemId();
                        skuId = itemComponent.getSkuId();
                    }
                    // taxFee sits on the order object, so if several goods carry tax, the last one
                    // processed wins. The raw value is divided by 100 and printed with two
                    // decimals, so "1250" becomes "12.50".
                    if (goodsSyntheticComponent.getTaxInfoComponent() != null) {
                        String tax = goodsSyntheticComponent.getTaxInfoComponent().getTax();
                        if (!TextUtils.isEmpty(tax)) {
                            java.text.DecimalFormat df =new java.text.DecimalFormat("0.00");
                            double num=Double.parseDouble(tax)/100;
                            String result=df.format(num);
                            objectRebate.put("taxFee", result);
                        }
                    }
                    // The line price is the after-promotion price times the quantity, each 0.0
                    // when empty; "19.90" and "3" give 59.7, sent as "59.70".
                    double priceResult = 0.0;
                    double priceDouble = 0.0;
                    double quantityDouble = 0.0;

                    if (goodsSyntheticComponent.getItemPayComponent() != null) {

                        if (!TextUtils.isEmpty(goodsSyntheticComponent.getItemPayComponent().getAfterPromotionPrice())) {
                            priceDouble = Double.parseDouble(goodsSyntheticComponent.getItemPayComponent().getAfterPromotionPrice());
                        }
                        if (!TextUtils.isEmpty(goodsSyntheticComponent.getItemPayComponent().getQuantity())) {
                            quantityDouble = Double.parseDouble(goodsSyntheticComponent.getItemPayComponent().getQuantity());
                        }
                        priceResult = priceDouble * quantityDouble;
                    }

                    String tagId = null;
                    String tvOptions = null;
                    String appKey = null;
                    if (goodsSyntheticComponent.getRebateComponent() != null && goodsSyntheticComponent.getRebateComponent().getFields() != null){
                        tagId = goodsSyntheticComponent.getRebateComponent().getFields().getString("tagId");
                        tvOptions = goodsSyntheticComponent.getRebateComponent().getFields().getString("tvOptions");
                        appKey = goodsSyntheticComponent.getRebateComponent().getFields().getString("appKey");
                    }

                    // A tvOptions value from the goods' rebate component wins; only when it is
                    // empty is the global value used, adjusted for cart orders.
                    if (TextUtils.isEmpty(tvOptions)) {
                        tvOptions = TvOptionsConfig.getTvOptions();
                        if (isFromCart() && !TextUtils.isEmpty(tvOptions)) {
                            // As in the order-level rule, the last option flag becomes "1". For
                            // example, "ABCDEFG" becomes "ABCDEF1".
                            tvOptions = tvOptions.substring(0,tvOptions.length() - 1) + "1";
                        }
                    }

                    // When the rebate component gives no tagId, the request's tagId is used, but
                    // only for orders that did not come from the cart.
                    if (TextUtils.isEmpty(tagId) && !isFromCart) {
                        tagId = buildOrderRequestBo.getTagId();
                    }

                    org.json.JSONObject objectDetail = new org.json.JSONObject();
                    objectDetail.put("itemId", itemId);
                    objectDetail.put("skuId", skuId);
                    objectDetail.put("unitPrice", String.format("%.2f", priceDouble));
                    // Quantity is put as a double, so a quantity of "3" is sent as 3.0.
                    objectDetail.put("quantity", quantityDouble);
                    objectDetail.put("tagId", tagId);
                    objectDetail.put("tvOptions", tvOptions);
                    objectDetail.put("appKey", appKey);
                    objectDetail.put("price", String.format("%.2f", priceResult));
                    jsonArray.put(objectDetail);
                }
            }
            objectRebate.put("detail", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectRebate;
    }
}
