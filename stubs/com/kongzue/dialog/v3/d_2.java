// Stand-in for Kongzue DialogV3's WaitDialog (obfuscated name): a TipDialog with a spinner that
// stays until TipDialog.l().
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.DialogSettings;

public class d_2 extends TipDialog {

    protected d_2(AppCompatActivity context) {
        super(context);
        waiting = true;
    }

    /** Show at once with the message. */
    public static d_2 a(AppCompatActivity activity, CharSequence message) {
        d_2 dialog = new d_2(activity);
        dialog.message = message;
        dialog.j();
        return dialog;
    }

    /** Theme. */
    public d_2 a(DialogSettings.THEME theme) {
        setTheme(theme);
        return this;
    }
}
