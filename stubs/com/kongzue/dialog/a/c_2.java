// Stand-in for Kongzue DialogV3's OnDialogButtonClickListener, under the obfuscated name the app calls.
package com.kongzue.dialog.a;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * A dialog button's click callback. Returning true keeps the dialog open, false lets it dismiss.
 */
public interface c_2 {
    boolean a(BaseDialog baseDialog, View v);
}
