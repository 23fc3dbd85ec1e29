/*
 * A plain ScrollView subclass with only the inflation constructor, so layout XML can name it.
 */
package com.zalriria.android.buildorderwares.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view of the option list. */
public class ESSCLScrollView extends ScrollView {
    public ESSCLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
