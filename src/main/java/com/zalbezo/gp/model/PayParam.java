/*
 * Public fields of one payment request; checkParam tells whether the required ones are filled.
 */
package com.zalbezo.gp.model;

import android.text.TextUtils;

public class PayParam {

    public String serverId;
    public String roleid;
    public String sdkuid;
    public String product;
    public String amount;
    public String cpOrderId;
    public String googleSku;
    public String ctext;

    /** True when every field but ctext is filled. */
    public boolean checkParam() {
        // TextUtils.isEmpty treats null and "" alike, so either one fails the check. ctext is not
        // checked at all.
        return !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(roleid) && !TextUtils.isEmpty(sdkuid)
                && !TextUtils.isEmpty(product) && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(cpOrderId)
                && !TextUtils.isEmpty(googleSku);
    }
}
