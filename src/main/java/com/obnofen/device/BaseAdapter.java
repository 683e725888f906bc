/*
 * An ArrayAdapter whose getView reuses or inflates the row layout, remembers it as the current
 * row, then calls display. A subclass's display can therefore use the id-only helpers (setEText,
 * hide, show, setImage) on that row. Items come from data, which getItem reads directly. The
 * adapter can be built from a screen or a fragment; either way activity is set, and it is used for
 * inflating.
 */
package com.obnofen.device;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

/**
 * A list adapter over rows: each row is the given layout, filled by display(position, view, row).
 * The view helpers without a view act on the row being displayed.
 */
public class BaseAdapter extends ArrayAdapter<MyRow> {
	protected BaseActivity activity;
	protected BaseFragment fragment;
	protected int layoutId;
	protected MyData data;
	/**
	 * The row view last handed to display. The id-only helpers act on it, so they only make sense
	 * inside display.
	 */
	private View current;
	protected LayoutInflater inflater;

	public BaseAdapter(BaseActivity activity, int layoutId, MyData data) {
		super(activity, layoutId, data);
		this.activity = activity;
		this.layoutId = layoutId;
		this.data = data;
		this.inflater = LayoutInflater.from(getContext());
	}

	public BaseAdapter(BaseFragment fragment, int layoutId, MyData data) {
		super(fragment.getActivity(), layoutId, data);
		this.fragment = fragment;
		// The fragment must already be attached, since both getActivity() and getBaseActivity()
		// are read here.
		this.activity = fragment.getBaseActivity();
		this.layoutId = layoutId;
		this.data = data;
		this.inflater = LayoutInflater.from(getContext());
	}

	@Override
	public MyRow getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView keeps whatever the previous row set, so display must set or hide
		// every field it uses.
		View v = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(layoutId, parent, false);
		// Set before display, so the id-only helpers target this row.
		current = v;
		display(position, v, getItem(position));
		return v;
	}

	/** Fills the row's view; subclasses show the row's fields. */
	protected void display(int position, View v, MyRow row) {
	}

	public String getString(int resId) {
		return getContext().getString(resId);
	}

	public String getMDate(String date) {
		return U.getMDate(date);
	}

	public String checkNull(String s) {
		return U.checkNull(s);
	}

	public void setEText(int id, CharSequence text) {
		Views.setEText(current, id, text);
	}

	public void setEText(View v, int id, CharSequence text) {
		Views.setEText(v, id, text);
	}

	public void hide(int id) {
		Views.visible(current, id, View.GONE);
	}

	public void hide(View v, int id) {
		Views.visible(v, id, View.GONE);
	}

	public void show(int id) {
		Views.visible(current, id, View.VISIBLE);
	}

	public void show(View v, int id) {
		Views.visible(v, id, View.VISIBLE);
	}

	public void setEColor(int id, int colorRes) {
		Views.setEColor(current, id, colorRes);
	}

	public void setEColor(View v, int id, int colorRes) {
		Views.setEColor(v, id, colorRes);
	}

	public void setImage(int id, int resId) {
		Views.setImage(current, id, resId, 0);
	}

	public void setImage(int id, String url) {
		Views.setImage(current, id, url, 0);
	}

	public void setImage(int id, String url, int placeholder) {
		Views.setImage(current, id, url, placeholder);
	}

	public void setImage(View v, int id, String url) {
		Views.setImage(v, id, url, 0);
	}

	public void setImage(ImageView iv, Bitmap bitmap) {
		Views.setImage(iv, bitmap, 0);
	}
}
