/*
 * Reacts to the "new_msg_received_action" broadcast by fetching unread messages through MQManager.
 * It then alerts with the notification sound and a short vibration, and posts the unread count on
 * the "token_msg_refresh" Messenger token.
 */
package com.calvozo.gogonetpas.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.meiqia.core.MQManager;
import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseApplication;
import me.goldze.mvvmhabit.bus.Messenger;

public class MessageReceiver extends BroadcastReceiver {

    /**
     * An instance field, so the alert throttle holds only across broadcasts handled by the same
     * receiver object.
     */
    private long lastAlertTime = 0;


    public static void vibrate() {
        Vibrator v = (Vibrator) BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

        // Pattern in ms: no delay, buzz 180, pause 80, buzz 120. Repeat index -1 plays it once.
        v.vibrate(new long[]{0, 180, 80, 120}, -1);

    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if ("new_msg_received_action".equals(intent.getAction())) {
            final String msgId = intent.getStringExtra("msgId");
            MQMessageManager.getInstance(context).getMQMessage(msgId);


            // 获取最新的未读消息
           MQManager.getInstance(BaseApplication.getInstance()).getUnreadMessages(new OnGetMessageListCallback() {
                @Override
                public void onFailure(int code, String message) {

                }

                @Override
                public void onSuccess(List<MQMessage> messageList) {

                    // 提醒间隔至少 2 秒
                    if (System.currentTimeMillis() - lastAlertTime > 2000) {
                        MessageReceiver.playRingtone();
                        vibrate();
                        lastAlertTime = System.currentTimeMillis();
                    }


                    // The count is posted on every success, even when the alert was throttled.
                    Messenger.getDefault().send(messageList.size(), "token_msg_refresh");

                }
            });

        }
    }

    public static void playRingtone() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(BaseApplication.getInstance(), notification);
        // null on a device without a notification sound
        if (r != null) {
            r.play();
        }
    }

}
