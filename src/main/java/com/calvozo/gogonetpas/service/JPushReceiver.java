package com.calvozo.gogonetpas.service;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * usage: 极光推送
 */
public class JPushReceiver extends JPushMessageReceiver {

}
