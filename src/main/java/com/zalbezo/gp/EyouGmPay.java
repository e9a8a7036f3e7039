/*
 * Runs one Google Play purchase as a chain of callbacks. googlePlay creates the server order and
 * stores a row. buy sets up billing and launches the purchase. The purchase listener then updates
 * that row and starts delivery. Each row is keyed by the MD5 of the AES-encrypted order id.
 * PAY_STATE on ZalbeZoUtil is set to 1 when googlePlay starts, and returns to 0 in failed or after
 * a successful purchase. getPrice uses its own short-lived billing helper.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.gp.db.DBDao;
import com.zalbezo.gp.db.DatabaseManager;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.service.PayListener;
import com.zalbezo.gp.ui.PayDialog;
import com.zalbezo.gp.utils.AESEncode;
import com.zalbezo.gp.utils.EyouCallBack;
import com.zalbezo.gp.utils.EyouHttpUtil;
import com.zalbezo.gp.utils.IabHelper;
import com.zalbezo.gp.utils.IabResult;
import com.zalbezo.gp.utils.Inventory;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MD5Utils;
import com.zalbezo.gp.utils.Purchase;
import com.zalbezo.gp.utils.SkuDetails;
import com.zalbezo.gp.utils.ZalbeZoUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Google Play payment: the order is created on the Eyou server and kept in the pay table, then
 * bought on Google Play. A bought order is handed to the order repair (PayListener through
 * EYOUService), which has it delivered by the server and consumes it.
 */
public class EyouGmPay {

    public interface OnQueryPricesListener {
        /** Prices by product id; products Google Play does not know are left out. */
        void onQueryPrices(HashMap<String, String> prices);
    }

    /**
     * Request code passed to launchPurchaseFlow. The matching activity result reaches mHelper
     * through onActivityResult.
     */
    static final int RC_REQUEST = 10001;

    Context mContext;
    /**
     * Helper of the latest buy call. Each buy replaces it, and onDestroy releases it.
     */
    IabHelper mHelper;
    OnGooglePayListener onGooglePayListener;
    PayDialog.OnPayDialogListener onPayDialogListener;

    public EyouGmPay(Context context) {
        this.mContext = context;
        // Must run before any row is written. Every later DatabaseManager.getInstance call throws
        // if it has not.
        DatabaseManager.initializeInstance(context);
    }

    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        this.onGooglePayListener = onGooglePayListener;
    }

    public void setOnPayDialogListener(PayDialog.OnPayDialogListener onPayDialogListener) {
        this.onPayDialogListener = onPayDialogListener;
    }

    public PayDialog.OnPayDialogListener getOnPayDialogListener() {
        return onPayDialogListener;
    }

    /**
     * Asks the server to create an order for the role and product, and goes on to buy only when
     * the reply's Status is "1". Results reach the game only through onGooglePayListener.
     */
    public void googlePlay(final Activity activity, final String serverId, final String roleid, final String sdkuid,
                           final String product, final String amount, final String cpOrderId, final String googleSku,
                           final String ctext) {
        ZalbeZoUtil.getInstance().PAY_STATE = 1;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", ZalbeZoUtil.getInstance().GAME_ID);
        // uid carries the role id and lnid the SDK user id. The stored row keeps the same pairing,
        // which the DBDao queries match on.
        params.put("uid", roleid);
        params.put("lnid", sdkuid);
        params.put("serverid", serverId);
        params.put("sku", googleSku);
        params.put("product", product);
        params.put("amount", amount);
        params.put("cporderid", cpOrderId);
        params.put("Ctext", ctext);
        EyouHttpUtil.post(ZalbeZoUtil.getInstance().CREATE_ORDER, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing or non-"1" Status fails the order. optString gives "" for a
                    // missing Code, which leaves "create order " as the message.
                    if (!"1".equals(json.optString("Status"))) {
                        failed("create order " + json.optString("Code"));
                        return;
                    }
                    // getString throws when Coorderid is absent. The catch reports that as a
                    // failure before any row is stored.
                    String coOrderId = json.getString("Coorderid");
                    ContentValues row = new ContentValues();
                    row.put("uid", roleid);
                    row.put("lnid", sdkuid);
                    row.put("serverid", serverId);
                    row.put("sku", googleSku);
                    row.put("product", product);
                    row.put("mode", "1");
                    // The order id and amount are stored AES-encrypted. coin keeps the plain
                    // amount alongside.
                    row.put("coorderid", aes(coOrderId));
                    // The row key is passed on to buy, so the purchase result updates this same
                    // row by encode_coorderid.
                    String key = MD5Utils.md5Sign(aes(coOrderId));
                    row.put("encode_coorderid", key);
                    row.put("coin", amount);
                    row.put("clientid", ZalbeZoUtil.getInstance().GAME_ID);
                    row.put("amount", aes(amount));
                    // Status "1" with isPayment "0" marks an order with no purchase recorded yet.
                    // queryGooglePay treats such rows as candidates for an owned purchase.
                    row.put("requestStatus", "1");
                    row.put("isPayment", "0");
                    row.put("current_time", String.valueOf(System.currentTimeMillis()));
                    row.put("Ctext", ctext);
                    // Opened and closed as a pair, so the DatabaseManager open count returns to
                    // where it was.
                    DBDao.insertPay(DatabaseManager.getInstance().openDatabase(), row);
                    DatabaseManager.getInstance().closeDatabase();
                    // buy starts only after the insert, so the row is in place before Google Play
                    // is asked.
                    buy(activity, coOrderId, key, serverId, roleid, sdkuid, googleSku, ctext);
                } catch (Exception e) {
                    failed(e.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                failed(e.toString());
            }
        });
    }

    /**
     * Creates a fresh billing helper and launches the purchase of sku once setup succeeds. key
     * finds the stored row, and coOrderId is handed to the purchase flow and to onPaySuccessful.
     */
    private void buy(final Activity activity, final String coOrderId, final String key, final String serverId,
                     final String roleid, final String sdkuid, final String sku, final String ctext) {
        final IabHelper.OnIabPurchaseFinishedListener finished = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                ContentValues row = new ContentValues();
                // On failure, only the reason is written. requestStatus stays "1" and isPayment
                // stays "0".
                if (result.isFailure() || purchase == null) {
                    row.put("reason", result.getMessage());
                    update(row, key);
                    failed(result.getMessage());
                    return;
                }
                // Status "3" and isPayment "1" mark the row as paid. The Google order id is also
                // stored as the MD5 of its encrypted form, which queryGooglePay matches as
                // encode_transaction_id.
                row.put("requestStatus", "3");
                row.put("isPayment", "1");
                row.put("transaction_id", aes(purchase.getOrderId()));
                row.put("encode_transaction_id", MD5Utils.md5Sign(aes(purchase.getOrderId())));
                row.put("originaljson", aes(purchase.getOriginalJson()));
                row.put("signture", aes(purchase.getSignature()));
                update(row, key);
                ZalbeZoUtil.getInstance().PAY_STATE = 0;
                if (onGooglePayListener != null) {
                    onGooglePayListener.onPaySuccessful(coOrderId);
                }
                // onPaySuccessful has already fired, so it only means Google Play took the
                // payment, not that the server delivered.
                PayListener.startEyouService(mContext, serverId, roleid, sdkuid, ctext);
            }
        };
        mHelper = new IabHelper(mContext, ZalbeZoUtil.getInstance().base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The mHelper null check covers onDestroy releasing the helper before setup
                // finished.
                if (result.isFailure() || mHelper == null) {
                    failed(result.getMessage());
                    return;
                }
                mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, finished, coOrderId);
            }
        });
    }

    private void update(ContentValues row, String encodeCoOrderId) {
        DBDao.updatePay(DatabaseManager.getInstance().openDatabase(), row, encodeCoOrderId);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Shared end of every failure: it logs, clears PAY_STATE and tells the listener if one is set.
     */
    private void failed(String msg) {
        LogUtil.e("googlePlay failed: " + msg);
        ZalbeZoUtil.getInstance().PAY_STATE = 0;
        if (onGooglePayListener != null) {
            onGooglePayListener.onPayFailed(msg);
        }
    }

    /**
     * Looks up display prices with a separate helper, leaving mHelper untouched. The listener gets
     * an empty map when setup fails; otherwise it gets only the skus that have details.
     */
    public void getPrice(final ArrayList<String> skus, final OnQueryPricesListener listener) {
        final IabHelper helper = new IabHelper(mContext, ZalbeZoUtil.getInstance().base64EncodedPublicKey);
        final HashMap<String, String> prices = new HashMap<String, String>();
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    listener.onQueryPrices(prices);
                    return;
                }
                helper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        for (String sku : skus) {
                            // When the query fails, inv is not read and the map stays empty. For
                            // example, with skus [a, b] where only a has details, the map holds a
                            // alone.
                            SkuDetails details = result.isSuccess() ? inv.getSkuDetails(sku) : null;
                            if (details != null) {
                                prices.put(sku, details.getPrice());
                            }
                        }
                        helper.dispose();
                        listener.onQueryPrices(prices);
                    }
                });
            }
        });
    }

    /**
     * The host activity must forward its results here for the purchase flow to be handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After nulling, onActivityResult does nothing, and a late setup callback reports through
     * failed.
     */
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    private static String aes(String data) {
        try {
            return new AESEncode().encrypt(data);
        } catch (Exception e) {
            return "";
        }
    }
}
