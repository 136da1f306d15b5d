// Stand-in for the Meiqia chat SDK's MQManager (the SDK is not served). There is no chat server:
// the conversation is kept in the app's SharedPreferences, per visitor (the customized id), and the
// unread messages are the agent's messages the visitor has not yet seen in the conversation screen.
// onAgentMessage is where a server's push would come in: it stores the message and, while the
// visitor is online (from opening the conversation until setClientOffline/closeMeiqiaService), sends the SDK's local "new_msg_received_action" broadcast with its "msgId".
package com.meiqia.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MQManager {

    public static final String ACTION_NEW_MESSAGE = "new_msg_received_action";
    private static final String ANONYMOUS = "anonymous";

    private static MQManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private String clientId = ANONYMOUS;
    private boolean online;

    private MQManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("meiqia", Context.MODE_PRIVATE);
        String saved = prefs.getString("current_client", null);
        if (saved != null) {
            clientId = saved;
        }
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new MQManager(app != null ? app : context);
        }
        return instance;
    }

    /** Opens the service for a visitor: called when the conversation screen opens. */
    public synchronized void openService(String customizedId, Map<String, String> clientInfo) {
        clientId = customizedId != null ? customizedId : ANONYMOUS;
        SharedPreferences.Editor editor = prefs.edit().putString("current_client", clientId);
        if (clientInfo != null) {
            editor.putString("client_info_" + clientId, new JSONObject(clientInfo).toString());
        }
        editor.apply();
        online = true;
    }

    public synchronized void setClientOffline() {
        online = false;
    }

    /** There is no connection to close: the visitor goes offline. */
    public synchronized void closeMeiqiaService() {
        online = false;
    }

    /** The agent's messages the visitor has not read. Answered on the main thread. */
    public void getUnreadMessages(final OnGetMessageListCallback callback) {
        final List<MQMessage> unread = new ArrayList<>();
        try {
            for (MQMessage message : getMessages()) {
                if (MQMessage.FROM_AGENT.equals(message.getFromType()) && !message.isRead()) {
                    unread.add(message);
                }
            }
        } catch (JSONException e) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(-1, e.getMessage());
                }
            });
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(unread);
            }
        });
    }

    /** The current visitor's conversation, oldest first. */
    public synchronized List<MQMessage> getMessages() throws JSONException {
        List<MQMessage> messages = new ArrayList<>();
        JSONArray array = new JSONArray(prefs.getString("messages_" + clientId, "[]"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            messages.add(new MQMessage(o.getLong("id"), o.getString("content"), o.getString("from"),
                    o.getLong("created_on"), o.getBoolean("read")));
        }
        return messages;
    }

    /** A message the visitor sends (or leaves in the message form). */
    public MQMessage sendClientMessage(String content) throws JSONException {
        return add(content, MQMessage.FROM_CLIENT, true);
    }

    /** A message from the agent, as a server would push it. */
    public MQMessage onAgentMessage(String content) throws JSONException {
        MQMessage message = add(content, MQMessage.FROM_AGENT, false);
        boolean broadcast;
        synchronized (this) {
            broadcast = online;
        }
        if (broadcast) {
            Intent intent = new Intent(ACTION_NEW_MESSAGE);
            intent.putExtra("msgId", String.valueOf(message.getId()));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return message;
    }

    /** Marks the agent's messages as read: the visitor has the conversation open. */
    public synchronized void markAllRead() throws JSONException {
        List<MQMessage> messages = getMessages();
        for (MQMessage message : messages) {
            message.setRead(true);
        }
        save(messages);
    }

    synchronized MQMessage find(long id) throws JSONException {
        for (MQMessage message : getMessages()) {
            if (message.getId() == id) {
                return message;
            }
        }
        return null;
    }

    private synchronized MQMessage add(String content, String from, boolean read) throws JSONException {
        List<MQMessage> messages = getMessages();
        long id = prefs.getLong("next_id", 1);
        MQMessage message = new MQMessage(id, content, from, System.currentTimeMillis(), read);
        messages.add(message);
        prefs.edit().putLong("next_id", id + 1).apply();
        save(messages);
        return message;
    }

    private void save(List<MQMessage> messages) throws JSONException {
        JSONArray array = new JSONArray();
        for (MQMessage m : messages) {
            JSONObject o = new JSONObject();
            o.put("id", m.getId());
            o.put("content", m.getContent());
            o.put("from", m.getFromType());
            o.put("created_on", m.getCreatedOn());
            o.put("read", m.isRead());
            array.put(o);
        }
        prefs.edit().putString("messages_" + clientId, array.toString()).apply();
    }

    private static void deliver(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
