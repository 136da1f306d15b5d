// Stand-in for the Meiqia chat SDK's MQMessage (the SDK is not served): one chat message, kept
// locally by the stand-in MQManager.
package com.meiqia.core.bean;

public class MQMessage {

    public static final String FROM_CLIENT = "client";
    public static final String FROM_AGENT = "agent";

    private final long id;
    private final String content;
    private final String fromType;
    private final long createdOn;
    private boolean read;

    public MQMessage(long id, String content, String fromType, long createdOn, boolean read) {
        this.id = id;
        this.content = content;
        this.fromType = fromType;
        this.createdOn = createdOn;
        this.read = read;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFromType() {
        return fromType;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
