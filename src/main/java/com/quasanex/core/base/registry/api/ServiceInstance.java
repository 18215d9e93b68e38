package com.quasanex.core.base.registry.api;

/**
 * Marker for objects a registry creates and keeps in its instance slots.
 */
public interface ServiceInstance {
}
