/*
 * Stand-in for Google Play services' advertising id client (not served outside Google's
 * repository). The run sets the device's advertising id in `id`; while it is null the device has
 * no Play services and the lookup fails as the real client does there.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    public static volatile String id;

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Unlike the real client, no main-thread IllegalStateException here.
        String current = id;
        if (current == null) {
            throw new GooglePlayServicesNotAvailableException();
        }
        return new Info(current);
    }
}
