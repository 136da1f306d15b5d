// Stand-in for Kongzue DialogV3's OnShowListener (obfuscated name).
package com.kongzue.dialog.a;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Called once the dialog is on screen, with its views built.
 */
public interface g {
    void a(BaseDialog baseDialog);
}
