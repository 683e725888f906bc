/*
 * Collects feedback text and an optional photo, then submits them with Consult. Tapping the photo
 * view first requests camera and storage permissions. Once they are granted, the picture picker
 * runs, and doUploadImage shows the thumbnail and uploads the file with ImageUpload. A successful
 * upload stores its URL in picUrl. Submitting sends the user id, the text and, if an upload has
 * finished, the picture URL.
 */
package com.obnofen.knightclub.own;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.device.CamareAndCropActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.Consult;
import com.obnofen.knightclub.op.ImageUpload;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

public class FeedBackEditActivity extends CamareAndCropActivity {
	/**
	 * Stays null until an ImageUpload succeeds. A failed upload leaves the previous value, and a
	 * submit sent before the upload returns goes without "Pic".
	 */
	private String picUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_edit);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == ImageUpload.class && result.code == BRT.SUCCESS.getCode()) {
			picUrl = (String) result.obj;
		} else if (op == Consult.class) {
			UI.showToast(this, result.msg);
			// The server message is shown whether or not the submit succeeded; only success closes
			// the screen.
			if (result.code == BRT.SUCCESS.getCode()) {
				finish();
			}
		}
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.photo_upload:
			checkAllNeedPermissions();
			break;
		case R.id.submit:
			String feedback = getEText(R.id.feedback_content);
			if (TextUtils.isEmpty(feedback)) {
				UI.showToast(this, R.string.input_toast);
			} else {
				MyRow row = new MyRow();
				row.put("userid", User.getIn().getUserId());
				row.put("Content", feedback);
				if (picUrl != null) {
					row.put("Pic", picUrl);
				}
				new MyAsyncTask(this, Consult.class).run(row);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected String[] getNeedPermissions() {
		return new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	}

	@Override
	protected void permissionGrantedSuccess() {
		iv = (ImageView) findViewById(R.id.photo_upload);
		getPicture(iv, getResources().getStringArray(R.array.take_photo), iv);
	}

	@Override
	protected void doUploadImage(String tmpfile, Bitmap small) {
		super.doUploadImage(tmpfile, small);
		setImage(R.id.photo_upload, small);
		// The upload starts right after the thumbnail is shown; picUrl is set only when its
		// successful result arrives.
		new MyAsyncTask(this, ImageUpload.class).run(tmpfile);
	}
}
