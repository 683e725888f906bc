/*
 * Comment form with a rating radio group, a text field and a photo button. The photo button first
 * checks camera and storage permissions; once they are granted, getPicture runs on the button's
 * ImageView, and doUploadImage shows the thumbnail on the button and starts ImageUpload with the
 * temporary file. Submit only checks that the text is not empty.
 */
package com.obnofen.knightclub.home;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.obnofen.device.CamareAndCropActivity;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.ImageUpload;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.UI;

public class GolfShoppingCommentActivity extends CamareAndCropActivity {
	private int level = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_shopping_comment);
		RadioGroup rg = (RadioGroup) findViewById(R.id.radio_group);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// level holds the checked button's view id, not its index in the group.
				level = checkedId;
			}
		});
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()){
			case R.id.photo_upload:
				checkAllNeedPermissions();
				break;
			case R.id.submit:
				String content = getEText(R.id.et_content);
				if (TextUtils.isEmpty(content)){
					UI.showToast(this,R.string.input_toast);
					break;
				}
				break;
		}
	}
	@Override
	protected String[] getNeedPermissions() {
		String[] permissions = { Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		return permissions;
	}

	@Override
	protected void permissionGrantedSuccess() {
		// The inherited iv field is set before getPicture, which gets the same view for both of
		// its image arguments.
		iv = (ImageView) findViewById(R.id.photo_upload);
		getPicture(iv, getResources().getStringArray(R.array.take_photo), iv);
	}
	@Override
	protected void doUploadImage(String tmpfile, Bitmap small) {
		// The small bitmap is shown right away; the upload result comes back through
		// onPostExecute.
		super.doUploadImage(tmpfile, small);
		setImage(R.id.photo_upload, small);
		new MyAsyncTask(this, ImageUpload.class).run(tmpfile);
	}
}
