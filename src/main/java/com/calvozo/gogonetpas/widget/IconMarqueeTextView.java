package com.calvozo.gogonetpas.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * One-line text (the notice on the speed-up screen) that scrolls sideways once start() is called.
 * It reports itself focused, because a marquee only runs in a focused or selected view.
 */
public class IconMarqueeTextView extends IconTextView {

    public IconMarqueeTextView(Context context) {
        super(context);
    }

    public IconMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
