package com.calvozo.gogonetpas.ui.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvozo.gogonetpas.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import standin.camera.Camera;

/**
 * QR scanner started for result 1005: takes a picture with the camera, decodes it with zxing and
 * returns the extras result_type (1 decoded, 2 failed) and result_string (the decoded text).
 */
public class CameraActivity extends AppCompatActivity {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        preview = findViewById(R.id.camera_preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan runs once the screen shows, like a camera preview that finds a code.
        preview.post(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    private void scan() {
        if (isFinishing()) {
            return;
        }
        Bitmap picture = Camera.takePicture();
        String text = null;
        if (picture != null) {
            preview.setImageBitmap(picture);
            text = decode(picture);
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        if (text != null) {
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, text);
        } else {
            bundle.putInt(RESULT_TYPE, RESULT_FAILED);
            bundle.putString(RESULT_STRING, "");
        }
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The text of the QR code in the picture, or null when there is none.
     */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
