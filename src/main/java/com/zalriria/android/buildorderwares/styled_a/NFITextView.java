/*
 * A text view that recolours its text by state. The state is applied but not stored, so it cannot
 * be read back.
 */
package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text whose colour shows its state. */
public class NFITextView extends TextView {
    public enum State {
        normal(0xFFB0BEC5), focus(0xFFFFFFFF), invalid(0xFF616161);

        final int color;

        State(int color) {
            this.color = color;
        }
    }

    public NFITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass has applied the XML attributes, so inflated text always starts
        // in the normal colour whatever colour the layout sets.
        setState(State.normal);
    }

    public void setState(State state) {
        setTextColor(state.color);
    }
}
