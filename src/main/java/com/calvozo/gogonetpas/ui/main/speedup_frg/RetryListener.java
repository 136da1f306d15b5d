/*
 * Finishes an ErrorConsumer retry: if a domain is found, the start request is resent with the next
 * step and the same Delay; if every domain fails, the start fails with error 4000.
 */
package com.calvozo.gogonetpas.ui.main.speedup_frg;

import com.calvozo.gogonetpas.config.DomainDetectCallback;

class RetryListener implements DomainDetectCallback {

    final ErrorConsumer consumer;

    RetryListener(ErrorConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onSuccess() {
        consumer.viewModel.requestAcceleration(consumer.step + 1, consumer.delay);
    }

    @Override
    public void onAllFailed() {
        consumer.viewModel.onStartFailed();
        consumer.viewModel.dialogCallback.onNetworkError(4000, "无法连接到远程服务器，请检查网络设置");
    }
}
