// Stand-in for Kongzue DialogV3's MessageDialog under its real name; it extends v3.c_2 (the
// obfuscated name), so both names are one dialog type.
package com.kongzue.dialog.v3;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.TextInfo;

public class MessageDialog extends c_2 {

    private OnBindView onBind;

    protected MessageDialog(AppCompatActivity context) {
        super(context);
    }

    /** Show at once with an ok and a cancel button. */
    public static MessageDialog show(AppCompatActivity activity, CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = title;
        dialog.message = message;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        dialog.j();
        return dialog;
    }

    @Override
    public MessageDialog a(TextInfo textInfo) {
        super.a(textInfo);
        return this;
    }

    @Override
    public MessageDialog b(TextInfo textInfo) {
        super.b(textInfo);
        return this;
    }

    @Override
    public MessageDialog a(boolean cancelable) {
        super.a(cancelable);
        return this;
    }

    @Override
    public MessageDialog c(OnDialogButtonClickListener listener) {
        super.c(listener);
        return this;
    }

    @Override
    public MessageDialog a(OnDialogButtonClickListener listener) {
        super.a(listener);
        return this;
    }

    /** Cancel button listener. */
    public MessageDialog b(OnDialogButtonClickListener listener) {
        return a(listener);
    }

    public MessageDialog setCustomView(int layoutRes, OnBindView onBindView) {
        this.onBind = onBindView;
        setCustomLayout(layoutRes);
        return this;
    }

    @Override
    protected void bindCustomView(View view) {
        super.bindCustomView(view);
        if (onBind != null) {
            onBind.onBind(this, view);
        }
    }

    public interface OnBindView {
        void onBind(MessageDialog dialog, View rootView);
    }
}
