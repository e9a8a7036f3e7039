/*
 * Runnable that records a function name on the activity and then opens either the camera or the
 * album on it.
 */
package com.valrovan.official.activity;

class FloatMenuUploadTask implements Runnable {
    private final FloatMenuWebViewActivity activity;
    private final String funtionName;
    private final String type;

    FloatMenuUploadTask(FloatMenuWebViewActivity activity, String funtionName, String type) {
        this.activity = activity;
        this.funtionName = funtionName;
        this.type = type;
    }

    @Override
    public void run() {
        // Set before camera or album is called, so either of them can read the name.
        this.activity.mFunctionName = this.funtionName;
        // Exact, case-sensitive match: only "camera" opens the camera, any other type falls
        // through to album, and a null type throws NullPointerException.
        if (this.type.equals("camera")) {
            this.activity.camera();
            return;
        }
        this.activity.album();
    }
}
