package com.quasanex.core.base.registry.impl;

import com.quasanex.core.base.registry.api.ServiceInstance;
import com.quasanex.core.base.registry.api.ServiceRegistry;

import java.util.Map;

/**
 * Base registry: subclasses fill {@link #services}; an instance is created on the first lookup
 * through the implementation's public no-arg constructor and kept in its slot.
 */
public abstract class AbstractServiceRegistry implements ServiceRegistry {
    protected Map<Class<?>, ServiceEntry> services;

    /**
     * implClasses[i] pairs with instances[i]. getService reads only slot 0, so both arrays need at
     * least one element.
     */
    protected static class ServiceEntry {
        final Class<?>[] implClasses;
        final ServiceInstance[] instances;

        public ServiceEntry(Class<?>[] implClasses, ServiceInstance[] instances) {
            this.implClasses = implClasses;
            this.instances = instances;
        }
    }

    /**
     * With several implementations registered, the first one is handed out.
     */
    @Override
    public Object getService(Class<?> serviceInterface) {
        ServiceEntry entry = services.get(serviceInterface);
        if (entry == null) {
            return null;
        }
        // Locking on the entry stops two threads from creating two instances. Lookups for other
        // interfaces are not blocked.
        synchronized (entry) {
            if (entry.instances[0] == null) {
                try {
                    // The implementation must also implement ServiceInstance, or the cast fails.
                    entry.instances[0] = (ServiceInstance) entry.implClasses[0].newInstance();
                } catch (InstantiationException e) {
                    // After a failure the slot stays null, so the next lookup tries again.
                    throw new IllegalStateException("cannot create " + entry.implClasses[0], e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot create " + entry.implClasses[0], e);
                }
            }
            return entry.instances[0];
        }
    }
}
