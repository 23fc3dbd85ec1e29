/* Stand-in for the trade SDK's InstallmentToggleComponent (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

public class InstallmentToggleComponent extends Component {
    public InstallmentToggleComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public boolean isChecked() {
        return getFields().getBooleanValue("checked");
    }

    public void setChecked(boolean checked) {
        change("checked", checked);
    }
}
