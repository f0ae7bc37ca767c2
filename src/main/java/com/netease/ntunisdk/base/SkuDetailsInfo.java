/*
 * Immutable store details of one product, set once in the constructor and read through getters;
 * toString joins them for logs.
 */
package com.netease.ntunisdk.base;

/**
 * One product's store details, as the billing channel answers a SKU query.
 */
public class SkuDetailsInfo {
    private final String productId;
    private final String price;
    private final String priceCurrencyCode;
    private final String title;

    public SkuDetailsInfo(String productId, String price, String priceCurrencyCode, String title) {
        this.productId = productId;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Space-separated, with a null field printed as "null"; for example "sku1 1.99 USD Gems".
        return productId + " " + price + " " + priceCurrencyCode + " " + title;
    }
}
