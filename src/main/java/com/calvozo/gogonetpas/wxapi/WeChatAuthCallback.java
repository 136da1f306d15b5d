package com.calvozo.gogonetpas.wxapi;

/**
 * Receives the WeChat union_id once the user has signed in with WeChat.
 */
public interface WeChatAuthCallback {
    void onAuthResult(String union_id);
}
