package com.calvozo.gogonetpas.remote;

/**
 * 本地存储的接口标识
 */
public interface Storage {
}
