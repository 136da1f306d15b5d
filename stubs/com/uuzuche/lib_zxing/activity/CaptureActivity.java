/*
 * Stand-in for zxing's com.uuzuche.lib_zxing.activity.CaptureActivity (lib_zxing, not served by
 * any registry). It is the app's own scanner, ui.camera.CameraActivity: same result contract
 * (extras result_type 1 with result_string, or 2 when decoding failed).
 */
package com.uuzuche.lib_zxing.activity;

import com.calvozo.gogonetpas.ui.camera.CameraActivity;

public class CaptureActivity extends CameraActivity {
}
