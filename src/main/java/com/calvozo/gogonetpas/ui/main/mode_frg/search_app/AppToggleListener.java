/*
 * Callback a SearchAppItem fires after flipping its proxy flag.
 */
package com.calvozo.gogonetpas.ui.main.mode_frg.search_app;

public interface AppToggleListener {

    /**
     * 当添加、删除列表时发生变化
     */
    void onAppToggled( SearchAppItem appItem);
}
