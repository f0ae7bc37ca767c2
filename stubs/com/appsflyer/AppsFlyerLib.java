/*
 * Stand-in for the AppsFlyer attribution SDK (not served outside Google's repository). It sends
 * nothing anywhere: it keeps what the app hands it (device ids, dev key, currency, user id, the
 * events with their values, the deep-link activity) so a run can read it.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String imei;
    public String androidId;
    public Application application;
    public String devKey;
    public String currencyCode;
    public String customerUserId;
    public Activity deepLinkActivity;
    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + values;
        }
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void startTracking(Application application, String devKey) {
        this.application = application;
        this.devKey = devKey;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    /**
     * The context goes unused and the event is only kept in events.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues));
    }

    public void sendDeepLinkData(Activity activity) {
        deepLinkActivity = activity;
    }
}
