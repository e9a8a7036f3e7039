// Stand-in for the Facebook SDK (com.facebook, not in this build): only the members the Eyou SDK
// calls. There is no Facebook here: a login ends in onCancel and there is no current access token.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
