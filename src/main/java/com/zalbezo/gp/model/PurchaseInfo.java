/*
 * Serializable holder for one payment order's details: account and role ids, product and sku,
 * order and transaction ids, amounts, the purchase JSON and its signature. Because it is
 * Serializable, a whole instance can be put in an Intent extra or Bundle. Every field is a String,
 * including amounts and the time.
 */
package com.zalbezo.gp.model;

import java.io.Serializable;

public class PurchaseInfo implements Serializable {

    private String uid;
    private String sku;
    private String serverId;
    private String product;
    private String lnid;
    private String mode;
    /**
     * The order id and its encoded form are separate fields; neither is derived from the other
     * here.
     */
    private String coOrderId;
    /**
     * coin and amount are set independently, and nothing here keeps them in step.
     */
    private String coin;
    private String client_id;
    private String amount;
    private String payStatus;
    /**
     * As with the order id, the transaction id and encode_transactionId are set separately.
     */
    private String transactionId;
    private String originalJson;
    private String signture;
    private String ctext;
    private String encode_coOrderId;
    private String encode_transactionId;
    private String payMent;
    private String reason;
    /**
     * Text with no format imposed by this class.
     */
    private String currentTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getLnid() {
        return lnid;
    }

    public void setLnid(String lnid) {
        this.lnid = lnid;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCoOrderId() {
        return coOrderId;
    }

    public void setCoOrderId(String coOrderId) {
        this.coOrderId = coOrderId;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignture() {
        return signture;
    }

    public void setSignture(String signture) {
        this.signture = signture;
    }

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public void setEncode_coOrderId(String encode_coOrderId) {
        this.encode_coOrderId = encode_coOrderId;
    }

    public void setEncode_transactionId(String encode_transactionId) {
        this.encode_transactionId = encode_transactionId;
    }

    public void setPayMent(String payMent) {
        this.payMent = payMent;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
