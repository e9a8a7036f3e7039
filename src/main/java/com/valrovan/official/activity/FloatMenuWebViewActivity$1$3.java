package com.valrovan.official.activity;

class FloatMenuWebViewActivity$1$3 implements Runnable {
	private final FloatMenuWebViewActivity activity;

	FloatMenuWebViewActivity$1$3(FloatMenuWebViewActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
	}
}
