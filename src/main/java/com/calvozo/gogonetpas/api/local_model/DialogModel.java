/*
 * Groups the settings of one dialog in one object: title and body text, the two button captions, a
 * listener for each button and an int alertType. Nothing in this class reads these values, so
 * whoever uses the object must handle null texts and listeners itself.
 */
package com.calvozo.gogonetpas.api.local_model;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;

/**
 * Plain holder for one dialog's texts, its two OnDialogButtonClickListener listeners and alertType. Nothing is checked
 * here; every field stays null, or 0 for alertType, until its setter runs.
 */
public class DialogModel {

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * Listener type comes from the kongzue dialog library; it is stored as given, and
     * cancelListener works the same way for the cancel button.
     */
    private OnDialogButtonClickListener confirmListener;
    private  OnDialogButtonClickListener cancelListener;
    /**
     * Not range-checked; any int is accepted, and what each value means is left to the code that
     * reads it.
     */
    private int  alertType;

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public OnDialogButtonClickListener getConfirmListener() {
        return confirmListener;
    }

    public void setConfirmListener(OnDialogButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public OnDialogButtonClickListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(OnDialogButtonClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
