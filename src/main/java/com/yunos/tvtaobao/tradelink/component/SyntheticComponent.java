/*
 * Shared lookup helpers for grouping components: every subclass getter filters a component's
 * direct children by class or by tag, keeping their original order.
 */
package com.yunos.tvtaobao.tradelink.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that groups the page's components of one order, goods or bond; its getters find
 * their members among its children.
 */
abstract class SyntheticComponent extends Component {
    SyntheticComponent(JSONObject data, BuyEngine engine) {
        super(data, engine);
    }

    /**
     * Keeps child order and matches with isInstance, so subclasses of cls count too; returns an
     * empty list, never null, when nothing matches.
     */
    static <T> List<T> childrenOf(Component component, Class<T> cls) {
        List<T> found = new ArrayList<>();
        for (Component child : component.getChildren()) {
            if (cls.isInstance(child)) {
                found.add(cls.cast(child));
            }
        }
        return found;
    }

    <T> T child(Class<T> cls) {
        // The first match wins, so two pay children give the earlier one; the answer is null when
        // none match.
        List<T> found = childrenOf(this, cls);
        return found.isEmpty() ? null : found.get(0);
    }

    Component childTagged(String tag) {
        for (Component child : getChildren()) {
            // The call is made on the given tag, so a child without a tag simply fails to match.
            if (tag.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }
}
