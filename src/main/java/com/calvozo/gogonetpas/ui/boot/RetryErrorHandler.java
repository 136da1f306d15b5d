/*
 * Error consumer for the preprocess request. For a ResponseThrowable on a first attempt, it starts
 * domain detection and lets NetworkRetryCallback retry. On a later attempt it asks the activity to
 * show a network error dialog whose button starts over at count 1.
 */
package com.calvozo.gogonetpas.ui.boot;

import com.calvozo.gogonetpas.config.DomainDetector;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.http.ResponseThrowable;

class RetryErrorHandler implements Consumer<Exception> {

    RetryErrorHandler(BootViewModel viewModel, int retryCount) {
        this.viewModel = viewModel;
        this.retryCount = retryCount;
    }
    final int retryCount;
    final BootViewModel viewModel;
    @Override
    public void accept(Exception throwable) throws Exception {
        if (throwable instanceof ResponseThrowable) {
            if(retryCount == 1){//如果是首次请求
                DomainDetector
                        .getInstance()
                        .detectDomains(new NetworkRetryCallback(this));
            }else{
                viewModel.dialogCallback.onNetworkErrorFlush(new NetworkErrorRetryListener(this));
            }
        }
    }
}
