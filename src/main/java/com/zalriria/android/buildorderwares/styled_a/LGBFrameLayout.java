/*
 * A frame layout that paints its background from a fixed set of styles. It keeps the current style
 * so that callers and tests can read it back.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame whose background shows its style. */
public class LGBFrameLayout extends FrameLayout {
    public enum Style {
        blank(0xFF37474F), single(0xFFE65100), invalid(0xFFCFD8DC);

        final int color;

        Style(int color) {
            this.color = color;
        }
    }

    private Style style;

    public LGBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starting at blank means getStyle never returns null once the view is constructed.
        setStyle(Style.blank);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
        // Each change repaints at once; setting the same style again only repaints.
        setBackgroundColor(style.color);
    }
}
