/*
 * Uploads a local image. The file at the path given as the first argument is read fully into
 * memory, Base64-encoded, and sent together with the file's name as "imageUpload".
 */
package com.obnofen.knightclub.op;

import android.content.Context;
import android.util.Base64;

import com.obnofen.device.op.OPBase;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImageUpload extends OPBase {
    public ImageUpload(Context ctx) {
        super(ctx);
    }

    @Override
    public Result execute(Object... obj) throws Exception {
        File file = new File((String) obj[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies the file in 8 KB chunks until read returns -1 at end of file. The
            // try-with-resources block closes the stream even when a read throws.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        MyRow p = new MyRow();
        p.put("FileName", file.getName());
        p.put("Image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        return operateHttp(1, "imageUpload", p);
    }
}
