// Stand-in for MVVMHabit's base.BaseViewModel (the library is not served).
package me.goldze.mvvmhabit.base;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.trello.rxlifecycle2.LifecycleProvider;

import java.lang.ref.WeakReference;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

/**
 * A view model that holds its model and asks the view bound to it (BaseActivity or BaseFragment)
 * to show dialogs, start screens and finish, through one-shot events the view observes. The view
 * adds it as a lifecycle observer, so onStart, onPause and onDestroy follow the view.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel implements LifecycleObserver {
    protected M model;
    private WeakReference<LifecycleProvider> lifecycle;
    private final UIChangeLiveData uc = new UIChangeLiveData();

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.model = model;
    }

    void injectLifecycleProvider(LifecycleProvider lifecycle) {
        this.lifecycle = new WeakReference<>(lifecycle);
    }

    public LifecycleProvider getLifecycleProvider() {
        return lifecycle == null ? null : lifecycle.get();
    }

    UIChangeLiveData getUC() {
        return uc;
    }

    public void showDialog(String title) {
        fire(uc.showDialogEvent, title);
    }

    public void dismissDialog() {
        fire(uc.dismissDialogEvent, null);
    }

    public void startActivity(Class<?> clz) {
        fire(uc.startActivityEvent, new Intent(getApplication(), clz));
    }

    public void startContainerActivity(String canonicalName) {
        startContainerActivity(canonicalName, null);
    }

    public void startContainerActivity(String canonicalName, Bundle bundle) {
        fire(uc.startActivityEvent, ContainerActivity.intent(getApplication(), canonicalName, bundle));
    }

    /**
     * Closes the view's activity.
     */
    public void finish() {
        fire(uc.finishEvent, null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    /** Delivers at once on the main thread, else posts to it. */
    private static <T> void fire(SingleLiveEvent<T> event, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.setValue(value);
        } else {
            event.postValue(value);
        }
    }

    static final class UIChangeLiveData {
        final SingleLiveEvent<String> showDialogEvent = new SingleLiveEvent<>();
        final SingleLiveEvent<Void> dismissDialogEvent = new SingleLiveEvent<>();
        final SingleLiveEvent<Intent> startActivityEvent = new SingleLiveEvent<>();
        final SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();
    }
}
