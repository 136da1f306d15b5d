/*
 * Stand-in for the phone's camera (there is no device here): a plain device that hands the QR
 * scanner (ui.camera.CameraActivity) the picture it is pointed at. The picture is set with
 * pointAt(...) / pointAtQrCode(text), or read from the PNG file named by the system property
 * standin.camera.picture. Without one the camera sees nothing (takePicture() gives null).
 */
package standin.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class Camera {

    public static final String PICTURE_SETTING = "standin.camera.picture";

    private static volatile Bitmap picture;

    public static void pointAt(Bitmap bitmap) {
        picture = bitmap;
    }

    /**
     * Holds a QR code with the given text in front of the camera (e.g. a login QR code that a
     * computer shows).
     */
    public static void pointAtQrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
            picture = bitmap;
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Bitmap takePicture() {
        if (picture != null) {
            return picture;
        }
        String file = System.getProperty(PICTURE_SETTING);
        return file == null ? null : BitmapFactory.decodeFile(file);
    }
}
