/*
 * Handles a failed start request: error code 1006 reruns domain detection and hands the outcome to
 * a RetryListener, while any other code marks the start failed and reports the code and message.
 */
package com.calvozo.gogonetpas.ui.main.speedup_frg;

import com.calvozo.gogonetpas.api.model.start.Delay;
import com.calvozo.gogonetpas.config.DomainDetector;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.http.ResponseThrowable;

class ErrorConsumer implements Consumer<ResponseThrowable> {

    final SpeedupFragmentViewModel viewModel;
    /**
     * The step and Delay of the failed attempt, kept so a retry resends that Delay with step + 1.
     */
    final int step;
    final Delay delay;

    ErrorConsumer(SpeedupFragmentViewModel viewModel, int step, Delay delay) {
        this.viewModel = viewModel;
        this.step = step;
        this.delay = delay;
    }

    @Override
    public void accept(ResponseThrowable responseThrowable) throws Exception {
        if (responseThrowable.code == 1006) {
            DomainDetector.getInstance().detectDomains(new RetryListener(this));
        } else {
            viewModel.onStartFailed();
            viewModel.dialogCallback.onNetworkError(responseThrowable.code, responseThrowable.message);
        }


    }

}
