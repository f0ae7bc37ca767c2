/*
 * Stand-in for the billing channels (Google Play billing, Amazon, MyCard cannot be had here), joined
 * as "google_play". Every order is reported unpaid (status 3) unless the run paid it (pay), which
 * reports it paid (status 2); a SKU query answers with the details the run set for those products.
 */
package com.netease.ntunisdk;

import android.content.Context;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SkuDetailsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SdkGooglePlay extends SdkBase {
    private static final Set<String> paidOrders = new HashSet<>();
    private static final Map<String, SkuDetailsInfo> skuDetails = new HashMap<>();

    public SdkGooglePlay(Context ctx) {
        super(ctx);
    }

    /** The player pays the order with this id when the game checks it. */
    public static void pay(String orderId) {
        paidOrders.add(orderId);
    }

    /** The store's details of a product, as a SKU query answers them. */
    public static void setSkuDetails(SkuDetailsInfo details) {
        skuDetails.put(details.getProductId(), details);
    }

    @Override
    public void init(OnFinishInitListener listener) {
        listener.finishInit(0);
    }

    @Override
    public void checkOrder(OrderInfo orderInfo) {
        if (paidOrders.remove(orderInfo.getOrderId())) {
            orderInfo.setOrderStatus(2);
        } else {
            orderInfo.setOrderStatus(3);
            orderInfo.setOrderErrReason("unpaid");
        }
        checkOrderDone(orderInfo);
    }

    @Override
    public void querySkuDetails(String type, List<String> skuIds) {
        List<SkuDetailsInfo> found = new ArrayList<>();
        for (String id : skuIds) {
            if (skuDetails.containsKey(id)) {
                found.add(skuDetails.get(id));
            }
        }
        querySkuDetailsFinished(found);
    }

    @Override
    public String getChannel() {
        return "google_play";
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public String getLoginSession() {
        return "";
    }

    @Override
    public String getLoginUid() {
        return "";
    }

    @Override
    public void openManager() {
    }

    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    protected String getUniSDKVersion() {
        return getSDKVersion();
    }
}
