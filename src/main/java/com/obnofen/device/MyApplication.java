/*
 * Initialises SPUtil first, then tracks every activity from creation to destruction through
 * lifecycle callbacks, so that finishAllActivites can finish whatever is still open.
 */
package com.obnofen.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.obnofen.util.SPUtil;

import java.util.ArrayList;

/**
 * The application: keeps the open screens so that the app can close them all.
 */
public class MyApplication extends Application {
	private final ArrayList<Activity> activities = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity exists, so BaseActivity.onCreate can already read SPUtil.get().
		SPUtil.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/** Closes every open screen. */
	public void finishAllActivites() {
		// Walks a copy, so removals made by onActivityDestroyed cannot disturb the loop; finish()
		// only schedules the destruction.
		for (Activity a : new ArrayList<>(activities)) {
			a.finish();
		}
	}
}
