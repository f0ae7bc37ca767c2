/*
 * Stand-in for Google Play services' GoogleApiClient. connect() succeeds when the device's Play
 * services are available (GoogleApiAvailability) and fails with their status otherwise; either
 * way the callback comes later on the main thread, as with the real client.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public static final int SIGN_IN_MODE_REQUIRED = 1;
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api<?>> apis = new ArrayList<>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addApi(Api<?> api) {
            client.apis.add(api);
            return this;
        }

        /**
         * The options are dropped here, where Play services keeps them for the API they are added
         * with.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            client.apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * Builds with no API at all here, where Play services' builder throws unless addApi was
         * called at least once.
         */
        public GoogleApiClient build() {
            return client;
        }
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        connect(SIGN_IN_MODE_OPTIONAL);
    }

    /**
     * signInMode changes nothing here, while Play services applies it to the connection's sign-in.
     */
    public void connect(int signInMode) {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                if (status == ConnectionResult.SUCCESS) {
                    connected = true;
                    for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                        callback.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult(status));
                    }
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean hasApi(Api<?> api) {
        return apis.contains(api);
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.contains(api);
    }

    public ConnectionResult getConnectionResult(Api<?> api) {
        return new ConnectionResult(hasConnectedApi(api) ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }
}
