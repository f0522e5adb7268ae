/*
 * Renders a string as a square QR code bitmap with ZXing. Callers set the content, margin and
 * error correction through the chaining setters. getBitmap then encodes on every call, using UTF-8
 * and those hints, and turns each matrix cell into one ARGB pixel.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

class QrCodeGenerator {
    private String content;

    private int width;
    private int height;
    private int margin;
    private ErrorCorrectionLevel errorCorrection;
    public QrCodeGenerator next;
    final ExportNetworkActivity activity;

    QrCodeGenerator(ExportNetworkActivity activity, Context context) {
        this.activity = activity;
        this.next = null;

        // The side is the screen width divided by 1.3 and truncated, so 1080 px gives 830. The
        // height copies it, which keeps the code square.
        width = (int) (context.getResources().getDisplayMetrics().widthPixels / 1.3);
        height = (int) (width);

        Log.e("Dimension = %s", Integer.toString(height));
        Log.e("Dimension = %s", Integer.toString(width));
    }

    private Bitmap generateBitmap() {
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hintsMap = new HashMap<EncodeHintType, Object>();
        BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
        QRCodeWriter qrCodeWriter = new QRCodeWriter();

        hintsMap.put(EncodeHintType.CHARACTER_SET, "utf-8");//Encode the content as UTF-8

        hintsMap.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hintsMap.put(EncodeHintType.MARGIN, margin);

        BitMatrix bitMatrix;
        try {
            // content must be set before this runs. margin is 0 if setMargin was never called.
            bitMatrix = qrCodeWriter.encode(content, barcodeFormat, width, height, hintsMap);

            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Set cells become opaque black. Unset cells get alpha 0, so they are
                        // fully transparent whatever the RGB bits hold.
                        pixels[(y * width) + x] = 0xff000000;
                    } else {
                        pixels[(y * width) + x] = 0x00282946;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap getBitmap() {
        return generateBitmap();
    }

    /**
     * The setters return this so calls can chain, for example
     * setContent(s).setMargin(0).getBitmap().
     */
    public QrCodeGenerator setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public QrCodeGenerator setErrorCorrection(ErrorCorrectionLevel errorCorrection) {
        this.errorCorrection = errorCorrection;
        return this;
    }

    public QrCodeGenerator setContent(String content) {
        this.content = content;
        return this;
    }
}
