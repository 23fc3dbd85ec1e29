/*
 * Builds and maintains the scrollable list of order option groups on the build-order screen from
 * the component list held by DataCenter. On a confirm-order or adjust-order success message, onMsg
 * filters and sorts the option components and hands them to the inner Adapter. The Adapter reuses
 * or creates one OptionGroupViewHolder row per component in linearLayout. Then calculateLayoutFit
 * measures the rows, decides whether they overflow the area, reveals the scroll view and posts
 * optionsInflateOver. A second listener reacts to a shown installment picker by scrolling it into
 * view and, when the message is flagged invalid, moving focus upward.
 */
package com.yunos.tvtaobao.tradelink.activity.build_order_wares;

import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.view.FocusFinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.zalriria.android.buildorderwares.base.ESSCLScrollView;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.RequestFocusRuleA;
import com.yunos.tvtaobao.tradelink.R;
import com.yunos.tvtaobao.tradelink.activity.NewBuildOrderActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderOptionAreaHolder implements DataCenter.MsgListener {
    private Adapter adapter;
    /**
     * Held weakly; each use calls get() and expects the activity to still be there.
     */
    private WeakReference<NewBuildOrderActivity> context;
    private ViewGroup area;
    private ESSCLScrollView scrollView;
    private LinearLayout linearLayout;
    private DataCenter dataCenter;
    /**
     * Pixel size of values_dp_20, used both as the gap between option rows and as the area's
     * bottom margin once the list overflows.
     */
    private int dp20;

    public OrderOptionAreaHolder(NewBuildOrderActivity context, ViewGroup area, DataCenter dataCenter) {
        this.context = new WeakReference<NewBuildOrderActivity>(context);
        this.area = area;
        this.dataCenter = dataCenter;
        // Registered under the simple class name; the picker listener added in findViews uses its
        // own key, so both receive messages.
        this.dataCenter.registerListener(getClass().getSimpleName(), this);
        dp20 = this.context.get().getResources().getDimensionPixelSize(R.dimen.values_dp_20);
        // Clears the area before inflating the option layout into it, so scroll_view and
        // linear_layout are found inside area.
        area.removeAllViews();
        LayoutInflater.from(this.context.get()).inflate(R.layout.buildorder_new_order_option_area_layout, area);
        findViews();
    }

    private void findViews() {
        scrollView = area.findViewById(R.id.scroll_view);
        linearLayout = area.findViewById(R.id.linear_layout);
        scrollView.setFocusable(false);
        // Becomes visible again only in calculateLayoutFit, after margins and scroll position have
        // been decided.
        scrollView.setVisibility(View.INVISIBLE);
        adapter = new Adapter();

        DataCenter.MsgListener componentShowListener = new DataCenter.MsgListener() {
            public void onMsg(final DataCenter.Msg msg) {
                if (msg.getWhat() == DataCenter.What.installmentPickerComponentShow) {
                    if (msg.data instanceof View) {
                        // scroll so that the shown picker's bottom edge becomes visible
                        scrollView.postDelayed(new Runnable() {
                            public void run() {
                                Rect tmp = new Rect();
                                ((View) msg.data).getDrawingRect(tmp);
                                // Converts the picker's own drawing rect into linearLayout
                                // coordinates before comparing it with the scroll position.
                                linearLayout.offsetDescendantRectToMyCoords(((View) msg.data), tmp);
                                // Scrolls only when the bottom edge lies below the visible window,
                                // and the target puts that edge exactly at the lower edge, e.g.
                                // height 500, scrollY 0 and bottom 620 give smoothScrollTo(0,
                                // 120).
                                if (tmp.bottom > scrollView.getHeight() + scrollView.getScrollY()) {
                                    scrollView.smoothScrollTo(0, tmp.bottom - scrollView.getHeight());
                                }
                            }
                        }, 200);
                    }

                    if ("invalid".equals(msg.ext)) {
                        // one-shot rule: move focus to the next focusable view above
                        FocusAssist.obtain(OrderOptionAreaHolder.this.context.get().getWindow()).registerRequestFocusRule(new RequestFocusRuleA() {
                            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                                // Unregisters itself first, so only the next focus request is
                                // redirected; it reports whether the view above really took focus,
                                // and false when linearLayout has none above the current focus.
                                FocusAssist.obtain(OrderOptionAreaHolder.this.context.get().getWindow()).unregisterRequestFocusRule(this);
                                View nxtUP = FocusFinder.getInstance().findNextFocus(linearLayout, linearLayout.findFocus(), View.FOCUS_UP);
                                return nxtUP != null && nxtUP.requestFocus();
                            }
                        });
                    }
                }
            }
        };
        dataCenter.registerListener("componentShowListener", componentShowListener);
    }

    public void onMsg(DataCenter.Msg msg) {
        // Only these two success messages rebuild the options; all other messages are ignored
        // here.
        if (msg.what == DataCenter.What.reqConfirmOrderSuccess || msg.what == DataCenter.What.reqAdjustBuildOrderSuccess) {
            if (dataCenter.getComponentList() != null) {
                // Each stage narrows the previous list: option components, then visible ones, then
                // those with a supported design, then sorted order; the adapter may shorten the
                // sorted list further.
                List<Component> optionComponents = CfgAndUtil.filterOptionComponent(dataCenter.getComponentList());
                List<Component> visibleOptionComponents = CfgAndUtil.filterVisibleOptionComponent(optionComponents);
                List<Component> supportedOptionComponents = CfgAndUtil.filterDesignSupportedOptionComponent(visibleOptionComponents);
                List<Component> sortedOptionComponents = CfgAndUtil.sortOptionComponent(supportedOptionComponents);
                // When sorting yields null, the rows and layout stay as they were and no fit pass
                // runs.
                if (sortedOptionComponents != null) {
                    adapter.notifyDataSetChanged(sortedOptionComponents);
                    calculateLayoutFit();
                }
            } else {
                // Without a component list the fit pass still runs on the existing rows, which
                // reveals the scroll view and posts optionsInflateOver.
                calculateLayoutFit();
            }
        }
    }

    /**
     * Measures the option items; if they exceed the area height, the area's top margin is moved
     * onto the first item and the scroll view is scrolled to the bottom once.
     */
    private void calculateLayoutFit() {
        // Total height the rows need: each measured height plus a dp20 gap before every row but
        // the first, e.g. three rows of 100 px with dp20 = 20 give 340.
        int h = 0;
        View child0 = null;

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (i == 0) {
                child0 = child;
            } else {
                h += dp20;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Rows are measured here directly, using linearLayout's last measured width and height
            // as the parent specs with no padding.
            int childWidthMeasureSpec = LinearLayout.getChildMeasureSpec(linearLayout.getMeasuredWidthAndState(), 0, lp.width);
            int childHeightMeasureSpec = LinearLayout.getChildMeasureSpec(linearLayout.getMeasuredHeightAndState(), 0, lp.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            h += child.getMeasuredHeight();
        }

        if (h > area.getHeight()) {
            int cacheMarginTop = 0;

            // The area's top margin moves onto the first row so it becomes part of the scrolling
            // content, and the area gets a dp20 bottom margin; only ConstraintLayout params are
            // changed.
            if (area.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) area.getLayoutParams();
                if (lp != null) {
                    cacheMarginTop = lp.topMargin;
                    lp.topMargin = 0;
                    lp.bottomMargin = dp20;
                    area.setLayoutParams(lp);
                }
            }
            // After the first overflow pass the area's top margin is already 0, so later passes
            // leave the first row's margin as it is.
            if (child0 != null && cacheMarginTop != 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child0.getLayoutParams();
                lp.topMargin = cacheMarginTop;
                child0.setLayoutParams(lp);
            }

            // The key is shared with the non-overflow branch, so the scroll to the bottom happens
            // only when the first fit pass for this DataCenter's state record overflows.
            if (dataCenter.getStateRecord().get("fullScroll(android.view.View.FOCUS_DOWN) do once") == null) {
                dataCenter.getStateRecord().put("fullScroll(android.view.View.FOCUS_DOWN) do once", "did");

                // Runs on a later turn of the view's message queue, after the margin changes were
                // requested; optionsInflateOver follows 800 ms after the scroll.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.setVisibility(View.VISIBLE);
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        scrollView.postDelayed(new Runnable() {
                            public void run() {
                                dataCenter.postMsg(new DataCenter.Msg(DataCenter.What.optionsInflateOver));
                            }
                        }, 800);
                    }
                });
            }
        } else {
            // Marks the once-only scroll as used even though nothing is scrolled here, so a later
            // overflow will not jump to the bottom.
            if (dataCenter.getStateRecord().get("fullScroll(android.view.View.FOCUS_DOWN) do once") == null) {
                dataCenter.getStateRecord().put("fullScroll(android.view.View.FOCUS_DOWN) do once", "did");
            }
            scrollView.setVisibility(View.VISIBLE);

            // optionsInflateOver is posted on every non-overflow pass, not only the first.
            scrollView.post(new Runnable() {
                public void run() {
                    dataCenter.postMsg(new DataCenter.Msg(DataCenter.What.optionsInflateOver));
                }
            });
        }
    }

    /**
     * Keeps linearLayout's children in step with a component list, reusing the row at each
     * position when its component class matches, and tags each row view with its AdapterItem.
     */
    private class Adapter {
        /**
         * Round number of notifyDataSetChanged; each row stores the round it was last refreshed
         * in, and cleanUp compares the two.
         */
        private int count = 0;

        public void notifyDataSetChanged(final List<Component> data) {
            count++;
            // Only the first round clears linearLayout, removing children the adapter did not
            // create; later rounds keep existing rows for reuse.
            if (count == 1) {
                linearLayout.removeAllViews();
            }

            InstallmentPickerComponent findIPC = null;
            InstallmentToggleComponent findITC = null;

            // If several pickers or toggles are present, the last of each is the one used.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof InstallmentPickerComponent) {
                    findIPC = (InstallmentPickerComponent) data.get(i);
                }
                if (data.get(i) instanceof InstallmentToggleComponent) {
                    findITC = (InstallmentToggleComponent) data.get(i);
                }
            }
            // the picker is shown together with the toggle, so link them and drop the picker as a separate item
            if (findITC != null && findIPC != null) {
                findITC.setExtension(0, findIPC);
                findIPC.setExtension(0, findITC);
                // Removes the picker from the caller's own list, so the list passed in is
                // shortened by one.
                data.remove(findIPC);
            } else if (findITC != null) {
                // A lone toggle has extension slot 0 cleared, so no picker linked in an earlier
                // round stays attached.
                findITC.setExtension(0, null);
            }

            for (int i = 0; i < data.size(); i++) {
                inflate(i, data.get(i));
            }
            cleanUp();
        }

        // removes views that were not refreshed in the current notify round
        private void cleanUp() {
            // Walks backwards so removals do not shift indexes still to be visited; e.g. when four
            // rows shrink to three, the fourth keeps an old round number and is removed.
            for (int i = linearLayout.getChildCount() - 1; i >= 0; i--) {
                View tmp = linearLayout.getChildAt(i);
                if (!(tmp.getTag() instanceof AdapterItem)) {
                    linearLayout.removeView(tmp);
                    continue;
                }
                if (((AdapterItem) tmp.getTag()).notifyCount != count) {
                    linearLayout.removeView(tmp);
                }
            }
        }

        private void inflate(int pos, Component data) {
            if (data != null) {
                AdapterItem item = getItem(pos, data);
                item.refresh(pos, count);
            }
        }

        public AdapterItem getItem(int pos, Component data) {
            AdapterItem rtn = null;
            // The loop matches only when i equals pos, so it reuses the child at pos if one exists
            // and holds a row of the same component class.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (i == pos) {
                    AdapterItem tmp = (AdapterItem) linearLayout.getChildAt(i).getTag();
                    if (tmp != null && tmp.isSameType(data)) {
                        rtn = tmp;
                        break;
                    }
                }
            }
            if (rtn == null) {
                // A new item is not attached yet; refresh puts it at pos in place of the child there.
                rtn = new AdapterItem(data);
            } else {
                // A reused row keeps its view holder, view and layout params, and only its
                // component changes.
                rtn.data = data;
            }
            return rtn;
        }

        /**
         * One option row: the component shown, its view holder and view, and the adapter round it
         * was last refreshed in.
         */
        class AdapterItem {
            Component data;
            OptionGroupViewHolder vh;
            View view;
            int notifyCount;

            public AdapterItem(Component data) {
                this.data = data;
                this.vh = new OptionGroupViewHolder(context.get(), linearLayout);
                this.view = vh.getItemView();
                // The tag is how getItem and cleanUp find the AdapterItem behind a child view.
                view.setTag(this);
            }

            public void refresh(int pos, int nc) {
                notifyCount = nc;
                vh.fillWith(data);
                if (!isInLayout()) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every row but the first gets a dp20 top gap, matching the gap
                    // calculateLayoutFit adds when summing heights.
                    if (pos != 0) {
                        lp.topMargin = dp20;
                    }
                    // Children before pos are this round's, so the child at pos, if any, is stale.
                    if (pos < linearLayout.getChildCount()) {
                        linearLayout.removeViewAt(pos);
                    }
                    linearLayout.addView(view, pos, lp);
                }
            }

            public boolean isInLayout() {
                return view != null && view.getParent() == linearLayout;
            }

            private boolean isSameType(Component data) {
                boolean rtn = this.data != null && data != null;
                if (rtn) {
                    // The runtime classes must be identical, so a subclass counts as a different
                    // type; null on either side never matches.
                    rtn = this.data.getClass() == data.getClass();
                }
                return rtn;
            }
        }
    }
}
