package com.zalbezo.gp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalbezo.gp.utils.MResource;

/**
 * Asks whether to register without an email address.
 */
public class EmailDialog {

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setCancelButton(DialogInterface.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Dialog create() {
            return new AlertDialog.Builder(context)
                    .setMessage(MResource.getIdByName(context, "string", "email_empty_tips"))
                    .setPositiveButton(MResource.getIdByName(context, "string", "eyou_ok"), positiveListener)
                    .setNegativeButton(MResource.getIdByName(context, "string", "eyou_cancel"), cancelListener)
                    .setCancelable(false)
                    .create();
        }
    }
}
