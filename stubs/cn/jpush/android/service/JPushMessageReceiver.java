// Stand-in for the JPush client's JPushMessageReceiver (the Android client is not served). There is
// no push service here, so no push ever arrives and the receiver has nothing to hand on.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
