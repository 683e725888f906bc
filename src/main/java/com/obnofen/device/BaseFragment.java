/*
 * Subclasses inflate getLayoutId() in onCreateView, then receive the inflated root through the
 * view-taking onCreateView hook. The id-only helpers resolve through rootOf: the fragment's own
 * view first, then the activity's whole window when the id is not found there, which is how the
 * activity's header title is reached. onShow is driven from three places: resume, being unhidden,
 * and becoming the visible ViewPager page. Paging works as in BaseActivity, with this fragment's
 * own Pager calling its refreshData().
 */
package com.obnofen.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obnofen.domain.Criteria;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.U;

/**
 * Base of the app's fragments: the layout of getLayoutId(), the same view helpers, paged lists and
 * request replies as BaseActivity, and onShow() each time the fragment comes into view. A view
 * that the fragment's own layout lacks (the header) is looked up in its activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected final String TAG = getClass().getSimpleName();
	private View root;
	private final Pager pager = new Pager(new Runnable() {
		@Override
		public void run() {
			refreshData();
		}
	});

	protected abstract int getLayoutId();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// root is kept because getView() is still null while onCreateView runs, so lookups from
		// the hook need it.
		root = inflater.inflate(getLayoutId(), container, false);
		onCreateView(root, container, savedInstanceState);
		return root;
	}

	public void onCreateView(View view, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	}

	/** The fragment has come into view. */
	protected void onShow() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both checks matter: a hidden fragment or an off-screen ViewPager page is resumed too,
		// but is not shown.
		if (!isHidden() && getUserVisibleHint()) {
			onShow();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes unhidden while paused, onShow waits for onResume.
		if (!hidden && isResumed()) {
			onShow();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the fragment is resumed; that case is left to
		// onResume.
		if (isVisibleToUser && isResumed()) {
			onShow();
		}
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	private View rootOf(int id) {
		// For R.id.header_title, which the fragment's layout lacks, the lookup falls back to the
		// activity's decor view. With no view and no activity, null is returned.
		View r = root != null ? root : getView();
		if ((r == null || r.findViewById(id) == null) && getActivity() != null) {
			return getActivity().getWindow().getDecorView();
		}
		return r;
	}

	public View findViewById(int id) {
		return rootOf(id).findViewById(id);
	}

	public void onPostExecute(Class<?> op, Result result) {
		pager.onResult(op, result);
	}

	public void doWork(View view) {
	}

	@Override
	public void onClick(View view) {
	}

	public void setHeaderTitle(int resId) {
		Views.setEText(rootOf(R.id.header_title), R.id.header_title, getString(resId));
	}

	public void openIntent(Class<?> cls, String title) {
		// These overloads start the screen through the activity, with no result expected.
		getBaseActivity().openIntent(cls, title);
	}

	public void openIntent(Class<?> cls, int title) {
		getBaseActivity().openIntent(cls, title);
	}

	public void openIntent(Class<?> cls, String title, Bundle extras) {
		getBaseActivity().openIntent(cls, title, extras);
	}

	public void openIntent(Class<?> cls, int title, Bundle extras) {
		getBaseActivity().openIntent(cls, title, extras);
	}

	/** Starts cls for a result that comes back to this fragment's onActivityResult. */
	public void openIntent(Class<?> cls, String title, Bundle extras, int requestCode) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("title", title);
		// Fragment.startActivityForResult routes the reply to this fragment's onActivityResult
		// rather than the activity's.
		startActivityForResult(intent, requestCode);
	}

	public void setEText(int id, CharSequence text) {
		Views.setEText(rootOf(id), id, text);
	}

	public void setEText(View v, int id, CharSequence text) {
		Views.setEText(v, id, text);
	}

	public String getEText(int id) {
		return Views.getEText(rootOf(id), id);
	}

	public void hide(int id) {
		Views.visible(rootOf(id), id, View.GONE);
	}

	public void show(int id) {
		Views.visible(rootOf(id), id, View.VISIBLE);
	}

	public void setEColor(int id, int colorRes) {
		Views.setEColor(rootOf(id), id, colorRes);
	}

	public void setImage(int id, int resId) {
		Views.setImage(rootOf(id), id, resId, 0);
	}

	public void setImage(int id, String url) {
		Views.setImage(rootOf(id), id, url, 0);
	}

	public void setImage(ImageView iv, String url, int placeholder) {
		Views.setImage(iv, url, placeholder);
	}

	public void setImage(ImageView iv, Bitmap bitmap) {
		Views.setImage(iv, bitmap, 0);
	}

	public String checkNull(String s) {
		return U.checkNull(s);
	}

	public String getMDate(String date) {
		return U.getMDate(date);
	}

	public void initList(ListView lv, ArrayAdapter<?> adapter, Criteria criteria, Class<?> op) {
		// Needs the fragment attached, since getContext() builds the footer.
		pager.initList(getContext(), lv, adapter, criteria, op);
	}

	public void refreshData() {
	}

	public void refreshData(boolean clear, Class<?> op) {
		// As in BaseActivity: op's list is emptied and reset to its first page, then refreshData()
		// runs.
		pager.reset(op);
	}

	public void addEmptyView(ListView lv) {
		Pager.addEmptyView(lv, "暂无数据");
	}
}
