package com.obnofen.knightclub.own;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.device.CamareAndCropActivity;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.ImageUpload;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.UI;

/**
 * Feedback editor; the camera and crop flow comes from CamareAndCropActivity.
 */
public class FeedBackEditActivity extends CamareAndCropActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_edit);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.photo_upload:
			// The picture chooser opens only after permissionGrantedSuccess runs.
			checkAllNeedPermissions();
			break;
		case R.id.submit:
			String feedback = getEText(R.id.feedback_content);
			// Empty text only shows a toast; non-empty text sends no request here.
			if (TextUtils.isEmpty(feedback)) {
				UI.showToast(this, R.string.input_toast);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Camera and storage access are both needed to take or pick the image.
	 */
	@Override
	protected String[] getNeedPermissions() {
		return new String[] { "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
	}

	@Override
	protected void permissionGrantedSuccess() {
		iv = (ImageView) findViewById(R.id.photo_upload);
		getPicture(iv, getResources().getStringArray(R.array.take_photo), iv);
	}

	/**
	 * Shows the small bitmap at once, then uploads the temporary file with ImageUpload.
	 */
	@Override
	protected void doUploadImage(String tmpfile, Bitmap small) {
		super.doUploadImage(tmpfile, small);
		setImage(R.id.photo_upload, small);
		new MyAsyncTask(this, ImageUpload.class).run(tmpfile);
	}
}
