// Stand-in for the Google Play billing client's SkuDetails (see IabHelper); the stand-in's
// inventory hands out none.
package com.zalbezo.gp.utils;

public class SkuDetails {

    private String price;

    public String getPrice() {
        return price;
    }
}
