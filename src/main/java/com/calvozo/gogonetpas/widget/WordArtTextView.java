/*
 * A TextView that always draws with the font in the app asset fonts/backcn.ttf, whatever typeface
 * is asked for.
 */
package com.calvozo.gogonetpas.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class WordArtTextView extends TextView {
    public WordArtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The font is loaded again on each call, and the single-argument super call drops the
        // requested style.
        tf=Typeface.createFromAsset(getContext().getAssets(), "fonts/backcn.ttf");
        super.setTypeface(tf);
    }

    public WordArtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordArtTextView(Context context) {
        super(context);
    }
}
