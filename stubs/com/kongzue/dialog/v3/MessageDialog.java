// Stand-in for Kongzue DialogV3's MessageDialog: a title, a message, an optional custom layout and an
// ok and a cancel button.
package com.kongzue.dialog.v3;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

/**
 * Settings may change after the dialog is shown (the static show methods show at once and the
 * callers set listeners and texts afterwards), so every setter refreshes the shown views. A button
 * tap runs its listener; the dialog then dismisses unless the listener returned true.
 */
public class MessageDialog extends BaseDialog {

    protected CharSequence title;
    protected CharSequence message;
    protected CharSequence okText;
    protected CharSequence cancelText;
    protected OnDialogButtonClickListener okListener;
    protected OnDialogButtonClickListener cancelListener;
    protected TextInfo messageTextInfo;
    protected TextInfo titleTextInfo;
    protected int customLayout;
    protected OnBindView onBindView;

    protected LinearLayout body;
    protected TextView titleView;
    protected TextView messageView;
    protected FrameLayout customFrame;
    protected View customView;
    protected Button okButton;
    protected Button cancelButton;

    protected MessageDialog(AppCompatActivity context) {
        super(context);
    }

    /** Not shown yet. */
    public static MessageDialog build(AppCompatActivity activity) {
        return new MessageDialog(activity);
    }

    /** Show at once with one button. */
    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okText) {
        return show(activity, title, message, okText, null);
    }

    /** Show at once with an ok and a cancel button. */
    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
        MessageDialog dialog = build(activity);
        dialog.title = title;
        dialog.message = message;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        dialog.show();
        return dialog;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        applyCancelable();
        return this;
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        refresh();
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        refresh();
        return this;
    }

    public MessageDialog setOkButton(String okText) {
        this.okText = okText;
        refresh();
        return this;
    }

    public MessageDialog setCancelButton(String cancelText) {
        this.cancelText = cancelText;
        refresh();
        return this;
    }

    public MessageDialog setOkButton(CharSequence okText, OnDialogButtonClickListener listener) {
        this.okText = okText;
        this.okListener = listener;
        refresh();
        return this;
    }

    public MessageDialog setCancelButton(CharSequence cancelText, OnDialogButtonClickListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
        refresh();
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public MessageDialog setMessageTextInfo(TextInfo textInfo) {
        this.messageTextInfo = textInfo;
        refresh();
        return this;
    }

    public MessageDialog setTitleTextInfo(TextInfo textInfo) {
        this.titleTextInfo = textInfo;
        refresh();
        return this;
    }

    /** Custom layout, inflated below the message and handed to the callback. */
    public MessageDialog setCustomView(int layoutRes, OnBindView onBindView) {
        this.onBindView = onBindView;
        setCustomLayout(layoutRes);
        return this;
    }

    protected void setCustomLayout(int layoutRes) {
        this.customLayout = layoutRes;
        if (customView != null) {
            customFrame.removeView(customView);
            customView = null;
        }
        refresh();
    }

    protected void bindCustomView(View view) {
        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
    }

    /** Adds the views a subclass needs below the custom layout. */
    protected void addContent(LinearLayout body) {
    }

    /** True keeps the dialog open. */
    protected boolean onOkClick(View v) {
        return okListener != null && okListener.onClick(this, v);
    }

    protected boolean onCancelClick(View v) {
        return cancelListener != null && cancelListener.onClick(this, v);
    }

    @Override
    protected View createView() {
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(24), dp(20), dp(24), dp(8));

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, dp(12));
        body.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER);
        body.addView(messageView);

        customFrame = new FrameLayout(context);
        body.addView(customFrame);

        addContent(body);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(12), 0, 0);
        cancelButton = new Button(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onCancelClick(v)) {
                    doDismiss();
                }
            }
        });
        buttons.addView(cancelButton);
        okButton = new Button(context);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onOkClick(v)) {
                    doDismiss();
                }
            }
        });
        buttons.addView(okButton);
        body.addView(buttons);

        refresh();
        return body;
    }

    /** Puts the current settings on the built views; does nothing before the first show. */
    protected void refresh() {
        if (body == null) {
            return;
        }
        setText(titleView, title);
        setText(messageView, message);
        if (titleTextInfo != null) {
            titleTextInfo.applyTo(titleView);
        }
        if (messageTextInfo != null) {
            messageTextInfo.applyTo(messageView);
        }
        if (customLayout != 0 && customView == null) {
            customView = LayoutInflater.from(context).inflate(customLayout, customFrame, false);
            customFrame.addView(customView);
            bindCustomView(customView);
        }
        // Without a text the ok button keeps the library's default, so the dialog can always close.
        okButton.setText(okText == null ? "确定" : okText);
        setText(cancelButton, cancelText);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public interface OnBindView {
        void onBind(MessageDialog dialog, View rootView);
    }
}
