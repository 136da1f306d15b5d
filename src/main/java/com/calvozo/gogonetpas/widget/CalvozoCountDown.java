/*
 * The countdown state lives in secondsLeft and counting, and one self-rescheduling Runnable on a
 * main-looper Handler drives it. startCountDown schedules the first tick a second later, and
 * stopCountDown cancels any pending tick.
 */
package com.calvozo.gogonetpas.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "send SMS code" button. setEnableCountDown(true) starts a 60 s countdown during which the
 * button shows the seconds left and takes no clicks; when it runs out, or on
 * setEnableCountDown(false), the button shows its own text again and can be clicked.
 */
public class CalvozoCountDown extends AppCompatTextView {
    public static final int COUNT_DOWN_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence idleText;
    private int secondsLeft;
    private boolean counting;

    /**
     * Example: after start the button shows 60, the 59th tick shows 1, and the 60th tick brings
     * secondsLeft to 0 and stops, about 60 s after start.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopCountDown();
            } else {
                setText(secondsLeft + "秒后重新获取");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CalvozoCountDown(Context context) {
        super(context);
        init();
    }

    public CalvozoCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalvozoCountDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The text from the layout is kept as the idle text; an empty one is replaced by the
        // default label.
        idleText = TextUtils.isEmpty(getText()) ? "获取验证码" : getText();
        setText(idleText);
        setClickable(true);
    }

    public void setEnableCountDown(Boolean enable) {
        if (enable != null && enable) {
            startCountDown();
        } else {
            stopCountDown();
        }
    }

    public boolean isCounting() {
        return counting;
    }

    private void startCountDown() {
        // Removing a pending tick first means a second start restarts at 60 instead of running two
        // tick chains that each subtract a second.
        handler.removeCallbacks(tick);
        counting = true;
        secondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(secondsLeft + "秒后重新获取");
        handler.postDelayed(tick, 1000);
    }

    private void stopCountDown() {
        handler.removeCallbacks(tick);
        counting = false;
        setEnabled(true);
        setText(idleText);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
