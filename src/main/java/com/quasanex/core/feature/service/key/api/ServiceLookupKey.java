package com.quasanex.core.feature.service.key.api;

/**
 * Marker interface with no members of its own.
 */
public interface ServiceLookupKey {
}
