// Stand-in for Kongzue DialogV3's InputDialog: a message dialog with a text field, whose ok button
// hands the typed text to its listener.
package com.kongzue.dialog.v3;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.InputInfo;

public class InputDialog extends MessageDialog {

    private InputInfo inputInfo;
    private OnInputDialogButtonClickListener inputOkListener;
    private OnShowListener onShowListener;
    private EditText editText;

    protected InputDialog(AppCompatActivity context) {
        super(context);
    }

    /** Not shown yet. */
    public static InputDialog build(AppCompatActivity activity) {
        return new InputDialog(activity);
    }

    /** Field settings. */
    public InputDialog setInputInfo(InputInfo inputInfo) {
        this.inputInfo = inputInfo;
        if (editText != null) {
            inputInfo.applyTo(editText);
        }
        return this;
    }

    /** Ok button text and listener. */
    public InputDialog setOkButton(CharSequence okText, OnInputDialogButtonClickListener listener) {
        this.okText = okText;
        this.inputOkListener = listener;
        refresh();
        return this;
    }

    /** Called once the dialog is shown. */
    public InputDialog setOnShowListener(OnShowListener listener) {
        this.onShowListener = listener;
        return this;
    }

    /** The text field; null before the first show. */
    public EditText getEditTextView() {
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
