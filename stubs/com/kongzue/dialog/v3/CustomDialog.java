// Stand-in for Kongzue DialogV3's CustomDialog: a dialog whose whole content is an app layout, handed
// to a callback to wire up.
package com.kongzue.dialog.v3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    private final int layoutRes;
    private final OnBindView onBindView;

    private CustomDialog(AppCompatActivity context, int layoutRes, OnBindView onBindView) {
        super(context);
        this.layoutRes = layoutRes;
        this.onBindView = onBindView;
    }

    /** Not shown yet. */
    public static CustomDialog build(AppCompatActivity activity, int layoutRes, OnBindView onBindView) {
        return new CustomDialog(activity, layoutRes, onBindView);
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        applyCancelable();
        return this;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
        return view;
    }

    public interface OnBindView {
        void onBind(CustomDialog dialog, View view);
    }
}
