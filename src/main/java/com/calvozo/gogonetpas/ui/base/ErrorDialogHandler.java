/*
 * Callbacks a screen implements so view models and network code can request error, exit, retry or
 * custom dialogs from it.
 */
package com.calvozo.gogonetpas.ui.base;

import com.calvozo.gogonetpas.api.local_model.DialogModel;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;

public interface ErrorDialogHandler {

    void onShowDialog(DialogModel model);

    void onWebErrorExit(int code, String msg);

    void onNetworkErrorFlush(OnDialogButtonClickListener clickListener);

    void onWebError(int code, String msg);

    void onError(String msg);

    void onNetworkError(int code, String msg);
}
