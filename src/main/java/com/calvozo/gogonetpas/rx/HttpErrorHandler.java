/*
 * Turns every failure of an RxJava request stream into a ResponseThrowable that carries one of the
 * codes below and a message for the user. errorTransformer is composed into a request chain, and
 * its onErrorResumeNext passes the throwable through handleException before emitting it again as
 * an error; items pass through untouched. Because every error comes out as a ResponseThrowable,
 * subscribers can declare their error consumer for that type.
 */
package com.calvozo.gogonetpas.rx;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import retrofit2.HttpException;

/**
 * 网络请求错误统一处理: every error of a request becomes a ResponseThrowable with a code and a
 * message; answers, whatever their code, pass through unchanged.
 */
public class HttpErrorHandler {
    /**
     * These values become ResponseThrowable.code, which subscribers hand to
     * dialogCallback.onNetworkError.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int TIMEOUT_ERROR = 1006;

    public static <T> ObservableTransformer<T, T> errorTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Throwable throwable) {
                        return Observable.error(handleException(throwable));
                    }
                });
            }
        };
    }

    public static ResponseThrowable handleException(Throwable e) {
        // An error that is already wrapped is returned as it is, so a chain that maps errors twice
        // does not wrap it a second time.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            ex = new ResponseThrowable(e, HTTP_ERROR);
            // The HTTP status is appended to the message, so a 404 answer gives "网络错误:404".
            ex.message = "网络错误:" + ((HttpException) e).code();
        } else if (e instanceof JsonParseException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof InterruptedIOException || e instanceof UnknownHostException) {
            // SocketTimeoutException is an InterruptedIOException
            ex = new ResponseThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof IOException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.message = "连接失败";
        } else {
            // Any other throwable, such as a NullPointerException raised inside the chain, gets
            // UNKNOWN.
            ex = new ResponseThrowable(e, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }
}
