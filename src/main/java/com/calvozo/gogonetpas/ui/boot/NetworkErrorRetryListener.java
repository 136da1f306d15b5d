/*
 * Dialog button listener used after a retried request fails again; pressing it starts preprocess
 * over at count 1, so a further failure runs domain detection again.
 */
package com.calvozo.gogonetpas.ui.boot;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

class NetworkErrorRetryListener implements OnDialogButtonClickListener {

    NetworkErrorRetryListener(RetryErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
    final RetryErrorHandler errorHandler;

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        errorHandler.viewModel.requestPreprocess(1);
        return false;
    }
}
