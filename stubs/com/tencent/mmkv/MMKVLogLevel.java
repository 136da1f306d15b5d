// Stand-in for MMKV's MMKVLogLevel (see MMKV): only the level the app sets.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
