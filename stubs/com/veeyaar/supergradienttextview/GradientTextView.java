// Stand-in for GradientTextView (com.veeyaar.supergradienttextview, coordinates unknown, not
// served): a TextView the layouts declare; the app only sets its text and visibility.
package com.veeyaar.supergradienttextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
