package com.valrovan.official.activity;

class FloatMenuWebViewActivity$1$2 implements Runnable {
	private final FloatMenuWebViewActivity activity;

	FloatMenuWebViewActivity$1$2(FloatMenuWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.finish();
	}
}
