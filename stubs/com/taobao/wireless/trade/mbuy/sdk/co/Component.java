/* Stand-in for the trade SDK's Component (no registry serves the SDK): one node of the order page. */
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Component {
    protected final JSONObject data;
    protected final BuyEngine engine;
    private final ComponentType type;
    private final List<Component> children = new ArrayList<>();
    private final Map<Integer, Object> extensions = new HashMap<>();
    private Component parent;

    public Component(JSONObject data, BuyEngine engine) {
        this.data = data;
        this.engine = engine;
        this.type = ComponentType.valueOf(data.getString("type").toUpperCase(Locale.ROOT));
        if (data.getJSONObject("fields") == null) {
            data.put("fields", new JSONObject());
        }
    }

    public String getId() {
        return data.getString("id");
    }

    public String getTag() {
        return data.getString("tag");
    }

    public ComponentType getType() {
        return type;
    }

    public String getStatus() {
        return data.getString("status");
    }

    /** "request" when the server must recompute the order after a change of this node. */
    public String getLinkage() {
        return data.getString("linkage");
    }

    public JSONObject getFields() {
        return data.getJSONObject("fields");
    }

    public Component getParent() {
        return parent;
    }

    public List<Component> getChildren() {
        return children;
    }

    public void addChild(Component child) {
        children.add(child);
        child.parent = this;
    }

    public Object getExtension(int key) {
        return extensions.get(key);
    }

    public void setExtension(int key, Object value) {
        extensions.put(key, value);
    }

    public ValidateResult validate() {
        return new ValidateResult(true, null);
    }

    /** Writes a user's change into the fields and tells the engine. */
    protected void change(String key, Object value) {
        getFields().put(key, value);
        engine.respondToChange(this);
    }
}
