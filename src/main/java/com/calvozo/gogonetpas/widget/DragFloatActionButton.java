/*
 * Tells a tap from a drag. A move past the system touch slop starts a drag that shifts the button
 * step by step, and an up after a drag is consumed so no click fires; all other events go to
 * FloatingActionButton as usual.
 */
package com.calvozo.gogonetpas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating button (the invite button on the speed-up screen) that the user can drag inside its
 * parent. A touch that moves less than the touch slop is a tap and clicks as usual.
 */
public class DragFloatActionButton extends FloatingActionButton {

    private float downX;
    private float downY;
    private boolean dragging;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative ones.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once dragging starts it stays on for the rest of the gesture, so small later
                // steps still move the button; with a slop of 8 px, a first move of 5 px is left
                // to super and one of 12 px starts the drag.
                if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    dragging = true;
                    moveBy(dx, dy);
                    // Resetting the start point makes the next dx and dy the step since this
                    // event, not the distance since the down.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Consuming the up skips super's click handling; setPressed(false) clears the
                    // pressed look left from the down event that super handled.
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the button, keeping it inside its parent.
     */
    private void moveBy(float dx, float dy) {
        View parent = (View) getParent();
        float x = getX() + dx;
        float y = getY() + dy;
        if (parent != null) {
            // Clamped to the range 0 to parent size minus button size: in a 1080 px wide parent a
            // 168 px button keeps x between 0 and 912.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
