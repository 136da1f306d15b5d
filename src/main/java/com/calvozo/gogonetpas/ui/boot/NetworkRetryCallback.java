/*
 * Handles domain detection results: on success preprocess is retried with a higher count, so
 * another failure shows a dialog instead of detecting again; if all domains fail, a retry dialog
 * is shown.
 */
package com.calvozo.gogonetpas.ui.boot;

import com.calvozo.gogonetpas.config.DomainDetectCallback;

class NetworkRetryCallback implements DomainDetectCallback {

    NetworkRetryCallback(RetryErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    final RetryErrorHandler errorHandler;
    @Override
    public void onSuccess() {
        errorHandler.viewModel.requestPreprocess(errorHandler.retryCount + 1);
    }

    @Override
    public void onAllFailed() {
        errorHandler.viewModel.dialogCallback.onNetworkErrorFlush(new RetryDialogListener(this));
    }
}
