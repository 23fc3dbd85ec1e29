/*
 * Hooks a window so focus can be tracked and steered. The first obtain wraps the content's
 * children in a frame whose requestFocus asks the registered rules before the normal search. It
 * also adds a global focus listener that compares the old and new focus against each registered
 * view. A view counts as holding focus when the focused view is that view or a descendant.
 * Crossing that boundary inward attaches the view's focus drawable to its overlay and calls
 * onFocusIn; crossing outward removes it and calls onFocusOut.
 */
package com.zalriria.android.focus3;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One per window: tells registered views when focus enters or leaves them, draws their focus
 * drawable while focus is inside, and lets registered rules answer the focus requests that reach
 * the window's content before the views do.
 */
public class FocusAssist {
    public interface FocusListener {
        void onFocusIn(View oldFocus, View newFocus, View focusRootView);

        void onFocusOut(View oldFocus, View newFocus, View focusRootView);
    }

    public interface RequestFocusRule {
        /** @return true when the rule has handled the focus request */
        boolean requestFocus(int direction, Rect previouslyFocusedRect);
    }

    /**
     * One registration; the listener, drawable and padding may each be null.
     */
    private static class Entry {
        View view;
        FocusListener listener;
        Drawable focusDrawable;
        Rect padding;
    }

    /**
     * There is no duplicate check: registering a view twice makes two entries, and both react to
     * each change.
     */
    private final List<Entry> entries = new ArrayList<>();
    private final List<RequestFocusRule> rules = new ArrayList<>();

    /** The window's assist, kept as its decor view's tag. */
    public static FocusAssist obtain(Window window) {
        View decor = window.getDecorView();
        // Creates an assist only when the tag holds none yet, so later calls on the same window
        // return the same one; any other object in the tag is replaced.
        if (!(decor.getTag() instanceof FocusAssist)) {
            decor.setTag(new FocusAssist(window));
        }
        return (FocusAssist) decor.getTag();
    }

    private FocusAssist(Window window) {
        // The content's views move into a root that asks the rules first.
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        // Rules are tried in registration order over a copy of the list, so a rule may unregister
        // itself while handling a request. The first rule that returns true ends the request, and
        // the normal focus search never runs.
        FrameLayout root = new FrameLayout(window.getContext()) {
            @Override public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                for (RequestFocusRule rule : new ArrayList<>(rules)) {
                    if (rule.requestFocus(direction, previouslyFocusedRect)) {
                        return true;
                    }
                }
                return super.requestFocus(direction, previouslyFocusedRect);
            }
        };
        // Always takes index 0 because each removal shifts the rest down; the children keep their
        // order inside the new root.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            root.addView(child);
        }
        // The root fills the content area, so the moved children keep the full space they had.
        content.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Listening on the content's tree observer reports focus changes anywhere in the window.
        content.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // Works on a copy so a callback may register further views. A change that stays
                // inside a view, or stays wholly outside it, calls nothing.
                for (Entry entry : new ArrayList<>(entries)) {
                    boolean wasIn = contains(entry.view, oldFocus);
                    boolean isIn = contains(entry.view, newFocus);
                    if (isIn && !wasIn) {
                        focusIn(entry, oldFocus, newFocus);
                    } else if (wasIn && !isIn) {
                        focusOut(entry, oldFocus, newFocus);
                    }
                }
            }
        });
    }

    private static boolean contains(View view, View focus) {
        // Walks from the focused view up the parent chain until it meets the view or a parent that
        // is not a View, such as the view root; a null focus is never inside.
        for (View v = focus; v != null; ) {
            if (v == view) {
                return true;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    private void focusIn(Entry entry, View oldFocus, View newFocus) {
        if (entry.focusDrawable != null) {
            Rect p = entry.padding != null ? entry.padding : new Rect();
            // Bounds come from the view's size at this moment, widened by the padding. For
            // example, a 200×80 view with padding 10 on each side gets bounds (-10, -10, 210, 90).
            entry.focusDrawable.setBounds(-p.left, -p.top, entry.view.getWidth() + p.right, entry.view.getHeight() + p.bottom);
            // The overlay draws over the view's own content without changing its layout.
            entry.view.getOverlay().add(entry.focusDrawable);
        }
        if (entry.listener != null) {
            entry.listener.onFocusIn(oldFocus, newFocus, entry.view);
        }
    }

    private void focusOut(Entry entry, View oldFocus, View newFocus) {
        if (entry.focusDrawable != null) {
            // Removes the same drawable instance that focusIn added.
            entry.view.getOverlay().remove(entry.focusDrawable);
        }
        if (entry.listener != null) {
            entry.listener.onFocusOut(oldFocus, newFocus, entry.view);
        }
    }

    public void register(View view, FocusListener listener) {
        register(view, listener, null, null);
    }

    /** @param padding how far the focus drawable reaches beyond the view; null for none */
    public void register(View view, FocusListener listener, Drawable focusDrawable, Rect padding) {
        Entry entry = new Entry();
        entry.view = view;
        entry.listener = listener;
        entry.focusDrawable = focusDrawable;
        entry.padding = padding;
        // Takes effect from the next focus change. A view that already holds focus gets no
        // onFocusIn until focus leaves and comes back.
        entries.add(entry);
    }

    public void registerRequestFocusRule(RequestFocusRule rule) {
        rules.add(rule);
    }

    public void unregisterRequestFocusRule(RequestFocusRule rule) {
        rules.remove(rule);
    }
}
