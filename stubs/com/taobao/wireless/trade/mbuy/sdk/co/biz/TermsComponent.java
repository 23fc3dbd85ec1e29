/* Stand-in for the trade SDK's TermsComponent (no registry serves the SDK). */
package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;

public class TermsComponent extends Component {
    public TermsComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    public boolean isAgree() {
        return getFields().getBooleanValue("agree");
    }

    public void setAgree(boolean agree) {
        change("agree", agree);
    }

    @Override
    public ValidateResult validate() {
        return new ValidateResult(isAgree(), "请先同意" + getFields().getString("title"));
    }
}
