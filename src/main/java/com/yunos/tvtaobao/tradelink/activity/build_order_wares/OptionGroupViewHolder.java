/*
 * Draws one option row on the build-order screen: a title line for the option and a picker line
 * shown only while an installment toggle is checked. fillWith binds a component and, when the
 * picker line first appears, posts installmentPickerComponentShow with the picker view and
 * "invalid" if its plan fails validation. A click runs change on the bound option or on its first
 * extension; toggle and picker changes only update the component, while a terms change also
 * redraws the row and posts preSellProtocolStateChange. The context must be a
 * NewBuildOrderActivity, whose DataCenter receives the messages.
 */
package com.yunos.tvtaobao.tradelink.activity.build_order_wares;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TermsComponent;
import com.yunos.tvtaobao.tradelink.R;
import com.yunos.tvtaobao.tradelink.activity.NewBuildOrderActivity;
import com.zalriria.android.focus3.FocusAssist;

import java.util.List;

/**
 * One option row: the option and, under a checked installment toggle, its linked plan picker. OK
 * (a click) on the option toggles it or the terms; on the picker it moves to the next plan.
 */
public class OptionGroupViewHolder {
    private final NewBuildOrderActivity activity;
    private final View itemView;
    private final TextView title;
    private final TextView picker;
    private Component data;

    public OptionGroupViewHolder(Context context, ViewGroup parent) {
        // Any other context makes this cast throw ClassCastException.
        activity = (NewBuildOrderActivity) context;
        itemView = LayoutInflater.from(context).inflate(R.layout.buildorder_option_row_layout, parent, false);
        title = itemView.findViewById(R.id.option_title);
        picker = itemView.findViewById(R.id.option_picker);
        FocusAssist focusAssist = FocusAssist.obtain(activity.getWindow());
        for (final TextView view : new TextView[] {title, picker}) {
            // Both lines are registered with the window's focus helper and share the same focus
            // drawable.
            focusAssist.register(view, null, context.getResources().getDrawable(R.drawable.buildorderwares_focus_style_b), null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The title line acts on the bound component; the picker line acts on its
                    // extension 0, the same picker that fillWith shows.
                    change(view == title ? data : (Component) data.getExtension(0));
                }
            });
        }
    }

    public View getItemView() {
        return itemView;
    }

    public void fillWith(Component data) {
        this.data = data;
        title.setText(describe(data));
        // Only a checked installment toggle has its extension 0 taken as the linked picker; any
        // other component hides the picker line.
        InstallmentPickerComponent linked = data instanceof InstallmentToggleComponent
                && ((InstallmentToggleComponent) data).isChecked() ? (InstallmentPickerComponent) data.getExtension(0) : null;
        if (linked == null) {
            picker.setVisibility(View.GONE);
            return;
        }
        picker.setText(describe(linked));
        // The show message goes out only when the line turns from hidden to visible, so binding
        // again while it is visible posts nothing.
        if (picker.getVisibility() != View.VISIBLE) {
            picker.setVisibility(View.VISIBLE);
            activity.getDataCenter().postMsg(new DataCenter.Msg(DataCenter.What.installmentPickerComponentShow, picker,
                    linked.validate().isValid() ? null : "invalid"));
        }
    }

    private String describe(Component component) {
        if (component instanceof InstallmentPickerComponent) {
            InstallmentPickerComponent pickerComponent = (InstallmentPickerComponent) component;
            for (InstallmentPickerComponent.OrderInstallmentPicker plan : pickerComponent.getDetails()) {
                if (plan.getNum() == pickerComponent.getSelectedNum()) {
                    // Describes the plan whose number matches the selection, filling in its number
                    // and order price.
                    return activity.getString(R.string.buildorder_plan, plan.getNum(), plan.getOrderPrice());
                }
            }
            // No plan matches the selected number.
            return activity.getString(R.string.buildorder_plan_none);
        }
        // Anything that is neither picker nor terms is treated as an installment toggle; another
        // type throws ClassCastException.
        boolean on = component instanceof TermsComponent ? ((TermsComponent) component).isAgree()
                : ((InstallmentToggleComponent) component).isChecked();
        return activity.getString(on ? R.string.buildorder_option_on : R.string.buildorder_option_off,
                component.getFields().getString("title"));
    }

    private void change(Component component) {
        if (component instanceof InstallmentToggleComponent) {
            InstallmentToggleComponent toggle = (InstallmentToggleComponent) component;
            toggle.setChecked(!toggle.isChecked());
        } else if (component instanceof TermsComponent) {
            TermsComponent terms = (TermsComponent) component;
            terms.setAgree(!terms.isAgree());
            // Redrawn before the message, so the title already shows the new state.
            fillWith(data);
            activity.getDataCenter().postMsg(new DataCenter.Msg(DataCenter.What.preSellProtocolStateChange));
        } else if (component instanceof InstallmentPickerComponent) {
            InstallmentPickerComponent pickerComponent = (InstallmentPickerComponent) component;
            List<InstallmentPickerComponent.OrderInstallmentPicker> plans = pickerComponent.getDetails();
            // Moves to the plan after the selected one and wraps around: with plans 3, 6 and 12
            // and 12 selected, next is index 0, which is plan 3. When nothing matches, index 0 is
            // used, and an empty list throws on get.
            int next = 0;
            for (int i = 0; i < plans.size(); i++) {
                if (plans.get(i).getNum() == pickerComponent.getSelectedNum()) {
                    next = (i + 1) % plans.size();
                }
            }
            pickerComponent.setSelectedNum(plans.get(next).getNum());
        }
    }
}
