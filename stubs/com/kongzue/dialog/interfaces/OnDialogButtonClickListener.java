// Stand-in for Kongzue DialogV3's OnDialogButtonClickListener under its real name. It is one type
// with com.kongzue.dialog.a.c_2 (the obfuscated name), so a listener of either kind reaches any dialog.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.a.c_2;
import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener extends c_2 {
    boolean onClick(BaseDialog baseDialog, View v);

    @Override
    default boolean a(BaseDialog baseDialog, View v) {
        return onClick(baseDialog, v);
    }
}
