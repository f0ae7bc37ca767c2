/*
 * Hands out the storage objects used elsewhere, building each one on first request from the
 * context and app id given to the constructor and returning that same instance afterwards. Every
 * public getter passes a value of the private enum to getOrCreate, which calls createService only
 * when the cache has no entry for that type, and then casts the shared StoreBase result back to
 * the concrete class.
 */
package com.netease.mpay.oversea.data;

import android.content.Context;

import com.netease.mpay.oversea.storage.AccountLoader;
import com.netease.mpay.oversea.storage.HostService;
import com.netease.mpay.oversea.storage.LoginStore;
import com.netease.mpay.oversea.storage.ReceiptStore;
import com.netease.mpay.oversea.storage.RoleService;
import com.netease.mpay.oversea.storage.SdkConfigStore;
import com.netease.mpay.oversea.storage.base.PrefsStore;
import com.netease.mpay.oversea.storage.base.StoreBase;

import java.util.HashMap;

public class ServiceProvider {

    private Context context;
    private String appId;
    /**
     * Cache of one store per ServiceType, filled lazily and never cleared, so each store lives as
     * long as this provider.
     */
    private HashMap<ServiceType, StoreBase> services;

    public ServiceProvider(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        services = new HashMap<ServiceType, StoreBase>();
    }

    private StoreBase getOrCreate(ServiceType type) {
        // The test is on the key rather than on a null value, so whatever createService returns
        // for a type, even null, is stored once and then reused.
        if (!services.containsKey(type)) {
            services.put(type, createService(type));
        }
        return services.get(type);
    }

    private StoreBase createService(ServiceType type) {
        PrefsStore service = null;

        // Each constant is paired with one class here and the same class in its getter's cast, so
        // a new constant needs both a case here and a getter casting to that class.
        switch (type) {
            case DEVICE:
                service = new AccountLoader(context, appId);
                break;
            case LOGIN:
                service = new LoginStore(context, appId);
                break;
            case ROLE:
                service = new RoleService(context, appId);
                break;
            case RECEIPT:
                service = new ReceiptStore(context, appId);
                break;
            case HOST:
                service = new HostService(context, appId);
                break;
            case SDK_CONFIG:
                service = new SdkConfigStore(context, appId);
                break;
            // None of the six declared constants reaches this branch; it would leave the result
            // null.
            default:
                break;
        }
        return service;
    }

    public LoginStore getLoginService() {
        return (LoginStore) getOrCreate(ServiceType.LOGIN);
    }

    public AccountLoader getDeviceService() {
        return (AccountLoader) getOrCreate(ServiceType.DEVICE);
    }

    public RoleService getRoleService() {
        return (RoleService) getOrCreate(ServiceType.ROLE);
    }

    public ReceiptStore getReceiptService() {
        return (ReceiptStore) getOrCreate(ServiceType.RECEIPT);
    }

    public HostService getHostService() {
        return (HostService) getOrCreate(ServiceType.HOST);
    }

    public SdkConfigStore getSdkConfigService() {
        return (SdkConfigStore) getOrCreate(ServiceType.SDK_CONFIG);
    }

    private enum ServiceType {
        DEVICE, LOGIN, ROLE, RECEIPT, HOST, SDK_CONFIG
    }

}
