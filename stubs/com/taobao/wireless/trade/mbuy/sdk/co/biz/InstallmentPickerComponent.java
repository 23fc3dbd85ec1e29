/* Stand-in for the trade SDK's InstallmentPickerComponent (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;

import java.util.List;

public class InstallmentPickerComponent extends Component {
    public InstallmentPickerComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    /** One plan: its number of instalments and the price of each. */
    public static class OrderInstallmentPicker {
        public int num;
        public double orderPrice;

        public int getNum() {
            return num;
        }

        public double getOrderPrice() {
            return orderPrice;
        }
    }

    public List<OrderInstallmentPicker> getDetails() {
        return getFields().getJSONArray("details").toJavaList(OrderInstallmentPicker.class);
    }

    /** The chosen plan's number of instalments; 0 when none is chosen. */
    public int getSelectedNum() {
        return getFields().getIntValue("selectedNum");
    }

    public void setSelectedNum(int num) {
        change("selectedNum", num);
    }

    /** Priced plans (installment on) need a chosen plan. */
    @Override
    public ValidateResult validate() {
        boolean priced = false;
        for (OrderInstallmentPicker plan : getDetails()) {
            priced |= plan.getOrderPrice() > 0;
        }
        return new ValidateResult(!priced || getSelectedNum() > 0, "请选择分期期数");
    }
}
