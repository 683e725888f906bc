/*
 * Shows the current user's avatar, name and id as a recommend code, along with a QR code that
 * encodes the user id. The code is built on a worker thread, shown on the UI thread and recycled
 * in onDestroy.
 */
package com.obnofen.knightclub.own;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.EncodingHandler;
import com.obnofen.util.UI;
import com.google.zxing.WriterException;

public class QCodeActivity extends BaseActivity {


    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcode);
        setUserINfo();
        // QR encoding runs off the main thread; the result is applied through runOnUiThread
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap = getCode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView my_code = (ImageView) findViewById(R.id.iv_my_code);
                        // bitmap is null when encoding failed, and the image view is then left as
                        // it is.
                        if (bitmap != null) {
                            my_code.setImageBitmap(bitmap);
                        }
                    }
                });

            }
        }).start();
    }


    /**
     * 设置用户基本信息
     */

    private void setUserINfo() {
        User u = User.getInstance();
        setImage(R.id.iv_member, u.getHeadIcon());
        String name = u.getName();
        // Shows a placeholder label when the user has no name.
        if (TextUtils.isEmpty(name)) {
            name = "用户名";
        }
        setEText(R.id.tv_name, name);
        setEText(R.id.recommend_code, User.getInstance().getUserId());
        u.getLevel();

    }



    /**
     * Encodes the user id at a side of 300 converted by UI.toPixel, and returns null if a
     * WriterException occurs.
     */
    public Bitmap getCode() {
        Bitmap bitmap = null;
        try {
            bitmap = EncodingHandler.createQRCode(User.getInstance().getUserId(), UI.toPixel(this, 300), null);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            // Frees the bitmap's pixel memory and clears the field so it cannot be recycled twice.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
