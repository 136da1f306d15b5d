// Stand-in for Kongzue DialogV3's TipDialog: a small tip with a message that closes after its tip
// time or on the static dismiss(). Only one tip (or wait) dialog is on
// screen at a time: showing one closes the one before.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

import java.util.ArrayList;
import java.util.List;

public class TipDialog extends BaseDialog {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<TipDialog> SHOWN = new ArrayList<>();

    protected CharSequence message;
    protected int tipTime;
    protected DialogSettings.THEME theme;
    /** A wait dialog shows a spinner above the message. */
    protected boolean waiting;

    private LinearLayout body;
    private TextView messageView;

    protected TipDialog(AppCompatActivity context) {
        super(context);
    }

    public static TipDialog build(AppCompatActivity activity) {
        return new TipDialog(activity);
    }

    public TipDialog setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        refresh();
        return this;
    }

    public TipDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        applyCancelable();
        return this;
    }

    /** Tip time in milliseconds; the tip closes itself after it. 0 keeps it until dismiss(). */
    public TipDialog setTipTime(int tipTime) {
        this.tipTime = tipTime;
        return this;
    }

    public TipDialog setMessage(CharSequence message) {
        this.message = message;
        refresh();
        return this;
    }

    @Override
    public void show() {
        for (TipDialog shown : new ArrayList<>(SHOWN)) {
            if (shown != this) {
                shown.doDismiss();
            }
        }
        super.show();
        SHOWN.add(this);
        if (tipTime > 0) {
            MAIN.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TipDialog.this.doDismiss();
                }
            }, tipTime);
        }
    }

    @Override
    public void doDismiss() {
        SHOWN.remove(this);
        super.doDismiss();
    }

    /** Dismisses every tip and wait dialog on screen; may be called from any thread. */
    public static void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        for (TipDialog shown : new ArrayList<>(SHOWN)) {
            shown.doDismiss();
        }
    }

    @Override
    protected View createView() {
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        body.setPadding(dp(24), dp(20), dp(24), dp(20));
        if (waiting) {
            body.addView(new ProgressBar(context));
        }
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(14);
        body.addView(messageView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                SHOWN.remove(TipDialog.this);
            }
        });
        refresh();
        return body;
    }

    private void refresh() {
        if (body == null) {
            return;
        }
        boolean light = theme == DialogSettings.THEME.LIGHT;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(12));
        background.setColor(light ? Color.WHITE : Color.argb(220, 0, 0, 0));
        body.setBackground(background);
        messageView.setTextColor(light ? Color.BLACK : Color.WHITE);
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }
}
