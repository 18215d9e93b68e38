package com.quasanex.core.feature.event.api;

/**
 * Marker interface with no members of its own.
 */
public interface ServiceTrigger {
}
