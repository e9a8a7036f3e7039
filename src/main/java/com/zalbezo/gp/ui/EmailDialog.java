/*
 * Reuses the base builder's non-cancelable alert with the empty-email message and adds a Cancel
 * button, so the user gets two choices.
 */
package com.zalbezo.gp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.gp.utils.MResource;

/**
 * Asks whether to register without an email address.
 */
public class EmailDialog {

    public static class Builder extends CustomDialog.Builder {
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setCancelButton(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        @Override
        public Dialog create() {
            // Both listeners are read only here, so set them before create; the OK label and
            // listener come from the base builder.
            return alert("email_empty_tips")
                    .setNegativeButton(MResource.getIdByName(context, "string", "eyou_cancel"), cancelListener)
                    .create();
        }
    }
}
