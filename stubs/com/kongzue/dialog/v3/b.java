// Stand-in for Kongzue DialogV3's InputDialog (obfuscated name): a message dialog with a text field,
// whose ok button hands the typed text to its listener.
package com.kongzue.dialog.v3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.InputInfo;

public class b extends c_2 {

    private InputInfo inputInfo;
    private OnInputDialogButtonClickListener inputOkListener;
    private OnShowListener onShowListener;
    private EditText editText;

    protected b(AppCompatActivity context) {
        super(context);
    }

    /** Build, not shown yet. */
    public static b a(AppCompatActivity activity) {
        return new b(activity);
    }

    /** Title. */
    public b d_4(CharSequence title) {
        d(title);
        return this;
    }

    /** Message, shown above the field. */
    public b c_5(CharSequence message) {
        c(message);
        return this;
    }

    /** Cancel button text. */
    public b b_4(CharSequence cancelText) {
        this.cancelText = cancelText;
        refresh();
        return this;
    }

    /** Field settings. */
    public b a(InputInfo inputInfo) {
        this.inputInfo = inputInfo;
        if (editText != null) {
            inputInfo.applyTo(editText);
        }
        return this;
    }

    /** Ok button text and listener. */
    public b a(CharSequence okText, OnInputDialogButtonClickListener listener) {
        this.okText = okText;
        this.inputOkListener = listener;
        refresh();
        return this;
    }

    /** Called once the dialog is shown. */
    public b a(OnShowListener listener) {
        this.onShowListener = listener;
        return this;
    }

    /** The text field; null before the first show. */
    public EditText k() {
        return editText;
    }

    @Override
    protected void addContent(LinearLayout body) {
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (inputInfo != null) {
            inputInfo.applyTo(editText);
        }
        body.addView(editText);
    }

    @Override
    protected boolean onOkClick(View v) {
        if (inputOkListener != null) {
            return inputOkListener.onClick(this, v, editText.getText().toString());
        }
        return super.onOkClick(v);
    }

    @Override
    protected void onShown() {
        if (onShowListener != null) {
            onShowListener.onShow(this);
        }
    }
}
