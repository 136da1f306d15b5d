package com.calvozo.gogonetpas.api.model.logout;

/**
 * 登出等待接口的返回数据 data内容
 * 为空
 */
public class LogoutData {
}
