/*
 * Mutable holder of one store transaction: its receipt JSON, signature, product sku and API
 * version, each null until set. Restores deliver a list of these, and PurchaseData extends it for
 * new purchases.
 */
package com.ralvavan.store.inapp.model;

/**
 * A store transaction and its receipt, as restored (a new purchase is a PurchaseData).
 */
public class TransactionData {

    private String _apiVersion;
    private String _receipJson;
    private String _signature;
    private String _sku;

    public String getApiVersion() {
        return _apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        _apiVersion = apiVersion;
    }

    public String getReceipJson() {
        return _receipJson;
    }

    public void setReceipJson(String receipJson) {
        _receipJson = receipJson;
    }

    public String getSignature() {
        return _signature;
    }

    public void setSignature(String signature) {
        _signature = signature;
    }

    public String getSku() {
        return _sku;
    }

    public void setSku(String sku) {
        _sku = sku;
    }
}
