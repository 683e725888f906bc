/*
 * Ties a one-shot AsyncTask to either an activity or a fragment, exactly one of which is non-null.
 * run starts it on the thread pool; onPreExecute may show a progress dialog, doInBackground builds
 * the op class by reflection with the application context and calls execute, and onPostExecute
 * closes the dialog and reports the op class with its Result to the owner. Any failure in building
 * or running the op becomes an unknown-error Result instead of an exception.
 */
package com.obnofen.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseFragment;
import com.obnofen.device.op.OPBase;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;

/**
 * Runs an op off the main thread and hands its Result to onPostExecute(op, result) of the screen or
 * fragment that started it; by default a progress dialog shows meanwhile.
 */
public class MyAsyncTask extends AsyncTask<Object, Void, Result> {
	private final BaseActivity activity;
	private final BaseFragment fragment;
	/**
	 * Has to be an OPBase subclass with a public constructor taking a Context; anything else ends
	 * in the error Result.
	 */
	private final Class<?> op;
	private final boolean showProgress;
	private ProgressDialog progress;

	public MyAsyncTask(BaseActivity activity, Class<?> op) {
		this(activity, op, true);
	}

	public MyAsyncTask(BaseActivity activity, Class<?> op, boolean showProgress) {
		this.activity = activity;
		this.fragment = null;
		this.op = op;
		this.showProgress = showProgress;
	}

	public MyAsyncTask(BaseFragment fragment, Class<?> op) {
		this(fragment, op, true);
	}

	public MyAsyncTask(BaseFragment fragment, Class<?> op, boolean showProgress) {
		this.activity = null;
		this.fragment = fragment;
		this.op = op;
		this.showProgress = showProgress;
	}

	private Activity host() {
		// For a fragment that is no longer attached this is null, which is why callers check it.
		return activity != null ? activity : fragment.getActivity();
	}

	/** Starts the op with these arguments. */
	public void run(Object... args) {
		// THREAD_POOL_EXECUTOR lets tasks run side by side instead of one after another on the
		// default serial executor; each task can be run only once.
		executeOnExecutor(THREAD_POOL_EXECUTOR, args);
	}

	@Override
	protected void onPreExecute() {
		Activity host = host();
		if (showProgress && host != null && !host.isFinishing()) {
			// The dialog is cancelable, so back can close it, but that does not cancel the task.
			progress = ProgressDialog.show(host, null, "请稍候...", true, true);
		}
	}

	@Override
	protected Result doInBackground(Object... args) {
		try {
			// Without a host the op is built with a null context.
			Context ctx = host() != null ? host().getApplicationContext() : null;
			OPBase o = (OPBase) op.getConstructor(Context.class).newInstance(ctx);
			return o.execute(args);
		} catch (Exception e) {
			Logger.e("MyAsyncTask", op.getSimpleName() + ": " + e);
			// For example, an op class with no Context constructor ends here, with msg 未知错误.
			Result r = new Result(BRT.UNKNOWN_ERROR.getCode());
			r.msg = "未知错误";
			return r;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (progress != null && progress.isShowing()) {
			try {
				// Dismissing can throw when the window is already gone, for instance after the
				// activity has finished; that is swallowed so the result is still delivered.
				progress.dismiss();
			} catch (Exception ignored) {
			}
		}
		if (activity != null) {
			// The callback runs without checking whether the host is still alive, so a late result
			// still reaches it.
			activity.onPostExecute(op, result);
		} else {
			fragment.onPostExecute(op, result);
		}
	}
}
