// Stand-in for the QR scanner screen com.easier.code.util.CaptureActivity (camera, not available here):
// decodes with zxing the picture file named by the "IMAGE_PATH" extra and returns RESULT_OK with the
// text under "RESULT"; with no picture or nothing readable it returns RESULT_CANCELED.
package com.easier.code.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class CaptureActivity extends Activity {
    public static final String IMAGE_PATH = "IMAGE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        setResult(RESULT_CANCELED);
        Bitmap bm = null;
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            // no picture given or it cannot be read
        }
        if (bm != null) {
            int w = bm.getWidth(), h = bm.getHeight();
            int[] pixels = new int[w * h];
            bm.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
                setResult(RESULT_OK, new Intent().putExtra("RESULT", text));
            } catch (NotFoundException e) {
                // nothing readable in the picture
            }
        }
        finish();
    }
}
