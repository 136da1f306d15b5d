// Stand-in for Kongzue DialogV3's OnDialogButtonClickListener.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * A dialog button's click callback. Returning true keeps the dialog open, false lets it dismiss.
 */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
