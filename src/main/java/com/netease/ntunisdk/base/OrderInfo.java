/*
 * Mutable record of one purchase, passed from the game to a pay channel's checkOrder and back
 * through SdkBase.checkOrderDone, where isWebPayment decides which listener receives it. obj2Json
 * copies every field into a JSONObject, which checkOrderDone logs. A static product table is
 * shared by every order.
 */
package com.netease.ntunisdk.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * One purchase: the product, the pay channel that handles it and its status (2 paid, 3 failed).
 */
public class OrderInfo {
    /**
     * A product the game sells; the channels only look its id up.
     */
    public static class ProductInfo {
    }

    /**
     * One table for the whole process, shared by all orders; being a Hashtable it is synchronized
     * and rejects null keys and values.
     */
    private static final Hashtable<String, ProductInfo> productList = new Hashtable<>();

    private final String productId;
    private String productName;
    /**
     * An order counts one unit until setCount changes it.
     */
    private int count = 1;
    private String orderId;
    /**
     * Stays 0 until a channel sets a status.
     */
    private int orderStatus;
    private String orderErrReason;
    private String orderChannel;
    private String orderDesc;
    private String orderCurrency;
    private boolean isWebPayment;
    private String qrCodeParams;
    /**
     * Filled through getSdkPids, since the field is final and has no setter.
     */
    private final Map<String, String> sdkPids = new HashMap<>();

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    public static Hashtable<String, ProductInfo> getProductList() {
        return productList;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public boolean isWebPayment() {
        return isWebPayment;
    }

    public void setIsWebPayment(boolean isWebPayment) {
        this.isWebPayment = isWebPayment;
    }

    public void setQrCodeParams(String qrCodeParams) {
        this.qrCodeParams = qrCodeParams;
    }

    /**
     * The product id each pay channel knows this product by, keyed by channel.
     */
    public Map<String, String> getSdkPids() {
        // The live map is returned, so callers add channel ids straight into this order.
        return sdkPids;
    }

    public static JSONObject obj2Json(OrderInfo order) {
        // Unset string fields stay out of the JSON, because JSONObject.put with a null value
        // removes the key instead of storing it.
        JSONObject json = new JSONObject();
        try {
            json.put("productId", order.productId);
            json.put("productName", order.productName);
            json.put("count", order.count);
            json.put("orderId", order.orderId);
            json.put("orderStatus", order.orderStatus);
            json.put("orderErrReason", order.orderErrReason);
            json.put("orderChannel", order.orderChannel);
            json.put("orderDesc", order.orderDesc);
            json.put("orderCurrency", order.orderCurrency);
            json.put("isWebPayment", order.isWebPayment);
            json.put("qrCodeParams", order.qrCodeParams);
            // The pid map is copied into a nested object, so later changes to the order's map do
            // not alter this JSON.
            json.put("sdkPids", new JSONObject(order.sdkPids));
        } catch (JSONException e) {
            // keys are never null
        }
        return json;
    }
}
