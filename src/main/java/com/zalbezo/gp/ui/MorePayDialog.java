package com.zalbezo.gp.ui;

import android.app.Activity;

import com.zalbezo.gp.utils.ZalbeZoUtil;

/**
 * The page of other ways to pay, named by the server, shown like the gift page.
 */
public class MorePayDialog extends GiftDialog {

    MorePayDialog(Activity activity, String serviceid, String roleid, String sdkuid, String product) {
        super(activity, ZalbeZoUtil.getInstance().MORE_PAY_URL, serviceid, roleid, sdkuid, product);
    }

    public static void show(Activity activity, String serviceid, String roleid, String sdkuid, String product) {
        new MorePayDialog(activity, serviceid, roleid, sdkuid, product);
    }
}
