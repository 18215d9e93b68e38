package com.quasanex.core.base;

import android.content.Context;

import com.quasanex.core.base.registry.impl.AbstractServiceRegistry;

import java.util.HashMap;

/**
 * The core registry; no core service is registered in this app, so lookups return null.
 */
public class CoreServiceManager extends AbstractServiceRegistry {
    private static CoreServiceManager sInstance;

    private CoreServiceManager() {
        // The map starts empty, so every getService call returns null.
        services = new HashMap<Class<?>, ServiceEntry>();
    }

    /**
     * Creates the singleton ahead of the first lookup.
     */
    public static void init(Context context) {
        getInstance();
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CoreServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new CoreServiceManager();
        }
        return sInstance;
    }
}
