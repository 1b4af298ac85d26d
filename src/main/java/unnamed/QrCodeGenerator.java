/*
 * Encodes text as a 512 by 512 QR code bitmap, with dark modules black and all others white;
 * generate throws WriterException when the text cannot be encoded.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws QR codes (ZXing), black on white, on its own worker thread when asked through worker.
 */
public final class QrCodeGenerator {

    public static final LooperThread worker = new LooperThread("QrCodeGenerator");

    private static final int SIZE = 512;

    public static Bitmap generate(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // The pixels are stored row by row, so the module at x 3, y 2 lands at index 2 *
                // 512 + 3 = 1027.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
