// Stand-in for Kongzue DialogV3's TextInfo under the obfuscated name the app calls; it is a TextInfo.
package com.kongzue.dialog.util;

public class c_2 extends TextInfo {
}
