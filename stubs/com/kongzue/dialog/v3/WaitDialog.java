// Stand-in for Kongzue DialogV3's WaitDialog: a TipDialog with a spinner that stays until
// TipDialog.dismiss().
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.DialogSettings;

public class WaitDialog extends TipDialog {

    protected WaitDialog(AppCompatActivity context) {
        super(context);
        waiting = true;
    }

    /** Show at once with the message. */
    public static WaitDialog show(AppCompatActivity activity, CharSequence message) {
        WaitDialog dialog = new WaitDialog(activity);
        dialog.message = message;
        dialog.show();
        return dialog;
    }

    @Override
    public WaitDialog setTheme(DialogSettings.THEME theme) {
        super.setTheme(theme);
        return this;
    }
}
