// Stand-in for Kongzue DialogV3's TextInfo.
package com.kongzue.dialog.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text settings a dialog applies to one of its texts. Unset values leave the view as built.
 */
public class TextInfo {

    private int fontSize = -1;
    private int gravity = -1;

    /** Font size in sp. */
    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /** Gravity, as android.view.Gravity. */
    public TextInfo setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public void applyTo(TextView textView) {
        if (fontSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        if (gravity != -1) {
            textView.setGravity(gravity);
        }
    }
}
