package com.valrovan.sdk.oknet;

import android.content.DialogInterface;

/**
 * Handles the dialog's cancel button. The original listener then still gets onError with the
 * stored exception.
 */
class OkHttpAsyncTask$1 implements DialogInterface.OnClickListener {
    final  OkHttpAsyncTask outer;
    OkHttpAsyncTask$1(OkHttpAsyncTask outter){
        outer = outter;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (outer.mResponseListener != null) {
            outer.mResponseListener.onError(outer.mValroVanException);
        }
    }
}
