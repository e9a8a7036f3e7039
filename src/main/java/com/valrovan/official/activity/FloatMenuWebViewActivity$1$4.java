package com.valrovan.official.activity;

class FloatMenuWebViewActivity$1$4 implements Runnable {
    private final FloatMenuWebViewActivity activity;
    private final String funtionName;
    private final String type;

    FloatMenuWebViewActivity$1$4(FloatMenuWebViewActivity activity, String funtionName, String type) {
        this.activity = activity;
        this.funtionName = funtionName;
        this.type = type;
    }

    @Override
    public void run() {
        this.activity.nFuntionName = this.funtionName;
        if (this.type.equals("camera")) {
            this.activity.camera();
            return;
        }
        this.activity.album();
    }
}
