/*
 * Static helpers over an order's component list: finding the submit component, checking validity,
 * and narrowing options in steps (toggle or select type, not hidden, one of the design's three
 * classes) before sorting them into the design's order. DESIGN_OPTIONS drives both the support
 * filter and the sort, so a class added there is both drawn and ordered.
 */
package com.yunos.tvtaobao.tradelink.activity.build_order_wares;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Which components of the order this design draws, in which order, and when the order is valid. */
public class CfgAndUtil {
    /** The option kinds this design draws, in the order it draws them. */
    private static final List<Class<?>> DESIGN_OPTIONS = Arrays.<Class<?>>asList(
            InstallmentToggleComponent.class, InstallmentPickerComponent.class, TermsComponent.class);

    /**
     * The first match wins; null when the list has no submit component.
     */
    public static SubmitOrderComponent filterSubmitOrderComponent(List<Component> components) {
        for (Component component : components) {
            if (component instanceof SubmitOrderComponent) {
                return (SubmitOrderComponent) component;
            }
        }
        return null;
    }

    /** True when every component validates. */
    public static boolean checkOrderValid(List<Component> components) {
        // Stops at the first invalid component; an empty list counts as valid.
        for (Component component : components) {
            if (!component.validate().isValid()) {
                return false;
            }
        }
        return true;
    }

    /** The components a user sets: toggles and selections. */
    public static List<Component> filterOptionComponent(List<Component> components) {
        List<Component> options = new ArrayList<>();
        for (Component component : components) {
            if (component.getType() == ComponentType.TOGGLE || component.getType() == ComponentType.SELECT) {
                options.add(component);
            }
        }
        return options;
    }

    public static List<Component> filterVisibleOptionComponent(List<Component> components) {
        List<Component> visible = new ArrayList<>();
        for (Component component : components) {
            // The literal is the receiver, so a null status counts as visible.
            if (!"hidden".equals(component.getStatus())) {
                visible.add(component);
            }
        }
        return visible;
    }

    public static List<Component> filterDesignSupportedOptionComponent(List<Component> components) {
        List<Component> supported = new ArrayList<>();
        for (Component component : components) {
            // Exact class match, so a subclass of a listed type is dropped.
            if (DESIGN_OPTIONS.contains(component.getClass())) {
                supported.add(component);
            }
        }
        return supported;
    }

    public static List<Component> sortOptionComponent(List<Component> components) {
        // Sorts a copy, so the caller's list keeps its order.
        List<Component> sorted = new ArrayList<>(components);
        Collections.sort(sorted, new Comparator<Component>() {
            @Override public int compare(Component a, Component b) {
                // Ranks are list positions: toggle 0, picker 1, terms 2; an unlisted class ranks
                // -1 and comes first, and since the sort is stable, equal ranks keep their input
                // order.
                return DESIGN_OPTIONS.indexOf(a.getClass()) - DESIGN_OPTIONS.indexOf(b.getClass());
            }
        });
        return sorted;
    }

    public static String getLogString(LinkageNotification notification) {
        // Gives "<action> <tag>#<id>" for the component that triggered the linkage.
        return notification.getLinkageAction() + " " + notification.getTrigger().getTag() + "#"
                + notification.getTrigger().getId();
    }
}
