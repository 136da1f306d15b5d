// Stand-in for MVVMHabit's utils.RxUtils under its obfuscated name d.b (the library is not served).
// utils.RxUtils extends it.
package me.goldze.mvvmhabit.d;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The transformers are raw, as in the library, so that chains may pass raw error consumers.
 */
public class b {
    /**
     * bindToLifecycle: ends the stream at the lifecycle event that matches the one it started in.
     */
    public static LifecycleTransformer a(LifecycleProvider lifecycle) {
        return lifecycle.bindToLifecycle();
    }

    /**
     * schedulersTransformer
     */
    public static ObservableTransformer b() {
        return schedulersTransformer();
    }

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static ObservableTransformer schedulersTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
