// Stand-in for Kongzue DialogV3's OnInputDialogButtonClickListener.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * An input dialog button's click callback, given the typed text. Returning true keeps the dialog
 * open, false lets it dismiss.
 */
public interface OnInputDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v, String inputStr);
}
