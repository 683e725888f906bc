/*
 * Encodes text with zxing's QRCodeWriter using UTF-8 and a one-module margin, then copies the bit
 * matrix into an ARGB pixel array, black for set modules and white otherwise. When a logo is
 * given, the bitmap is copied to a mutable one and the logo, scaled to a fifth of the width, is
 * drawn centred on it.
 */
package com.obnofen.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a text as a square QR code bitmap with zxing; a logo, if given, is drawn in its middle.
 */
public class EncodingHandler {
    public static Bitmap createQRCode(String content, int size, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // Dimensions are taken from the matrix rather than from size, since the pixel array has to
        // match the matrix.
        int w = m.getWidth(), h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major order: pixel (x, y) lands at index y * w + x.
                pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // A bitmap built from a pixel array is immutable, so a mutable copy is needed before a
            // Canvas can draw on it.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // For example, a 500-pixel code gets a 100-pixel logo drawn from (200, 200).
            int s = w / 5;
            new Canvas(bitmap).drawBitmap(Bitmap.createScaledBitmap(logo, s, s, true), (w - s) / 2f, (h - s) / 2f, null);
        }
        return bitmap;
    }
}
