// Stand-in for Kongzue DialogV3's OnShowListener.
package com.kongzue.dialog.interfaces;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Called once the dialog is on screen, with its views built.
 */
public interface OnShowListener {
    void onShow(BaseDialog baseDialog);
}
