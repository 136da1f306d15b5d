// Stand-in for MVVMHabit's http.ResponseThrowable (the library is not served).
package me.goldze.mvvmhabit.http;

/**
 * An error of a request, with the code and message the screens show.
 */
public class ResponseThrowable extends Exception {
    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
