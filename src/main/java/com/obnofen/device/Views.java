/*
 * Static helpers that find a view by id below a root and set or read it. When the root is null,
 * the id is absent or the view has another type, they do nothing, and getEText returns "".
 * setImage chooses how to load from the runtime type of its image argument.
 */
package com.obnofen.device;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnofen.knightclub.R;

/**
 * The view helpers that screens, fragments and adapters share, each on the views below a root.
 */
class Views {

	/**
	 * Null text is shown as an empty string.
	 */
	static void setEText(View root, int id, CharSequence text) {
		View v = root == null ? null : root.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setText(text == null ? "" : text);
		}
	}

	static String getEText(View root, int id) {
		View v = root == null ? null : root.findViewById(id);
		// Returns the trimmed text.
		return v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
	}

	static void visible(View root, int id, int visibility) {
		View v = root == null ? null : root.findViewById(id);
		if (v != null) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * colorRes is a color resource id, resolved through the view's own resources.
	 */
	static void setEColor(View root, int id, int colorRes) {
		View v = root == null ? null : root.findViewById(id);
		if (v instanceof TextView) {
			((TextView) v).setTextColor(v.getResources().getColor(colorRes));
		}
	}

	static void setImage(View root, int id, Object image, int placeholder) {
		View v = root == null ? null : root.findViewById(id);
		if (v instanceof ImageView) {
			setImage((ImageView) v, image, placeholder);
		}
	}

	/**
	 * Shows a resource id, a bitmap, or the picture at an address; an empty address shows the
	 * placeholder (the app's own for 0).
	 */
	static void setImage(ImageView iv, Object image, int placeholder) {
		if (iv == null) {
			return;
		}
		// 0 means that the app's default placeholder is used.
		if (placeholder == 0) {
			placeholder = R.drawable.placeholderimg;
		}
		// The order matters: an Integer is a resource id and a Bitmap is shown directly. Anything
		// else is used through toString(), so null or an empty string shows the placeholder
		// without a load.
		if (image instanceof Integer) {
			iv.setImageResource((Integer) image);
		} else if (image instanceof Bitmap) {
			iv.setImageBitmap((Bitmap) image);
		} else if (image == null || TextUtils.isEmpty(image.toString())) {
			iv.setImageResource(placeholder);
		} else {
			// Glide shows the placeholder while it loads and also when the load fails.
			RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
			Glide.with(iv.getContext()).load(image.toString()).apply(options).into(iv);
		}
	}
}
