/*
 * Abstract ActivityGroup that hosts child activities as views. onCreate captures the
 * LocalActivityManager, and each lifecycle callback forwards to it, so embedded activities are
 * created, resumed, paused, stopped and destroyed with the group. Both helpers start a child under
 * an id and return its decor view, made visible and focusable, for the subclass to place in its
 * layout. activityManager is null until onCreate runs.
 */
package com.weldanex.fyb.friend.ui.basic;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public abstract class BaseActivityGroup extends ActivityGroup {
	protected LocalActivityManager activityManager;

	protected View activityToView(Class<?> activityClass, Intent intent) {
		// The id is the class's simple name, so each call with the same class uses the same child
		// id.
		Window window = activityManager.startActivity(activityClass.getSimpleName(), intent);
		View view = window.getDecorView();
		view.setVisibility(View.VISIBLE);
		view.setFocusable(true);
		return view;
	}

	protected View intentToView(Intent intent, String tag) {
		Window window = activityManager.startActivity(tag, intent);
		View view = window.getDecorView();
		view.setVisibility(View.VISIBLE);
		view.setFocusable(true);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = getLocalActivityManager();
		activityManager.dispatchCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}
}
