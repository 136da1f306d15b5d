/*
 * Base view model for the app's screens, built on the shared application and the AppStorage
 * singleton as its model. It reaches its view through UiEvents: the view observes the
 * SingleLiveEvent streams, and the view model's request and post methods fire them. Starting or
 * stopping the VPN, asking for VPN permission and launching activities therefore happen in the
 * view, which holds the Context.
 */
package com.calvozo.gogonetpas.ui.base;

import android.content.Intent;

import com.calvozo.gogonetpas.remote.AppStorage;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class CalvozoBaseViewModel extends BaseViewModel<AppStorage> {
    public ErrorDialogHandler dialogCallback;

    public CalvozoBaseViewModel() {
        super(BaseApplication.getInstance(),AppStorage.getInstance());
    }

    /**
     * onGranted runs directly when permission is already held; the shown fragment code does not
     * call it after the system consent screen.
     */
    public interface VpnPermissionCallback {
        void onGranted();
    }
    // vpn permission
    public void postVpnPermissionResult(VpnPermissionCallback callback) {
        // Like requestStartVpn, postIntent and requestStopVpn, this reads the field directly.
        // getEvents() and the matching getter must already have run, as
        // CalvozoBaseFragment.onViewCreated does, or events or the field is null.
        events.vpnPermissionEvent.setValue(callback);
    }


    private UiEvents events;

    public final class UiEvents {
        private SingleLiveEvent<Void> stopVpnEvent;
        private SingleLiveEvent<Void> startVpnEvent;
        private SingleLiveEvent<VpnPermissionCallback> vpnPermissionEvent;
        private SingleLiveEvent<Intent> intentEvent;

        public SingleLiveEvent<VpnPermissionCallback> getVpnPermissionEvent() {
            return vpnPermissionEvent = ensureEvent(vpnPermissionEvent);
        }

        public SingleLiveEvent<Intent> getIntentEvent() {
            return intentEvent = ensureEvent(intentEvent);
        }

        public SingleLiveEvent<Void> getStartVpnEvent() {
            return startVpnEvent = ensureEvent(startVpnEvent);
        }

        public SingleLiveEvent<Void> getStopVpnEvent() {
            return stopVpnEvent = ensureEvent(stopVpnEvent);
        }

        /**
         * Each getter assigns the result back to its field, so the first call creates an event and
         * later calls return that same one.
         */
        private <T> SingleLiveEvent<T> ensureEvent(SingleLiveEvent<T> event) {
            return event == null ? new SingleLiveEvent<T>() : event;
        }

    }

    /**
     * 获取事件
     */
    public UiEvents getEvents() {
        if (events == null) {
            events = new UiEvents();
        }
        return events;
    }

    public void requestStartVpn() {
        events.startVpnEvent.call();
    }

    public void requestStopVpn() {
        events.stopVpnEvent.call();
    }

    public void postIntent(Intent intent) {
        events.intentEvent.setValue(intent);
    }
}
