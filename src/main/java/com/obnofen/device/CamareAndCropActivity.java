package com.obnofen.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes a picture with the system's camera or chooses one from its gallery. The
 * picture (cropped to a centred square when isCrop) is written to a file in the cache and handed,
 * with a small copy, to doUploadImage.
 */
public class CamareAndCropActivity extends BaseActivity {
	public static final int TAKE_PICTURE = 10003, CHOOSE_PICTURE = 10004;
	protected boolean isCrop = false;
	protected ImageView iv;
	/**
	 * Remembered so that onActivityResult accepts the request codes passed to takePicture and
	 * choosePicture.
	 */
	private int takeCode = TAKE_PICTURE, chooseCode = CHOOSE_PICTURE;

	/** The system's camera; its picture comes back to onActivityResult. */
	public void takePicture(Activity activity, int requestCode) {
		takeCode = requestCode;
		// Without EXTRA_OUTPUT, the camera returns only a small bitmap in the "data" extra.
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
	}

	/** The system's gallery; the chosen picture comes back to onActivityResult. */
	public void choosePicture(Activity activity, int requestCode) {
		chooseCode = requestCode;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** Asks how to get the picture for target: items[0] takes a photo, items[1] chooses one. */
	public void getPicture(View anchor, String[] items, ImageView target) {
		iv = target;
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					takePicture(CamareAndCropActivity.this, TAKE_PICTURE);
				} else {
					choosePicture(CamareAndCropActivity.this, CHOOSE_PICTURE);
				}
			}
		}).show();
	}

	/** The picture's file and a small copy of it; subclasses show and upload it. */
	protected void doUploadImage(String tmpfile, Bitmap small) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode != takeCode && requestCode != chooseCode) || resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// The camera returns a bitmap in the "data" extra; the gallery returns a Uri, which is
			// decoded only when there is no bitmap.
			Bitmap bmp = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
			Uri uri = data.getData();
			if (bmp == null && uri != null) {
				try (InputStream in = getContentResolver().openInputStream(uri)) {
					bmp = BitmapFactory.decodeStream(in);
				}
			}
			if (bmp == null) {
				return;
			}
			if (isCrop) {
				int side = Math.min(bmp.getWidth(), bmp.getHeight());
				// Example: a 640x480 picture gives side 480 and offsets (80, 0).
				bmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
			}
			// The timestamp in the name keeps successive pictures from overwriting each other.
			File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
			try (OutputStream out = new FileOutputStream(file)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// The longest side becomes at most 200 and small pictures are never enlarged: 1000x600
			// gives 200x120. Math.max(1, ...) keeps a very thin picture at least 1 pixel wide and
			// high.
			float scale = Math.min(1f, 200f / Math.max(bmp.getWidth(), bmp.getHeight()));
			Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
					Math.max(1, (int) (bmp.getHeight() * scale)), true);
			doUploadImage(file.getPath(), small);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}
}
