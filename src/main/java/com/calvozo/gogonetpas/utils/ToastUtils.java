package com.calvozo.gogonetpas.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import me.goldze.mvvmhabit.base.BaseApplication;

/**
 * Short messages for the user. The type says what kind of message it is: 1 success, 2 a hint or
 * a failed check, 3 an error. Errors stay longer on screen. May be called from any thread.
 */
public final class ToastUtils {
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    private ToastUtils() {
    }

    public static void show(int resId, int type) {
        show(BaseApplication.getInstance().getString(resId), type);
    }

    public static void show(final String msg, final int type) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(msg, type);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    makeToast(msg, type);
                }
            });
        }
    }

    private static void makeToast(String msg, int type) {
        Context context = BaseApplication.getInstance();
        Toast.makeText(context, msg, type == TYPE_ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
