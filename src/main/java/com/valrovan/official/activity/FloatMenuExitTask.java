/*
 * Runnable holding one FloatMenuWebViewActivity reference, fixed at construction and kept for its
 * run method.
 */
package com.valrovan.official.activity;

class FloatMenuExitTask implements Runnable {
	private final FloatMenuWebViewActivity activity;

	FloatMenuExitTask(FloatMenuWebViewActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
	}
}
