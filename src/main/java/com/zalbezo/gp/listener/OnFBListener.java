package com.zalbezo.gp.listener;

import org.json.JSONObject;

public interface OnFBListener {

    /** The Facebook activity switches of the role, as the server sends them. */
    void FbCountCallback(JSONObject json);
}
