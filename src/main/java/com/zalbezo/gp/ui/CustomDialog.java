/*
 * Builds a non-cancelable alert whose message and OK label are looked up by resource name at run
 * time; the caller sets the positive listener, then calls create.
 */
package com.zalbezo.gp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.gp.utils.MResource;

/**
 * Asks whether to save a picture of the quickly made account and password.
 */
public class CustomDialog {

    public static class Builder {
        final Context context;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Dialog create() {
            return alert("save_account_tips").create();
        }

        /**
         * Subclasses add buttons to the returned builder before creating it. positiveListener is
         * read here, so setPositiveButton must come before create; a null listener leaves the OK
         * button just closing the dialog.
         */
        AlertDialog.Builder alert(String message) {
            return new AlertDialog.Builder(context)
                    .setMessage(MResource.getIdByName(context, "string", message))
                    .setPositiveButton(MResource.getIdByName(context, "string", "eyou_ok"), positiveListener)
                    .setCancelable(false);
        }
    }
}
