/*
 * A TextView with only the two-argument constructor used when inflated from XML.
 */
package com.ln.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextviewIos extends TextView {

    public TextviewIos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
