// Stand-in for Kongzue DialogV3's OnInputDialogButtonClickListener (obfuscated name).
package com.kongzue.dialog.a;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * An input dialog button's click callback, given the typed text. Returning true keeps the dialog
 * open, false lets it dismiss.
 */
public interface e_2 {
    boolean a(BaseDialog baseDialog, View v, String inputStr);
}
