// Stand-in for the Meiqia chat SDK's MQMessageManager (the SDK is not served): looks messages up in
// the conversation the stand-in MQManager keeps.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;

import org.json.JSONException;

public class MQMessageManager {

    private static MQMessageManager instance;

    private final MQManager manager;

    private MQMessageManager(Context context) {
        manager = MQManager.getInstance(context);
    }

    public static synchronized MQMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQMessageManager(context);
        }
        return instance;
    }

    /** The message with this id in the current conversation, or null. */
    public MQMessage getMQMessage(String msgId) {
        if (msgId == null) {
            return null;
        }
        try {
            return manager.find(Long.parseLong(msgId));
        } catch (NumberFormatException | JSONException e) {
            return null;
        }
    }
}
