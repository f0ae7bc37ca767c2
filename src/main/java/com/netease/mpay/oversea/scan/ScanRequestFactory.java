package com.netease.mpay.oversea.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the scanner's callback and options to its activity by id, since an intent cannot carry
 * them. Ids start at 1; 0 stands for none.
 */
public class ScanRequestFactory {
    private static final ScanRequestFactory instance = new ScanRequestFactory();
    private final Map<Integer, ScannerCallback> callbacks = new HashMap<>();
    private final Map<Integer, ScannerOptions> options = new HashMap<>();
    /**
     * Callbacks and options share one counter, so their ids never collide. Looking up one kind's
     * id in the other map gives null.
     */
    private int lastId;

    public static ScanRequestFactory getInstance() {
        return instance;
    }

    public synchronized int putCallback(ScannerCallback callback) {
        callbacks.put(++lastId, callback);
        return lastId;
    }

    public synchronized int putOptions(ScannerOptions scannerOptions) {
        options.put(++lastId, scannerOptions);
        return lastId;
    }

    /**
     * Null for 0 or for an id never handed out.
     */
    public synchronized ScannerCallback getCallback(int id) {
        return callbacks.get(id);
    }

    public synchronized ScannerOptions getOptions(int id) {
        return options.get(id);
    }
}
