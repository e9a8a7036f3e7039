/*
 * Runnable that closes the given FloatMenuWebViewActivity by calling its finish method when run.
 */
package com.valrovan.official.activity;

class FloatMenuCloseTask implements Runnable {
	private final FloatMenuWebViewActivity activity;

	FloatMenuCloseTask(FloatMenuWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.finish();
	}
}
