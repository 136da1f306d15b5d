// Stand-in for Kongzue DialogV3's CustomDialog (obfuscated name): a dialog whose whole content is an
// app layout, handed to a callback to wire up.
package com.kongzue.dialog.v3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class a extends BaseDialog {

    private final int layoutRes;
    private final a_2 onBindView;

    private a(AppCompatActivity context, int layoutRes, a_2 onBindView) {
        super(context);
        this.layoutRes = layoutRes;
        this.onBindView = onBindView;
    }

    /** Build, not shown yet. */
    public static a a(AppCompatActivity activity, int layoutRes, a_2 onBindView) {
        return new a(activity, layoutRes, onBindView);
    }

    /** Cancelable. */
    public a a(boolean cancelable) {
        this.cancelable = cancelable;
        applyCancelable();
        return this;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
        if (onBindView != null) {
            onBindView.a(this, view);
        }
        return view;
    }

    /** Custom view callback. */
    public interface a_2 {
        void a(a dialog, View view);
    }
}
