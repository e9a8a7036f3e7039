// Stand-in for the Facebook SDK (com.facebook, not in this build): only the members the Eyou SDK
// calls. There is no Facebook here: a login ends in onCancel and there is no current access token.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
    }

    /** No user can be read here: the callback is never called. */
    public void executeAsync() {
    }
}
