/*
 * Stand-in for the trade SDK's BuyEngine (no registry serves the SDK): parses the order page
 * {"context":{...},"components":[node...]}, node = {"id","type","tag","fields","status","linkage",
 * "children"}, hands a user's change to the LinkageDelegate, and packs the page's context and every
 * component's fields, gzipped and Base64-encoded, for the server.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderBondComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.zip.GZIPOutputStream;

public class BuyEngine {
    private static final Map<String, BiFunction<JSONObject, BuyEngine, Component>> KNOWN = new HashMap<>();

    static {
        KNOWN.put("order", OrderComponent::new);
        KNOWN.put("orderInfo", OrderInfoComponent::new);
        KNOWN.put("item", ItemComponent::new);
        KNOWN.put("itemInfo", ItemInfoComponent::new);
        KNOWN.put("itemPay", ItemPayComponent::new);
        KNOWN.put("taxInfo", TaxInfoComponent::new);
        KNOWN.put("deliveryMethod", DeliveryMethodComponent::new);
        KNOWN.put("orderPay", OrderPayComponent::new);
        KNOWN.put("orderBond", OrderBondComponent::new);
        KNOWN.put("installmentToggle", InstallmentToggleComponent::new);
        KNOWN.put("installmentPicker", InstallmentPickerComponent::new);
        KNOWN.put("stepPay", Component::new);
        KNOWN.put("finalPay", Component::new);
        KNOWN.put("terms", TermsComponent::new);
        KNOWN.put("label", LabelComponent::new);
        KNOWN.put("realPay", RealPayComponent::new);
        KNOWN.put("submitOrder", SubmitOrderComponent::new);
    }

    /** What the last parse made. */
    public static class Context {
        private volatile List<Component> output;
        private volatile JSONObject pageContext;

        public List<Component> getOutput() {
            return output;
        }
    }

    private final List<ExpandParseRule> rules = new ArrayList<>();
    private final Context context = new Context();
    private LinkageDelegate linkageDelegate;

    public void registerExpandParseRule(ExpandParseRule rule) {
        rules.add(rule);
    }

    public void setLinkageDelegate(LinkageDelegate linkageDelegate) {
        this.linkageDelegate = linkageDelegate;
    }

    public Context getContext() {
        return context;
    }

    /** All components in tree order, a wrapper before its members. */
    public List<Component> parse(JSONObject page) {
        List<Component> output = new ArrayList<>();
        JSONArray nodes = page.getJSONArray("components");
        for (int i = 0; i < nodes.size(); i++) {
            add(nodes.getJSONObject(i), null, output);
        }
        context.pageContext = page.getJSONObject("context");
        context.output = output;
        return output;
    }

    private void add(JSONObject node, Component parent, List<Component> output) {
        Component component = null;
        for (int i = 0; component == null && i < rules.size(); i++) {
            component = rules.get(i).expandComponent(node, this);
        }
        if (component == null && KNOWN.containsKey(node.getString("tag"))) {
            component = KNOWN.get(node.getString("tag")).apply(node, this);
        }
        if (component == null) {
            return;
        }
        if (parent != null) {
            parent.addChild(component);
        }
        output.add(component);
        JSONArray children = node.getJSONArray("children");
        for (int i = 0; children != null && i < children.size(); i++) {
            add(children.getJSONObject(i), component, output);
        }
    }

    /** Called by a component that a user changed. */
    public void respondToChange(Component trigger) {
        LinkageAction action = "request".equals(trigger.getLinkage()) ? LinkageAction.REQUEST : LinkageAction.REFRESH;
        linkageDelegate.respondToLinkage(new LinkageNotification(action, trigger));
    }

    public String generateAsyncRequestDataWithZip(Component trigger) {
        return zip(trigger);
    }

    public String generateFinalSubmitDataWithZip() {
        return zip(null);
    }

    private String zip(Component trigger) {
        JSONObject fields = new JSONObject();
        for (Component component : context.output) {
            fields.put(component.getId(), component.getFields());
        }
        JSONObject request = new JSONObject();
        request.put("context", context.pageContext);
        request.put("trigger", trigger != null ? trigger.getId() : null);
        request.put("fields", fields);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
