// Stand-in for MVVMHabit's utils.RxUtils (the library is not served).
package me.goldze.mvvmhabit.utils;

import java.io.IOException;

import com.google.gson.JsonParseException;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import retrofit2.HttpException;

/**
 * The transformers are raw, as in the library, so that chains may pass raw error consumers.
 */
public class RxUtils {
    private static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;

    /**
     * Ends the stream at the lifecycle event that matches the one it started in.
     */
    public static LifecycleTransformer bindToLifecycle(LifecycleProvider lifecycle) {
        return lifecycle.bindToLifecycle();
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

    /**
     * Turns every error into a ResponseThrowable: an HTTP error keeps its status code, a failed
     * connection or read is NETWORK_ERROR, a bad body PARSE_ERROR, anything else UNKNOWN.
     */
    public static ObservableTransformer exceptionTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                    @Override
                    public ObservableSource apply(Throwable t) {
                        return Observable.error(toResponseThrowable(t));
                    }
                });
            }
        };
    }

    private static ResponseThrowable toResponseThrowable(Throwable t) {
        if (t instanceof ResponseThrowable) {
            return (ResponseThrowable) t;
        }
        ResponseThrowable ex;
        if (t instanceof HttpException) {
            ex = new ResponseThrowable(t, ((HttpException) t).code());
            ex.message = "网络错误";
        } else if (t instanceof JsonParseException) {
            ex = new ResponseThrowable(t, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (t instanceof IOException) {
            ex = new ResponseThrowable(t, NETWORK_ERROR);
            ex.message = "连接失败";
        } else {
            ex = new ResponseThrowable(t, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }
}
