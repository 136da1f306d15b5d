package com.calvozo.gogonetpas.config;

/**
 * Result of DomainDetector.detectDomains, delivered on the main thread.
 */
public interface DomainDetectCallback {

    void onSuccess();

    void onAllFailed();
}
