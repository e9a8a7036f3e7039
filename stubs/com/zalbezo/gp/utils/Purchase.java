// Stand-in for the Google Play billing client's Purchase (see IabHelper): read from the purchase
// JSON (orderId, productId, developerPayload) and its signature.
package com.zalbezo.gp.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        // A purchase with no developerPayload gives null here, while the sample's Purchase gives
        // an empty string.
        this.developerPayload = o.has("developerPayload") ? o.optString("developerPayload") : null;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
