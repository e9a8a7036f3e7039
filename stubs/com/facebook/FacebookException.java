// Stand-in for the Facebook SDK (com.facebook, not in this build): only the members the Eyou SDK
// calls. There is no Facebook here: a login ends in onCancel and there is no current access token.
package com.facebook;

public class FacebookException extends RuntimeException {
}
