/*
 * A LinearLayout subclass with only the inflation constructor, so layout XML can name it; it adds
 * no behaviour.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row that holds the submit button and shows the focus frame. */
public class LGSLinearLayout extends LinearLayout {
    public LGSLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
