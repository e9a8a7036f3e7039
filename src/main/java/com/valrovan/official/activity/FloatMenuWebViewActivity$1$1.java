package com.valrovan.official.activity;

class FloatMenuWebViewActivity$1$1 implements Runnable {
	private final FloatMenuWebViewActivity activity;
	private final String title;

	FloatMenuWebViewActivity$1$1(FloatMenuWebViewActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	@Override
	public void run() {
		this.activity.mTitle.setText(title);
	}
}
