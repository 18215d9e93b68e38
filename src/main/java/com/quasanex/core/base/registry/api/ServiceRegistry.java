package com.quasanex.core.base.registry.api;

/**
 * A registry that hands out one service instance per registered interface.
 */
public interface ServiceRegistry {
    /**
     * @return the instance registered for the interface, or null if none is registered
     */
    Object getService(Class<?> serviceInterface);
}
