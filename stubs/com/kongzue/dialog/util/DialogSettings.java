// Stand-in for Kongzue DialogV3's DialogSettings: only the theme the app names.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum THEME {
        LIGHT
    }
}
