/*
 * Adds nothing to TextView except the constructor that XML layout inflation calls.
 */
package com.ln.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView2 extends TextView {

    public TextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
