// Stand-in for Kongzue DialogV3's InputInfo: settings for an input dialog's field.
package com.kongzue.dialog.util;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class InputInfo {

    private int maxLength;
    private int inputType;
    private boolean multipleLines;

    /** Longest input accepted, in characters; 0 means no limit. */
    public InputInfo setMAX_LENGTH(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /** Input type, as android.text.InputType. */
    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    /** Whether the field takes several lines. */
    public InputInfo setMultipleLines(boolean multipleLines) {
        this.multipleLines = multipleLines;
        return this;
    }

    public void applyTo(EditText editText) {
        editText.setSingleLine(!multipleLines);
        if (inputType != 0) {
            // A bare variation (no class bits) is taken as a text variation.
            int type = (inputType & InputType.TYPE_MASK_CLASS) == 0 ? InputType.TYPE_CLASS_TEXT | inputType : inputType;
            editText.setInputType(type);
        }
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }
}
