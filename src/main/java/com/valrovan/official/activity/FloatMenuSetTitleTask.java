/*
 * Runnable that puts a title, fixed at construction, into the activity's mTitle text view when it
 * runs.
 */
package com.valrovan.official.activity;

class FloatMenuSetTitleTask implements Runnable {
	private final FloatMenuWebViewActivity activity;
	private final String title;

	FloatMenuSetTitleTask(FloatMenuWebViewActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	@Override
	public void run() {
		this.activity.mTitle.setText(title);
	}
}
