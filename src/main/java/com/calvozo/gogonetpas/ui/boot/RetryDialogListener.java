/*
 * Button listener for the dialog shown when every domain fails detection; it reaches the view
 * model through the callback's handler and restarts preprocess at count 1.
 */
package com.calvozo.gogonetpas.ui.boot;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class RetryDialogListener implements OnDialogButtonClickListener {

    RetryDialogListener(NetworkRetryCallback networkRetryCallback) {
        callback = networkRetryCallback;
    }
    final NetworkRetryCallback callback;

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        callback.errorHandler.viewModel.requestPreprocess(1);
        return false;
    }
}
